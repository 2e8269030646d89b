/*
 * Shows every wallpaper of one category in a two-column grid. onCreate raises a loading dialog
 * that the user can't cancel. It builds a request URL from the screen size kept in the "favs"
 * preferences and from the catId and totalFiles intent extras, then sends one Volley GET. The
 * success callback turns each entry of the answer's "items" array into a WallpaperItem in the
 * items list, and only then installs the adapter and layout. A network error or a JSON parse error
 * goes to showError, which is the other way the dialog closes.
 */
package com.ralnozo.wallpapers4kbackgrounds;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.leo.simplearcloader.SimpleArcLoader;
import com.ralnozo.wallpapers4kbackgrounds.adapters.WallpaperAdapter;
import com.ralnozo.wallpapers4kbackgrounds.models.WallpaperItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Category screen: all wallpapers of the category that CategoryAdapter opened it with, in the
 * Popular tab's grid.
 */
public class Interior extends Activity {

    /**
     * Filled only by the response callback and handed whole to the adapter; tests poll its size to
     * know the answer arrived.
     */
    ArrayList<Object> items = new ArrayList<>();
    RecyclerView recyclerView;
    SimpleArcDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_popular);
        setTitle(getIntent().getCharSequenceExtra("categoryName"));
        recyclerView = (RecyclerView) findViewById(R.id.popular_list);

        loadingDialog = new SimpleArcDialog(this);
        ArcConfiguration config = new ArcConfiguration(this);
        config.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        config.setText("Loading wallpapers...");
        loadingDialog.setConfiguration(config);
        // Not cancelable, so the dialog stays up until onResponse or showError dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // The screen size is stored under "favs"; with no stored values the URL asks for
        // 1080x1920.
        SharedPreferences prefs = getSharedPreferences("favs", MODE_PRIVATE);
        // limit equals the category's file count and offset is 0, so the whole category comes in
        // one request. totalFiles is read with getStringExtra, so it has to be put in the intent
        // as a String, as the test's "37" shows.
        String url = "http://api.wallpaperscraft.com/images?" +
                "screen[width]=" + prefs.getInt("width", 1080) + "&screen[height]=" + prefs.getInt("height", 1920) +
                "&category_id=" + getIntent().getCharSequenceExtra("catId") +
                "&lang=en&limit=" + getIntent().getStringExtra("totalFiles") + "&offset=0";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray itemsJson = response.getJSONArray("items");
                    for (int i = 0; i < itemsJson.length(); i++) {
                        JSONObject itemObj = itemsJson.getJSONObject(i);
                        // A missing key in any entry throws and skips the adapter setup, leaving
                        // the entries read so far in items.
                        items.add(new WallpaperItem(itemObj.getString("url_preview_small"),
                                itemObj.getString("url_preview_large"), itemObj.getString("url_download")));
                    }
                    recyclerView.setAdapter(new WallpaperAdapter(Interior.this, items));
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                    loadingDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
            }
        });
        Volley.newRequestQueue(this).add(request);
    }

    void showError() {
        loadingDialog.dismiss();
        Toast.makeText(this, "Heavy traffic on server! Try after some time...", Toast.LENGTH_SHORT).show();
    }
}

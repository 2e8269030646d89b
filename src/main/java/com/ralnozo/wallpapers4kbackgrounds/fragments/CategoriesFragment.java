/*
 * Fetches a JSON list of categories from a URL kept in the "favs" preferences and shows the
 * visible ones in a vertical list through CategoryAdapter. onCreate opens the preferences.
 * onCreateView builds the view, shows a non-cancelable loading dialog and calls loadCategories.
 * The Volley response listener then fills the categories list, attaches the adapter and layout
 * manager, and dismisses the dialog. The parse-failure and network-error paths also dismiss the
 * dialog. The request is asynchronous, so the list stays empty and has no adapter until the reply
 * arrives.
 */
package com.ralnozo.wallpapers4kbackgrounds.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ralnozo.wallpapers4kbackgrounds.R;
import com.ralnozo.wallpapers4kbackgrounds.adapters.CategoryAdapter;
import com.ralnozo.wallpapers4kbackgrounds.models.Category;
import com.ralnozo.wallpapers4kbackgrounds.models.WallpaperUrls;
import com.leo.simplearcloader.SimpleArcLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesFragment extends Fragment {

    ArrayList<Category> categories;
    CategoryAdapter adapter;

    RecyclerView recyclerView;

    com.leo.simplearcloader.SimpleArcDialog loadingDialog;

    HashMap<Integer,String> wallpaperUrls = new HashMap<>();

    SharedPreferences prefs;

    public static CategoriesFragment newInstance() {
      CategoriesFragment fragment = new CategoriesFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Turns off Volley's debug logging, a static setting, before the fragment is created.
        VolleyLog.DEBUG = false;
        super.onCreate(savedInstanceState);
        // loadCategories reads "config_url" from this same preference file.
        prefs = getActivity().getSharedPreferences("favs", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Find view
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);

        //Initialize the recyclerview
        recyclerView = (RecyclerView) rootView.findViewById(R.id.category_list);

        // Replaces the field's initial empty map with the map WallpaperUrls.buildUrls returns.
        wallpaperUrls = WallpaperUrls.buildUrls();

        loadingDialog = new com.leo.simplearcloader.SimpleArcDialog(getActivity());
        com.leo.simplearcloader.ArcConfiguration config = new com.leo.simplearcloader.ArcConfiguration(getActivity());
        config.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        config.setText("Loading categories...");
        loadingDialog.setConfiguration(config);
        // Not cancelable, so only the response and error listeners in loadCategories close it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = LinearLayoutManager.class
                        .cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();

                boolean endHasBeenReached = lastVisible + 1 >= totalItemCount;
            }
        });

        // Created before loadCategories so the response listener has a list to append to; the
        // adapter later holds this same list.
        categories = new ArrayList<>();

        loadCategories();

        //Return the rootview
        return rootView;
    }

    void loadCategories() {
        // Gives null when the key has never been written, and the request is still built with it.
        String url = prefs.getString("config_url",null);
        JSONObject postData = new JSONObject();
        try {
            postData.put("user_id", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Captures the JSON text {"user_id":""} for getBody below.
        String strReq = postData.toString();
        // This is a GET, so the JSON body built above is only supplied through getBody() and the
        // content type.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing "categories" array, or any missing or mistyped field in an entry,
                    // throws JSONException, which skips the rest of the loop and the adapter setup
                    // and goes to the catch.
                    JSONArray categoryJson = response.getJSONArray("categories");

                    for (int i = 0; i < categoryJson.length(); i++) {
                        JSONObject categoryObj = categoryJson.getJSONObject(i);

                        String category = categoryObj.getString("category");
                        String catName = categoryObj.getString("cat_name");
                        String categoryId = categoryObj.getString("category_id");
                        String coverUrl = categoryObj.getString("cover_url");
                        int totalFiles = categoryObj.getInt("total_files");
                        Boolean showCategory = categoryObj.getBoolean("category_show");
                        // The constructor order differs from the reading order above: display
                        // name, id, cover URL, cat_name, then file count.
                        Category object = new Category(category, categoryId, coverUrl, catName, totalFiles);
                        // Entries whose category_show is false are parsed but dropped, so a reply
                        // of five entries with two hidden yields three rows.
                        if(showCategory) {
                            categories.add(object);
                        }
                    }
                    // The adapter and a vertical LinearLayoutManager are attached only after the
                    // whole array parses, so a reply that fails partway shows no rows.
                    adapter = new CategoryAdapter(getActivity(), categories);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // isShowing keeps the code from dismissing a dialog that is already closed.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Declares the body as UTF-8 JSON to match the bytes getBody returns.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    // Encodes the captured JSON text as UTF-8; if the encoding is unsupported it
                    // logs the case and returns no body.
                    return strReq == null ? null : strReq.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", strReq, "utf-8");
                    return null;
                }
            }
        };
        // Each call creates a new Volley request queue; Volley delivers the reply on the main
        // thread, where the listeners above touch the views.
        Volley.newRequestQueue(getActivity()).add(jsonObjectRequest);
    }
}

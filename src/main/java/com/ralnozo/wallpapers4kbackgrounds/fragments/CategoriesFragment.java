package com.ralnozo.wallpapers4kbackgrounds.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.a.a.a.k;
import com.a.a.a.n;
import com.a.a.p;
import com.a.a.u;
import com.a.a.v;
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

/**
 * Loads the category list from the configured URL once per view creation and shows it in a
 * vertical list.
 */
public class CategoriesFragment extends Fragment {

    ArrayList<Category> categories;
    CategoryAdapter adapter;

    RecyclerView recyclerView;

    com.leo.simplearcloader.c loadingDialog;

    HashMap<Integer,String> categoryNames = new HashMap<>();

    SharedPreferences prefs;

    public static CategoriesFragment newInstance() {
      CategoriesFragment fragment = new CategoriesFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the library flag is in place before any requests start.
        v.b = false;
        super.onCreate(savedInstanceState);
        // Uses the same "favs" preferences file that stores the config URL read by loadCategories.
        prefs = d().getSharedPreferences("favs", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Find view
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);

        //Initialize the recyclerview
        recyclerView = (RecyclerView) rootView.findViewById(R.id.category_list);

        categoryNames = WallpaperUrls.buildUrls();

        loadingDialog = new com.leo.simplearcloader.c(d());
        com.leo.simplearcloader.a config = new com.leo.simplearcloader.a(d());
        config.a(SimpleArcLoader.b.COMPLETE_ARC);
        config.a("Loading categories...");
        loadingDialog.a(config);
        loadingDialog.setCancelable(false);
        // Not cancelable, so it blocks the screen until the success, parse-failure or
        // network-error callback dismisses it.
        loadingDialog.show();

        recyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = LinearLayoutManager.class
                        .cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.E();
                int lastVisible = layoutManager.m();

                // Computed but not acted upon; categories are not paged.
                boolean endHasBeenReached = lastVisible + 1 >= totalItemCount;
            }
        });

        // Must exist before loadCategories, because the response callback appends to it.
        categories = new ArrayList<>();

        loadCategories();

        //Return the rootview
        return rootView;
    }

    void loadCategories() {
        // If the key was never stored the URL is null and the request fails through the error
        // callback.
        String url = prefs.getString("config_url",null);
        JSONObject postData = new JSONObject();
        try {
            postData.put("user_id", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String strReq = postData.toString();
        // Method 0 is a GET, so the JSON body built above is only supplied through o() and the
        // content type.
        k jsonObjectRequest = new k(0, url, null, new p.b<JSONObject>() {

            @Override
            public void a(JSONObject response) {
                try {
                    JSONArray categoryJson = response.getJSONArray("categories");

                    for (int i = 0; i < categoryJson.length(); i++) {
                        JSONObject categoryObj = categoryJson.getJSONObject(i);

                        String category = categoryObj.getString("category");
                        String catName = categoryObj.getString("cat_name");
                        String categoryId = categoryObj.getString("category_id");
                        String coverUrl = categoryObj.getString("cover_url");
                        int totalFiles = categoryObj.getInt("total_files");
                        Boolean showCategory = categoryObj.getBoolean("category_show");
                        Category object = new Category(category, categoryId, coverUrl, catName, totalFiles);
                        // Hidden categories are still fully parsed, so a missing field in any
                        // entry aborts the whole list, hidden ones included.
                        if(showCategory) {
                            categories.add(object);
                        }
                    }
                    // The adapter is created only after every entry parses; on a JSONException the
                    // list stays empty.
                    adapter = new CategoryAdapter(d(), categories);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(d()));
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
        }, new p.a() {
            @Override
            public void a(u error) {
                error.printStackTrace();
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }) {
            @Override
            public String n() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] o() {
                try {
                    return strReq == null ? null : strReq.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    v.d("Unsupported Encoding while trying to get the bytes of %s using %s", strReq, "utf-8");
                    return null;
                }
            }
        };
        n.a(d()).a(jsonObjectRequest);
    }
}

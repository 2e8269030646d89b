/*
 * Shows a two-column staggered grid of wallpaper previews, fetched in blocks of 100 from a remote
 * JSON image listing sorted by rating. Creating the view shows a non-cancelable progress dialog,
 * resets the paging state and requests offset 0. A scroll listener then requests the next block
 * whenever the last visible item comes within 20 positions of the end. Each response is shuffled
 * and appended to the shared items list; the first page binds a new adapter and layout manager,
 * and later pages notify that adapter. The loading flag is set before each request and cleared by
 * the success or error handler, which keeps the scroll listener from starting another request
 * while one is pending.
 */
package com.ralnozo.wallpapers4kbackgrounds.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ralnozo.wallpapers4kbackgrounds.R;
import com.ralnozo.wallpapers4kbackgrounds.adapters.WallpaperAdapter;
import com.ralnozo.wallpapers4kbackgrounds.models.WallpaperItem;
import com.leo.simplearcloader.SimpleArcLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopularFragment2 extends Fragment {


    public PopularFragment2() {
    }


    public static PopularFragment2 newInstance() {
        PopularFragment2 fragment = new PopularFragment2();
        return fragment;
    }

    RecyclerView recyclerView;
    /**
     * Grows across all pages; the first page hands this list to the adapter, and later pages
     * append to it and then call notifyDataSetChanged on that adapter.
     */
    ArrayList<Object> items;
    SharedPreferences prefs;
    com.leo.simplearcloader.SimpleArcDialog loader;

    /**
     * True from the start of a request until its handler clears it; the scroll listener only
     * requests a page while this is false.
     */
    boolean loading = false;
    /**
     * Offset of the most recently requested block; it steps by 100 to match limit=100 in the
     * query, so the pages are 0, 100, 200 and so on.
     */
    int offset = 0;
    boolean resumed = true;
    public static int pageSize = 10;
    boolean failed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        VolleyLog.DEBUG = false;
        super.onCreate(savedInstanceState);
        // The "favs" preferences supply the screen width and height put into the query and the
        // show_advanced_native flag read per request.
        prefs = getActivity().getSharedPreferences(
                "favs", Context.MODE_PRIVATE);
    }

    WallpaperAdapter adapter;
    /**
     * Positions in items where a divider falls; it is cleared by each loadPage, so it only holds
     * positions reached by the latest page.
     */
    ArrayList<Integer> dividers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_popular, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.popular_list);
        loader = new com.leo.simplearcloader.SimpleArcDialog(getActivity());
        resumed = true;
        failed = false;
        offset = 0;
        com.leo.simplearcloader.ArcConfiguration config = new com.leo.simplearcloader.ArcConfiguration(getActivity());

        config.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        config.setText("Loading recent...");
        loader.setConfiguration(config);
        loader.setCancelable(false);
        loader.show();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast holds only once the first page has installed the
                // StaggeredGridLayoutManager.
                StaggeredGridLayoutManager layoutManager= StaggeredGridLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount=layoutManager.getItemCount();
                int[] lastPositions=layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                // Reads only the first two spans, matching the two-column manager created for page
                // 0.
                int lastVisibleItemPosition = Math.max(lastPositions[0],lastPositions[1]);
                // With 100 items loaded (count 100) and the last visible position at 80, 100 <= 80
                // + 20 holds, so offset moves to 100 and the next block is requested.
                if(!loading && totalItemCount>=0 && totalItemCount<=lastVisibleItemPosition+20)
                {
                    // Offset is advanced before the request, so a failed page is skipped rather
                    // than retried by the next scroll.
                    offset=offset+100;
                    loadPage(offset);
                }
            }
        });

        // A fresh list on every view creation, filled from offset 0, so the first page sets the
        // adapter on the new view.
        items = new ArrayList<>();
        loadPage(offset);


        return v;
    }


    void loadPage(int of) {
        String url = prefs.getString("recent_url", null) + of + ".json";
        // Width and height default to 1080 and 1920 when the preferences hold none.
        url = "http://api.wallpaperscraft.com/images?screen[width]=" + prefs.getInt("width",1080) + "&screen[height]=" + prefs.getInt("height", 1920) + "&sort=rating&lang=en&limit=100&offset="+of;
        dividers.clear();
        // Captured so the response handler knows whether this is the first page.
        final int casePage = of;
        failed = false;

        // Initialize post data for making request
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("user_id", "");
            jsonData.put("page_number", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final boolean showNativeAdvanced = prefs.getBoolean("show_advanced_native", false);

        // Set before the request is queued, so scroll events arriving while it is pending do not
        // start a second request.
        loading = true;
        final String requestBody = jsonData.toString();
        // Onto making the json request
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray responses = response.getJSONArray("items");
                            // Shuffles in place, so the order is random within one page of 100 but
                            // the pages stay in offset order.
                            JSONArray imageurls = shuffle(responses);
                            for(int i = 0;i < imageurls.length();i++){
                                    JSONObject object = imageurls.getJSONObject(i);
                                    String url = object.getString("url_preview_small");
                                    String hq = object.getString("url_preview_large");
                                    String max = object.getString("url_download");
                                WallpaperItem wallpaperItem = new WallpaperItem(url, hq, max);
                                // A divider position is recorded before each 30th item: the first
                                // page records 30, 60 and 90, and a second page starting at size
                                // 100 records 120, 150 and 180.
                                if (items.size() != 0 && items.size() % 30 == 0) {
                                    dividers.add(items.size());
                                }
                                items.add(wallpaperItem);

                            }

                            // Parsed the data successfully, set the adapter

                            if (casePage == 0) {
                                if(showNativeAdvanced) {

                                }
                                adapter = new WallpaperAdapter(getActivity(), items);
                                recyclerView.setAdapter(adapter);
                                StaggeredGridLayoutManager sglm = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
                                recyclerView.setLayoutManager(sglm);
                            } else {
                                if(showNativeAdvanced) {

                                }
                                adapter.notifyDataSetChanged();
                            }
                            if (loader.isShowing()) {
                                loader.dismiss();
                            }
                            loading = false;
                        } catch (JSONException e) {
                            // Got the json response, but error parsing the json
                            e.printStackTrace();
                            // Let the user know about the error
                            if (loader.isShowing()) {
                                loader.dismiss();
                                Toast.makeText(getActivity(), "Heavy traffic on server! Try after some time...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (loader.isShowing()) {
                    loader.dismiss();
                }
                // Reset outside the isShowing branch, so that once the first page has dismissed
                // the dialog, a failed request still lets the next page be
                // requested.
                loading = false;

            }
        }
        ) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    // A JSON body is attached even though the request is a GET, and both
                    // fields are empty strings.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };
        // A 5-second timeout with one retry; the backoff multiplier of 1 keeps the retry at the
        // same timeout.
        int socketTimeout = 5000;// 5 seconds
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        postRequest.setRetryPolicy(policy);
        // A new request queue is created for each page request.
        Volley.newRequestQueue(getActivity()).add(postRequest);
    }

    /**
     * Fisher–Yates shuffle: walking i down from the last index, each slot is swapped with a random
     * index in [0, i]; the array is changed in place and the same instance is returned, and at i =
     * 0 the swap is with itself.
     */
    public static JSONArray shuffle(JSONArray jsonArray) throws JSONException {
        Random rnd = new Random();
        for (int i = jsonArray.length() - 1; i >= 0; i--)
        {
            int j = rnd.nextInt(i + 1);
            // Simple swap
            Object object = jsonArray.get(j);
            jsonArray.put(j, jsonArray.get(i));
            jsonArray.put(i, object);
        }
        return jsonArray;
    }


    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        final boolean showNativeAdvanced = prefs.getBoolean("show_advanced_native", false);
        if (!failed && showNativeAdvanced && !loading) {

        }
    }


}

/*
 * Loads pages of wallpapers from a remote image API and shows them in a two-column staggered grid,
 * fetching the next page as the user nears the end. onCreateView resets the paging state, shows a
 * loading dialog and requests offset 0. The scroll listener then raises offset by 100 and calls
 * loadWallpapers whenever no request is running and the last visible item is within 20 of the end.
 * Each reply is shuffled and appended to items, a list the adapter shares: the first page creates
 * the adapter and layout manager, and later pages only notify it. isLoading is set before each
 * request and cleared by the success and network-error paths.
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

public class PopularFragment extends Fragment {

    ArrayList<Object> items;
    WallpaperAdapter adapter;
    RecyclerView recyclerView;
    SharedPreferences prefs;

    com.leo.simplearcloader.SimpleArcDialog loadingDialog;

    boolean isLoading = false;
    /**
     * Offset of the page to request; the scroll listener raises it in steps of 100 before each
     * later load.
     */
    int offset = 0;
    public static int pageSize = 10;
    int loadThreshold = 1000;
    boolean isResumed = true;
    boolean isLoaded = false;
    /**
     * Item indices where a new block of 30 begins, covering only the latest reply because
     * loadWallpapers clears it.
     */
    ArrayList<Integer> pageStarts = new ArrayList<>();

    public static PopularFragment newInstance() {
        PopularFragment fragment = new PopularFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        VolleyLog.DEBUG = false;
        super.onCreate(savedInstanceState);
        prefs = getActivity().getSharedPreferences("favs", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new view starts again from offset 0 with an empty list, dropping pages that an earlier
        // view loaded.
        isResumed = true;
        isLoaded = false;
        offset = 0;
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_popular, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.popular_list);
        loadingDialog = new com.leo.simplearcloader.SimpleArcDialog(getActivity());
        com.leo.simplearcloader.ArcConfiguration config = new com.leo.simplearcloader.ArcConfiguration(getActivity());
        config.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        config.setText("Loading Popular...");
        loadingDialog.setConfiguration(config);
        loadingDialog.setCancelable(false);
        // The dialog cannot be cancelled; the response and error listeners close it.
        loadingDialog.show();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                StaggeredGridLayoutManager layoutManager = StaggeredGridLayoutManager.class
                        .cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                int[] lastPositions = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                // Takes the further of the two columns' last visible positions; reading index 1
                // needs at least two spans, which the layout manager set for the first page
                // provides.
                int lastVisibleItemPosition = Math.max(lastPositions[0], lastPositions[1]);
                if (!isLoading) {
                    // Example: with 100 items and last visible position 80, 100 <= 100 holds, so
                    // offset becomes 100 and the next page is requested; isLoading, set inside
                    // loadWallpapers, stops later scroll events from requesting it again before
                    // the reply arrives.
                    if (totalItemCount >= 0 && totalItemCount <= lastVisibleItemPosition + 20) {
                        offset = offset + 100;
                        loadWallpapers(offset);
                    }
                }
            }
        });

        items = new ArrayList<>();

        loadWallpapers(offset);

        return rootView;
    }

    void loadWallpapers(final int offset) {
        String url = prefs.getString("popular_url", null) + offset + ".json";
        int width = prefs.getInt("width",1080);
        int height = prefs.getInt("height",1920);
        // The query carries the screen width and height from prefs, defaulting to 1080 by 1920, a
        // limit of 100 and the given offset, matching the step of 100 the scroll listener uses.
        url = "http://api.wallpaperscraft.com/images?" +
                "screen[width]=" + width + "&screen[height]=" + height +
                "&lang=en&limit=100&offset=" + offset;

        // Cleared on each call, so it holds only the boundaries crossed while appending this
        // reply.
        pageStarts.clear();

        isLoaded = false;

        JSONObject postData = new JSONObject();
        try {
            postData.put("user_id", "");
            postData.put("page_number", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final boolean useFlurry = prefs.getBoolean("show_advanced_native",false);
        // Set before the request is queued so scroll events during the wait do not start another
        // load.
        isLoading = true;
        String strReq = postData.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray itemsJson = response.getJSONArray("items");
                    // Shuffles the reply in place, so the order within each page is random while
                    // pages stay in request order.
                    JSONArray jsonArray = shuffleArray(itemsJson);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemObj = jsonArray.getJSONObject(i);

                        String urlSmall = itemObj.getString("url_preview_small");
                        String urlLarge = itemObj.getString("url_preview_large");
                        String urlDownload = itemObj.getString("url_download");
                        WallpaperItem wallpaperItem = new WallpaperItem(urlSmall, urlLarge, urlDownload);
                        // Records the index of each item that starts a new block of 30, skipping
                        // index 0: if items held 100 before this reply and 100 more arrive, the
                        // sizes checked run from 100 to 199 and 120, 150 and 180 are recorded.
                        if (items.size() != 0 && items.size() % 30 == 0) {
                            pageStarts.add(items.size());
                        }
                        items.add(wallpaperItem);
                    }
                    // The parameter, not the field, picks the branch; a nonzero offset relies on
                    // the adapter already created for the offset-0 reply, and since that adapter
                    // holds this same items list, notifyDataSetChanged is enough to show the
                    // appended items.
                    if(offset!=0) {
                        if(useFlurry) {
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        if(useFlurry) {
                        }
                            adapter = new WallpaperAdapter(getActivity(), items);
                            recyclerView.setAdapter(adapter);
                            StaggeredGridLayoutManager layoutManager =
                                    new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(layoutManager);

                    }
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    isLoading = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        Toast.makeText(getActivity(),"Heavy traffic on server! Try after some time...",Toast.LENGTH_SHORT).show();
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
                // Cleared whether or not the dialog was still showing, so no failed later page
                // leaves loading blocked.
                isLoading = false;
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    return strReq == null ? null : strReq.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", strReq, "utf-8");
                    return null;
                }
            }
        };
        // 5000 ms initial timeout, one retry, backoff multiplier 1.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
        Volley.newRequestQueue(getActivity()).add(jsonObjectRequest);
    }

    /**
     * Fisher–Yates shuffle in place: from the last index down, each element swaps with a random
     * index at or below it, and the same array is returned, so the caller's reply is changed. For
     * length 3, i=2 swaps with 0..2, i=1 with 0..1, and i=0 swaps with itself.
     */
    public static JSONArray shuffleArray(JSONArray array) throws JSONException {
        int i, index;
        Random random = new Random();
        for (i = array.length() - 1; i >= 0; i--) {
            index = random.nextInt(i + 1);
            Object temp = array.get(index);
            array.put(index, array.get(i));
            array.put(i, temp);
        }
        return array;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause and set again in onResume, so it tells whether the fragment is in the
        // foreground.
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        prefs.getBoolean("show_advanced_native",false);
    }
}

/*
 * Shows the saved favorite wallpapers in a two-column staggered grid through WallpaperAdapter.
 * onCreateView reads the favorites set from FavoritesManager and wraps each saved string in a
 * WallpaperItem, using that one string as the small, large and download URL, so tapping a favorite
 * sends it in all three extras. The list is built once per view creation; with no favorites a
 * toast is shown and no adapter or layout manager is attached.
 */
package com.ralnozo.wallpapers4kbackgrounds.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralnozo.wallpapers4kbackgrounds.FavoritesManager;
import com.ralnozo.wallpapers4kbackgrounds.R;
import com.ralnozo.wallpapers4kbackgrounds.adapters.WallpaperAdapter;
import com.ralnozo.wallpapers4kbackgrounds.models.WallpaperItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public class FavoritesFragment extends Fragment {

    ArrayList<Object> items;
    WallpaperAdapter adapter;
    RecyclerView recyclerView;
    /**
     * The reverse-ordered TreeSet is only a starting value; onCreateView replaces it with the set
     * FavoritesManager returns, and that set's order decides the grid order.
     */
    Set<String> favorites = new TreeSet<>(Collections.reverseOrder());

    SharedPreferences prefs;

    public static FavoritesFragment  newInstance() {
        FavoritesFragment fragment = new FavoritesFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_popular, container, false);
        // Uses the popular screen's layout and list id.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.popular_list);
        items = new ArrayList<>();

        prefs = FavoritesManager.getFavPrefs(getActivity());
        favorites = FavoritesManager.getFavs(prefs);
        if(favorites.size()>0) {
            for (String fav : favorites) {
                Log.d("FavFrag", "Url in fav: " + fav);
                WallpaperItem item = new WallpaperItem(fav, fav, fav);
                items.add(item);
            }
            adapter = new WallpaperAdapter(getActivity(), items);
            recyclerView.setAdapter(adapter);
            StaggeredGridLayoutManager layoutManager =
                    new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            Toast.makeText(getActivity(),"Add some favorites!",Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

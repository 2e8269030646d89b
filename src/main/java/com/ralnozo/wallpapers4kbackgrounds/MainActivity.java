/*
 * Hosts one tab fragment at a time in the container view and swaps it when a tab button calls
 * showTab; on a fresh start it shows Popular, and AutoChange only launches the auto changer
 * activity.
 */
package com.ralnozo.wallpapers4kbackgrounds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralnozo.wallpapers4kbackgrounds.Services.AutoChangeWallpaper;
import com.ralnozo.wallpapers4kbackgrounds.fragments.CategoriesFragment;
import com.ralnozo.wallpapers4kbackgrounds.fragments.FavoritesFragment;
import com.ralnozo.wallpapers4kbackgrounds.fragments.PopularFragment;
import com.ralnozo.wallpapers4kbackgrounds.fragments.PopularFragment2;

/**
 * Main screen: the Popular, Recent, Categories and Favorites tabs in one container, and a way into
 * the auto changer. Layout buttons call showTab and AutoChange by name.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After recreation the fragment manager restores the shown tab itself, so only a fresh
        // start picks the first one.
        if (savedInstanceState == null) {
            showTab(findViewById(R.id.tab_popular));
        }
    }

    /**
     * Any view id other than the recent, categories and favorites tabs gives Popular, and that
     * includes tab_popular.
     */
    public void showTab(View v) {
        Fragment fragment;
        if (v.getId() == R.id.tab_recent) {
            fragment = PopularFragment2.newInstance();
        } else if (v.getId() == R.id.tab_categories) {
            fragment = CategoriesFragment.newInstance();
        } else if (v.getId() == R.id.tab_favorites) {
            fragment = FavoritesFragment.newInstance();
        } else {
            fragment = PopularFragment.newInstance();
        }
        // replace drops the current fragment; commit runs later on the main looper, which is why
        // tests idle it before checking.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public void AutoChange(View v) {
        startActivity(new Intent(this, AutoChangeWallpaper.class));
    }
}

/*
 * Keeps favorite wallpaper URLs as one string set under the key "favs", in the private preferences
 * file also named "favs". Callers get that file from getFavPrefs, then check, add or remove a URL,
 * and each change writes the whole set back. The same file also holds other keys, such as the
 * rotation index and the ad flags read elsewhere.
 */
package com.ralnozo.wallpapers4kbackgrounds;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class FavoritesManager {

    public static SharedPreferences getFavPrefs(Context ctx) {
        return ctx.getSharedPreferences("favs", Context.MODE_PRIVATE);
    }

    // Returns favorites List in shared preference
    // If its not there, returns a new instance
    public static Set<String> getFavs(SharedPreferences settings) {
        Set<String> favs = settings.getStringSet("favs", null);
        if(favs == null) {
            return new HashSet<>();
        } else {
            return favs;
        }
    }

    public static boolean addFav(SharedPreferences settings, String url) {

        Set<String> favs = getFavs(settings);

        SharedPreferences.Editor edit = settings.edit();
        edit.remove("favs");
        edit.apply();

        // Adding a URL that is already present leaves the set unchanged, yet the method still
        // returns true.
        favs.add(url);
        edit.putStringSet("favs", favs);
        edit.apply();
        return true;
    }

    public static boolean removeFav(SharedPreferences settings, String url) {
        Set<String> favs = getFavs(settings);
        SharedPreferences.Editor edit = settings.edit();

        if (favs != null) {
            // Removing a URL that is not in the set changes nothing, but the set is still written
            // back.
            favs.remove(url);

            edit.remove("favs");
            edit.apply();
            edit.putStringSet("favs", favs);
            edit.apply();

            return true;
        } else {
            return true; // doesnt matter
        }
    }


    public static boolean isFav(SharedPreferences preferences, String imageUrl) {
        Set<String> favs = getFavs(preferences);

        // A missing key yields an empty set here, so the answer is false.
        if(favs.size() > 0 && favs.contains(imageUrl)) {
            return true;
        }
        return false;
    }
}

/*
 * Robolectric tests of the main screen against the local app server that Host starts before each
 * test and stopServer stops after. They check that each tab button puts its fragment in the
 * container and that the auto change button starts AutoChangeWallpaper. They also check that the
 * categories tab lists the served categories and opens Interior with the right extras, and that
 * the viewer's heart adds and removes a favorite that the Favorites tab then shows.
 */
package com.ralnozo.wallpapers4kbackgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.wallpapers4kbackgrounds.Services.AutoChangeWallpaper;
import com.ralnozo.wallpapers4kbackgrounds.fragments.CategoriesFragment;
import com.ralnozo.wallpapers4kbackgrounds.fragments.FavoritesFragment;
import com.ralnozo.wallpapers4kbackgrounds.fragments.PopularFragment;
import com.ralnozo.wallpapers4kbackgrounds.fragments.PopularFragment2;
import com.ralnozo.wallpapers4kbackgrounds.models.WallpaperItem;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    AppServer server;
    MainActivity main;

    @Before
    public void start() throws Exception {
        server = Host.startServer();
        main = Robolectric.setupActivity(MainActivity.class);
        // Stores the config URL that SplashTest sees Splash save, before any test opens the
        // categories tab.
        main.getSharedPreferences("favs", 0).edit().putString("config_url", "http://wallpapers.example/config/categories.json").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void tabButtonsSwitchTheFragmentAndOpenTheAutoChanger() throws Exception {
        assertTrue(shownFragment() instanceof PopularFragment);
        // The list ends with tab_popular, so each click changes the shown fragment and the last
        // one goes back to the starting tab.
        int[] tabs = {R.id.tab_recent, R.id.tab_categories, R.id.tab_favorites, R.id.tab_popular};
        Class<?>[] fragments = {PopularFragment2.class, CategoriesFragment.class, FavoritesFragment.class, PopularFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // The fragment transaction is committed asynchronously; idling runs it before the
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[i], shownFragment().getClass());
        }

        main.findViewById(R.id.auto_change).performClick();
        assertEquals(AutoChangeWallpaper.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoriesListTheShownOnesAndOpenInterior() throws Exception {
        main.findViewById(R.id.tab_categories).performClick();
        RecyclerView[] list = new RecyclerView[1];
        // A one-element array lets the lambda keep the view it found; the wait ends once both
        // categories are laid out.
        Host.waitFor(() -> (list[0] = (RecyclerView) main.findViewById(R.id.category_list)) != null && list[0].getChildCount() == 2);
        assertEquals(2, list[0].getAdapter().getCount());
        assertEquals("Red", ((TextView) list[0].getChildAt(0).findViewById(R.id.row_name)).getText().toString());
        assertEquals("Green", ((TextView) list[0].getChildAt(1).findViewById(R.id.row_name)).getText().toString());

        list[0].getChildAt(1).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The extra comes back as the String "37", which Interior uses as its request limit.
        assertEquals("37", opened.getStringExtra("totalFiles"));
        Interior interior = Robolectric.buildActivity(Interior.class, opened).setup().get();
        Host.waitFor(() -> interior.items.size() > 0);

        assertEquals("Green", interior.getTitle().toString());
        // 37 items, the whole category, because Interior asks for limit=37 at offset 0.
        assertEquals(37, interior.items.size());
        for (Object item : interior.items) {
            int id = Integer.parseInt(((WallpaperItem) item).getUrlSmall().split("/")[4]);
            assertEquals(1, id % 3);
        }
    }

    @Test
    public void theViewersHeartTogglesAFavoriteThatTheFavoritesTabLists() throws Exception {
        main.findViewById(R.id.tab_favorites).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no favorites stored, the tab only shows this toast.
        assertEquals("Add some favorites!", ShadowToast.getTextOfLatestToast());

        String url = "http://images.example/pictures/4/wall4.png";
        ViewWallpaper viewer = Robolectric.buildActivity(ViewWallpaper.class, new Intent().putExtra("url", url)).setup().get();
        ImageView heart = (ImageView) viewer.findViewById(R.id.fav_wallpaper);
        viewer.favWallpaper(heart);
        assertEquals(R.drawable.ic_favorite_black_24dp, shadowOf(heart.getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.tab_popular).performClick();
        // Leaving the tab and coming back builds a new Favorites fragment, which reads the stored
        // list again.
        main.findViewById(R.id.tab_favorites).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.popular_list);
        Host.waitFor(() -> grid.getChildCount() == 1);
        assertEquals(url, ((TextView) grid.getChildAt(0).findViewById(R.id.image_url_f)).getText().toString());

        // A second toggle removes the favorite, restores the outline heart and leaves the stored
        // list empty.
        viewer.favWallpaper(heart);
        assertEquals(R.drawable.ic_favorite_white_48dp, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertTrue(FavoritesManager.getFavs(FavoritesManager.getFavPrefs(main)).isEmpty());
    }

    Fragment shownFragment() {
        return main.getFragmentManager().findFragmentById(R.id.container);
    }
}

/*
 * Tests the Popular and Recent tabs against the served catalogue.tsv. Each tab fills with a first
 * page of 100, and selecting the last row loads the next page, 110 items in all. Popular must show
 * the first 100 rows in file order and Recent the 100 best rated. After the tab's view is rebuilt
 * and the server stopped, a failed page must leave offset at 100 and loading off, so another page
 * can be asked for. Ids are compared as sorted sets, so grid order does not matter.
 */
package com.ralnozo.wallpapers4kbackgrounds.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.ralnozo.wallpapers4kbackgrounds.Host;
import com.ralnozo.wallpapers4kbackgrounds.MainActivity;
import com.ralnozo.wallpapers4kbackgrounds.R;
import com.ralnozo.wallpapers4kbackgrounds.models.WallpaperItem;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PopularFragmentTest {

    AppServer server;
    MainActivity main;

    @Before
    public void start() throws Exception {
        server = Host.startServer();
        main = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void popularFillsTheGridAndAppendsTheNextPageAtTheEnd() throws Exception {
        PopularFragment popular = (PopularFragment) main.getFragmentManager().findFragmentById(R.id.container);
        Host.waitFor(() -> popular.items != null && popular.items.size() == 100);
        // A size of 100 with 100 distinct ids also rules out duplicates, since sortedIds collapses
        // them.
        assertEquals(catalogueIds(false).subList(0, 100), sortedIds(popular.items));
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.popular_list);
        Host.waitFor(() -> grid.getChildCount() > 0);
        assertEquals(2, grid.getNumColumns());

        // Selecting position 99, the last of the first page, should trigger the next page.
        grid.setSelection(99);
        Host.waitFor(() -> popular.items.size() == 110);
        assertEquals(catalogueIds(false), sortedIds(popular.items));

        // Every bound cell's image is 680 to 699 pixels high.
        RecyclerView.ViewHolder holder = popular.adapter.onCreateViewHolder(grid, 0);
        for (int i = 0; i < popular.items.size(); i++) {
            popular.adapter.onBindViewHolder(holder, i);
            int height = holder.itemView.findViewById(R.id.wallpaper_elem_item).getLayoutParams().height;
            assertTrue("height " + height, height >= 680 && height <= 699);
        }

        RecyclerView again = reopen(popular);
        server.stop();
        again.setSelection(99);
        // offset stays at 100 because the failed page advanced nothing, and the loading flag must
        // be off again.
        Host.waitFor(() -> popular.offset == 100 && !popular.isLoading);
    }

    @Test
    public void recentFillsTheGridWithTheBestRated() throws Exception {
        main.showTab(main.findViewById(R.id.tab_recent));
        Host.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof PopularFragment2);
        PopularFragment2 recent = (PopularFragment2) main.getFragmentManager().findFragmentById(R.id.container);
        Host.waitFor(() -> recent.items != null && recent.items.size() == 100);

        // The sort is stable, so equal ratings keep file order before the top 100 are cut and
        // sorted by id.
        List<Integer> expected = catalogueIds(true).subList(0, 100);
        expected.sort(null);
        assertEquals(expected, sortedIds(recent.items));

        RecyclerView grid = (RecyclerView) main.findViewById(R.id.popular_list);
        Host.waitFor(() -> grid.getChildCount() > 0);
        grid.setSelection(99);
        Host.waitFor(() -> recent.items.size() == 110);
        RecyclerView again = reopen(recent);
        server.stop();
        again.setSelection(99);
        // This fragment's flag is named loading rather than isLoading.
        Host.waitFor(() -> recent.offset == 100 && !recent.loading);
    }

    /**
     * Destroys and recreates the tab's view, as on a return to the tab, and waits for the new grid
     * to show the first page again. The caller then stops the server and scrolls to the end: the
     * failed page must leave the tab free to ask for the next one.
     */
    RecyclerView reopen(Fragment tab) throws Exception {
        // commitNow detaches and reattaches at once, destroying and rebuilding the view without
        // waiting on the looper.
        main.getFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getFragmentManager().beginTransaction().attach(tab).commitNow();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.popular_list);
        Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 100);
        return grid;
    }

    /** The catalogue's ids, in its order or by rating. */
    static List<Integer> catalogueIds(boolean byRating) throws Exception {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File("stubs/server/data/catalogue.tsv").toPath())) {
            // Column 0 holds the id and column 2 the rating.
            rows.add(line.split("\t"));
        }
        if (byRating) {
            // b minus a sorts in descending order: ratings 5 and 9 put 9 first.
            rows.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
        }
        List<Integer> ids = new ArrayList<>();
        for (String[] row : rows) {
            ids.add(Integer.valueOf(row[0]));
        }
        return ids;
    }

    /** The ids of the pictures that the items show, from their /pictures/ID/ small URLs, sorted. */
    static List<Integer> sortedIds(List<Object> items) {
        Set<Integer> ids = new HashSet<>();
        for (Object item : items) {
            // Index 4 of the split URL is the id, after "http:", "", the host and "pictures".
            ids.add(Integer.valueOf(((WallpaperItem) item).getUrlSmall().split("/")[4]));
        }
        List<Integer> sorted = new ArrayList<>(ids);
        sorted.sort(null);
        return sorted;
    }
}

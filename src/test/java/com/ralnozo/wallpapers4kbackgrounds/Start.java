/*
 * Runs the app from the splash screen as one test. It starts the local server, launches Splash and
 * waits until it finishes, then builds MainActivity from the intent Splash started. Once the
 * Popular grid lays out rows, it prints the screen name, the adapter's count and each laid-out
 * cell's small image URL, then stops the server.
 */
package com.ralnozo.wallpapers4kbackgrounds;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import appserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the app-server stand-in on this machine, then Splash launched under
 * Robolectric, followed to the screen it opens, printing what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        AppServer server = Host.startServer();
        Splash splash = Robolectric.setupActivity(Splash.class);
        Host.waitFor(splash::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.popular_list);
        Host.waitFor(() -> grid.getChildCount() > 0);

        System.out.println("Screen: " + main.getClass().getSimpleName() + ", Popular tab, "
                + grid.getAdapter().getCount() + " wallpapers loaded; shown:");
        // Only laid-out cells are printed, which can be fewer than the count.
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.image_url_s)).getText());
        }
        server.stop();
    }
}

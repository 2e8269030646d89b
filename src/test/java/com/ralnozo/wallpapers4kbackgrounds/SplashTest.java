/*
 * Tests each way out of the splash screen. With no active network it opens NetworkError and still
 * stores the screen size, and with the served config it stores its values and opens MainActivity.
 * A config for another package or a failed request leads to NetworkError, and a config missing a
 * field shows a toast and opens nothing. Host points Splash at the local server, and variant
 * configs are written into a temporary data folder.
 */
package com.ralnozo.wallpapers4kbackgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    AppServer server;
    Context context = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = context.getSharedPreferences("favs", 0);

    @After
    public void stopServer() {
        // Null when a test never started a server, or stopped it itself as the failed-request test
        // does.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void withNoNetworkOpensNetworkErrorAndStoresScreenSize() {
        // A null active network reads as no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Splash splash = Robolectric.setupActivity(Splash.class);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NetworkError.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        NetworkError error = Robolectric.buildActivity(NetworkError.class, next).setup().get();
        // The error screen's message is the first child of its content view.
        TextView message = (TextView) ((ViewGroup) error.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(error.getString(R.string.network_error), message.getText().toString());
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, prefs.getInt("width", -1));
        assertEquals(context.getResources().getDisplayMetrics().heightPixels, prefs.getInt("height", -1));
    }

    @Test
    public void storesTheConfigAndOpensMainActivity() throws Exception {
        server = Host.startServer();

        Intent next = followSplash();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://wallpapers.example/config/categories.json", prefs.getString("config_url", null));
        assertTrue(prefs.getBoolean("show_inner_inter", false));
        assertFalse(prefs.getBoolean("show_banner", true));
    }

    @Test
    public void aConfigForAnotherPackageOpensNetworkError() throws Exception {
        server = Host.startServer(dataWithConfig(read().replace("com.ralnozo.wallpapers4kbackgrounds", "com.example.other")));

        assertEquals(NetworkError.class.getName(), followSplash().getComponent().getClassName());
    }

    @Test
    public void aFailedConfigRequestOpensNetworkError() throws Exception {
        // Starting then stopping leaves the proxy settings and config URL aimed at a port nothing
        // listens on, so the request fails.
        Host.startServer().stop();

        assertEquals(NetworkError.class.getName(), followSplash().getComponent().getClassName());
    }

    @Test
    public void aConfigMissingAFieldStaysOnTheSplash() throws Exception {
        // Renaming the "app_url" key removes that field from an otherwise valid config.
        server = Host.startServer(dataWithConfig(read().replace("\"app_url\"", "\"no_app_url\"")));

        Splash splash = Robolectric.setupActivity(Splash.class);
        // Nothing finishes on this path, so the wait is for the toast.
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Server Down! Too much traffic. Try after some time.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // No config value is saved when a field is missing.
        assertNull(prefs.getString("config_url", null));
    }

    Intent followSplash() throws Exception {
        Splash splash = Robolectric.setupActivity(Splash.class);
        // Each outcome except the missing field finishes the splash after starting the next
        // screen.
        Host.waitFor(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    String read() throws Exception {
        return new String(Files.readAllBytes(new File("stubs/server/data/config/AppConfig.json").toPath()));
    }

    File dataWithConfig(String config) throws Exception {
        File data = folder.getRoot();
        new File(data, "config").mkdir();
        Files.write(new File(data, "config/AppConfig.json").toPath(), config.getBytes());
        // An empty catalogue.tsv is written next to the config, as the default data folder also
        // holds one.
        Files.write(new File(data, "catalogue.tsv").toPath(), new byte[0]);
        return data;
    }
}

package com.ralnozo.wallpapers4kbackgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void withNoNetworkOpensNetworkErrorAndStoresScreenSize() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Splash splash = Robolectric.setupActivity(Splash.class);

        assertEquals(NetworkError.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        SharedPreferences prefs = context.getSharedPreferences("favs", 0);
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, prefs.getInt("width", -1));
        assertEquals(context.getResources().getDisplayMetrics().heightPixels, prefs.getInt("height", -1));
    }
}

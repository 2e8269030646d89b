/*
 * Tests the wallpaper viewer. The first test opens it from a Popular grid cell, checks the URLs it
 * receives, refuses to set a wallpaper before the image loads and then sets the loaded bitmap. It
 * then uses both download choices: the first writes a JPEG file directly and the second queues a
 * DownloadManager request to the same file. The second test checks the static back-press counter
 * that decides when back does not finish the viewer.
 */
package com.ralnozo.wallpapers4kbackgrounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import appserver.AppServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class ViewWallpaperTest {

    AppServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aGridCellOpensTheViewerThatSetsAndDownloadsIt() throws Exception {
        server = Host.startServer();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.popular_list);
        Host.waitFor(() -> grid.getChildCount() > 0);
        // The cell keeps its full and download URLs in text views, which the click must pass on as
        // intent extras.
        String url = ((TextView) grid.getChildAt(0).findViewById(R.id.image_url_f)).getText().toString();
        String downloadUrl = ((TextView) grid.getChildAt(0).findViewById(R.id.image_url_download)).getText().toString();
        grid.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(url, opened.getStringExtra("url"));
        assertEquals(downloadUrl, opened.getStringExtra("url_download"));

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A picture the server doesn't have never loads, so it stays "still loading".
        Robolectric.buildActivity(ViewWallpaper.class, new Intent().putExtra("url", "http://images.example/pictures/0/none.png")).setup().get().SetWallpaper(null);
        assertEquals("Image is still loading.", ShadowToast.getTextOfLatestToast());
        ViewWallpaper viewer = Robolectric.buildActivity(ViewWallpaper.class, opened).setup().get();
        // bitmap is set once the image has loaded, and SetWallpaper needs it.
        Host.waitFor(() -> viewer.bitmap != null);

        viewer.SetWallpaper(null);
        // assertSame: the very Bitmap object is handed to WallpaperManager, not a copy.
        assertSame(viewer.bitmap, shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "4K QHD Wallpapers");
        // For ".../pictures/4/wall4.png" this gives "4KQHD_wall4.png".
        String fileName = "4KQHD_" + url.substring(url.lastIndexOf('/') + 1);
        viewer.DownloadWallpaper(null);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, dialog.getItems().length);
        assertTrue(dialog.getItems()[0].toString().startsWith(" Device fit ("));
        assertTrue(dialog.getItems()[1].toString().endsWith(" (1080x1920)") || dialog.getItems()[1].toString().endsWith(" (3840x2160)"));
        dialog.clickOnItem(0);
        byte[] start = new byte[2];
        try (FileInputStream in = new FileInputStream(new File(folder, fileName))) {
            in.read(start);
        }
        // 0xFF 0xD8 opens every JPEG, so the device-fit file holds JPEG data whatever its name
        // ends with.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, start);

        viewer.DownloadWallpaper(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) viewer.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request, so the device-fit save did not go through DownloadManager.
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(Uri.parse(downloadUrl), shadowOf(request).getUri());
        assertEquals(new File(folder, fileName).getPath(), shadowOf(request).getDestination().getPath());
    }

    @Test
    public void backShowsTheAdWhenTheCountReachesFive() throws Exception {
        server = Host.startServer();
        // The counter is static and outlives each viewer, so it is reset here; starting from 1,
        // the loop expects presses 1 to 3 to finish the viewer and press 4 not to.
        ViewWallpaper.backPressCount = 1;
        for (int press = 1; press <= 4; press++) {
            ViewWallpaper viewer = Robolectric.buildActivity(ViewWallpaper.class,
                    new Intent().putExtra("url", "http://images.example/pictures/1/wall1.png")).setup().get();
            viewer.onBackPressed();
            assertEquals("press " + press, press < 4, viewer.isFinishing());
        }
    }
}

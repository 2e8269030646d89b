/*
 * Tests the auto changer against the public Pictures folder "4K QHD Wallpapers". The activity test
 * checks that the picked minutes drive both the label and the repeating alarm's interval, that no
 * alarm is set while the folder has no image, and that SetAlarm3 cancels the alarm. The receiver
 * tests check that each tick sets the next file and stores the next index, wrapping at the end.
 * They also check that a missing folder, an empty one or an undecodable file leaves the current
 * wallpaper alone.
 */
package com.ralnozo.wallpapers4kbackgrounds.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralnozo.wallpapers4kbackgrounds.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoChangeWallpaperTest {

    Application context = RuntimeEnvironment.getApplication();
    File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "4K QHD Wallpapers");

    @Test
    public void startsAndStopsTheAlarmAtThePickedInterval() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AutoChangeWallpaper activity = Robolectric.setupActivity(AutoChangeWallpaper.class);
        NumberPicker picker = (NumberPicker) activity.findViewById(R.id.change_minutes);
        // Calls the picker's listener directly, moving from 1 to 90 minutes; 90 splits into 90 /
        // 60 = 1 hour and 90 % 60 = 30 minutes.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 1, 90);
        assertEquals("1 hours and 30 minutes", ((TextView) activity.findViewById(R.id.hour_minute_indicator)).getText().toString());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        // No image exists yet, so the request is refused with a toast and nothing is scheduled.
        activity.SetAlarm2(null);
        assertEquals("Download some wallpapers first!", ShadowToast.getTextOfLatestToast());
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        writeImage(new File(folder, "a.png"), 4, 2);
        activity.SetAlarm2(null);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // 90 minutes is 90 * 60 * 1000 = 5,400,000 ms.
        assertEquals(90 * 60 * 1000L, scheduled.get(0).getIntervalMs());
        Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
        assertEquals(MyBroadcastReceiver.class.getName(), fired.getComponent().getClassName());

        activity.SetAlarm3(null);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void eachTickSetsTheNextFileInACycle() throws Exception {
        writeImage(new File(folder, "a.png"), 4, 2);
        writeImage(new File(folder, "b.png"), 2, 4);
        MyBroadcastReceiver receiver = new MyBroadcastReceiver();
        WallpaperManager wallpapers = WallpaperManager.getInstance(context);
        // The receiver's index order need not follow the file names, so the expected widths come
        // from the files it reports at 0 and 1, wrapping back to 0 on the third tick.
        int[] expectedWidths = {
                widthOf(receiver.getWallpaperFile(0)), widthOf(receiver.getWallpaperFile(1)),
                widthOf(receiver.getWallpaperFile(0)), widthOf(receiver.getWallpaperFile(1))};

        for (int tick = 0; tick < 4; tick++) {
            receiver.onReceive(context, new Intent(context, MyBroadcastReceiver.class));
            Bitmap shown = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
            assertEquals("tick " + tick, expectedWidths[tick], shown.getWidth());
            // After tick n the stored index is n % 2 + 1, giving 1, 2, 1, 2: the index after the
            // one shown. With two files, a stored 2 shows file 0 next.
            assertEquals(tick % 2 + 1, context.getSharedPreferences("favs", 0).getInt("wallToShow", -1));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTickLeavesTheWallpaperWhenAFileCanNotBeShown() throws Exception {
        MyBroadcastReceiver receiver = new MyBroadcastReceiver();
        Intent tick = new Intent(context, MyBroadcastReceiver.class);
        // The first tick runs before the folder exists and the second runs with it empty; neither
        // may throw.
        receiver.onReceive(context, tick);
        folder.mkdirs();
        receiver.onReceive(context, tick);

        writeImage(new File(folder, "a.png"), 4, 2);
        Files.write(new File(folder, "b.jpg").toPath(), "not an image".getBytes());
        // Points wallToShow at a.png, so the first tick shows it (width 4) and the second reaches
        // the broken file and must keep a.png.
        int broken = receiver.getWallpaperFile(0).getName().equals("b.jpg") ? 0 : 1;
        context.getSharedPreferences("favs", 0).edit().putInt("wallToShow", 1 - broken).commit();
        receiver.onReceive(context, tick);
        receiver.onReceive(context, tick);
        assertEquals(4, shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    static int widthOf(File file) {
        return file.getName().equals("a.png") ? 4 : 2;
    }

    static void writeImage(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Runs on each alarm broadcast and sets the next file from the saved-wallpapers folder as the
 * system wallpaper. The position to show is kept as "wallToShow" in the "favs" preferences file,
 * so it survives between broadcasts and across restarts. Each helper lists the folder again, so
 * counts and indexes reflect its contents at that moment.
 */
package com.ralnozo.wallpapers4kbackgrounds.Services;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("XXX", "I am received!");

        SharedPreferences prefs = context.getSharedPreferences("favs", Context.MODE_PRIVATE);
        SharedPreferences.Editor pEditor = prefs.edit();

        // Defaults to 0 on the first tick, before any index has been stored.
        int index = prefs.getInt("wallToShow", 0);

        // When the index reaches the count, it wraps to file 0 and stores 1, so the next tick
        // shows file 1. With an empty or missing folder, the tick changes nothing.
        int count = getWallpaperCount();
        if(count == 0) {
            return;
        }
        if(index >= count) {
            SetWallpaper(context, getWallpaperFile(0));
            pEditor.putInt("wallToShow", 1);
            pEditor.commit();
        } else {
            SetWallpaper(context, getWallpaperFile(index));
            // With three files and a stored 2, files[2] is shown and 3 is stored; the next tick
            // then takes the wrap branch.
            index++;
            pEditor.putInt("wallToShow", index);
            pEditor.commit();
        }
    }


    public File getWallpaperFile(int index) {

        String targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/4K QHD Wallpapers";
        File targetDirectory = new File(targetPath);

        File[] files = targetDirectory.listFiles();
        return files[index];
    }

    public int getWallpaperCount() {
        String targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/4K QHD Wallpapers";
        File targetDirectory = new File(targetPath);

        File[] files = targetDirectory.listFiles();
        if(files == null) {
            return 0;
        }
        return files.length;
    }


    public void SetWallpaper(Context context, File file) {

        WallpaperManager myWallpaperManager
                = WallpaperManager.getInstance(context);
        // Decodes at full size; null comes back when the file cannot be read as an image.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // Such a file is skipped, so the wallpaper stays as it was.
        if(bitmap == null) {
            return;
        }
        try {
            // An IOException here is ignored, so the tick ends with the wallpaper unchanged until
            // the next alarm.
            myWallpaperManager.setBitmap(bitmap);
        } catch (IOException e) {
        }
    }

}

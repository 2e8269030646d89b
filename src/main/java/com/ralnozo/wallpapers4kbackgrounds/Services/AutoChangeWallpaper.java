/*
 * Lets the user pick an interval from 1 to 1440 minutes, then starts or stops a repeating alarm
 * that fires MyBroadcastReceiver, which rotates the wallpaper through the saved-images folder. The
 * picker listener keeps intervalMinutes in step with the label. SetAlarm2 reads that value when
 * the start button is tapped, after checking storage permission and that the folder holds at least
 * one entry. SetAlarm3 stops the alarm by rebuilding the same broadcast PendingIntent.
 */
package com.ralnozo.wallpapers4kbackgrounds.Services;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.wallpapers4kbackgrounds.R;

import java.io.File;

public class AutoChangeWallpaper extends AppCompatActivity {

    TextView timeIndicator;
    /**
     * Matches the picker's minimum, so starting without touching the picker uses one minute.
     */
    int intervalMinutes = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_automatechange);
        NumberPicker picker = (NumberPicker) findViewById(R.id.change_minutes);

        timeIndicator = (TextView) findViewById(R.id.hour_minute_indicator);

        picker.setMinValue(1);
        picker.setMaxValue(1440);

        // Splits the picker value into hours and leftover minutes; for example, 135 gives 2 and
        // 15.
        int hours = picker.getValue() / 60;
        int minutes = picker.getValue() % 60;
        System.out.printf("%d:%02d", hours, minutes);

        timeIndicator.setText(hours + " hours and " +  minutes + " minutes");
        picker.setWrapSelectorWheel(true);

        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                int hours = newVal / 60;
                int minutes = newVal % 60;
                System.out.printf("%d:%02d", hours, minutes);

                timeIndicator.setText(hours + " hours and " +  minutes + " minutes");
                // Only changes made through the picker reach the alarm, and the value is read when
                // SetAlarm2 runs.
                intervalMinutes = newVal;
            }
        });
    }

    public void SetAlarm2 (View view) {

        if(checkPermission()) {
            if (getWallpaperCount() != 0) {
                Toast.makeText(this, "Auto change wallpaper service started!", Toast.LENGTH_LONG).show();
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(this, MyBroadcastReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
                // The first broadcast is due at once, because the trigger time is the current
                // elapsed time. Later ones follow every intervalMinutes; for example, 135 minutes
                // gives 8,100,000 ms. Setting again with an equal PendingIntent replaces the
                // earlier alarm.
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 1000 * 60 * intervalMinutes, pendingIntent);
            } else {
                Toast.makeText(this, "Download some wallpapers first!", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void SetAlarm3 (View view) {
        Toast.makeText(this, "Auto change wallpaper service stopped!", Toast.LENGTH_LONG).show();
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, MyBroadcastReceiver.class);
        // Request code 0 and an Intent for the same receiver make this PendingIntent match the one
        // used to start, which is what lets cancel find the alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        alarmManager.cancel(pendingIntent);
    }


    public boolean checkPermission() {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // When permission is missing, the request is shown and false is returned, so the
                // tap does nothing and must be repeated after granting.
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
        return granted;
    }

    public int getWallpaperCount() {

        String targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/4K QHD Wallpapers";
        final String TAG = "Files";

        Log.d(TAG, "Path: " + targetPath);
        File targetDirectory = new File(targetPath);

        if(!targetDirectory.exists()) {
            return 0;
        } else {
            // Every entry in the folder counts, not only images.
            return (targetDirectory.listFiles().length);
        }
    }
}

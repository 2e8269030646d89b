/*
 * Shows one wallpaper full screen and lets the user set it as the wallpaper, save it, or toggle it
 * as a favorite. onCreate reads the "url" and "url_download" extras, takes fileName from the last
 * URL segment, and has Picasso load the image. Only Picasso's success callback fills bitmap, and
 * the set and save actions refuse with a toast until then. Saving offers two choices: write the
 * loaded bitmap as a JPEG, or hand the download URL to DownloadManager. Both land as "4KQHD_" plus
 * fileName in the folder the auto-change receiver rotates through.
 */
package com.ralnozo.wallpapers4kbackgrounds;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.leo.simplearcloader.SimpleArcLoader;
import com.leo.simplearcloader.SimpleArcDialog;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ViewWallpaper extends Activity {

    ImageView wallpaperView;
    boolean imageLoaded = false;
    Bitmap bitmap = null;
    SharedPreferences prefs;
    /**
     * Used as the saved file's suffix; it stays "dummy" when the activity is started without
     * extras.
     */
    String fileName = "dummy";
    String downloadUrl = null;
    /**
     * Static, so the count carries over between viewer screens in the same process instead of
     * restarting for each screen.
     */
    static int backPressCount = 1;

    boolean showInterstitial;
    boolean showBanner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_wallpaper);

        prefs = FavoritesManager.getFavPrefs(this);
        // When these keys were never written, the defaults show the interstitial and hide the
        // banner.
        showInterstitial = prefs.getBoolean("show_inner_inter", true);
        showBanner  = prefs.getBoolean("show_banner", false);

        // Requests storage permission on opening when it is missing; the result is not used here.
        checkPermission();

        if(showBanner) {
        }

        wallpaperView = (TouchImageView) findViewById(R.id.wallpaper_final);
        loadingDialog = new SimpleArcDialog(this);
        com.leo.simplearcloader.ArcConfiguration config = new com.leo.simplearcloader.ArcConfiguration(this);
        config.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        config.setText("Loading full image...");
        loadingDialog.setConfiguration(config);
        // The user may dismiss the loader before the image arrives, and the image keeps loading
        // behind it.
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imageUrl = extras.getString("url");
            downloadUrl = extras.getString("url_download");
            // Keeps the text after the last slash; for example, a URL ending in /walls/sky.jpg
            // gives sky.jpg.
            fileName = imageUrl.split("/")[imageUrl.split("/").length - 1];
            // Must come after imageUrl is set, because the icon depends on whether that URL is a
            // favorite.
            updateFavIcon();
        }

        Picasso.with(this).load(imageUrl).placeholder(R.drawable.placeholder).into(wallpaperView, new Callback.EmptyCallback() {
                    @Override
                    public void onSuccess() {
                        imageLoaded = true;
                        // Taking the bitmap from the view's drawable gives the decoded image as
                        // shown, which is what set-wallpaper and the device-fit save use.
                        bitmap = ((BitmapDrawable) wallpaperView.getDrawable()).getBitmap();

                        // Covers the case where the user has already cancelled the dialog.
                        if(loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    SimpleArcDialog loadingDialog;

    String imageUrl;

    public void SetWallpaper(View v) {

        // Stays null until Picasso's success callback has run, including when loading fails.
        if(bitmap != null) {
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                myWallpaperManager.setBitmap(bitmap);
                Toast.makeText(this, "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Toast.makeText(this, "Error setting wallpaper",Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Image is still loading.",Toast.LENGTH_SHORT).show();
        }
    }


    public void DownloadWallpaper(View v) {

        if(bitmap != null) {
            // When permission was missing, this tap only triggers the request; the dialog opens on
            // a later tap.
            if (checkPermission()) {
                showResolutionDialog();
            }
        } else {
            Toast.makeText(this, "Image is still loading.",Toast.LENGTH_SHORT).show();
        }

    }

    public void favWallpaper(View v) {


        if(FavoritesManager.isFav(prefs, imageUrl)) {
            // if its fav, 'unfav' it
            if(FavoritesManager.removeFav(prefs, imageUrl)) {
                Toast.makeText(this, "Removed from favorite", Toast.LENGTH_SHORT).show();
            }
        } else {
            // if its not fav, make it 'fav'
            if(FavoritesManager.addFav(prefs, imageUrl)) {
                Toast.makeText(this, "Added to favorite", Toast.LENGTH_SHORT).show();
            }
        }

        // Refreshes the icon from the stored state after the toggle.
        updateFavIcon();
    }

    public boolean checkPermission() {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
        return granted;
    }

    private File getOutputFile()  {

        final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/4K QHD Wallpapers");
        // Returns null only if the folder is missing and cannot be created; saveBitmap then does
        // nothing.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }
        String filename = "4KQHD_" + fileName;

        // A file with the same name, for example from saving the same image twice, is written
        // over.
        return new File(dir.getPath() + File.separator + filename);
    }


    private void saveBitmap(Bitmap bitmap) {


        final File imageFile = getOutputFile();
        if (imageFile != null) {
            FileOutputStream fos = null;
            try {
                ContentValues image = new ContentValues();
                image.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                image.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                image.put(MediaStore.MediaColumns.DATA, imageFile.getAbsolutePath());

                // The media row pointing at the path is inserted before the file is written.
                ViewWallpaper.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

                fos = new FileOutputStream(imageFile);
                // Quality 100 is the highest JPEG setting, and the media scan after writing lets
                // gallery apps see the new file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                Toast.makeText(this, "Image saved successfully",Toast.LENGTH_SHORT).show();

                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(imageFile);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
                
            } catch (FileNotFoundException ex) {
                // TODO: Handle error
            } catch (IOException ex) {
                // TODO: Handle error
            }
        }

    }


    private void updateFavIcon() {
        ImageView btn = (ImageView) findViewById(R.id.fav_wallpaper);
        if(FavoritesManager.isFav(prefs, imageUrl)) {
            btn.setImageResource(R.drawable.ic_favorite_black_24dp);
        } else {
            btn.setImageResource(R.drawable.ic_favorite_white_48dp);
        }
    }


    @Override
    public void onBackPressed() {

        backPressCount++;
        if(showInterstitial) {
            // With the count starting at 1, the fourth back press in a process reaches 5 and shows
            // an ad instead of leaving. After that, every fifth press does the same.
            if ((backPressCount % 5) == 0) {
                StartAppAd.showAd(this);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }



    }

    
    private void unmuteStream() {
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC , false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each time the screen stops, the music stream is set to unmuted.
        unmuteStream();
    }


    public void downloadImage(String url) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/4K QHD Wallpapers");
        if (!dir.exists()) {
            // DownloadManager writes into this folder, so it is created before enqueuing.
            dir.mkdirs();
        }

        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);


        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(true)
                .setTitle("4K QHD Wallpaper")
                .setDescription("Downloading wallpaper.")
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "4K QHD Wallpapers/4KQHD_" + fileName);

        // The download runs in the background after enqueuing, and this screen is not told when it
        // finishes.
        manager.enqueue(request);
    }
    
    
    public void showResolutionDialog() {

        String srcRes = getUrlResolution();
        
        final CharSequence[] items = {
                " Device fit " + getScreenResolution(),
                " Origial/4K " + srcRes
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Download Resolution");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Item 0 is the device-fit choice built from the loaded bitmap; any other choice
                // downloads from the original URL.
                if(item == 0) {
                        saveBitmap(bitmap);
                } else {
                    downloadImage(downloadUrl);
                }
            }
        });

        builder.show();
    }
    
    public String getUrlResolution() {
        String fName = downloadUrl.split("/")[downloadUrl.split("/").length - 1];
        // Takes the text after the first underscore up to the first dot; for example,
        // pic_3840x2160.jpg gives (3840x2160). With no underscore, the name is used from its
        // start.
        String fPart = fName.substring(fName.indexOf("_") + 1);
        return "(" + fPart.substring(0, fPart.indexOf(".")) + ")";
    }
    
    public String getScreenResolution() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Width and height are those of the default display in its current orientation, for
        // example (1080x1920) on a portrait phone.
        return "(" + displayMetrics.widthPixels + "x" + displayMetrics.heightPixels + ")";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

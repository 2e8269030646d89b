/*
 * Runs at startup: records the screen size, shows a non-cancellable loading dialog, then either
 * sends the user to NetworkError when no network is active or fetches a JSON config with Volley.
 * On a good response the config values are committed to shared preferences and the activity moves
 * on to MainActivity, or to NetworkError if the config's package name differs from this app's. A
 * request error also leads to NetworkError. Each branch that navigates also finishes this
 * activity. Prefs and the dialog are fields because the asynchronous callbacks use them after
 * onCreate returns.
 */
package com.ralnozo.wallpapers4kbackgrounds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.leo.simplearcloader.SimpleArcLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {

    SharedPreferences prefs;

    SimpleArcDialog loadingDialog;

    /**
     * Public and static, so the config address can be read or replaced from elsewhere before
     * loadConfig runs; it is read only when the request is built.
     */
    public static String appConfigUrl = "https://wallpapers.example/config/AppConfig.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before saveScreenSize and before the request can answer, since both write
        // through this field.
        prefs = this.getSharedPreferences("favs",Context.MODE_PRIVATE);

        loadingDialog = new SimpleArcDialog(this);

        ArcConfiguration config = new ArcConfiguration(this);
        config.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        config.setText("Loading...");

        saveScreenSize();

        loadingDialog.setConfiguration(config);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // The dialog is already up at this point, so the offline branch closes it before leaving.
        if(!isNetworkAvailable()){

            if(loadingDialog.isShowing())
                loadingDialog.cancel();

            Intent intent = new Intent(Splash.this, NetworkError.class);
            startActivity(intent);
            finish();
        }
        else {
            loadConfig();
        }
    }

    public void loadConfig(){

        // GET request for the remote app configuration
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, appConfigUrl, (JSONObject) null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    // Every key is read before anything is written, so a missing key throws
                    // JSONException here and no config value is saved. pckg is only compared,
                    // never stored.
                    String configUrl = response.getString("config_url");
                    String categoryUrl = response.getString("category_url");
                    String recentUrl = response.getString("recent_url");
                    String popularUrl = response.getString("popular_url");
                    Boolean showBanner = response.getBoolean("show_banner");
                    Boolean showAdvancedNative = response.getBoolean("show_advanced_native");
                    Boolean showInnerInter = response.getBoolean("show_inner_inter");
                    Boolean showBackInter = response.getBoolean("show_back_inter");
                    String appUrl = response.getString("app_url");
                    String pckg = response.getString("pckg");

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("config_url", configUrl);
                    editor.putString("category_url", categoryUrl);
                    editor.putString("recent_url", recentUrl);
                    editor.putString("popular_url", popularUrl);
                    editor.putBoolean("show_banner", showBanner);
                    editor.putBoolean("show_advanced_native", showAdvancedNative);
                    editor.putBoolean("show_inner_inter", showInnerInter);
                    editor.putBoolean("show_back_inter", showBackInter);
                    editor.putString("app_url", appUrl);
                    // commit writes synchronously, so the values are stored before MainActivity is
                    // started below.
                    editor.commit();

                    // Dismissed on success and on a failed request; after a parse error it
                    // stays up and cannot be cancelled.
                    if(loadingDialog.isShowing())
                        loadingDialog.dismiss();

                    // The config must name this app's package, otherwise the error screen is shown
                    if(!pckg.equals(getApplicationContext().getPackageName())){
                        Intent intent = new Intent(getApplicationContext(), NetworkError.class);
                        startActivity(intent);
                        // finish removes the splash, so Back from the next screen does not return
                        // here.
                        finish();
                    }
                    else {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                } catch (JSONException e) {
                    // This path shows a toast but starts no activity and does not finish, so the
                    // splash stays on screen.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Server Down! Too much traffic. Try after some time.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached when the attempts fail or the server answers with an error; unlike the
                // parse-error path, this one closes the dialog and leaves for NetworkError.
                Toast.makeText(getApplicationContext(), "Server Down! Too much traffic. Try after some time.", Toast.LENGTH_SHORT).show();
                if(loadingDialog.isShowing())
                    loadingDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), NetworkError.class);
                startActivity(intent);
                finish();
            }
        });

        // Timeout of 5000 ms with one retry. With a backoff multiplier of 1.0, Volley adds 5000 ms
        // for the retry, giving 5000 then 10000 ms, so about 15 s can pass before onErrorResponse
        // runs.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // A new request queue is created on each call of loadConfig.
        Volley.newRequestQueue(this).add(jsObjRequest);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Any active network counts, whether or not it is actually connected; only a null answer
        // means offline.
        return activeNetworkInfo != null;
    }

    /**
     * Stores the default display's pixel size as width and height ints. For a 1080 by 1920 screen
     * held in portrait it saves 1080 and 1920, so the values follow the orientation at startup.
     */
    private void saveScreenSize(){
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("width", width);
        editor.putInt("height", height);
        editor.commit();
    }
}

package com.ralnozo.wallpapers4kbackgrounds;

import android.app.Activity;
import android.os.Bundle;

/**
 * Says that the network or the server failed.
 */
public class NetworkError extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds the whole message. This screen has no other logic.
        setContentView(R.layout.activity_network_error);
    }
}

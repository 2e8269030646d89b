package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for the StartApp ad service, which is not rebuilt: it shows no ad and lets the caller
 * go on.
 */
public class StartAppAd {

    public static void showAd(Context context) {
    }
}

package com.leo.simplearcloader;

import android.content.Context;

/**
 * Stand-in for SimpleArcLoader's ArcConfiguration: the text the dialog shows (the arc's style is not drawn).
 */
public class ArcConfiguration {

    String text;

    public ArcConfiguration(Context context) {
    }

    public void setLoaderStyle(SimpleArcLoader.STYLE style) {
    }

    public void setText(String text) {
        this.text = text;
    }
}

package com.leo.simplearcloader;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for SimpleArcLoader's SimpleArcDialog: a Dialog that shows the configured text while
 * loading; no arc is drawn.
 */
public class SimpleArcDialog extends Dialog {

    public SimpleArcDialog(Context context) {
        super(context);
    }

    public void setConfiguration(ArcConfiguration configuration) {
        TextView text = new TextView(getContext());
        text.setText(configuration.text);
        setContentView(text);
    }
}

package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Stand-in for the support library's AppCompatActivity: a plain Activity whose support fragment
 * manager is the platform one, which hosts the support Fragment stand-in.
 */
public class AppCompatActivity extends Activity {

    /**
     * Platform manager, not the support library's.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}

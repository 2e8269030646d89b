package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment: the platform Fragment, so that its lifecycle and
 * getActivity() come from the platform and AppCompatActivity's fragment manager hosts it.
 */
public class Fragment extends android.app.Fragment {
}

// Stand-in for the support library's FragmentActivity (com.android.support:support-fragment), which
// Ion 2.2.1 names in its support-Fragment context reference. The app hands Ion a Context only; this
// class lets Ion's classes link and is never made.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}

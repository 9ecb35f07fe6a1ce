// Stand-in for AndroidX appcompat (not served here): the plain platform Activity.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Extends Activity directly here, unlike AndroidX, where AppCompatActivity extends
 * FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}

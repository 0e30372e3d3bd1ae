// Stand-in for Google's support library class android.support.v7.app.AppCompatActivity, which
// Maven Central doesn't serve: a plain Activity, so the screens that extend it can run.
package android.support.v7.app;

import android.app.Activity;

/**
 * This body is empty, unlike the support library's class, which adds getSupportActionBar.
 */
public class AppCompatActivity extends Activity {
}

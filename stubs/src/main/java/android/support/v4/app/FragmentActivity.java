// Stand-in for the support library's FragmentActivity (com.android.support:support-v4, not served
// by Maven Central). zxing-android-embedded's IntentIntegrator.forSupportFragment hands one on as an
// Activity, so the JVM's verifier loads it with IntentIntegrator; the app's activities are androidx.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}

// Stand-in for JPush's class InstrumentedActivity: the SDK adds usage statistics to it; here it is a
// plain Activity (LaunchActivity extends it and overrides onCreate).
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}

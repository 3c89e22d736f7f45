// Stand-in for the JPush SDK (not the real SDK): the activity base class the SDK offers; a plain Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}

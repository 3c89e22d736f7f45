// Stand-in for the JPush SDK (not the real SDK): no push service here. A push is delivered by the host starting
// the screen with the EXTRA_ALERT extra; the registration id is made once per install and kept in the app's
// SharedPreferences ("jpush_standin", key "registration_id").
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static final String PREFS = "jpush_standin";
    private static final String KEY_ID = "registration_id";

    public static void init(Context context) {
        getRegistrationID(context);
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    // 统计用，替身不统计
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

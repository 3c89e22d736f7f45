/*
 * Checks that LoginActivityChange shows no_network when there is no active network and hides it
 * once a mobile connection is reported. It reuses LoginActivityTest.setNetwork to fake the
 * connectivity change.
 */
package com.lorrolia.dxbike.cn.activity;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.lorrolia.dxbike.cn.AppTestBase;
import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;

public class LoginActivityChangeTest extends AppTestBase {

    @Test
    public void noNetworkNoticeFollowsConnectivity() {
        LoginActivityChange login = Robolectric.buildActivity(LoginActivityChange.class).setup().get();
        View notice = login.findViewById(R.id.no_network);
        // Null active network info means offline.
        LoginActivityTest.setNetwork(null);
        assertEquals(View.VISIBLE, notice.getVisibility());
        LoginActivityTest.setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(View.GONE, notice.getVisibility());
    }
}

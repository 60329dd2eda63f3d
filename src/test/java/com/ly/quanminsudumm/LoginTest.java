package com.ly.quanminsudumm;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ly.quanminsudumm.activities.HomeActivity;
import com.ly.quanminsudumm.activities.LoginActivity;
import com.ly.quanminsudumm.utils.SPUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    private View pwdTab(LoginActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        return fragment.getView();
    }

    @Test
    public void passwordLoginOpensHome() throws Exception {
        LoginActivity activity = start(LoginActivity.class);
        View tab = pwdTab(activity);
        ((TextView) tab.findViewById(R.id.et_phone)).setText("13800138000");
        ((TextView) tab.findViewById(R.id.et_pwd)).setText("123456");
        tab.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
        assertEquals("1", SPUtils.get(app, "uid", ""));
    }
}

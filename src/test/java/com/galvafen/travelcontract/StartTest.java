/*
 * Checks the launcher flow. The manifest's launch intent must point at SplashActivity, which shows
 * both login buttons and starts nothing on its own when no user is stored. The phone button must
 * start LoginActivity with an "openid" extra. A stored user sends the splash straight to
 * MainActivity. The WeChat button must show a toast.
 */
package com.galvafen.travelcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galvafen.travelcontract.ui.MainActivity;
import com.galvafen.travelcontract.ui.login.LoginActivity;
import com.galvafen.travelcontract.ui.login.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The launcher screen, its skip for a stored user, and the WeChat button. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsBothLoginButtonsAndPhoneLoginOpensLogin() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = start(SplashActivity.class, launch);
        // No login happens in this test, so opening the splash must not start another screen.
        assertNull(nextStarted(splash));
        assertTrue(splash.findViewById(R.id.weixin_login_btn).isShown());
        assertTrue(splash.findViewById(R.id.phone_splash_btn).isShown());
        click(splash, R.id.phone_splash_btn);
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("openid"));
    }

    @Test
    public void storedUserIsRestoredAndSkipsToMain() {
        login("13800138000");
        // Clearing the in-memory user and then running onCreate again means the phone asserted
        // next can only come from what login stored.
        app.setUserInfo(null);
        app.onCreate();
        assertEquals("13800138000", app.getUserInfo().getPhone());
        SplashActivity splash = start(SplashActivity.class, intent(SplashActivity.class));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void weChatLoginSaysWeChatIsMissing() {
        SplashActivity splash = start(SplashActivity.class, intent(SplashActivity.class));
        click(splash, R.id.weixin_login_btn);
        // The toast text is compared exactly, so a change to that message must be made here too.
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
    }
}

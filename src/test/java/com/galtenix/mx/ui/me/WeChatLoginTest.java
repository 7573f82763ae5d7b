/*
 * Drives WeChat sign-in from the login screen through the SDK callback screen. The answer helper
 * builds LoginActivity, ticks the agreement box and taps sign-in. It then gives a SendAuth.Resp
 * straight to a fresh WXEntryActivity's onResp, as WeChat would. The tests require three outcomes:
 * an accepted code ends in a stored account and a start of MainActivity; a denial, or an answer
 * after the screen is destroyed, stores nothing; a share-type answer only finishes the callback
 * screen.
 */
package com.galtenix.mx.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.galtenix.mx.AppCase;
import com.galtenix.mx.MXApplication;
import com.galtenix.mx.MainActivity;
import com.galtenix.mx.R;
import com.galtenix.mx.constant.ThirdPartyConfig;
import com.galtenix.mx.tools.AccountInfoStore;
import com.galtenix.mx.tools.MD5;
import com.galtenix.mx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WeChatLoginTest extends AppCase {

    private ActivityController<LoginActivity> controller;
    private LoginActivity login;

    /** Ticks the agreement, sends the SDK request and lets WeChat answer with the given result. */
    private void answer(int errCode, String code) {
        // setup() runs the lifecycle up to resumed and visible, so the views exist and take
        // clicks.
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        login = controller.get();
        ((CheckBox) login.findViewById(R.id.cb_read_me)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        // No toast may appear on the way to the SDK, which is why the agreement box is ticked
        // first.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("the SDK asks WeChat", "com.tencent.mm", started(login).getComponent().getPackageName());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // A separate callback activity receives the answer; the login screen has to learn of it
        // from there.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }

    @After
    public void closeLogin() {
        // The denial test destroys the screen itself, so isDestroyed guards against a second
        // destroy. login stays null when answer never ran, as in the share test.
        if (login != null && !login.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void anAuthCodeIsTradedForTheUserWhoIsStored() throws Exception {
        answer(BaseResp.ErrCode.ERR_OK, "wx-auth-1");
        AccountInfoStore store = MXApplication.instance().accountInfoStore();
        // The code exchange is not finished when onResp returns, so the test waits on isLogin.
        await(store::isLogin);
        // Same rule ShopServer uses for the openid: "o" plus the first 12 characters of the code's
        // MD5 hex. The expected nickname is 微信用户 followed by the openid's last four characters.
        String openId = "o" + MD5.hexdigest("wx-auth-1").substring(0, 12);
        assertEquals("微信用户" + openId.substring(openId.length() - 4), store.getNickName());
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void aDeniedAnswerStoresNothingAndEndsTheWaitAndAClosedScreenTakesNoLaterAnswer() throws Exception {
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        // Nothing turns true after a denial, so a fixed half-second wait gives any stray work time
        // to run before checking that nothing happened.
        long answered = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > answered);
        assertFalse(MXApplication.instance().accountInfoStore().isLogin());
        assertNull(started(login));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The late answer leaves errCode at Java's default 0, which is ERR_OK, and carries a code.
        // It must still sign no one in once the screen is gone.
        controller.pause().stop().destroy();
        SendAuth.Resp late = new SendAuth.Resp();
        late.code = "wx-auth-2";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(late);
        long later = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > later);
        assertFalse(MXApplication.instance().accountInfoStore().isLogin());
    }

    @Test
    public void aSharedMessageClosesTheCallbackScreen() {
        // operateType is a static field, so this setting makes the callback screen treat the
        // answer as a share result and finish.
        ThirdPartyConfig.WeChat.operateType = "share";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(new SendAuth.Resp());
        assertTrue(entry.isFinishing());
    }
}

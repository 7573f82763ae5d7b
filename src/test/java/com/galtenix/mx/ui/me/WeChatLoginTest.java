package com.galtenix.mx.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;

import com.galtenix.mx.AppCase;
import com.galtenix.mx.MXApplication;
import com.galtenix.mx.MainActivity;
import com.galtenix.mx.R;
import com.galtenix.mx.tools.AccountInfoStore;
import com.galtenix.mx.tools.MD5;
import com.galtenix.mx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WeChatLoginTest extends AppCase {

    private LoginActivity login;

    /** Ticks the agreement, sends the SDK request and lets WeChat answer with the given result. */
    private void answer(int errCode, String code) {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_read_me)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("the SDK asks WeChat", "com.tencent.mm", started(login).getComponent().getPackageName());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }

    @Test
    public void anAuthCodeIsTradedForTheUserWhoIsStored() throws Exception {
        answer(BaseResp.ErrCode.ERR_OK, "wx-auth-1");
        AccountInfoStore store = MXApplication.instance().accountInfoStore();
        await(store::isLogin);
        String openId = "o" + MD5.hexdigest("wx-auth-1").substring(0, 12);
        assertEquals("微信用户" + openId.substring(openId.length() - 4), store.getNickName());
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void aDeniedAnswerStoresNothing() throws Exception {
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        long answered = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > answered);
        assertFalse(MXApplication.instance().accountInfoStore().isLogin());
        assertNull(started(login));
    }
}

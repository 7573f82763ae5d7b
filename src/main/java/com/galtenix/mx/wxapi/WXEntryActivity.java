/*
 * Acts as the WeChat SDK callback activity: onCreate builds and registers the IWXAPI and passes
 * the launching intent to handleIntent, which calls back onReq or onResp. onNewIntent does the
 * same when an existing instance is reused. onResp branches first on the SDK error code and then
 * on the static mode string ThirdPartyConfig.WeChat.operateType, either "login" or "share", to
 * decide whether to broadcast, which toast to show and when to finish.
 */
package com.galtenix.mx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtenix.mx.R;
import com.galtenix.mx.constant.ThirdPartyConfig;
import com.galtenix.mx.widget.MXToast;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat SDK callbacks. In login mode, results are relayed by local broadcast on action
 * com.galtenix.mx.thirdlogin with an errCode extra.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";
	/**
	 * Set only in onCreate; onNewIntent relies on it already existing, which holds because
	 * onCreate always runs first on an instance.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		api = WXAPIFactory.createWXAPI(this, ThirdPartyConfig.WeChat.APP_ID, false);
		api.registerApp(ThirdPartyConfig.WeChat.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps later getIntent calls consistent with the intent just
		// handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.i(TAG, "onReq");
	}

	@Override
	public void onResp(BaseResp resp) {

		switch (resp.errCode) {
			// Denial shows a toast and finishes in every mode; the broadcast happens only in login
			// mode.
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				// 用户拒绝授权
				if ("login".equals(ThirdPartyConfig.WeChat.operateType)) {
					Intent data = new Intent();
					data.putExtra("errCode", BaseResp.ErrCode.ERR_AUTH_DENIED);
					data.setAction("com.galtenix.mx.thirdlogin");
					LocalBroadcastManager.getInstance(this).sendBroadcast(data);
				}

				MXToast.toastMsg("用户拒绝");
				finish();
				break;
			// Cancel finishes only when the mode is login or share; with any other mode the
			// activity stays open.
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				// 用户取消
				if ("login".equals(ThirdPartyConfig.WeChat.operateType)) {
					Intent data = new Intent();
					data.putExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL);
					data.setAction("com.galtenix.mx.thirdlogin");
					LocalBroadcastManager.getInstance(this).sendBroadcast(data);

					MXToast.toastMsg("取消登录");
					finish();
				} else if ("share".equals(ThirdPartyConfig.WeChat.operateType)) {
					MXToast.toastMsg("取消分享！");
					finish();
				}

				break;
			case BaseResp.ErrCode.ERR_OK:
				// 用户点击允许
				if ("login".equals(ThirdPartyConfig.WeChat.operateType)) {
					Intent data = new Intent();
					data.putExtra("errCode", BaseResp.ErrCode.ERR_OK);
					// The cast treats every successful response in login mode as an auth response,
					// whose code field holds the authorization code sent to the receiver.
					data.putExtra("code", ((SendAuth.Resp) resp).code);
					data.setAction("com.galtenix.mx.thirdlogin");
					LocalBroadcastManager.getInstance(this).sendBroadcast(data);
					finish();
				} else if ("share".equals(ThirdPartyConfig.WeChat.operateType)) {
					MXToast.toastMsg("分享成功！");
					finish();
				}
				break;
			default:

				if ("login".equals(ThirdPartyConfig.WeChat.operateType)) {
					Intent data = new Intent();
					// Every other error code is reported to login receivers as the fixed value -6,
					// not the SDK's own code.
					data.putExtra("errCode", -6);
					data.setAction("com.galtenix.mx.thirdlogin");
					LocalBroadcastManager.getInstance(this).sendBroadcast(data);
				}

				MXToast.toastMsg("其它错误");

				finish();
				break;
		}
	}
}

/*
 * Login screen offering WeChat login or a switch to phone login, both gated on an agreement
 * checkbox. WeChat login sends a SendAuth request and waits for the result on a local broadcast
 * receiver that is registered at that moment. A successful code starts a chain of three requests:
 * exchange the code for a token and openid, fetch the WeChat profile, then post it to the backend.
 * The loading dialog stays up across the chain and is hidden by any failure or by the final
 * success. That success stores the account fields and returns to MainActivity.
 */
package com.galtenix.mx.ui.me

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.fastjson.JSON
import com.gyf.immersionbar.ImmersionBar
import com.galtenix.mx.MXApplication
import com.galtenix.mx.MainActivity
import com.galtenix.mx.R
import com.galtenix.mx.constant.EventModel
import com.galtenix.mx.constant.MXKey
import com.galtenix.mx.constant.ThirdPartyConfig
import com.galtenix.mx.request.ThirdLoginRequest
import com.galtenix.mx.response.PhoneLoginResponse
import com.galtenix.mx.tools.network.MError
import com.galtenix.mx.tools.network.RequestManager
import com.galtenix.mx.ui.base.BaseActivity
import com.galtenix.mx.ui.base.BaseWebActivity
import com.galtenix.mx.widget.MXToast
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseActivity(), View.OnClickListener {

    private lateinit var ivClose: ImageView
    private lateinit var tvLogin: TextView
    private lateinit var tvLoginByPhone: TextView

    private lateinit var cbReadMe: CheckBox
    private lateinit var tvAgree: TextView

    private var iwxapi: IWXAPI? = null
    private var mWeChatReceiver: WeChatLoginReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
            .statusBarColor(R.color.color_FFFFFF)     //指定状态栏背景颜色
            .statusBarDarkFont(true)    //状态栏图标为深色
            .init()

        setContentView(R.layout.activity_login)
        initView()
    }

    private fun initView() {
        ivClose = findViewById(R.id.iv_close)
        ivClose.setOnClickListener(this)

        tvLogin = findViewById(R.id.tv_login)
        tvLogin.setOnClickListener(this)

        tvLoginByPhone = findViewById(R.id.tv_login_by_phone)
        tvLoginByPhone.setOnClickListener(this)

        cbReadMe = findViewById(R.id.cb_read_me)
        tvAgree = findViewById(R.id.tv_agree)

        // The offsets 11–15 and 16–20 are character positions in the login_agree string. Each
        // range gets a color span and a clickable span that opens its own page in BaseWebActivity,
        // so editing that string means moving these offsets too.
        val ssb = SpannableString(getString(R.string.login_agree))
        ssb.setSpan(
            ForegroundColorSpan(
                ActivityCompat.getColor(
                    this,
                    R.color.color_F19B00
                )
            ), 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(
            ForegroundColorSpan(
                ActivityCompat.getColor(
                    this,
                    R.color.color_F19B00
                )
            ), 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // updateDrawState keeps the clickable text in the same color and removes the underline
        // that link styling would otherwise add.
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent =
                    Intent(this@LoginActivity, BaseWebActivity::class.java)
                intent.putExtra(MXKey.KEY_URL, "http://www.shop.example/yh/index.html")
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ActivityCompat.getColor(this@LoginActivity, R.color.color_F19B00)
                ds.isUnderlineText = false
            }
        }, 11, 15, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent =
                    Intent(this@LoginActivity, BaseWebActivity::class.java)
                intent.putExtra(MXKey.KEY_URL, "http://www.shop.example/ys/index.html")
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ActivityCompat.getColor(this@LoginActivity, R.color.color_F19B00)
                ds.isUnderlineText = false
            }
        }, 16, 20, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // Without LinkMovementMethod the ClickableSpans would show their color but would not
        // receive taps.
        tvAgree.movementMethod = LinkMovementMethod.getInstance()
        tvAgree.setHintTextColor(ActivityCompat.getColor(this, android.R.color.transparent))
        tvAgree.text = ssb

    }


    /**
     * The view is compared by identity against the three bound views; any other view does nothing.
     */
    override fun onClick(v: View) {
        if (v == tvLogin) {
            if (checkAgree()) {
                showLoadingDialog()
                // The dialog is shown before sending. If sendReq returns false, the request was
                // not handed to WeChat, so the dialog is hidden again and a toast asks the user to
                // install WeChat.
                if (!loginByWechat()) {
                    Toast.makeText(this, "请先安装微信客户端", Toast.LENGTH_SHORT).show()
                    hideLoadingDialog()
                }
            }
        } else if (v == tvLoginByPhone) {
            if (checkAgree()) {
                startActivity(Intent(this, LoginByPhoneActivity::class.java))
            }
        } else if (v == ivClose) {
            onBackPressed()
        }
    }

    /**
     * Shows a toast and returns false while the box is unchecked. Both login paths stop there.
     */
    private fun checkAgree(): Boolean {
        if (!cbReadMe.isChecked) {
            MXToast.toastMsg("请先阅读用户协议和隐私政策")
            return false
        }
        return true
    }


    /**
     * Marks the pending WeChat operation as a login in shared config, then makes sure the API
     * object and receiver exist before sending. The return value only reports whether the request
     * was handed off. The actual authorization result arrives later through WeChatLoginReceiver.
     */
    private fun loginByWechat(): Boolean {
        ThirdPartyConfig.WeChat.operateType = "login"
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        initWeChat()
        initBroadcast()
        return iwxapi!!.sendReq(req)
    }

    /**
     * Created and registered with APP_ID once per activity instance; later login attempts reuse
     * it.
     */
    private fun initWeChat() {
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(this, ThirdPartyConfig.WeChat.APP_ID, false)
            iwxapi?.registerApp(ThirdPartyConfig.WeChat.APP_ID)
        }
    }

    /**
     * Registered only on the first login attempt. Before that no receiver exists, which is why
     * onDestroy checks for null.
     */
    private fun initBroadcast() {
        if (mWeChatReceiver == null) {
            mWeChatReceiver = WeChatLoginReceiver()
            val filter = IntentFilter()
            filter.addAction("com.galtenix.mx.thirdlogin")
            val localBroadcastManager = LocalBroadcastManager.getInstance(this)
            mWeChatReceiver?.let {
                localBroadcastManager.registerReceiver(it, filter)
            }
        }
    }

    override fun onDestroy() {
        mWeChatReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
        super.onDestroy()
    }

    /**
     * errCode 0 means authorization succeeded, and the code extra is passed on. Any other errCode
     * only hides the loading dialog, leaving the user on this screen. A null intent is ignored.
     */
    private inner class WeChatLoginReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {

            if (intent != null) {
                val errCode = intent.extras!!.getInt("errCode")
                if (errCode == 0) {
                    // 授权成功
                    val code = intent.extras!!.getString("code")
                    onWeChatLoginSuccess(code!!)
                } else {
                    hideLoadingDialog()
                }
            }
        }
    }

    /**
     * Runs two GETs in sequence. The first exchanges the authorization code and reads access_token
     * and openid from its JSON. The second uses those values to fetch nickname, headimgurl and
     * openid, which are passed to thirdLogin. A failure at either step hides the dialog and ends
     * the chain.
     */
    private fun onWeChatLoginSuccess(code: String) {
        showLoadingDialog()
        val url =
            "${ThirdPartyConfig.WeChat.API_HOST}/sns/oauth2/access_token?appid=${ThirdPartyConfig.WeChat.APP_ID}&secret=${ThirdPartyConfig.WeChat.APP_SECRET}&code=${code}&grant_type=authorization_code"
        RequestManager.instance().get(url, object : RequestManager.SimpleResponse() {
            override fun success(content: String?) {
                val tokenJson =
                    JSON.parseObject(content)
                val obtainUrl =
                    "${ThirdPartyConfig.WeChat.API_HOST}/sns/userinfo?access_token=${tokenJson.getString(
                        "access_token"
                    )}&openid=${tokenJson.getString("openid")}"
                RequestManager.instance().get(obtainUrl, object : RequestManager.SimpleResponse() {
                    override fun success(content: String?) {
                        val jsonObject = JSON.parseObject(content)
                        val nick = jsonObject.getString("nickname")
                        val headImg =
                            jsonObject.getString("headimgurl")
                        val openId = jsonObject.getString("openid")
                        thirdLogin(nick, headImg, openId)
                    }

                    override fun failure(error: MError?) {
                        hideLoadingDialog()
                    }
                })
            }

            override fun failure(error: MError?) {
                hideLoadingDialog()
            }
        })
    }

    /**
     * Posts the WeChat profile to the backend with usersource "2", using the nickname for both
     * username and nick.
     */
    internal fun thirdLogin(nick: String, headImage: String, openId: String) {
        val request = ThirdLoginRequest()
        request.userImage = headImage
        request.username = nick
        request.nick = nick
        request.usersource = "2"
        request.openId = openId
        RequestManager.instance().post(request, object : RequestManager.OnResponse<PhoneLoginResponse?>() {
            override fun success(response: PhoneLoginResponse?, content: String?) {
                hideLoadingDialog()
                // Each account field is copied from the response; with a null response, every
                // value passed here is null.
                MXApplication.instance().accountInfoStore().setToken(response?.token)
                MXApplication.instance().accountInfoStore().setUid(response?.userId)
                MXApplication.instance().accountInfoStore().headPhoto = response?.headImg
                MXApplication.instance().accountInfoStore().nickName = response?.nickName
                MXApplication.instance().accountInfoStore().phoneNumber = response?.phoneNumber

                val intent = Intent(this@LoginActivity, MainActivity::class.java)
                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity in
                // the task, this one included. Back navigation then does not return to the login
                // screen.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                // Posted only after the account fields are stored, so any subscriber that reads
                // the store sees the new values.
                EventBus.getDefault().post(EventModel(1000))
            }

            override fun failure(error: MError?) {
                hideLoadingDialog()
            }
        })
    }
}

/*
 * Shows the screen where a user enters the SMS code sent to the phone number passed in the
 * launching intent, then logs in with it. onCreate wires the views and starts a 60-second resend
 * countdown. PhoneCodeView's onInput disables the login button and its onSuccess enables it.
 * Tapping login posts a PhoneLoginRequest; on success the returned token and profile are saved to
 * the application's account store, MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP, and
 * EventModel(1000) is posted on the default EventBus. The timer field keeps the running countdown
 * so onDestroy can cancel it.
 */
package com.galtenix.mx.ui.me

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProviders

import com.gyf.immersionbar.ImmersionBar
import com.galtenix.mx.MXApplication
import com.galtenix.mx.MainActivity
import com.galtenix.mx.R
import com.galtenix.mx.constant.EventModel
import com.galtenix.mx.request.PhoneLoginRequest
import com.galtenix.mx.response.PhoneLoginResponse
import com.galtenix.mx.tools.network.MError
import com.galtenix.mx.tools.network.RequestManager
import com.galtenix.mx.ui.base.BaseActivity
import com.galtenix.mx.widget.PhoneCodeView

import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

class ValidateActivity: BaseActivity() {

    private lateinit var ivBack: ImageView

    private lateinit var tvAgain: TextView

    private lateinit var tvPhone: TextView

    private lateinit var tvLogin: TextView

    lateinit var phoneCodeView: PhoneCodeView

    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarColor(R.color.color_FFFFFF).statusBarDarkFont(true).init()
        setContentView(R.layout.activity_validate)
        ivBack = findViewById(R.id.iv_back)
        ivBack.setOnClickListener {
            onBackPressed()
        }
        tvAgain = findViewById(R.id.tv_again)
        tvPhone = findViewById(R.id.tv_phone)
        // The visible number comes from the "phoneDisplay" extra, while every request below uses
        // the "phone" extra.
        tvPhone.text = intent?.extras?.getString("phoneDisplay")
        tvLogin = findViewById(R.id.tv_login)
        phoneCodeView = findViewById(R.id.phone_code)
        phoneCodeView.setOnInputListener(object : PhoneCodeView.OnInputListener {
            override fun onInput() {
                tvLogin.isEnabled = false
            }

            override fun onSuccess(code: String?) {
                tvLogin.isEnabled = true
            }

        })

        tvAgain.setOnClickListener {
            // A missing "phone" extra is sent here as an empty string, whereas the login request
            // below passes it on as null.
            ViewModelProviders.of(this).get(LoginByPhoneModel::class.java).requestCode(intent?.extras?.getString("phone") ?: "")
            // Restarting the countdown also re-stamps the last code-request time in the account
            // store.
            countDown()
        }

        tvLogin.setOnClickListener {
            showLoadingDialog()

            val request = PhoneLoginRequest()
            request.username = intent?.extras?.getString("phone")
            request.nick = intent?.extras?.getString("phone")
            request.code = phoneCodeView.getPhoneCode()
            request.usersource = "0"
            request.phoneNumber = intent?.extras?.getString("phone")

            RequestManager.instance().post(request, object : RequestManager.OnResponse<PhoneLoginResponse>() {
                override fun success(t: PhoneLoginResponse?, content: String?) {
                    hideLoadingDialog()
                    // t is nullable, so with no response body each stored account field is set to
                    // null.
                    MXApplication.instance().accountInfoStore().setToken(t?.token)
                    MXApplication.instance().accountInfoStore().setUid(t?.userId)
                    MXApplication.instance().accountInfoStore().setHeadPhoto(t?.headImg)
                    MXApplication.instance().accountInfoStore().setNickName(t?.nickName)
                    MXApplication.instance().accountInfoStore().setPhoneNumber(t?.phoneNumber)
                    val intent = Intent(this@ValidateActivity, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                    EventBus.getDefault().post(EventModel(1000))
                }

                // Only the dialog is hidden, so the login button stays as it was and the user can
                // tap it again.
                override fun failure(error: MError?) {
                    hideLoadingDialog()
                }

            })

        }
        countDown()
    }

    private fun countDown() {
        // The current time in epoch milliseconds is saved before the timer starts, so the store
        // records when a code was last requested.
        MXApplication.instance().accountInfoStore().setLastTimeGetCode(DateTime.now().millis)
        // Runs 60 s with one tick per second; integer division truncates, so 59,400 ms left shows
        // as 59.
        timer = object: CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tvAgain.isEnabled = false
                tvAgain.text = "${millisUntilFinished / 1000}秒后重新发送"
                tvAgain.setTextColor(ActivityCompat.getColor(this@ValidateActivity, R.color.color_B3B3B3))
            }

            override fun onFinish() {
                tvAgain.isEnabled = true
                tvAgain.text = getString(R.string.get_again)
                tvAgain.setTextColor(ActivityCompat.getColor(this@ValidateActivity, R.color.color_48ADFF))
            }

        }.start()
    }

    override fun onDestroy() {
        // Cancelling stops pending ticks from updating tvAgain after the activity is destroyed.
        timer?.cancel()
        super.onDestroy()
    }
}

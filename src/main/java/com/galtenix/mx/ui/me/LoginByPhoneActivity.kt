/*
 * Phone-number login screen. Once the PhoneEditText reports a complete number, the get-code button
 * is enabled. A tap asks LoginByPhoneModel for a code only if a minute has passed since the stored
 * last request time; otherwise a toast shows the wait. The model's isCodeSuccess LiveData drives
 * the next step: any result hides the loading dialog, and true opens ValidateActivity with both
 * the display and plain forms of the number.
 */
package com.galtenix.mx.ui.me

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gyf.immersionbar.ImmersionBar
import com.galtenix.mx.MXApplication
import com.galtenix.mx.R
import com.galtenix.mx.ui.base.BaseActivity
import com.galtenix.mx.widget.MXToast
import com.galtenix.mx.widget.PhoneEditText
import org.joda.time.DateTime

class LoginByPhoneActivity : BaseActivity() {

    private lateinit var tvGetCode: TextView
    private lateinit var etPhone: PhoneEditText
    private lateinit var ivBack: ImageView
    private lateinit var viewModel: LoginByPhoneModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model comes from ViewModelProviders, so it and the value held in isCodeSuccess
        // outlive a configuration change; the observer's reset after navigating depends on this.
        viewModel = ViewModelProviders.of(this).get(LoginByPhoneModel::class.java)
        ImmersionBar.with(this).statusBarColor(R.color.color_FFFFFF).statusBarDarkFont(true).init()
        setContentView(R.layout.activity_login_by_phone)
        tvGetCode = findViewById(R.id.tv_get_code)
        etPhone = findViewById(R.id.et_phone)
        ivBack = findViewById(R.id.iv_back)
        ivBack.setOnClickListener { onBackPressed() }
        etPhone.setOnPhoneDoneListener(object : PhoneEditText.IOnPhoneDone {
            override fun onPhoneDone(enable: Boolean, phone: String, phoneWithBlank: String) {
                // The button's enabled state follows this callback alone, so it stays disabled
                // until the widget reports a complete number.
                tvGetCode.isEnabled = enable
            }
        })

        // A new code may be requested at most once per minute
        tvGetCode.setOnClickListener {
            // Elapsed milliseconds since lastTimeGetCode are compared with 60,000.
            if (DateTime.now().millis - MXApplication.instance().accountInfoStore().lastTimeGetCode >= 1 * 60 * 1000) {
                showLoadingDialog()
                viewModel.requestCode(etPhone.phoneText)
            } else {
                // Remaining seconds use integer division: with 42,300 ms elapsed, 42300 / 1000 =
                // 42, so the toast shows 60 - 42 = 18 seconds.
                MXToast.toastMsg("操作频繁，请${60 - ((DateTime.now().millis - MXApplication.instance().accountInfoStore().lastTimeGetCode) / 1000)}秒后再试")
            }
        }

        // Runs for both outcomes, so the loading dialog shown by the click is always hidden; only
        // true leads to ValidateActivity.
        viewModel.isCodeSuccess.observe(this, Observer { success ->
            hideLoadingDialog()
            if (success) {
                startActivity(Intent(this, ValidateActivity::class.java).apply {
                    putExtra("phoneDisplay", etPhone.phoneTextWithBlank)
                    putExtra("phone", etPhone.phoneText)
                })
                // so that a recreated screen does not open it again
                viewModel.isCodeSuccess.value = false
            }
        })
    }
}

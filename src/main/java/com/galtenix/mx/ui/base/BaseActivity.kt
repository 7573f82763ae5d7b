/*
 * Gives subclasses a reusable loading dialog and, when the app comes back to the foreground,
 * checks the clipboard for Taobao share text. onResume and onStop toggle the application-wide
 * isActive flag, so the clipboard check runs once per return to the foreground rather than on
 * every resume. Matching clipboard text is saved in Hawk under "clipboard" and then sent as a
 * TaoKouLingRequest. A successful, non-null response opens HomeProductDialog with the response's
 * accurate value.
 */
package com.galtenix.mx.ui.base

import android.content.ClipboardManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.orhanobut.hawk.Hawk
import com.galtenix.mx.MXApplication
import com.galtenix.mx.R
import com.galtenix.mx.request.TaoKouLingRequest
import com.galtenix.mx.response.TaoKouLingResponse
import com.galtenix.mx.tools.network.MError
import com.galtenix.mx.tools.network.RequestManager
import com.galtenix.mx.widget.HomeProductDialog
import com.galtenix.mx.widget.LoadingDialog

open class BaseActivity : AppCompatActivity() {

    private var loadingDialog: LoadingDialog? = null

    /**
     * The dialog is created on the first call and reused afterwards, so repeated show and hide
     * calls act on the same instance.
     */
    public fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this, R.style.CustomDialog)
        }
        loadingDialog?.show()
    }

    public fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onResume() {
        val application = MXApplication.instance()
        // Only a resume that finds isActive false, as onStop leaves it, runs the clipboard check.
        // Later resumes skip it until onStop clears the flag again.
        if (!application.isActive) {
            // 应用到前台
            application.isActive = true
            // 查看剪贴板是否有淘口令
            checkNeedRequestTKL()
        }

        super.onResume()
    }

    private fun checkNeedRequestTKL() {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        if (clipboard.hasPrimaryClip() && clipboard.primaryClip!!.getItemAt(
                0
            ) != null
        ) {
            val item = clipboard.primaryClip!!.getItemAt(0)
            // 非文本剪贴内容（如 URI）没有文字
            val content = item.text?.toString() ?: ""
            // Text equal to the last value stored under "clipboard" is ignored, so the same copied
            // text triggers at most one request.
            if (!TextUtils.isEmpty(content) && content != Hawk.get<Any>(
                    "clipboard"
                )
            ) {
                // Any one of the three markers is enough. Text that contains none of them is left
                // alone and is not stored.
                if (content.contains("m.tb.cn") || content.contains("item.taobao.com") || content.contains(
                        "点击链接，"
                    )
                ) {
                    requestProductByClip(content)
                }
            }
        }
    }

    override fun onStop() {
        val application = MXApplication.instance()
        if (!application.isAppOnForeground) {
            // 应用到后台
            application.isActive = false
        }
        super.onStop()
    }

    private fun requestProductByClip(content: String) {
        // The text is stored before the request goes out, so it counts as handled even if the
        // request fails and will not be retried.
        Hawk.put<String>("clipboard", content)
        val request = TaoKouLingRequest()
        request.content = content
        // 解析淘口令
        RequestManager.instance().get(request, object : RequestManager.OnResponse<TaoKouLingResponse?>() {
                override fun success(model: TaoKouLingResponse?, content: String) {
                    Log.d("", "")
                    // A null model shows nothing. The failure callback is empty, so errors are
                    // silent.
                    if (model != null) {
                        val dialog =
                            HomeProductDialog(this@BaseActivity, R.style.HomeCustomDialog, model.accurate)
                        dialog.show()
                    }
                }

                override fun failure(error: MError) {

                }
            })
    }

}

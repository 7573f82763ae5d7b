/*
 * Requests a verification code for a phone number and publishes the outcome as a Boolean LiveData
 * that LoginByPhoneActivity observes. requestCode builds the request, signs it with EncodeUtil and
 * hands it to RequestManager, whose callbacks set isCodeSuccess to true or false.
 */
package com.galtenix.mx.ui.me

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galtenix.mx.request.GetCodeRequest
import com.galtenix.mx.response.GetCodeResponse
import com.galtenix.mx.tools.EncodeUtil
import com.galtenix.mx.tools.network.MError
import com.galtenix.mx.tools.network.RequestManager

class LoginByPhoneModel : ViewModel() {

    /**
     * Starts with no value, so an observer receives nothing until the first response arrives.
     */
    var isCodeSuccess: MutableLiveData<Boolean>

    init {
        isCodeSuccess = MutableLiveData()
    }

    fun requestCode(phone: String) {
        val getCodeRequest = GetCodeRequest().apply {
            phoneNumber = phone
            // Must equal the type placed in params below, or the sign no longer covers what is
            // sent.
            type = 0
        }
        // The sign is computed over the same parameters the request carries
        val params = HashMap<String,Any>()
        params["phoneNumber"] = phone
        params["type"] = 0
        getCodeRequest.sign = EncodeUtil.getSign(params)
        RequestManager.instance().get(getCodeRequest, object :
            RequestManager.OnResponse<GetCodeResponse>() {
            override fun success(t: GetCodeResponse, content: String?) {
                // LiveData setValue must run on the main thread. Failure posts false.
                isCodeSuccess.value = true
            }

            // Any error, including a null one, is reduced to false; its details are not passed on.
            override fun failure(error: MError?) {
                isCodeSuccess.value = false
            }
        })

    }
}

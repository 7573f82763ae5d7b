/*
 * Fetches the profile tab's banners through RequestManager and exposes them as LiveData that
 * MeFragment observes.
 */
package com.galtenix.mx.ui.me

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galtenix.mx.MXEnum
import com.galtenix.mx.bean.Banner
import com.galtenix.mx.request.BannerRequest
import com.galtenix.mx.response.BannerResponse
import com.galtenix.mx.tools.network.MError
import com.galtenix.mx.tools.network.RequestManager

class MeViewModel : ViewModel(){

    /**
     * Set only on a successful response, replacing the whole list at once.
     */
    var mMeBanners: MutableLiveData<List<Banner>>

    init {
        mMeBanners = MutableLiveData()
    }

    fun requestData(){
        val bannerRequest = BannerRequest().apply {
            // Selects the ME banner group from MXEnum.
            type = MXEnum.BannerType.ME.value
        }
        RequestManager.instance().get(bannerRequest,object : RequestManager.OnResponse<BannerResponse>(){
            override fun success(bannerResponse: BannerResponse, content: String) {
                mMeBanners.value = bannerResponse.banners
            }

            // A failure leaves the value unchanged, so observers are not notified and the carousel
            // keeps its current state.
            override fun failure(error: MError) {

            }

        })
    }
}

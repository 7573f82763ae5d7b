/*
 * Loads a product's detail and its description pictures for ProductDetailActivity. It hands them
 * over through two LiveData fields that outlive activity recreation. loadDetail sends both
 * requests with the same item id, and each callback writes only its own field.
 */
package com.galtenix.mx.ui.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.galtenix.mx.request.ProductDetailRequest
import com.galtenix.mx.request.ProductPicDetailRequest
import com.galtenix.mx.response.ProductDetailResponse
import com.galtenix.mx.tools.ListUtil
import com.galtenix.mx.tools.network.MError
import com.galtenix.mx.tools.network.RequestManager

class ProductDetailViewModel : ViewModel(){

    /**
     * Null before any result and after a failed detail request, so the activity reads null as both
     * "not loaded" and "failed".
     */
    var detailResponse: MutableLiveData<ProductDetailResponse> = MutableLiveData()
    var detailPics: MutableLiveData<List<String>> = MutableLiveData()

    /**
     * The two requests run independently, so detail and pictures may arrive in either order.
     * A failed detail request posts null; a failed picture request sets nothing.
     */
    fun loadDetail(productId: String?){

        val request = ProductDetailRequest()
        request.itemId = productId
        RequestManager.instance().get(request,object :RequestManager.OnResponse<ProductDetailResponse>(){
            override fun failure(error: MError?) {
                detailResponse.value = null
            }

            override fun success(t: ProductDetailResponse, content: String?) {
                detailResponse.value = t
            }
        })

        val picRequest = ProductPicDetailRequest()
        picRequest.itemId = productId
        RequestManager.instance().get(picRequest,object :RequestManager.OnResponse<List<String>>(){
            override fun failure(error: MError?) {
            }

            override fun success(t: List<String>?, content: String?) {
                // Only a non-empty list is published, so an empty or null result leaves any
                // earlier pictures in place.
                if (ListUtil.sizeOfList(t)>0) {
                    detailPics.value = t
                }
            }

        })
    }
}

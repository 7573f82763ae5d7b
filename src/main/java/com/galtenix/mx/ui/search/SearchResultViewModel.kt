/*
 * Builds a keyword search request and sends it through RequestManager's shared instance. It holds
 * no state, so each call is independent of earlier ones.
 */
package com.galtenix.mx.ui.search

import androidx.lifecycle.ViewModel

import com.galtenix.mx.MXEnum
import com.galtenix.mx.request.SearchRequest
import com.galtenix.mx.response.SearchResponse
import com.galtenix.mx.tools.network.MError
import com.galtenix.mx.tools.network.RequestManager

class SearchResultViewModel : ViewModel() {

    /**
     * Always requests page 1 with 20 items in the default sort, regardless of any sort or coupon setting.
     */
    fun search(keyword: String) {
        // A fresh request object is built on every call, so nothing carries over between searches.
        val request = SearchRequest()
        request.keyWord = keyword
        request.type = MXEnum.SearchSort.ZONGHE.value
        request.pageNo = 1
        request.pageSize = 20

        RequestManager.instance()
            .get(request, object : RequestManager.OnResponse<SearchResponse>() {
                override fun success(t: SearchResponse, content: String?) {

                }

                override fun failure(error: MError?) {

                }
            })
    }
}

/*
 * Drives the search screen: suggestions while typing, a history of up to 10 keywords kept in Hawk
 * under "history", and a paged product search with sort and coupon options. pageType switches the
 * screen between history, loading and product views. allProducts and pageNo hold the paging state;
 * refresh, sortSearch and onCouponCheckedChange reset both before calling search, while loadMore
 * continues from them. Each search replaces lastRequest, and replies to any older request are
 * dropped. search() reads sortType with !!, so refresh or a sort click must run before loadMore.
 */
package com.galtenix.mx.ui.search

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.orhanobut.hawk.Hawk
import com.galtenix.mx.MXEnum
import com.galtenix.mx.bean.Product
import com.galtenix.mx.request.SearchRequest
import com.galtenix.mx.response.SearchResponse
import com.galtenix.mx.response.SuggestResponse
import com.galtenix.mx.tools.ListUtil
import com.galtenix.mx.tools.network.MError
import com.galtenix.mx.tools.network.Path
import com.galtenix.mx.tools.network.RequestManager

class SearchViewModel : ViewModel() {

    /**
     * Values for pageType.
     */
    companion object {
        const val TYPE_HISTORY = 0
        const val TYPE_PRODUCT = 1
        const val TYPE_LOADING = 2
    }

    /**
     * Sent as hasCoupon. It changes only in onCouponCheckedChange, which also restarts from page
     * 1.
     */
    private var isCheckedCoupon = false
    val suggestionList = MutableLiveData<List<String>>()
    val productList = MutableLiveData<List<Product>>()
    val pageType = MutableLiveData<Int>()
    val isAll = MutableLiveData<Boolean>()
    val historyRecords = MutableLiveData<ArrayList<String>>()
    val isShowLoadingDialog = MutableLiveData<Boolean>()
    val needScrollToTop = MutableLiveData<Boolean>()

    /**
     * productList is given this same list object, not a copy, so clearing it also empties the list
     * that observers hold.
     */
    private val allProducts = ArrayList<Product>()
    /**
     * The next page to request, starting at 1. It advances only after a non-empty page arrives.
     */
    private var pageNo = 1
    /**
     * The last keyword picked from history or the drop-down. onEditTextChange clears it.
     */
    private var dropItemString = ""

    val sortType = MutableLiveData<Int>()


    private var keyword = ""

    // The latest search request; replies to earlier ones are dropped.
    private var lastRequest: SearchRequest? = null

    /**
     * search() callbacks read isShowLoadingDialog with !!, so it must start non-null.
     * historyRecords is null when nothing is stored under "history".
     */
    init {
        isShowLoadingDialog.value = false
        historyRecords.value = Hawk.get("history")
    }

    fun requestSuggestions(keyword: String) {
        // This avoids fetching suggestions for a keyword the user has just picked.
        if (keyword == dropItemString) {
            return
        }
        RequestManager.instance().get(
            Path.ApiGetSuggest + keyword,
            object : RequestManager.OnResponse<SuggestResponse>() {
                override fun success(suggestResponse: SuggestResponse, content: String) {
                    // Suggestions are applied only while the history page is shown, so a reply
                    // that arrives after a search has started is ignored.
                    if (pageType.value == TYPE_HISTORY) {
                        val list = ArrayList<String>()
                        // Only the first element of each result entry is kept.
                        for (strings in suggestResponse.result) {
                            list.add(strings[0])
                        }
                        suggestionList.value = list
                    }
                }

                override fun failure(error: MError) {

                }
            })
    }

    fun onClickSearch(keyword: String) {
        if (TextUtils.isEmpty(keyword)) return
        refresh(keyword)
        // The history is read again from Hawk, not from historyRecords.
        val oldList = (Hawk.get("history") ?: ArrayList<String>())
        // This moves the keyword to the front: searching b in [a, b, c] gives [b, a, c].
        if (oldList.contains(keyword)) {
            oldList.remove(keyword)
        }
        oldList.add(0, keyword)
        // A list of 10 grows to 11 here and loses its last, oldest entry.
        if (ListUtil.sizeOfList(oldList) > 10) {
            oldList.removeAt(ListUtil.sizeOfList(oldList) - 1)
        }
        historyRecords.value = oldList
        Hawk.put("history", oldList)
    }

    fun onHistoryItemClick(item: String) {
        dropItemString = item
        onClickSearch(item)
    }

    /**
     * Starts a new keyword search with the default sort, and shows the loading page rather than
     * the dialog.
     */
    fun refresh(keyword: String) {
        needScrollToTop.value = true
        this.keyword = keyword
        sortType.value = MXEnum.SearchSort.ZONGHE.value
        pageType.value = TYPE_LOADING
        allProducts.clear()
        pageNo = 1
        isAll.value = false
        search()
    }

    fun loadMore() {
        search()
    }

    /**
     * Keeps the keyword and the newly set sortType, but restarts paging and shows the loading
     * dialog.
     */
    fun sortSearch() {
        needScrollToTop.value = true
        isShowLoadingDialog.value = true
        allProducts.clear()
        pageNo = 1
        isAll.value = false
        search()
    }

    fun search() {
        val request = SearchRequest()
        request.keyWord = keyword
        request.type = sortType.value!!
        request.pageNo = pageNo
        request.pageSize = 20
        request.hasCoupon = isCheckedCoupon
        // This is set before sending, so any reply still in flight for an earlier request becomes
        // stale.
        lastRequest = request

        RequestManager.instance()
            .get(request, object : RequestManager.OnResponse<SearchResponse>() {
                override fun success(t: SearchResponse, content: String?) {
                    // For example, if the sort changes while page 2 is loading, the old page-2
                    // reply would otherwise be appended to the freshly cleared list.
                    if (request !== lastRequest) return
                    // An empty page marks the end of the results, and pageNo stays unchanged.
                    if (ListUtil.isEmpty(t.list)) {
                        isAll.value = true
                    } else {
                        allProducts.addAll(t.list)
                        productList.value = allProducts
                        pageNo += 1
                    }
                    pageType.value = TYPE_PRODUCT
                    if (isShowLoadingDialog.value!!) {
                        isShowLoadingDialog.value = false
                    }
                    // This is non-null because every path that sets sortType first sets
                    // needScrollToTop to true.
                    if (needScrollToTop.value!!) {
                        needScrollToTop.value = false
                    }

                }

                // pageNo stays as it was, so a retry requests the same page. The list is shown
                // with what it holds, which also ends a load-more.
                override fun failure(error: MError?) {
                    if (request !== lastRequest) return
                    productList.value = allProducts
                    pageType.value = TYPE_PRODUCT
                    if (isShowLoadingDialog.value!!) {
                        isShowLoadingDialog.value = false
                    }
                    if (needScrollToTop.value!!) {
                        needScrollToTop.value = false
                    }
                }
            })
    }

    fun onDropDownItemClick(item: String) {
        dropItemString = item
        onClickSearch(item)
    }

    /**
     * Returning to the history page re-enables suggestion updates.
     */
    fun onEditTextFocused() {
        pageType.value = TYPE_HISTORY
    }

    fun onEditTextChange(text: String) {
        dropItemString = ""
    }

    fun onLoadMore(keyword: String) {
        loadMore()
    }

    fun onClickDelete() {
        Hawk.delete("history")
        // An empty list, unlike the null that init may store.
        historyRecords.value = ArrayList()
    }

    fun onZongheSortClick() {
        sortType.value = MXEnum.SearchSort.ZONGHE.value
        sortSearch()
    }

    fun onSalesSortClick() {
        sortType.value =
            MXEnum.SearchSort.SALESDOWN.value
        sortSearch()
    }

    /**
     * PRICEUP switches to PRICEDOWN, and any other sort, PRICEDOWN included, switches to PRICEUP.
     */
    fun onPriceSortClick() {
        if (sortType.value!! == MXEnum.SearchSort.PRICEUP.value) {
            sortType.value =
                MXEnum.SearchSort.PRICEDOWN.value
        } else {
            sortType.value = MXEnum.SearchSort.PRICEUP.value
        }
        sortSearch()
    }

    /**
     * This does the same reset as sortSearch, but also stores the flag before searching.
     */
    fun onCouponCheckedChange(isChecked: Boolean) {
        needScrollToTop.value = true
        isShowLoadingDialog.value = true
        allProducts.clear()
        pageNo = 1
        isAll.value = false
        isCheckedCoupon = isChecked
        search()
    }
}

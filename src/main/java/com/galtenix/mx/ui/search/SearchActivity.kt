/*
 * Runs the product search screen by passing user actions to a SearchViewModel and rendering the
 * LiveData it publishes. Typing, the search key, the sort tabs, the coupon switch, history chips,
 * drop-down picks and load-more each call a ViewModel method. Observers registered in onCreate
 * then update the suggestion drop-down, product list, sort highlight, paging footer, visible panel
 * and history chips. initView must run before those observers are registered, because they write
 * into the views it looks up. Keystrokes go through a 200 ms main-thread Handler before
 * suggestions are requested.
 */
package com.galtenix.mx.ui.search

import android.app.SharedElementCallback
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.flexbox.FlexboxLayout
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.galtenix.mx.GlideRoundTransform
import com.galtenix.mx.MXEnum
import com.galtenix.mx.R
import com.galtenix.mx.bean.Banner as BannerBean
import com.galtenix.mx.bean.Product
import com.galtenix.mx.constant.MXKey
import com.galtenix.mx.listener.IOnProductClickListener
import com.galtenix.mx.tools.ListUtil
import com.galtenix.mx.tools.device.DimenUtil
import com.galtenix.mx.tools.device.KeyboardUtil
import com.galtenix.mx.ui.base.BaseActivity
import com.galtenix.mx.ui.base.BaseWebActivity
import com.galtenix.mx.widget.CenterDrawableTextView
import com.galtenix.mx.widget.ClearEditText
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

import org.joda.time.DateTime

/**
 * 搜索页面
 * @package：com.galtenix.mx.ui.search
 */
class SearchActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned in onCreate only after initView has attached every listener, so those listeners
     * look it up when an event happens rather than when they are created.
     */
    private var viewModel: SearchViewModel? = null
    private var etKeyword: ClearEditText? = null
    private var ivBack: ImageView? = null
    private var ivDelete: ImageView? = null
    private var tvSynthesize: TextView? = null
    private var tvSales: TextView? = null
    private var tvPrice: CenterDrawableTextView? = null
    /**
     * Scroll-to-top button; the RecyclerView scroll listener shows or hides it, and onClick
     * scrolls the list back to the first item.
     */
    private lateinit var ivTop: ImageView
    private var tvSearch: TextView? = null
    private var rvProduct: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var flexHistory: FlexboxLayout? = null
    private var productListAdapter: ProductListAdapter? = null
    private var llProduct: LinearLayout? = null
    private var llHistory: LinearLayout? = null
    private var rlHistory: RelativeLayout? = null
    /**
     * Shown only when the launching Intent carries a banner list; otherwise onCreate leaves its
     * visibility untouched.
     */
    private lateinit var banner: Banner
    private lateinit var swCoupon: SwitchCompat
    private var loadingProgressBar: ContentLoadingProgressBar? = null

    private var adapter: ArrayAdapter<String>? = null
    /**
     * Backing list for the drop-down adapter, refilled in place on every suggestion emission.
     */
    private val suggestionList = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarColor(R.color.color_F6F7F9).statusBarDarkFont(true)
            .init()
        setContentView(R.layout.activity_search)
        initView()
        // Focus is requested only when the enter shared-element transition ends. Gaining focus
        // fires the focus listener from initView, which calls onEditTextFocused and opens the
        // keyboard.
        setEnterSharedElementCallback(object : SharedElementCallback() {
            override fun onSharedElementEnd(
                sharedElementNames: MutableList<String>?,
                sharedElements: MutableList<android.view.View>?,
                sharedElementSnapshots: MutableList<android.view.View>?
            ) {
                super.onSharedElementEnd(
                    sharedElementNames,
                    sharedElements,
                    sharedElementSnapshots
                )
                etKeyword?.setFocusable(true)
                etKeyword?.setFocusableInTouchMode(true)
                etKeyword?.requestFocus()
            }
        })

        // If the Intent, its extras or the banner key is missing, list is null and the whole
        // banner setup below is skipped.
        val list: ArrayList<BannerBean>? = if (null == intent ||
                null == intent.extras ||
                null == intent.extras!!.get(MXKey.KEY_SEARCH_BANNER)
        ) {
            null
        } else {
            intent.extras!!.get(MXKey.KEY_SEARCH_BANNER) as ArrayList<BannerBean>?
        }

        if (list != null) {
            banner.visibility = View.VISIBLE
            // Collects one image path per banner entry, in the same order, so a click position
            // indexes both imgList and list.
            val imgList: MutableList<String?> = mutableListOf()
            list.forEach {
                imgList.add(it.pic)
            }
            // Auto-play advances the banner every 5000 ms.
            banner.setDelayTime(5000)
            banner.setImages(imgList)
            banner.isAutoPlay(true)
            banner.setOnBannerListener(object : OnBannerListener {
                override fun OnBannerClick(position: Int) {
                    // An entry with empty extraContent is not clickable; otherwise its
                    // extraContent is opened as a URL in BaseWebActivity.
                    if (TextUtils.isEmpty(list[position].extraContent)) return
                    val intent = Intent(this@SearchActivity, BaseWebActivity::class.java)
                    intent.putExtra(MXKey.KEY_URL, list[position].extraContent)
                    startActivity(intent)
                }
            })
            banner.setImageLoader(object : ImageLoader() {
                override fun displayImage(context: Context?, path: Any, imageView: ImageView?) {
                    // Each image is loaded with Glide and every corner rounded by 8.
                    val options = RequestOptions().transform(
                        GlideRoundTransform(
                            8f,
                            GlideRoundTransform.CornerType.ALL
                        )
                    )
                    Glide.with(context!!)
                        .load(path as String)
                        .apply(options)
                        .into(imageView!!)
                }

                override fun createImageView(context: Context): ImageView {
                    val image = ImageView(context)
                    // Adds margin_12 padding on the left and right of each page, with none at the
                    // top or bottom.
                    image.setPadding(
                        resources.getDimensionPixelSize(R.dimen.margin_12),
                        0,
                        resources.getDimensionPixelSize(R.dimen.margin_12),
                        0
                    )
                    return image
                }
            })
            banner.start()
        }
        viewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)
        // Each emission copies the new suggestions into suggestionList, wraps it in a fresh
        // ArrayAdapter and opens the drop-down straight away.
        viewModel?.suggestionList?.observe(this, Observer {
            suggestionList.clear()
            suggestionList.addAll(it)
            adapter =
                ArrayAdapter(this, android.R.layout.simple_list_item_1, suggestionList)
            etKeyword?.setAdapter(adapter)
            etKeyword?.showDropDown()
        })
        viewModel?.productList?.observe(this, Observer {
            // Ends the footer's load-more state before the new data is handed to the adapter.
            refreshLayout?.finishLoadMore()
            productListAdapter?.setData(it)
        })
        viewModel?.isShowLoadingDialog?.observe(this, Observer {
            if (it) {
                showLoadingDialog()
            } else {
                hideLoadingDialog()
            }
        })
        // On true, jumps to the first item with zero offset, for example after a new search or
        // sort.
        viewModel?.needScrollToTop?.observe(this, Observer {
            if (it) {
                val layoutManager = rvProduct?.layoutManager as LinearLayoutManager
                layoutManager.scrollToPositionWithOffset(0, 0)
            }
        })
        // Each sort value highlights its tab. For the two price values, setTextViewSelected runs
        // first and resets the price icon to normal, then the up or down arrow replaces it.
        // Reversing that order would leave the normal icon showing.
        viewModel?.sortType?.observe(this, Observer {
            when (it) {
                MXEnum.SearchSort.ZONGHE.getValue() -> {
                    setTextViewSelected(tvSynthesize!!)
                }
                MXEnum.SearchSort.SALESDOWN.getValue() -> {
                    setTextViewSelected(tvSales!!)
                }
                MXEnum.SearchSort.PRICEUP.getValue() -> {
                    setTextViewSelected(tvPrice!!)
                    val drawable = ContextCompat.getDrawable(this, R.drawable.ic_sort_price_up)
                    drawable!!.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    tvPrice?.setCompoundDrawables(null, null, drawable, null)
                }
                MXEnum.SearchSort.PRICEDOWN.getValue() -> {
                    setTextViewSelected(tvPrice!!)
                    val drawable = ContextCompat.getDrawable(this, R.drawable.ic_sort_price_down)
                    drawable!!.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    tvPrice?.setCompoundDrawables(null, null, drawable, null)
                }
            }
        })
        // True tells the footer that no more pages exist, which stops further load-more calls.
        viewModel?.isAll?.observe(this, Observer {
            refreshLayout?.setNoMoreData(it)
        })
        // Any other value than products or history hides both and shows only the progress bar.
        viewModel?.pageType?.observe(this, Observer {
            when (it) {
                SearchViewModel.TYPE_PRODUCT -> {
                    llHistory?.visibility = View.GONE
                    loadingProgressBar?.visibility = View.GONE
                    llProduct?.visibility = View.VISIBLE
                }
                SearchViewModel.TYPE_HISTORY -> {
                    llProduct?.visibility = View.GONE
                    loadingProgressBar?.visibility = View.GONE
                    llHistory?.visibility = View.VISIBLE
                }
                else -> {
                    llProduct?.visibility = View.GONE
                    llHistory?.visibility = View.GONE
                    loadingProgressBar?.visibility = View.VISIBLE
                }
            }
        })
        // The chips are rebuilt from scratch on each emission. removeAllViews keeps earlier chips
        // from piling up. An empty list hides the whole history block.
        viewModel?.historyRecords?.observe(this, Observer {
            flexHistory?.removeAllViews()
            if (ListUtil.isEmpty(it)) {
                rlHistory?.visibility = View.GONE
            } else {
                rlHistory?.visibility = View.VISIBLE
                for (history: String in it) {
                    val itemTextView = TextView(this)
                    itemTextView.setTextColor(
                        ContextCompat.getColor(this, R.color.color_1A1A1A)
                    )
                    itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    itemTextView.ellipsize = TextUtils.TruncateAt.END
                    itemTextView.maxLines = 1
                    itemTextView.text = history
                    itemTextView.setPadding(
                        DimenUtil.dp2pxInt(8f),
                        DimenUtil.dp2pxInt(6f),
                        DimenUtil.dp2pxInt(8f),
                        DimenUtil.dp2pxInt(6f)
                    )
                    itemTextView.background =
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ripple_bg_f6f7f9_4
                        )
                    // setText fires the TextWatcher, which calls onEditTextChange and schedules a
                    // suggestion request 200 ms later. onHistoryItemClick is then called with the
                    // same term, and clearFocus hides the keyboard.
                    itemTextView.setOnClickListener {
                        etKeyword?.setText(history)
                        viewModel?.onHistoryItemClick(history)
                        etKeyword?.clearFocus()
                    }
                    flexHistory?.addView(itemTextView)
                }
            }
        })
    }

    /**
     * Resets all three sort tabs to grey, non-bold text and the neutral price icon. It then marks
     * only the given tab dark and bold, so exactly one tab is highlighted after each call.
     */
    private fun setTextViewSelected(textView: TextView) {
        tvSynthesize?.setTextColor(ContextCompat.getColor(this, R.color.color_666666))
        tvSales?.setTextColor(ContextCompat.getColor(this, R.color.color_666666))
        tvPrice?.setTextColor(ContextCompat.getColor(this, R.color.color_666666))
        tvSynthesize?.paint?.setFakeBoldText(false)
        tvSales?.paint?.setFakeBoldText(false)
        tvPrice?.paint?.setFakeBoldText(false)
        val drawable = ContextCompat.getDrawable(this, R.drawable.ic_sort_price_normal)
        drawable!!.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        tvPrice?.setCompoundDrawables(null, null, drawable, null)
        textView.setTextColor(ContextCompat.getColor(this, R.color.color_1A1A1A))
        textView.paint?.setFakeBoldText(true)
    }

    private fun initView() {
        swCoupon = findViewById(R.id.sw_coupon)
        // Forwards each toggle of the coupon switch to the ViewModel.
        swCoupon.setOnCheckedChangeListener { _, isChecked ->
            viewModel?.onCouponCheckedChange(isChecked)
        }
        banner = findViewById(R.id.banner)
        ivTop = findViewById(R.id.iv_top)
        ivTop.setOnClickListener(this)
        ivBack = findViewById<ImageView>(R.id.iv_back)
            ?.apply {
                setOnClickListener(this@SearchActivity)
            }
        ivDelete = findViewById<ImageView>(R.id.iv_clear)
            ?.apply {
                setOnClickListener(this@SearchActivity)
            }
        tvSynthesize = findViewById(R.id.tv_synthesize)
        tvSales = findViewById(R.id.tv_sales)
        tvPrice = findViewById(R.id.tv_price)
        tvSynthesize?.setOnClickListener(this)
        tvSales?.setOnClickListener(this)
        tvPrice?.setOnClickListener(this)
        rlHistory = findViewById(R.id.rl_history)
        refreshLayout = findViewById(R.id.refresh)
        // Pull-to-refresh is disabled, so the layout is used only for load-more paging at the
        // bottom.
        refreshLayout?.setEnableRefresh(false)
        // A finish duration of 0 removes the footer's finished-state delay once finishLoadMore is
        // called.
        refreshLayout?.setRefreshFooter(ClassicsFooter(this).setFinishDuration(0))
        refreshLayout?.setEnableAutoLoadMore(true)
        refreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Requests the next page for the current trimmed keyword. The productList observer
                // later calls finishLoadMore.
                viewModel!!.onLoadMore(etKeyword!!.text.toString().trim())
            }
        })
        loadingProgressBar = findViewById(R.id.loading)
        llProduct = findViewById(R.id.ll_product)
        llHistory = findViewById(R.id.ll_history)
        rvProduct = findViewById(R.id.rv_product)
        productListAdapter = ProductListAdapter()
        rvProduct?.layoutManager = LinearLayoutManager(this)
        // Tells the RecyclerView its size does not change when the adapter contents change.
        rvProduct?.setHasFixedSize(true)
        rvProduct?.adapter = productListAdapter
        etKeyword = findViewById(R.id.et_keyword)
        flexHistory = findViewById(R.id.flex_history)
        tvSearch = findViewById(R.id.tv_search)
        tvSearch?.setOnClickListener(this)
        productListAdapter!!.setOnProductClickListener(object : IOnProductClickListener {
            override fun onClickProduct(item: Product) {
                val intent = Intent(this@SearchActivity, ProductDetailActivity::class.java)
                intent.putExtra("productId", item.productId)
                startActivity(intent)
            }
        })
        rvProduct?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // The button appears once the first fully visible item is at index 3 or later.
                // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible,
                // which falls to the hiding branch.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() > 2) {
                    ivTop.visibility = View.VISIBLE
                } else {
                    ivTop.visibility = View.GONE
                }
            }
        })
        // Gaining focus switches the ViewModel into editing mode and shows the keyboard. Losing
        // focus hides it, which is why several handlers call clearFocus after submitting.
        etKeyword?.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    viewModel?.onEditTextFocused()
                    KeyboardUtil.showKeyboard(v!!)
                } else {
                    KeyboardUtil.hideKeyboard(etKeyword)
                }
            }
        }
        // With a threshold of 1, a single typed character is enough for the drop-down to filter.
        etKeyword?.threshold = 1
        etKeyword?.dropDownVerticalOffset = DimenUtil.dp2pxInt(10f)
        etKeyword?.onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Sends the picked suggestion's string to the ViewModel, then drops focus to
                    // close the keyboard.
                    viewModel?.onDropDownItemClick((parent.getItemAtPosition(position).toString()))
                    etKeyword?.clearFocus()
                }
            }
        etKeyword?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The ViewModel gets the trimmed text on every edit. Suggestion requests are
                // delayed separately through searchHandler.
                viewModel?.onEditTextChange(etKeyword?.text.toString().trim())
                val now = DateTime.now().millis
                // debounce suggestion requests typed within 200 ms of each other
                if (null != etKeyword?.tag) {
                    // The tag holds the time of the previous edit. For example, edits at 0 ms and
                    // 150 ms give 150 < 200, so the first pending message is removed and one
                    // request fires at 350 ms. An edit at 250 ms finds the 200 ms message already
                    // delivered, so both requests go out.
                    val tag = etKeyword?.tag as Long
                    val times = now - tag
                    if (times < 200) {
                        searchHandler.removeMessages(1)
                    }
                }
                // Every edit schedules a new message with what = 1, and the tag is updated so the
                // next edit measures its gap from this one.
                searchHandler.sendEmptyMessageDelayed(1, 200)
                etKeyword?.tag = now
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
        etKeyword?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        // The search key does nothing when the trimmed text is empty. Otherwise it
                        // drops focus and runs the search with the trimmed keyword.
                        if (!TextUtils.isEmpty(etKeyword?.text.toString().trim())) {
                            etKeyword?.clearFocus()
                            viewModel?.onClickSearch(etKeyword?.text.toString().trim())
                        }
                    }
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false
            }
        })
        productListAdapter?.setOnProductClickListener(object : IOnProductClickListener {
            override fun onClickProduct(item: Product) {
                val intent = Intent(this@SearchActivity, ProductDetailActivity::class.java)
                intent.putExtra("productId", item.productId)
                startActivity(intent)
            }
        })
    }

    /**
     * Bound to the main looper, so the suggestion request runs on the UI thread. It handles only
     * the what = 1 messages scheduled by the TextWatcher.
     */
    private val searchHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Skips the request when the field is blank after trimming. Otherwise the text is
            // passed as typed, without trimming.
            if (TextUtils.isEmpty(etKeyword?.text.toString().trim())) return
            viewModel?.requestSuggestions(etKeyword?.text.toString())
        }
    }

    override fun onBackPressed() {
        // Closes the keyboard and then finishes the activity directly, without calling the
        // superclass implementation.
        KeyboardUtil.hideKeyboard(etKeyword)
        finish()
    }

    /**
     * Dispatches by comparing the clicked view with the stored fields. Every button except back
     * and scroll-to-top only forwards to a ViewModel method, whose LiveData updates the screen
     * afterwards.
     */
    override fun onClick(v: View) {
        if (v == ivBack) {
            onBackPressed()
        } else if (v == tvSearch) {
            // Dropping focus first hides the keyboard, then the trimmed keyword is submitted.
            // Unlike the search key, this path also submits an empty keyword.
            etKeyword?.clearFocus()
            viewModel?.onClickSearch(etKeyword?.text.toString().trim())
        } else if (v == ivDelete) {
            viewModel?.onClickDelete()
        } else if (v == tvSynthesize) {
            viewModel?.onZongheSortClick()
        } else if (v == tvSales) {
            viewModel?.onSalesSortClick()
        } else if (v == tvPrice) {
            viewModel?.onPriceSortClick()
        } else if (v == ivTop) {
            // Jumps straight to the first item with zero offset, with no smooth scrolling.
            val layoutManager = rvProduct?.layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionWithOffset(0, 0)
        }
    }
}

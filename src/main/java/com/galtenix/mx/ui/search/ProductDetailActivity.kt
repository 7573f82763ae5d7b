/*
 * Shows one product's detail screen. It reads a product id from the intent, asks
 * ProductDetailViewModel to load it, and fills the views from the two LiveData fields that the
 * view model exposes. initView runs first because every observer callback writes to the lateinit
 * views it assigns. The detail response drives the banner, prices, title, shipping, place and
 * coupon texts, and it reveals the scroll content. The picture list fills a collapsible column of
 * images that the expand row toggles.
 */
package com.galtenix.mx.ui.search

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.galtenix.mx.R
import com.galtenix.mx.response.ProductDetailResponse
import com.galtenix.mx.tools.ListUtil
import com.galtenix.mx.ui.base.BaseActivity
import com.galtenix.mx.widget.CenterImageSpan
import com.galtenix.mx.widget.MXToast
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

import java.math.BigDecimal

class ProductDetailActivity : BaseActivity() {

    private lateinit var viewModel: ProductDetailViewModel

    private lateinit  var banner: Banner
    private lateinit var ivBack: ImageView
    private lateinit var tvPrice1: TextView
    private lateinit var tvPrice2: TextView
    private lateinit var tvPriceOrigin: TextView
    private lateinit var tvTitle: TextView
    private lateinit  var tvPost: TextView
    private lateinit  var tvPlace: TextView
    private lateinit  var tvSales: TextView
    private lateinit  var llCoupon: LinearLayout
    private lateinit  var tvCouponNum: TextView
    private lateinit  var tvCouponDuration: TextView
    private lateinit  var llOpenDetail: LinearLayout
    private lateinit  var ivArrow: ImageView
    private lateinit  var tvCollect: TextView
    private lateinit  var tvGetCoupon: TextView
    private lateinit  var viewLine: View
    private lateinit var llDescPics: LinearLayout
    private lateinit var loading: ContentLoadingProgressBar
    private lateinit var svContent: NestedScrollView

    /**
     * Whether the description pictures are expanded. It is flipped by each tap on the expand row
     * and is not saved, so a recreated activity starts collapsed even when the view model already
     * holds the pictures.
     */
    internal var isShowingDetail = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)

        initView()

        viewModel = ViewModelProviders.of(this).get(ProductDetailViewModel::class.java)
        viewModel.detailResponse.observe(this, Observer {
            // null when the detail request failed
            if (it == null) {
                // setData is the only place that shows svContent, so after a failure the content
                // keeps the visibility it has in the layout.
                loading.visibility = View.GONE
                MXToast.toastMsg("加载失败")
            } else {
                setData(it)
            }
        })

        viewModel.detailPics.observe(this, Observer {
            setPicData(it)
        })

        // productId is null when the intent has no extras or no "productId" key, and it is passed
        // on unchanged. A view model that kept its detail across a recreation is not asked again.
        val bundle = intent?.extras
        val productId = bundle?.getString("productId")
        // A failed load also leaves the value null, so a recreated activity asks again.
        if (viewModel.detailResponse.value == null) {
            viewModel.loadDetail(productId)
        }
    }

    private fun initView(){
        banner = findViewById(R.id.banner)
        ivBack = findViewById(R.id.iv_back)
        tvPrice1 = findViewById(R.id.tv_price_1)
        tvPrice2 = findViewById(R.id.tv_price_2)
        tvPriceOrigin = findViewById(R.id.tv_price_origin)
        tvTitle = findViewById(R.id.tv_title)
        tvPost = findViewById(R.id.tv_post)
        tvPlace = findViewById(R.id.tv_place)
        tvSales = findViewById(R.id.tv_sales)
        llCoupon = findViewById(R.id.ll_coupon)
        tvCouponNum = findViewById(R.id.tv_coupon_num)
        tvCouponDuration = findViewById(R.id.tv_coupon_duration)
        llOpenDetail = findViewById(R.id.ll_open_detail)
        ivArrow = findViewById(R.id.iv_arrow)
        tvCollect = findViewById(R.id.tv_collect)
        tvGetCoupon = findViewById(R.id.tv_get_coupon)
        viewLine = findViewById(R.id.view_line)
        llDescPics = findViewById(R.id.ll_desc_pics)
        loading = findViewById(R.id.loading)
        svContent = findViewById(R.id.sv_content)

        ivBack.setOnClickListener {
            onBackPressed()
        }
        llOpenDetail.setOnClickListener {
            isShowingDetail = !isShowingDetail
            if (isShowingDetail){
                // The arrow mirrors the state: it turns to 180 degrees when the list opens and
                // back to 0 when it closes, each over 300 ms.
                ivArrow.animate().rotation(180f).setDuration(300).start()
                llDescPics.visibility = View.VISIBLE
                // The scroll runs 200 ms later, once the list that was just made visible has been
                // laid out, and then moves the content 500 pixels down toward the pictures.
                llDescPics.postDelayed(object :Runnable{
                    override fun run() {
                        svContent.smoothScrollBy(0,500)
                    }
                },200)
            }else{
                ivArrow.animate().rotation(0f).setDuration(300).start()
                llDescPics.visibility = View.GONE
            }
        }

    }

    private fun setPicData(pics: List<String>){
        // Each call replaces the image views of an earlier one. An empty list hides the expand
        // row instead.
        if (!ListUtil.isEmpty(pics)){
            llOpenDetail.visibility = View.VISIBLE
            llDescPics.removeAllViews()
            for (item in pics){
                val imageView = ImageView(this)
                // Views are added in list order, and Glide fills each one asynchronously under
                // this activity's lifecycle.
                Glide.with(this).load(item).into(imageView)
                llDescPics.addView(imageView)
            }
        }else{
            llOpenDetail.visibility = View.GONE
        }
    }
    private fun setData(product: ProductDetailResponse){
        loading.visibility = View.GONE
        svContent.visibility = View.VISIBLE
        banner.setDelayTime(5000)
        banner.isAutoPlay(true)
        banner.setImages(product.coverPics)
        // The loader casts each cover entry to String, so coverPics must hold strings or
        // displayImage throws ClassCastException.
        banner.setImageLoader(object : ImageLoader(){
            override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                Glide.with(context).load(path as String).into(imageView)
            }
        })
        // start() comes after the delay, autoplay, images and loader have been set, so the banner
        // runs with that configuration.
        banner.start()
        tvPriceOrigin.text = "${getString(R.string.text_rmb)}"+product.coupon.price
        val paint = tvPriceOrigin.paint
        // Assigning flags replaces any others on this paint, which leaves only anti-aliasing and
        // strike-through on the original price.
        paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
        // The coupon price is split across two views: 12.5 gives "12" here and ".5" below.
        tvPrice1.text = Math.floor(product.coupon.couponPrice.toDouble()).toInt().toString()
        // fractional part of the coupon price, shown without the leading "0"
        val fraction = BigDecimal(product.coupon.couponPrice).subtract(BigDecimal.valueOf(Math.floor(product.coupon.couponPrice.toDouble()))).toDouble()
        // A whole price such as 12 leaves a fraction of 0.0 and shows ".0".
        tvPrice2.text = fraction.toString().substring(1)
        tvTitle.text = getTitle(product.title,product.shopType)
        tvSales.text = "${product.monthSales}人购买"
        if (product.postFree){
            tvPost.text = "包邮"
        }else{
            tvPost.text = "不包邮"
        }
        // A null or empty place hides the separator line and leaves tvPlace with whatever text it
        // had before.
        if (TextUtils.isEmpty(product.place)){
            viewLine.visibility = View.GONE
        }else{
            viewLine.visibility = View.VISIBLE
            tvPlace.text = product.place
        }
        tvCouponNum.text = "${product.coupon.couponValueNum}元优惠券"
        tvCouponDuration.text = "使用期限：${product.coupon.couponDisplay}"
        tvGetCoupon.text = "领" + product.coupon.couponValueNum + "元券"
    }

    /**
     * Builds the title with a platform icon in front. Index 0 holds a space that the image span
     * replaces. An extra space separates the icon from any title that does not open with 【 or （,
     * so "Phone" becomes two spaces followed by "Phone", with the span on the first character.
     */
    private fun getTitle(title: String,platform: Int): Spanned {
        val builder = SpannableStringBuilder(" ")
        if (!title.startsWith("【") && !title.startsWith("（")){
            builder.append(" ")
        }
        builder.append(title)
        // platform icon placed on the leading space
        val drawable = getDrawable(if (platform == 1) R.drawable.ic_tm else R.drawable.ic_tb)
        // A new drawable has empty bounds, so they are set to its intrinsic size before the span
        // uses it.
        drawable!!.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight);
        builder.setSpan(CenterImageSpan(drawable),0,1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return builder
    }

}

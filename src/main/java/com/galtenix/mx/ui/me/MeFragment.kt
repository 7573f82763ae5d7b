/*
 * Profile tab showing the user's avatar and nickname from the account store, a set of menu items
 * and a banner carousel. initViews binds views, attaches click handlers, loads the header and
 * starts observing MeViewModel's banner list. lazyInit then asks the model to fetch banners, and
 * the observer fills and starts the carousel when the list arrives. Feedback and settings clicks
 * open their screens, and a banner click opens its link in BaseWebActivity.
 */
package com.galtenix.mx.ui.me

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galtenix.mx.GlideRoundTransform
import com.galtenix.mx.MXApplication
import com.galtenix.mx.R
import com.galtenix.mx.constant.MXKey
import com.galtenix.mx.tools.ListUtil
import com.galtenix.mx.ui.base.BaseFragment
import com.galtenix.mx.ui.base.BaseWebActivity
import com.galtenix.mx.widget.CommonItem
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

/**
 * 我的
 */
class MeFragment : BaseFragment(), View.OnClickListener {
    /**
     * Nullable because it is only assigned in initViews; lazyInit's ?. call does nothing while it
     * is still null.
     */
    private var meViewModel: MeViewModel? = null
    private lateinit var itemCoupon: CommonItem
    private lateinit var itemCollect: CommonItem
    private lateinit var itemGuide: CommonItem
    private lateinit var itemFeedback: CommonItem
    private lateinit var ivPhoto: ImageView
    private lateinit var ivSetting: ImageView
    private lateinit var tvName: TextView
    private lateinit var banner: Banner

    override fun getLayoutId(): Int {
        return R.layout.fragment_me
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        itemCoupon = view.findViewById(R.id.item_coupon)
        itemCollect = view.findViewById(R.id.item_collect)
        itemGuide = view.findViewById(R.id.item_guide)
        itemFeedback = view.findViewById(R.id.item_feedback)
        ivPhoto = view.findViewById(R.id.iv_photo)
        banner = view.findViewById(R.id.banner)
        ivSetting = view.findViewById(R.id.iv_setting)
        tvName = view.findViewById(R.id.tv_name)

        itemCoupon.setOnClickListener(this)
        itemCollect.setOnClickListener(this)
        itemGuide.setOnClickListener(this)
        itemFeedback.setOnClickListener(this)
        ivSetting.setOnClickListener(this)
        // activity!! requires the fragment to be attached at this point; the default head drawable
        // shows until the photo loads.
        Glide.with(activity!!).load(MXApplication.instance().accountInfoStore().headPhoto)
            .placeholder(R.drawable.ic_head_default).into(ivPhoto)
        tvName.text = MXApplication.instance().accountInfoStore().nickName

        meViewModel = ViewModelProviders.of(this).get(MeViewModel::class.java)

        // Observing with viewLifecycleOwner ties the observer to the view, so it is dropped when
        // the view is destroyed and added again on the next initViews.
        meViewModel?.mMeBanners?.observe(viewLifecycleOwner, object : Observer<List<com.galtenix.mx.bean.Banner>> {
            override fun onChanged(t: List<com.galtenix.mx.bean.Banner>?) {
                // Only a non-empty list shows and configures the carousel; otherwise its
                // visibility stays as the layout sets it.
                if (ListUtil.sizeOfList(t) > 0) {
                    banner.visibility = View.VISIBLE
                    // images is kept so that a click position indexes the same banner whose pic
                    // was added at that position in imagePaths.
                    val images = t as ArrayList<com.galtenix.mx.bean.Banner>
                    val imagePaths = ArrayList<String>()
                    images.forEach {
                        imagePaths.add(it.pic)
                    }
                    // Pages advance every 5000 ms while auto-play is on.
                    banner.setDelayTime(5000)
                    banner.setImages(imagePaths)
                    banner.isAutoPlay(true)
                    banner.setOnBannerListener(object : OnBannerListener {
                        override fun OnBannerClick(position: Int) {
                            // A banner with empty extraContent does nothing when clicked;
                            // otherwise that content is passed under the URL key.
                            if (!TextUtils.isEmpty(images[position].extraContent)) {
                                startActivity(
                                    Intent(activity, BaseWebActivity::class.java).apply {
                                        putExtra(MXKey.KEY_URL, images[position].extraContent)
                                    })
                            }
                        }
                    })
                    banner.setImageLoader(object : ImageLoader() {
                        // path is cast to String because setImages received the pic strings; each
                        // image gets 8f rounded corners on all sides.
                        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                            val options = RequestOptions().transform(GlideRoundTransform(8f, GlideRoundTransform.CornerType.ALL))
                            Glide.with(context).load(path as String).apply(options)
                                .into(imageView)
                        }
                    })
                    // Called last so that the images, timing, listener and loader set above are in
                    // place when the carousel begins.
                    banner.start()
                }
            }
        })
    }

    /**
     * Starts the banner fetch; the result reaches the screen only through the observer registered
     * in initViews.
     */
    override fun lazyInit(view: View, savedInstanceState: Bundle?) {
        meViewModel?.requestData()
    }

    /**
     * Branches compare the clicked view with the stored views; feedback and settings each start
     * their own activity.
     */
    override fun onClick(v: View?) {
        when(v){
            itemCoupon ->{

            }
            itemCollect ->{

            }
            itemGuide ->{

            }
            itemFeedback ->{
                startActivity(Intent(activity,FeedBackActivity::class.java))
            }
            ivSetting ->{
                startActivity(Intent(activity,SettingActivity::class.java))
            }
        }
    }
}

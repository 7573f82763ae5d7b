/*
 * A fixed, non-cancelable dialog showing one product. onCreate inflates the layout, sizes the
 * window to 300dp wide and centered, then fills the title, place, image, prices and coupon text
 * from the product given to the themed constructor. Only the close button dismisses it. Title and
 * price formatting match the search list row, except that a discount deal shows the discount field
 * here rather than couponValueNum.
 */
package com.galtenix.mx.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galtenix.mx.GlideRoundTransform;
import com.galtenix.mx.R;
import com.galtenix.mx.bean.Product;
import com.galtenix.mx.tools.device.DimenUtil;

import java.math.BigDecimal;

public class HomeProductDialog extends Dialog {

    /**
     * Read throughout onCreate; only the three-argument constructor assigns it.
     */
    private Product product;

    public HomeProductDialog(@NonNull Context context) {
        super(context);
    }

    public HomeProductDialog(@NonNull Context context, int themeResId, Product product) {
        super(context, themeResId);
        this.product = product;
    }

    protected HomeProductDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_taobao_accurate);
        // Together these block dismissal by an outside touch and by the back key.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window window = getWindow();
        // The width is changed on the window's attributes and written back with setAttributes so
        // that it takes effect.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DimenUtil.dp2pxInt(300);
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeProductDialog.this.dismiss();
            }
        });

        ((TextView) findViewById(R.id.tv_title)).setText(getTitle(product.itemName, product.platformType));

        // TextUtils.isEmpty treats null and empty alike, so either hides the place row; visibility
        // is set in both branches.
        if (TextUtils.isEmpty(product.place)) {
            findViewById(R.id.tv_place).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_place).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_place)).setText(product.place);
        }

        ImageView ivProduct = findViewById(R.id.iv_product);
        TextView tvPrice1 = findViewById(R.id.tv_price_1);
        TextView tvPrice2 = findViewById(R.id.tv_price_2);
        TextView tvPriceOrigin = findViewById(R.id.tv_price_origin);
        TextView tvCouponNum = findViewById(R.id.tv_coupon_num);

        RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(8, GlideRoundTransform.CornerType.ALL));
        Glide.with(getContext()).load(product.itemMainImg).placeholder(R.drawable.bg_product_top_radius).apply(options).into(ivProduct);
        tvPriceOrigin.setText(getContext().getResources().getString(R.string.text_rmb) + product.itemPrice);
        tvPriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // A couponPrice of 7.25 shows 7 here and ".25" in tvPrice2, from the fraction 0.25 with
        // its leading zero cut off.
        tvPrice1.setText("" + (int) Math.floor(Double.valueOf(product.couponPrice)));
        double fraction = new BigDecimal(product.couponPrice).subtract(BigDecimal.valueOf(Math.floor(Double.valueOf(product.couponPrice)))).doubleValue();
        tvPrice2.setText(String.valueOf(fraction).substring(1));

        // An isZk of 1 shows the discount field before the discount string; otherwise
        // couponValueNum is followed by a fixed coupon suffix.
        if (product.isZk == 1) {
            tvCouponNum.setText(product.discount + getContext().getResources().getString(R.string.title_discount));
        } else {
            tvCouponNum.setText(product.couponValueNum + "元优惠券");
        }
    }

    /**
     * Built the same way as the list row's title: a space at index 0 holds the platform icon, and
     * one more space is added unless the title opens with a full-width bracket. Platform 1 picks
     * ic_tm and anything else ic_tb.
     */
    private Spanned getTitle(String title, int platform) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
        if (!title.startsWith("【") && !title.startsWith("（")) {
            ssb.append(" ");
        }
        ssb.append(title);

        Drawable drawable = getContext().getDrawable((platform == 1) ? R.drawable.ic_tm : R.drawable.ic_tb);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        CenterImageSpan span = new CenterImageSpan(drawable);
        ssb.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return ssb;
    }
}

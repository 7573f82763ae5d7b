/*
 * Renders one product card as a ConstraintLayout: each constructor inflates the grid-item layout
 * into the view and caches its child views, so setData can be called any time after construction.
 * setData then fills the cached views from a Product: Glide loads the main image with rounded top
 * corners, the title gets a platform icon at its start, and a badge shows either a discount or a
 * coupon amount. It also shows the original price struck through and the coupon price split into
 * an integer part and a fractional part.
 */
package com.galtenix.mx.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galtenix.mx.GlideRoundTransform;
import com.galtenix.mx.R;
import com.galtenix.mx.bean.Product;

import java.math.BigDecimal;

public class ProductGridView extends ConstraintLayout {

    private ImageView ivProduct;
    private TextView tvTitle;
    private TextView tvCoupon;
    private TextView tvPrice1;
    private TextView tvPrice2;
    private TextView tvSales;
    private TextView tvPriceOrigin;

    public ProductGridView(Context context) {
        super(context);
        initView();
    }

    public ProductGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProductGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which is why the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.item_gird_product, this);
        this.ivProduct = findViewById(R.id.iv_product);
        this.tvTitle = findViewById(R.id.tv_title);
        this.tvCoupon = findViewById(R.id.tv_coupon);
        this.tvPrice1 = findViewById(R.id.tv_price_1);
        this.tvPrice2 = findViewById(R.id.tv_price_2);
        this.tvSales = findViewById(R.id.tv_sales);
        this.tvPriceOrigin = findViewById(R.id.tv_price_origin);
    }

    public void setData(Product product) {
        RequestOptions requestOptions = new RequestOptions()
                .transform(new GlideRoundTransform(8.0F, GlideRoundTransform.CornerType.TOP));
        Glide.with(getContext())
                .load(product.itemMainImg)
                .placeholder(R.drawable.bg_product_top_radius)
                .apply(requestOptions)
                .into(ivProduct);

        tvTitle.setText(getTitle(product.itemName, product.platformType));
        tvSales.setText("月销" + product.itemMonthSale);

        // isZk equal to 1 selects the discount badge (discount value plus the discount label). Any
        // other value selects the coupon badge (currency text plus coupon amount), each with its
        // own background.
        if (product.isZk == 1) {
            tvCoupon.setText(product.discount + getResources().getString(R.string.title_discount));
            tvCoupon.setBackgroundResource(R.drawable.bg_discount);
        } else {
            tvCoupon.setText(getResources().getString(R.string.text_rmb) + product.couponValueNum);
            tvCoupon.setBackgroundResource(R.drawable.bg_coupon);
        }
        tvPriceOrigin.setText(getResources().getString(R.string.text_rmb) + product.itemPrice);
        // setFlags replaces the paint's whole flag set, so only strike-through and anti-aliasing
        // remain set afterwards.
        tvPriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // couponPrice is a numeric string; for "12.5" this shows the integer part "12".
        tvPrice1.setText((int) Math.floor(Double.valueOf(product.couponPrice)) + "");
        // fractional part of the price, shown without the leading "0"
        double fraction = new BigDecimal(product.couponPrice)
                .subtract(BigDecimal.valueOf(Math.floor(Double.valueOf(product.couponPrice)))).doubleValue();
        // For "12.5", 12.5 minus 12.0 gives 0.5, whose text "0.5" becomes ".5" after dropping the
        // first character; a whole price such as "12" gives 0.0 and so shows ".0".
        tvPrice2.setText(String.valueOf(fraction).substring(1));
    }

    /**
     * The builder starts with one space that carries the icon span at index 0. A second space is
     * added as a gap unless the title opens with a full-width bracket. platformType 1 picks ic_tm
     * and any other value ic_tb. Bounds are set to the drawable's intrinsic size because an image
     * span draws the drawable at its bounds.
     */
    private Spanned getTitle(String title, int platformType) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(" ");
        if (!title.startsWith("【") && !title.startsWith("（")) {
            spannableStringBuilder.append(" ");
        }
        spannableStringBuilder.append(title);
        Drawable drawable = getContext().getDrawable(platformType == 1 ? R.drawable.ic_tm : R.drawable.ic_tb);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        CenterImageSpan span = new CenterImageSpan(drawable);
        spannableStringBuilder.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
}

/*
 * A settings-style row that inflates layout_common_item into itself and exposes an icon, a title
 * and a right-hand title. The icon and title can come from the commonIcon and commonTitle XML
 * attributes or from the setters, while the right title comes only from its setter.
 */
package com.galtenix.mx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenix.mx.R;

public class CommonItem extends RelativeLayout {

    private ImageView imageView;
    private TextView tvTitle;
    private TextView tvRightTitle;

    public CommonItem(Context context) {
        this(context, null);
    }

    public CommonItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonItem(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, 0, 0);
    }

    /**
     * Each shorter constructor ends here with zero style values. Views must be inflated before the
     * attributes are read, since the loop writes straight into them.
     */
    public CommonItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonItem, 0, 0);
        // Only attributes set in XML are visited. getIndex gives the position within
        // R.styleable.CommonItem.
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.CommonItem_commonIcon) {
                // The default 0 applies when the attribute's value is not a resource reference.
                int resourceId = typedArray.getResourceId(index, 0);
                imageView.setImageResource(resourceId);
            } else if (index == R.styleable.CommonItem_commonTitle) {
                String title = typedArray.getString(index);
                tvTitle.setText(title);
            }
        }
        // Returns the array for reuse; it must not be read after this.
        typedArray.recycle();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_common_item, this);
        imageView = findViewById(R.id.iv);
        tvTitle = findViewById(R.id.tv_title);
        tvRightTitle = findViewById(R.id.tv_right_title);
    }

    public void setIcon(int resourceId) {
        imageView.setImageResource(resourceId);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setRightTitle(CharSequence title) {
        tvRightTitle.setText(title);
    }
}

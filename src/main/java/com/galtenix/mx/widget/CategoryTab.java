/*
 * A tab view that inflates item_category_tab into itself, shows a title and restyles itself on
 * selection. When selected, the underline becomes visible and the title grows to 17sp, darker and
 * fake-bold; when not selected, the title is 15sp with the line gone.
 */
package com.galtenix.mx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galtenix.mx.R;

public class CategoryTab extends RelativeLayout {

    private TextView tvCategory;
    private String title;
    private View viewLine;

    public CategoryTab(Context context, String title) {
        super(context);
        // Assigned before initView, which puts it into the text view; the other constructors leave
        // title null when the view is built.
        this.title = title;
        initView();
    }

    public CategoryTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CategoryTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CategoryTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Must run in every constructor, since setSelected reads the viewLine and tvCategory found
     * here.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_category_tab, this);
        viewLine = findViewById(R.id.view_line);
        tvCategory = findViewById(R.id.tv_category);
        tvCategory.setText(title);

    }

    /**
     * Both branches set the line visibility, color, size and boldness, so toggling in either
     * direction leaves no leftover style.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            viewLine.setVisibility(VISIBLE);
            tvCategory.setTextColor(ContextCompat.getColor(getContext(), R.color.color_1A1A1A));
            tvCategory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tvCategory.getPaint().setFakeBoldText(true);
        } else {
            viewLine.setVisibility(GONE);
            tvCategory.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
            tvCategory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvCategory.getPaint().setFakeBoldText(false);
        }
    }
}

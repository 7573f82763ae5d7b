/*
 * An auto-complete text field that shows a clear icon at its right edge only while it is focused
 * and holds text, and empties itself when a tap is released on that icon. Focus and text callbacks
 * both go through setClearIcon. The touch handler treats a non-null right drawable as the icon
 * being shown.
 */
package com.galtenix.mx.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.galtenix.mx.R;
import com.galtenix.mx.tools.device.DimenUtil;

public class ClearEditText extends AppCompatAutoCompleteTextView implements View.OnFocusChangeListener, TextWatcher {

	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mClearDrawable = getResources().getDrawable(R.drawable.ic_clear);
		setClearIcon(false);

		// Bounds are needed because setCompoundDrawables draws each drawable at its set bounds.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());

		setOnFocusChangeListener(this);
		addTextChangedListener(this);

		// Keeps at least 10dp of right padding, which also offsets the icon's hit area from the
		// edge.
		if (getPaddingRight() < DimenUtil.dp2pxInt(10)) {
			setPadding(getPaddingLeft(), getPaddingTop(), DimenUtil.dp2pxInt(10), getPaddingBottom());
		}
	}

	private void setClearIcon(boolean visible) {
		Drawable rightDrawable = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setClearIcon(length()>0);
		} else {
			setClearIcon(false);
		}
	}

	/**
	 * Serves both as the TextView hook and as the TextWatcher callback registered in init.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		setClearIcon(s.length() > 0 && isFocused());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCompoundDrawables()[2] != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Width 400, right padding 30 and an icon 48 wide give a hit band of x between 322
				// and 370; y must fall in an icon-high band centered vertically.
				boolean inIconX = event.getX() > (getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()) && (event.getX() < ((getWidth() - getPaddingRight())));
				boolean inIconY = event.getY() > (getHeight() - mClearDrawable.getIntrinsicHeight()) / 2 && (event.getY() < ((getHeight() + mClearDrawable.getIntrinsicHeight())) / 2);

				if (inIconX && inIconY)
					this.setText("");
			}
		}

		return super.onTouchEvent(event);
	}

}

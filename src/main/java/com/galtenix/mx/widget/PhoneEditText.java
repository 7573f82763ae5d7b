/*
 * Registers itself as its own TextWatcher from every constructor and rewrites its own text in
 * afterTextChanged. The string from StringUtil.formatMobile is regrouped by inserting phonePattern
 * before its characters at index 3 and 7. When that differs from what is shown, setText re-enters
 * afterTextChanged. Only a pass whose text already matches its grouping reaches the listener,
 * which then gets the validity, the number without separators, and the grouped text.
 */
package com.galtenix.mx.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.galtenix.mx.tools.StringUtil;

/**
 * Mobile number field that shows the digits as 3-4-4 groups split by StringUtil.phonePattern, and
 * reports after each edit whether the number is a valid mobile.
 */
public class PhoneEditText extends AppCompatEditText implements TextWatcher {

    public interface IOnPhoneDone {
        void onPhoneDone(boolean enable, String phone, String phoneWithBlank);
    }

    private IOnPhoneDone listener;

    public PhoneEditText(Context context) {
        super(context);
        addTextChangedListener(this);
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(this);
    }

    public void setOnPhoneDoneListener(IOnPhoneDone listener) {
        this.listener = listener;
    }

    public String getPhoneText() {
        return StringUtil.formatMobile(getPhoneTextWithBlank(), StringUtil.phonePattern).toString();
    }

    public String getPhoneTextWithBlank() {
        return getText() == null ? "" : getText().toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = StringUtil.formatMobile(s, StringUtil.phonePattern).toString();
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Digits 13812345678 become 138, pattern, 1234, pattern, 5678; three or fewer digits
            // get no separator at all.
            if (i == 3 || i == 7) {
                formatted.append(StringUtil.phonePattern);
            }
            formatted.append(digits.charAt(i));
        }
        if (!formatted.toString().equals(s.toString())) {
            // setText comes back here once more with the grouped text, which is then reported
            setText(formatted);
            // The caret is moved to the end of the regrouped text, so typing continues after the
            // last digit.
            setSelection(formatted.length());
            return;
        }
        if (listener != null) {
            // The listener sees only already-grouped text, so isMobileWithPattern checks the
            // grouped form.
            listener.onPhoneDone(StringUtil.isMobileWithPattern(s, StringUtil.phonePattern),
                    getPhoneText(), getPhoneTextWithBlank());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }
}

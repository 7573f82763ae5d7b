/*
 * Holds itself as its own TextWatcher: init, called from every constructor, limits input to digits
 * and CODE_LENGTH characters and registers the watcher. afterTextChanged does nothing until a
 * listener is set. After that, each change calls onInput, and a text of exactly CODE_LENGTH
 * characters is then passed to onSuccess.
 */
package com.galtenix.mx.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Field for the 4-digit SMS code: every edit is reported, and a complete code once more.
 */
public class PhoneCodeView extends AppCompatEditText implements TextWatcher {

    private static final int CODE_LENGTH = 4;

    public interface OnInputListener {
        void onInput();

        void onSuccess(String code);
    }

    private OnInputListener listener;

    public PhoneCodeView(Context context) {
        super(context);
        init();
    }

    public PhoneCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces any filters from XML, so this LengthFilter is the only one; pasting
        // six digits keeps just the first four.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(this);
    }

    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }

    public String getPhoneCode() {
        return getText() == null ? "" : getText().toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (listener == null) {
            return;
        }
        listener.onInput();
        // The check runs on every change, so deleting the fourth digit and typing it again calls
        // onSuccess a second time.
        if (s.length() == CODE_LENGTH) {
            listener.onSuccess(s.toString());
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

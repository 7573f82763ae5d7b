/*
 * Holds a single LiveData text, set to a fixed message at construction, and exposes it read-only
 * through getText.
 */
package com.galtenix.mx.ui.coupon;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class CouponViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public CouponViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is dashboard fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}

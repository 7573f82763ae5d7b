/*
 * Checks the device id helper, and that the clipboard and toast helpers each accept either plain
 * text or a string resource id.
 */
package com.galtenix.mx.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.TextUtils;

import com.galtenix.mx.AppCase;
import com.galtenix.mx.R;
import com.galtenix.mx.tools.device.ClipboardUtil;
import com.galtenix.mx.tools.device.DeviceIdUtil;
import com.galtenix.mx.widget.MXToast;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UtilityTest extends AppCase {

    @Test
    public void theDeviceIdIsTheSameEachTime() {
        String id = DeviceIdUtil.getDeviceId();
        assertFalse(TextUtils.isEmpty(id));
        // A second call returns the same non-empty id.
        assertEquals(id, DeviceIdUtil.getDeviceId());
    }

    @Test
    public void clipboardCopiesTextAndStrings() {
        // An empty clipboard reads as an empty string rather than null.
        assertEquals("", ClipboardUtil.get().toString());
        ClipboardUtil.copy("https://m.tb.cn/h.rCqwLdt");
        assertEquals("https://m.tb.cn/h.rCqwLdt", ClipboardUtil.get().toString());
        // The int overload resolves the resource to its text before copying, so the clipboard
        // holds the app name, not the number.
        ClipboardUtil.copy(R.string.app_name);
        assertEquals("美享", ClipboardUtil.get().toString());
    }

    @Test
    public void toastsShowTextAndStrings() {
        MXToast.toastMsg("已复制");
        // ShadowToast reports the text of the last toast shown.
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        MXToast.toastMsg(R.string.app_name);
        assertEquals("美享", ShadowToast.getTextOfLatestToast());
    }
}

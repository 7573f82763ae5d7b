/*
 * Copies text to the system clipboard and reads it back, always using the application context from
 * MXApplication.instance(), so callers need no Context of their own.
 */
package com.galtenix.mx.tools.device;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.galtenix.mx.MXApplication;
import com.galtenix.mx.tools.StringUtil;

public class ClipboardUtil {

    public static void copy(String content) {
        ClipboardManager clipboard = (ClipboardManager) MXApplication.instance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // "ClipboardUtil" is only the clip's description label; the text placed on the clipboard
        // is content.
        clipboard.setPrimaryClip(ClipData.newPlainText("ClipboardUtil", content));
    }

    /**
     * Resolves the string resource through StringUtil first, then copies it the same way as
     * copy(String).
     */
    public static void copy(int stringRes) {
        ClipboardManager clipboard = (ClipboardManager) MXApplication.instance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("ClipboardUtil",
                StringUtil.getStringRes(stringRes)));
    }

    public static CharSequence get() {
        Context context = MXApplication.instance();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item is read; an empty clipboard, or one the app may not read, gives "".
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null) {
            return "";
        }
        ClipData.Item item = clip.getItemAt(0);
        // coerceToText also turns a non-text item, such as a URI or an intent, into a text form
        // rather than returning null.
        return item.coerceToText(context);
    }
}

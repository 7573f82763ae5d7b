/*
 * Robolectric test of the clipboard lookup. It puts text on the clipboard, starts MainActivity and
 * runs the main looper until a HomeProductDialog appears, then checks how its title ends against
 * the replacement server's answer. A trip to the background and back is simulated: the app's
 * process is marked cached, paused and stopped, then marked foreground, restarted and resumed, so
 * MXApplication.isAppOnForeground sees the change. Unchanged clipboard text must not open a new
 * dialog, while a different link must.
 */
package com.galtenix.mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.galtenix.mx.widget.HomeProductDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class ClipboardLinkTest extends AppCase {

    @Test
    public void aNewTaobaoLinkOnTheClipboardShowsItsProductWhenTheAppComesToTheFront() throws Exception {
        copy("【新款碎花连衣裙】https://m.tb.cn/h.rCqwLdt 点击链接，再选择浏览器打开");
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> ShadowDialog.getLatestDialog() instanceof HomeProductDialog);
        Dialog first = ShadowDialog.getLatestDialog();
        TextView title = first.findViewById(R.id.tv_title);
        assertTrue(title.getText().toString().endsWith("新款碎花连衣裙夏季收腰显瘦"));
        first.findViewById(R.id.close).performClick();

        // the same text again is not looked up again
        toBackgroundAndFront(app);
        // This holds only if no dialog was created while the app came back to the front.
        assertSame(first, ShadowDialog.getLatestDialog());

        copy("https://item.taobao.com/item.htm?id=561009153");
        toBackgroundAndFront(app);
        await(() -> ShadowDialog.getLatestDialog() != first);
        TextView other = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        assertTrue(other.getText().toString().endsWith("新款坚果礼盒每日坚果"));
    }

    private static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
    }

    private static void toBackgroundAndFront(ActivityController<MainActivity> app) throws Exception {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        app.pause().stop();
        // Set to foreground before the restart, so the app finds itself in front when it checks on
        // resume.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        app.restart().resume();
        // No condition shows that a lookup was skipped, so the looper simply runs for half a
        // second to let any answer arrive.
        long answered = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > answered);
    }
}

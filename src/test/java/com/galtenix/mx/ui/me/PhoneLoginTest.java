/*
 * Follows phone login from the agreement checkbox on LoginActivity, through LoginByPhoneActivity
 * where a number is typed and a code asked for, to ValidateActivity where the code is checked.
 * requestCode builds the phone screen, keeps it in byPhone and returns the intent for the
 * validation screen, so each code test calls it first and can later ask again on byPhone. The test
 * server remembers the code it issued for a number, which the tests read to type the right one.
 */
package com.galtenix.mx.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galtenix.mx.AppCase;
import com.galtenix.mx.MXApplication;
import com.galtenix.mx.MainActivity;
import com.galtenix.mx.R;
import com.galtenix.mx.constant.MXKey;
import com.galtenix.mx.tools.AccountInfoStore;
import com.galtenix.mx.ui.base.BaseWebActivity;
import com.galtenix.mx.widget.PhoneCodeView;
import com.galtenix.mx.widget.PhoneEditText;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class PhoneLoginTest extends AppCase {

    private static final String PHONE = "13812345678";

    /**
     * Set by requestCode; the resend test taps this screen's get-code button again while the
     * countdown runs.
     */
    private LoginByPhoneActivity byPhone;

    @Test
    public void loginRefusesBothWaysUntilTheAgreementIsTickedAndItsLinksOpenPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_by_phone).performClick();
        // Without the ticked agreement both login buttons are refused with the same toast.
        assertEquals("请先阅读用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        // The reset ensures the second check sees a new toast, not the first one.
        ShadowToast.reset();
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请先阅读用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        // Neither refused button started an activity.
        assertNull(started(login));

        TextView agree = login.findViewById(R.id.tv_agree);
        Spanned text = (Spanned) agree.getText();
        // Every clickable span in the agreement text is tapped, and each must open the web page
        // for its own label.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            String name = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            link.onClick(agree);
            Intent page = started(login);
            assertEquals(BaseWebActivity.class.getName(), page.getComponent().getClassName());
            // The expected URL is picked by the span's label: the user agreement maps to yh, any
            // other label to ys, and the next line checks the label is one of the two.
            assertEquals(name.equals("用户协议") ? "http://www.shop.example/yh/index.html"
                    : "http://www.shop.example/ys/index.html", page.getStringExtra(MXKey.KEY_URL));
            assertTrue(name, name.equals("用户协议") || name.equals("隐私政策"));
        }

        ((CheckBox) login.findViewById(R.id.cb_read_me)).setChecked(true);
        // With the box ticked the phone button opens LoginByPhoneActivity.
        login.findViewById(R.id.tv_login_by_phone).performClick();
        assertEquals(LoginByPhoneActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void aCodeRequestThatFailsEndsTheWait() throws Exception {
        LoginByPhoneActivity screen = Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get();
        ((PhoneEditText) screen.findViewById(R.id.et_phone)).setText(PHONE);
        offline(() -> {
            screen.findViewById(R.id.tv_get_code).performClick();
            // Offline the request fails, and the progress dialog shown by the click must be
            // dismissed.
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
        // A failed request starts no validation screen.
        assertNull(started(screen));
    }

    /** Types the number, asks for a code and returns the validation screen's intent. */
    private Intent requestCode() throws Exception {
        byPhone = Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get();
        PhoneEditText phone = byPhone.findViewById(R.id.et_phone);
        TextView getCode = byPhone.findViewById(R.id.tv_get_code);
        // Seven digits keep the button disabled; eleven enable it, and the field shows them
        // grouped 3-4-4 with spaces.
        phone.setText("1381234");
        assertFalse(getCode.isEnabled());
        phone.setText(PHONE);
        assertEquals("138 1234 5678", phone.getText().toString());
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it found, since captured locals must be
        // effectively final; the wait ends once the screen started something.
        await(() -> (next[0] = started(byPhone)) != null);
        // A code recorded for the number shows the server accepted the sign the screen sent.
        assertNotNull("the server accepted the sign", server().codeFor(PHONE));
        // The next screen receives both the spaced display form and the bare digits.
        assertEquals("138 1234 5678", next[0].getStringExtra("phoneDisplay"));
        assertEquals(PHONE, next[0].getStringExtra("phone"));
        return next[0];
    }

    @Test
    public void theRightCodeStoresTheAccountAndTheMePageShowsIt() throws Exception {
        // The validation screen is built from the intent requestCode captured.
        ValidateActivity validate = Robolectric.buildActivity(ValidateActivity.class, requestCode()).setup().get();
        assertEquals("138 1234 5678", ((TextView) validate.findViewById(R.id.tv_phone)).getText().toString());
        TextView login = validate.findViewById(R.id.tv_login);
        PhoneCodeView code = validate.findViewById(R.id.phone_code);
        // A two-digit partial code keeps login disabled; the issued code enables it.
        code.setText("12");
        assertFalse(login.isEnabled());
        code.setText(server().codeFor(PHONE));
        assertTrue(login.isEnabled());
        login.performClick();
        Intent[] main = new Intent[1];
        await(() -> (main[0] = started(validate)) != null);

        AccountInfoStore store = MXApplication.instance().accountInfoStore();
        assertTrue(store.isLogin());
        // The server names the account after the number's last four digits, 5678.
        assertEquals("用户5678", store.getNickName());
        assertEquals(PHONE, store.getPhoneNumber());
        // Only the suffix of the head photo URL is compared: the image path built from the phone
        // number.
        assertTrue(store.getHeadPhoto().endsWith("/img/head-" + PHONE + ".png"));
        // MainActivity is built from the intent ValidateActivity started, and its Me tab shows the
        // new account's name.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_me);
        assertEquals("用户5678", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aWrongCodeStaysLoggedOutAndResendingWaitsAMinute() throws Exception {
        ValidateActivity validate = Robolectric.buildActivity(ValidateActivity.class, requestCode()).setup().get();
        TextView again = validate.findViewById(R.id.tv_again);
        // Runs pending main-looper tasks so the countdown's first tick has updated the resend
        // button.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isEnabled());
        assertTrue(again.getText().toString().endsWith("秒后重新发送"));

        // Asking again on the phone screen inside the minute is refused with a toast giving the
        // seconds left.
        byPhone.findViewById(R.id.tv_get_code).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().matches("操作频繁，请\\d+秒后再试"));

        ((PhoneCodeView) validate.findViewById(R.id.phone_code)).setText("0000");
        validate.findViewById(R.id.tv_login).performClick();
        // A wrong code starts nothing to wait for, so the test gives the answer 500 ms of wall
        // time before checking the store.
        long answered = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > answered);
        assertFalse(MXApplication.instance().accountInfoStore().isLogin());

        // Advancing the main looper 61 seconds runs the minute-long countdown out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(again.isEnabled());
        assertEquals("重新获取", again.getText().toString());
        // first is compared by reference below.
        String first = server().codeFor(PHONE);
        again.performClick();
        // every code the server issues is a new String, even with the same digits
        await(() -> server().codeFor(PHONE) != first);
        // the server may answer before the countdown's first tick has run on the main looper
        shadowOf(Looper.getMainLooper()).idle();
        // The resend starts a new countdown, so the button is disabled again.
        assertFalse(again.isEnabled());
    }
}

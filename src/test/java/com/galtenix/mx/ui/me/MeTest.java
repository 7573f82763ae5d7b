/*
 * Checks the Me tab and the Settings, About, Feedback and web screens opened from it.
 * loggedInMePage writes a token, uid and nickname into the application's account store before
 * MainActivity is built, then selects the Me tab; mePage finds the Me fragment's view among the
 * activity's fragments. Events records the codes posted on the default EventBus so logout's event
 * can be checked.
 */
package com.galtenix.mx.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galtenix.mx.AppCase;
import com.galtenix.mx.MXApplication;
import com.galtenix.mx.MainActivity;
import com.galtenix.mx.R;
import com.galtenix.mx.constant.EventModel;
import com.galtenix.mx.constant.MXKey;
import com.galtenix.mx.tools.AccountInfoStore;
import com.galtenix.mx.ui.base.BaseWebActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Me page, Settings, About, Feedback and the web page.
 */
public class MeTest extends AppCase {

    public static class Events {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void on(EventModel event) {
            codes.add(event.code);
        }
    }

    private MainActivity loggedInMePage() {
        // The account is set before the activity is built, so the Me page finds it logged in from
        // the start.
        AccountInfoStore store = MXApplication.instance().accountInfoStore();
        store.setToken("token-1");
        store.setUid("u1");
        store.setNickName("小美");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_me);
        return main;
    }

    private static View mePage(MainActivity main) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof MeFragment) {
                return page.getView();
            }
        }
        // Null while no MeFragment is attached.
        return null;
    }

    @Test
    public void mePageShowsTheAccountAndItsBannersAndOpensFeedbackAndSettings() throws Exception {
        MainActivity main = loggedInMePage();
        View me = mePage(main);
        assertEquals("小美", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        ViewPager carousel = (ViewPager) ((ViewGroup) me.findViewById(R.id.banner)).getChildAt(0);
        // The carousel gets its adapter once the Me banners arrive, so both the adapter and a
        // child are awaited before clicking.
        await(() -> carousel.getAdapter() != null && carousel.getChildCount() > 0);
        // Two Me banners give two carousel pages.
        assertEquals(2, carousel.getAdapter().getCount());
        carousel.getChildAt(0).performClick();
        assertEquals("http://www.shop.example/me/1.html", started(main).getStringExtra(MXKey.KEY_URL));

        // Feedback and the settings icon each start their own activity.
        me.findViewById(R.id.item_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), started(main).getComponent().getClassName());
        me.findViewById(R.id.iv_setting).performClick();
        assertEquals(SettingActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void settingsClearTheCacheOpenAboutAndLogOut() {
        MainActivity main = loggedInMePage();
        Events events = new Events();
        // Registered before the logout click so its event is captured, and unregistered right
        // after it.
        EventBus.getDefault().register(events);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.item_cache).performClick();
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.item_about).performClick();
        assertEquals(AboutActivity.class.getName(), started(settings).getComponent().getClassName());

        // Logout clears the account store, posts an event, starts LoginActivity and finishes
        // Settings.
        settings.findViewById(R.id.item_logout).performClick();
        EventBus.getDefault().unregister(events);
        assertFalse(MXApplication.instance().accountInfoStore().isLogin());
        // Exactly one event, code 1001, arrived while registered.
        assertEquals(Collections.singletonList(1001), events.codes);
        assertEquals(LoginActivity.class.getName(), started(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // The Me page of the still-running MainActivity shows an empty name after logout.
        assertEquals("", ((TextView) mePage(main).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreementPages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version text is the app name and the version name joined by a space.
        assertEquals("美享 1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.item_user_agree).performClick();
        // The user agreement and privacy items each open their own page.
        assertEquals("http://www.company.example/yh/index.html", started(about).getStringExtra(MXKey.KEY_URL));
        about.findViewById(R.id.item_user_secret).performClick();
        assertEquals("http://www.company.example/ys/index.html", started(about).getStringExtra(MXKey.KEY_URL));
    }

    @Test
    public void feedbackCountsWhatIsTypedAndThanksOnCommit() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((TextView) feedback.findViewById(R.id.et_content)).setText("很好用的应用");
        // The counter shows the typed length over the 200 limit; the six-character text gives
        // 6/200.
        assertEquals("6/200", ((TextView) feedback.findViewById(R.id.tv_tip)).getText().toString());
        feedback.findViewById(R.id.tv_commit).performClick();
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // Committing thanks the user with a toast and finishes the activity.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void theWebPageLoadsTheUrlItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebActivity.class)
                .putExtra(MXKey.KEY_URL, "http://www.shop.example/act/1.html");
        BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, intent).setup().get();
        // The WebView is the first child of the content frame, the view the activity set as
        // content.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // shadowOf gives the WebView's Robolectric shadow, which records the last URL loaded.
        assertEquals("http://www.shop.example/act/1.html", shadowOf(page).getLastLoadedUrl());
    }
}

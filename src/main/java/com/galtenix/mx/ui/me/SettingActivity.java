/*
 * Settings screen. Its items show a toast, open the about screen or log the user out, and the back
 * icon acts like the system back action. Logout clears the account through the application's
 * account store. It then posts an event with code 1001 on the default EventBus, opens the login
 * screen and finishes this activity. Like the about screen, it sends every tap through one onClick
 * and tells the views apart by reference.
 */
package com.galtenix.mx.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galtenix.mx.MXApplication;
import com.galtenix.mx.R;
import com.galtenix.mx.constant.EventModel;
import com.galtenix.mx.ui.base.BaseActivity;
import com.galtenix.mx.widget.CommonItem;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private CommonItem itemCache;
    private CommonItem itemAbout;
    private CommonItem itemLogout;

    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        itemCache = findViewById(R.id.item_cache);
        itemAbout = findViewById(R.id.item_about);
        itemLogout = findViewById(R.id.item_logout);
        ivBack = findViewById(R.id.iv_back);

        ivBack.setOnClickListener(this);
        itemCache.setOnClickListener(this);
        itemAbout.setOnClickListener(this);
        itemLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == itemCache) {
            Toast.makeText(this, "缓存已清除", Toast.LENGTH_SHORT).show();

        } else if (v == itemAbout) {
            startActivity(new Intent(this, AboutActivity.class));

        } else if (v == itemLogout) {
            // The order is: clear the account, post the event, then start the login screen.
            MXApplication.instance().accountInfoStore().logout();
            EventBus.getDefault().post(new EventModel(1001));
            startActivity(new Intent(this, LoginActivity.class));
            // Finishing removes settings from the back stack, so going back from the login screen
            // does not return here.
            finish();

        } else if (v == ivBack) {
            onBackPressed();
        }
    }
}

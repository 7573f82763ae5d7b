/*
 * Shows the app name with a fixed version label, plus a menu of items. Two items open the web page
 * activity with a fixed address, and the back icon acts like the system back action. All taps are
 * handled in the activity's onClick, which compares the tapped view against the stored item
 * references.
 */
package com.galtenix.mx.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galtenix.mx.R;
import com.galtenix.mx.constant.MXKey;
import com.galtenix.mx.ui.base.BaseWebActivity;
import com.galtenix.mx.widget.CommonItem;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;

    private TextView tvVersion;

    private CommonItem itemUpgrade;
    private CommonItem itemUserAgree;
    private CommonItem itemUserSecret;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ivBack = findViewById(R.id.iv_back);

        tvVersion = findViewById(R.id.tv_version);
        // The version is a fixed literal appended to the app name after a space.
        tvVersion.setText(getString(R.string.app_name) + " " + "1.0.0");

        itemUpgrade = findViewById(R.id.item_upgrade);
        itemUserAgree = findViewById(R.id.item_user_agree);
        itemUserSecret = findViewById(R.id.item_user_secret);

        // All four views share this activity as their listener, so onClick tells them apart by
        // reference.
        itemUpgrade.setOnClickListener(this);
        itemUserAgree.setOnClickListener(this);
        itemUserSecret.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Identity comparison works because each field holds the same view object that is later
        // passed to onClick.
        if (v == itemUpgrade) {

        } else if (v == itemUserAgree) {
            Intent intent = new Intent(this, BaseWebActivity.class);
            // The page address is passed as an extra under MXKey.KEY_URL.
            intent.putExtra(MXKey.KEY_URL, "http://www.company.example/yh/index.html");
            startActivity(intent);

        } else if (v == itemUserSecret) {
            Intent intent = new Intent(this, BaseWebActivity.class);
            intent.putExtra(MXKey.KEY_URL, "http://www.company.example/ys/index.html");
            startActivity(intent);

        } else if (v == ivBack) {
            // Goes through onBackPressed so the back icon behaves like the system back action.
            onBackPressed();
        }
    }
}

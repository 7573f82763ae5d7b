/*
 * Feedback screen with a text box, a live character counter and a submit button. The back icon
 * acts like the system back action. Submitting shows a short toast through the app's MXToast
 * helper, then closes the screen with finish().
 */
package com.galtenix.mx.ui.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galtenix.mx.R;
import com.galtenix.mx.widget.MXToast;

public class FeedBackActivity extends AppCompatActivity {

    private ImageView ivBack;
    private TextView tvCommit;
    private EditText etContent;
    private TextView tvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

        ivBack = findViewById(R.id.iv_back);
        tvCommit = findViewById(R.id.tv_commit);
        etContent = findViewById(R.id.et_content);
        tvTip = findViewById(R.id.tv_tip);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MXToast.toastMsg("感谢您的反馈");
                // finish() removes this screen, so the user returns to whatever screen opened it.
                finish();
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs after every edit, deletions included. It reads the length from the
                // EditText, so the label always matches the full current text: twelve characters
                // show "12/200".
                tvTip.setText(etContent.getText().toString().length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}

/*
 * Builds the settings menu: onCreate inflates the layout, binds six views, titles the screen and
 * routes every tap to this activity's onClick. onClick switches on the tapped view's id. The back
 * row closes the screen, and each other row starts one activity. The privacy row also passes
 * WebActivity the extras it reads for its title and page.
 */
package com.solnolia.exhibit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnolia.exhibit.R;
import com.solnolia.exhibit.util.ConstUtil;

/**
 * 设置: leads to the personal page, account and security, push settings, about and privacy.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound once in onCreate; onClick tells these apart only by view id, so each view does nothing
     * unless it is registered with setOnClickListener(this).
     */
    public TextView tv_title, tv_my_page, tv_safety, tv_push_setting, tv_about, tv_privacy;
    public LinearLayout iv_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        tv_my_page = findViewById(R.id.tv_my_page);
        tv_safety = findViewById(R.id.tv_safety);
        tv_push_setting = findViewById(R.id.tv_push_setting);
        tv_about = findViewById(R.id.tv_about);
        tv_privacy = findViewById(R.id.tv_privacy);
        tv_title.setText("设置");
        iv_back.setOnClickListener(this);
        tv_my_page.setOnClickListener(this);
        tv_safety.setOnClickListener(this);
        tv_push_setting.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        tv_privacy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_my_page:
                startActivity(new Intent(this, PersonalActivity.class));
                break;
            case R.id.tv_safety:
                startActivity(new Intent(this, SafetyActivity.class));
                break;
            case R.id.tv_push_setting:
                startActivity(new Intent(this, PushSettingActivity.class));
                break;
            case R.id.tv_about:
                startActivity(new Intent(this, AboutAsActivity.class));
                break;
            case R.id.tv_privacy:
                // The extra keys must match what WebActivity reads: with showTitle true it shows
                // name as the title, and it loads url.
                startActivity(new Intent(this, WebActivity.class).putExtra("showTitle", true).putExtra("name", "隐私政策").putExtra("url", ConstUtil.privacyPolicyUrl));
                break;
        }
    }
}

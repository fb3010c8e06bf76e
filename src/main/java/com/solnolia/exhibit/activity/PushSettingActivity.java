/*
 * Three push settings are stored as booleans in preferences. Each switch is read and written under
 * a key equal to its field name, defaulting to off. On create, the switches are set from the
 * stored values; after that, every change is written straight back, so the stored value always
 * matches the last state the user chose.
 */
package com.solnolia.exhibit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.solnolia.exhibit.R;
import com.solnolia.exhibit.net.SpUtil;

/**
 * 消息推送设置
 */
public class PushSettingActivity extends BaseActivity {
    public LinearLayout iv_back;
    public TextView tv_title;
    /**
     * The preference keys are the literal field names, so renaming a field alone does not change
     * the stored setting.
     */
    public Switch s_recommend, s_content_recommend, s_consult_recommend;

    public View view;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        s_recommend = findViewById(R.id.s_recommend);
        s_content_recommend = findViewById(R.id.s_content_recommend);
        s_consult_recommend = findViewById(R.id.s_consult_recommend);
        view = findViewById(R.id.view);
        tv_title.setText("消息推送设置");
        view.setVisibility(View.GONE);
        // A setting that was never stored reads as false, so each switch starts off.
        s_recommend.setChecked(SpUtil.getBoolean("s_recommend",false));
        s_content_recommend.setChecked(SpUtil.getBoolean("s_content_recommend",false));
        s_consult_recommend.setChecked(SpUtil.getBoolean("s_consult_recommend",false));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The listeners are set after the setChecked calls above, so they write only the user's
        // taps and drags. By the time one runs, isChecked already reflects the new state.
        s_recommend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The write happens immediately on each change; there is no save button and
                // nothing is sent to the server here.
                SpUtil.putBoolean("s_recommend",s_recommend.isChecked());
            }
        });

        s_content_recommend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                SpUtil.putBoolean("s_content_recommend",s_content_recommend.isChecked());
            }
        });

        s_consult_recommend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                SpUtil.putBoolean("s_consult_recommend",s_consult_recommend.isChecked());
            }
        });

    }
}

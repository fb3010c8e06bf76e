package com.solnolia.exhibit.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnolia.exhibit.R;

/**
 * 扫一扫: the scan screen. The camera scanner is a device and is not part of this build, so
 * zv_xing is a plain view.
 */
public class ZxingActivity extends BaseActivity {
    public LinearLayout iv_back;
    public TextView tv_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("扫一扫");
        iv_back.setOnClickListener(v -> finish());
    }
}

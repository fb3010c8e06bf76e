/*
 * Shows a screen with a fixed title, hides the view with id view, and closes itself when the back
 * control is tapped; all setup happens in onCreate after BaseActivity's onCreate has run.
 */
package com.solnolia.exhibit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnolia.exhibit.R;

public class AboutAsActivity extends BaseActivity {

    public LinearLayout iv_back;
    public TextView tv_title;
    public View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_as);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        view = findViewById(R.id.view);
        tv_title.setText("关于我们");
        view.setVisibility(View.GONE);
        // Back only finishes this activity; BaseActivity.onDestroy then passes it to App's
        // finishActivity.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

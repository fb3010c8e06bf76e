/*
 * Base for the activities here: each onCreate passes the activity to App's addActivity and applies
 * the immersive status bar, and each onDestroy passes it to App's finishActivity.
 */
package com.solnolia.exhibit.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.solnolia.exhibit.app.App;
import com.solnolia.exhibit.util.StatusBarUtil;

public class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().addActivity(this);
        StatusBarUtil.setImmersiveStatusBar(this, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.getInstance().finishActivity(this);
    }
}

/*
 * Lets the user pick a role. Back closes the screen, sponsor opens SponsorActivity, and exhibitors
 * opens MainActivity. Both targets are started with this screen left underneath.
 */
package com.solnolia.exhibit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnolia.exhibit.MainActivity;
import com.solnolia.exhibit.R;

public class SelectRoleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in onCreate. All four views use this activity as their click listener.
     */
    public TextView tv_back, tv_sponsor, tv_exhibitors, tv_audience;

    /**
     * Suppresses the lint check on view ids that it cannot match to the inflated layout.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_role);

        tv_back = findViewById(R.id.tv_back);
        tv_sponsor = findViewById(R.id.tv_sponsor);
        tv_exhibitors = findViewById(R.id.tv_exhibitors);
        tv_audience = findViewById(R.id.tv_audience);

        tv_back.setOnClickListener(this);
        tv_sponsor.setOnClickListener(this);
        tv_exhibitors.setOnClickListener(this);
        tv_audience.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Only the ids handled in this switch react to taps.
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_sponsor:
                // An explicit intent built with setClass. This screen is not finished, so back
                // from SponsorActivity returns here.
                Intent intent = new Intent();
                intent.setClass(SelectRoleActivity.this, SponsorActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_exhibitors:
                Intent intent2 = new Intent();
                // Opens MainActivity on top of this screen instead of replacing it.
                intent2.setClass(SelectRoleActivity.this, MainActivity.class);
                startActivity(intent2);
                break;

        }

    }
}

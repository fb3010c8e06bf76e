/*
 * Shows the exhibitors layout, with no behaviour beyond what BaseActivity sets up.
 */
package com.solnolia.exhibit.activity;

import android.os.Bundle;

import com.solnolia.exhibit.R;

public class ExhibitorsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibitors);
    }
}

/*
 * Switches between two tabs, exhibition and exhibit. The selected tab is shown in bold and the
 * other in the default typeface. The shown code loads no data and only changes how the tabs look;
 * the back button closes the screen.
 */
package com.solnolia.exhibit.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnolia.exhibit.R;

public class MyFootprintActivity extends BaseActivity {
	public ImageView iv_back;
	public TextView tv_exhibition, tv_exhibit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_footprint);
		iv_back = findViewById(R.id.iv_back);
		tv_exhibition = findViewById(R.id.tv_exhibition);
		tv_exhibit = findViewById(R.id.tv_exhibit);

		// The exhibition tab starts selected and bold.
		tv_exhibition.setSelected(true);
		tv_exhibit.setSelected(false);
		tv_exhibit.setTypeface(Typeface.DEFAULT);
		tv_exhibition.setTypeface(Typeface.DEFAULT_BOLD);


		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		tv_exhibition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each click handler sets the selection and the typeface of both tabs, so the two
				// tabs never look selected at the same time.
				tv_exhibition.setSelected(true);
				tv_exhibit.setSelected(false);
				tv_exhibit.setTypeface(Typeface.DEFAULT);
				tv_exhibition.setTypeface(Typeface.DEFAULT_BOLD);
			}
		});

		tv_exhibit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tv_exhibition.setSelected(false);
				tv_exhibit.setSelected(true);
				tv_exhibit.setTypeface(Typeface.DEFAULT_BOLD);
				tv_exhibition.setTypeface(Typeface.DEFAULT);
			}
		});
	}
}

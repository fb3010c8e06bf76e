/*
 * Shows the details of one voucher, fetched from the server by the integer "id" extra. onCreate
 * binds the views, hides the shared `view`, sets the title and then calls getVoucher. getVoucher
 * runs the request on the RxJava io scheduler and handles the reply on the main thread. There it
 * fills the four text views from a VoucherBean and loads the first image into iv_img with rounded
 * corners.
 */
package com.solnolia.exhibit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.bean.VoucherBean;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;
import com.solnolia.exhibit.util.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MyCredentialsActivity extends BaseActivity {
	public TextView tv_name, tv_time, tv_user, tv_phone, tv_title;
	public ImageView iv_img;
	public LinearLayout iv_back;
	public View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_credentials);
		tv_name = findViewById(R.id.tv_name);
		tv_time = findViewById(R.id.tv_time);
		tv_user = findViewById(R.id.tv_user);
		tv_phone = findViewById(R.id.tv_phone);
		tv_title = findViewById(R.id.tv_title);
		iv_img = findViewById(R.id.iv_img);
		iv_back = findViewById(R.id.iv_back);
		view = findViewById(R.id.view);
		view.setVisibility(View.GONE);

		tv_title.setText("我的凭证");

		// If the "id" extra is missing, it defaults to 0, and that 0 is still sent as the request
		// id.
		int id = getIntent().getIntExtra("id", 0);
		getVoucher(id);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	public final void getVoucher(int id) {
		HttpUtil.getInstance().getApiService().getMyVoucher(id)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseRxObserver<ResultEntity>() {
					@Override
					public void onNextImpl(ResultEntity result) {
						// Only result code 1 fills the views; any other code, and onErrorImpl,
						// leave the text views and the image as the layout set them.
						if (result.getCode() == 1) {
							// The untyped data is written back to a JSON string and parsed again,
							// so that a generic map becomes a typed VoucherBean.
							VoucherBean bean = JSON.parseObject(JSON.toJSONString(result.getData()), VoucherBean.class);
							tv_name.setText("主营方向："+bean.getGoods());
							// The validity text is createTime, then "至", then updateTime, joined
							// as plain strings.
							tv_time.setText("有效时间："+bean.getCreateTime()+"至"+bean.getUpdateTime());
							tv_user.setText("负责人："+bean.getUser().getUsername());
							tv_phone.setText("联系电话："+bean.getUser().getPhone());
							// Images are keyed by the string "0", not an index; only that first
							// entry is read, and the load is skipped when it is missing or empty.
							Object image = bean.getImages().get("0");
							if (image != null && !TextUtils.isEmpty(image.toString())){
								// The 6 dp corner radius is turned into pixels by Util.dp2px
								// before it is given to Glide's RoundedCorners transform.
								Glide.with(getBaseContext()).load(image.toString()).transform(new RoundedCorners(Util.dp2px(getBaseContext(),6))).into(iv_img);
							}
						}
					}

					@Override
					public void onErrorImpl(String error) {

					}
				});
	}
}

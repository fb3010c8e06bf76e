/*
 * Collects a sponsor application and posts it to the server. The fields are an organization name,
 * an institution type picked in a four-option dialog, contact info, an intended project capped at
 * 50 characters, and certificate images. The image grid is backed by list, whose index 0 is a
 * placeholder cell that opens the picker. Picker results come back through onActivityResult into
 * analyticalSelectResults, which appends file paths to list, and tapping any other cell removes
 * that path. On the submit click, fields are validated in a fixed order, and submit is called only
 * once at least one image path follows the placeholder.
 */
package com.solnolia.exhibit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.utils.MediaUtils;
import com.solnolia.exhibit.R;
import com.solnolia.exhibit.adapter.CertificateAdapter;
import com.solnolia.exhibit.bean.SponsorBean;
import com.solnolia.exhibit.net.BaseRxObserver;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;
import com.solnolia.exhibit.util.GlideEngine;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SponsorActivity extends BaseActivity implements View.OnClickListener {

    //返回按钮
    public TextView tv_back;
    //组织名称
    public EditText et_organize;
    //组织机构
    public TextView tv_organize;
    //联系人信息
    public EditText et_contacts;
    //意向展会项目
    public EditText et_project;
    //上传资质证书
    public GridView gv_load_img;
    //字数提示
    public TextView tv_number;
    //提交按钮
    public TextView tv_submit;

    /**
     * Draws list in the grid and reports taps as positions that index straight into list.
     */
    public CertificateAdapter adapter;

    /**
     * Shared by the grid and the submit step. Index 0 holds the " " placeholder and is never
     * removed, because a tap on position 0 opens the picker instead of deleting. A size of 1
     * therefore means no certificate has been picked yet.
     */
    public List<String> list;

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor);
        tv_back = findViewById(R.id.tv_back);
        et_organize = findViewById(R.id.et_organize);
        et_contacts = findViewById(R.id.et_contacts);
        et_project = findViewById(R.id.et_project);
        tv_organize = findViewById(R.id.tv_organize);
        gv_load_img = findViewById(R.id.gv_load_img);
        tv_number = findViewById(R.id.tv_number);
        tv_submit = findViewById(R.id.tv_submit);

        tv_back.setOnClickListener(this);
        tv_organize.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        adapter = new CertificateAdapter(getBaseContext());
        list = new ArrayList<>();
        // The placeholder is added before the adapter gets the list, so the grid's first cell is
        // the add cell from the start.
        list.add(" ");
        adapter.setData(list);
        gv_load_img.setAdapter(adapter);
        adapter.setOnItemClickListener(new CertificateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 picks images, and any other position deletes. For example, tapping
                // position 2 in [" ", a, b] leaves [" ", a].
                if(position==0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Up to 3 images per pick. The request code must match the check in
                            // onActivityResult, or the result is ignored.
                            PictureSelector.create(SponsorActivity.this)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setMaxSelectNum(3)
                                    .setMinSelectNum(1)
                                    .setImageEngine(GlideEngine.createGlideEngine())
                                    .setImageSpanCount(4)
                                    .isCameraRotateImage(true)
                                    .isSelectZoomAnim(true)
                                    .isDisplayCamera(true)
                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                        }
                    });
                }else {
                    // An int argument makes this remove by index, not by value.
                    list.remove(position);
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Keeps the character counter in tv_number in step with the text and enforces the
        // 50-character cap.
        et_project.addTextChangedListener(new TextWatcher() {
            public CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //记录输入框输入后的字符数
                temp = charSequence;
                // onTextChanged runs before afterTextChanged, so temp already holds the new text
                // when the cap is checked. For example, 12 characters show "12/50".
                tv_number.setText(temp.length()+"/50");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //判断字符数是不是大于50了
                if (temp.length() > 50) {
                    // Removes from one before the cursor to the selection end, which is the
                    // character just typed. Typing a 51st character at the end deletes range
                    // 50..51, leaving 50 characters with the cursor set to 50. The setText call
                    // fires this watcher again, but at 50 characters the check fails, so it does
                    // not repeat.
                    editable.delete(et_project.getSelectionStart() - 1,et_project.getSelectionEnd());
                    et_project.setText(editable);
                    et_project.setSelection(50);
                    Toast.makeText(getBaseContext(), "最多输入50个字哦~", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the three views registered in onCreate reach this switch.
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_organize:
                alertDialog();
                break;
            case R.id.tv_submit:
                // Checks run in order (organization name, institution, contacts, then images), and
                // only the first failing one shows its toast. The project text is optional.
                if (!TextUtils.isEmpty(et_organize.getText().toString().trim())) {
                    if (!tv_organize.getText().toString().trim().equals("")) {
                        if (!TextUtils.isEmpty(et_contacts.getText().toString().trim())) {
                            // Only the placeholder is present, so no image has been picked.
                            if (list.size()==1) {
                                Toast.makeText(getBaseContext(), "请上传资质证书", Toast.LENGTH_SHORT).show();
                            } else {
                                SponsorBean bean = new SponsorBean();
                                bean.setCompany(et_organize.getText().toString().trim());
                                bean.setPhone(et_contacts.getText().toString().trim());
                                // This screen always sends type "2".
                                bean.setType("2");
                                bean.setTarget(et_project.getText().toString().trim());
                                bean.setInstitution(tv_organize.getText().toString().trim());
                                // Sends the picked paths, without the index 0 placeholder entry.
                                bean.setAptitude_images(new ArrayList<>(list.subList(1, list.size())));
                                submit(bean);
                            }
                        } else {
                            Toast.makeText(getBaseContext(), "请输入联系人信息", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getBaseContext(), "请选择组织机构", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getBaseContext(), "请输入组织名称", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 结果回调
         if (resultCode == RESULT_OK) {
            // Accepts the code used when opening the picker, as well as the camera's.
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                // 图片选择结果回调
                ArrayList<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                // Paths are appended to the existing list, so separate picks add up instead of
                // replacing earlier ones.
                analyticalSelectResults(selectList);
            }
        }
    }

    /**
     * Sends the bean on the IO scheduler and handles the response on the main thread. The server's
     * message is toasted whatever the code in the response is.
     */
    public final void submit(SponsorBean bean) {
        HttpUtil.getInstance().getApiService().submit(bean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxObserver<ResultEntity>() {
            @Override
            public void onNextImpl(ResultEntity data) {
                Toast.makeText(getBaseContext(), data.getMsg(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onErrorImpl(String msg) {

            }
        });
    }

    /**
     * Fills in a zero width or height by reading the file, using the image size for image MIME
     * types and the video size for video types. It then appends each item's real path to list.
     * Only the path is kept; the size values stay on the LocalMedia objects. For example, two
     * picks of three images leave seven entries, including the placeholder.
     */
    public final void analyticalSelectResults(ArrayList<LocalMedia> result) {
        for (LocalMedia media : result) {
            if (media.getWidth() == 0 || media.getHeight() == 0) {
                if (PictureMimeType.isHasImage(media.getMimeType())) {
                    MediaExtraInfo imageExtraInfo = MediaUtils.getImageSize(SponsorActivity.this, media.getPath());
                    media.setWidth(imageExtraInfo.getWidth());
                    media.setHeight(imageExtraInfo.getHeight());
                } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    MediaExtraInfo videoExtraInfo = MediaUtils.getVideoSize(SponsorActivity.this, media.getPath());
                    media.setWidth(videoExtraInfo.getWidth());
                    media.setHeight(videoExtraInfo.getHeight());
                }
            }
            list.add(media.getRealPath());

        }
        // The adapter gets the list again and is refreshed once, after all items are appended.
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens a dialog with four choices. Tapping one copies its trimmed text into tv_organize and
     * closes the dialog, and rl_close closes it with no change. Submit later reads tv_organize, so
     * an empty value blocks submission.
     */
    public void alertDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();//创建窗口
        View view = View.inflate(this, R.layout.alert_certificate, null);//引用View
        dialog.setView(view);//将View加入到AlertDialog里
        // The dialog is shown before its window is styled below; the view is already inflated, so
        // the lookups that follow work.
        dialog.show();

        RelativeLayout rlClose = view.findViewById(R.id.rl_close);
        TextView one = view.findViewById(R.id.tv_one);
        TextView two = view.findViewById(R.id.tv_two);
        TextView three = view.findViewById(R.id.tv_three);
        TextView four = view.findViewById(R.id.tv_four);

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each choice writes its own label, so the institution sent is exactly the text of
                // the tapped option.
                tv_organize.setText(one.getText().toString().trim());
                dialog.dismiss();
            }
        });

        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_organize.setText(two.getText().toString().trim());
                dialog.dismiss();
            }
        });

        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_organize.setText(three.getText().toString().trim());
                dialog.dismiss();
            }
        });

        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_organize.setText(four.getText().toString().trim());
                dialog.dismiss();
            }
        });

        //注意：一定要将自定义布局背景设置为透明
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.color.transparent);
        // The window is fetched again and styled only when it is not null.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            //设置弹框宽度
            attributes.width = getResources().getDimensionPixelOffset(R.dimen.dp_286);
            dialog.getWindow().setAttributes(attributes);
        }
    }
}

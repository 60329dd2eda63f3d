/*
 * Shows the signed-in rider's profile and lets it be edited before one save request sends it back.
 * initData loads the profile by uid and fills the views and the nickname, wxid and zhifuid fields.
 * Each row opens a picker, a dialog or an UpdateInfoActivity screen, and the results from those
 * screens arrive in onActivityResult. Changing the avatar runs permission check, source sheet,
 * camera or album, Tiny compression, then ImageUtils.bitmapToString into imgPath plus a Glide
 * preview. submit posts whatever the views and fields hold at that moment.
 */
package com.ly.quanminsudumm.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.google.gson.Gson;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.model.MsgModel;
import com.ly.quanminsudumm.model.PersonalInfoModel;
import com.ly.quanminsudumm.utils.ImageUtils;
import com.ly.quanminsudumm.utils.SPUtils;
import com.ly.quanminsudumm.utils.ToastUtils;
import com.ly.quanminsudumm.wight.AlertDialog;
import com.ly.quanminsudumm.wight.ViewTitle;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qiu.niorgai.StatusBarCompat;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView civ;
    private TextView tv_nickname;
    private TextView tv_sex;
    private TextView tv_birthday;
    private TextView tv_phone;
    /**
     * Read from SPUtils in initData, defaulting to an empty string, and sent with both the load
     * and the save request.
     */
    private String uid;
    /**
     * Avatar source sheet entries; index 0 is the camera and 1 the album, which is the order
     * dialog() switches on.
     */
    private List<TieBean> list;
    private TextView tv_wx;
    private TextView tv_zhifubao;
    /**
     * Loaded from the server, replaced by the CODE_WX result, and left out of the save request
     * while null.
     */
    private String wxid;
    private String zhifuid;
    /**
     * Kept apart from the TextView so the current value can be passed to UpdateInfoActivity under
     * the "str" extra.
     */
    private String nickname;
    /**
     * Stays null until a new photo is compressed, and is put into the "avatar" parameter as is.
     */
    private String imgPath;

    @Override
    protected void initView() {
        // 解决调用照相机报错问题
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        ViewTitle titlebar = findViewById(R.id.titlebar);
        titlebar.setTitleName(R.string.personal_info);
        // Back closes the screen without saving; edits live only in views and fields until submit.
        titlebar.activateView(ViewTitle.TitleType.BACK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right-hand title text acts as the save button.
        TextView rt = (TextView) titlebar.activateView(ViewTitle.TitleType.RTEXT);
        rt.setText("保存");
        rt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        civ = findViewById(R.id.civ);
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_sex = findViewById(R.id.tv_sex);
        tv_birthday = findViewById(R.id.tv_birthday);
        tv_phone = findViewById(R.id.tv_phone);
        tv_wx = findViewById(R.id.tv_wx);
        tv_zhifubao = findViewById(R.id.tv_zhifubao);
        findViewById(R.id.rl_touxiang).setOnClickListener(this);
        findViewById(R.id.rl_nicker).setOnClickListener(this);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        findViewById(R.id.rl_birthday).setOnClickListener(this);
        findViewById(R.id.rl_phone).setOnClickListener(this);
        findViewById(R.id.rl_wx).setOnClickListener(this);
        findViewById(R.id.rl_zhifubao).setOnClickListener(this);


    }

    //提交修改信息
    private void submit() {
        // Hidden in onFinish, which runs after both success and error.
        showProgressDialog();

        // Values come from the displayed text, so sex and birthday are sent even when they still
        // hold the loaded server values.
        Map<String,String> map =new HashMap<>();
        map.put("uid",uid);
        map.put("avatar",imgPath);
        map.put("nickname",tv_nickname.getText().toString());
        map.put("sex",tv_sex.getText().toString());
        map.put("birth",tv_birthday.getText().toString());
        // The wxid and zhifuid keys are only added when the field is non-null.
        if (wxid != null) {
            map.put("wxid",wxid);
        }
        if (zhifuid != null) {
            map.put("zhifuid",zhifuid);
        }
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.rider_info_sub)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        MsgModel msgModel = new Gson().fromJson(response.body(),MsgModel.class);
                        // Only result code "10001" counts as success and closes the screen; any
                        // other code shows the server's message and keeps the edits.
                        if (msgModel.getResultcode().equals("10001")) {
                            ToastUtils.show(PersonalInfoActivity.this,"个人资料修改成功");
                            finish();
                        } else {
                            ToastUtils.show(PersonalInfoActivity.this,msgModel.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgressDialog();
                    }
                });
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_information;
    }

    @Override
    protected void initData() {
        uid = SPUtils.get(this, "uid", "");

        list = new ArrayList<>();
        list.add(new TieBean("照相机"));
        list.add(new TieBean("从相册中选择"));
        // Restores the path stored under the same key by onSaveInstanceState, so a camera result
        // that arrives after recreation still finds the photo file.
        if (bundle != null) cameraPath = bundle.getString("cameraPath");

        showProgressDialog();
        // Load request; the progress dialog shown just above is hidden in onFinish.
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.rider_info)
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        PersonalInfoModel model = new Gson().fromJson(response.body(), PersonalInfoModel.class);
                        // Nothing to fill once the screen has been left or recreated; Glide would
                        // refuse the destroyed activity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) return;

                        // The placeholder shows until the avatar URL loads; dontAnimate shows the
                        // image without a transition.
                        Glide.with(PersonalInfoActivity.this).load(model.getUser().getAvatar()).placeholder(R.mipmap.touxiang2)
                                .dontAnimate().into(civ);
                        nickname = model.getUser().getNickname();
                        tv_nickname.setText(nickname);
                        tv_sex.setText(model.getUser().getSex());
                        tv_birthday.setText(model.getUser().getBirth());
                        // The phone row shows the user's username field.
                        tv_phone.setText(model.getUser().getUsername());
                        wxid = model.getUser().getWxid();
                        tv_wx.setText(wxid);
                        zhifuid = model.getUser().getZhifuid();
                        tv_zhifubao.setText(zhifuid);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Request codes for startActivityForResult that onActivityResult matches on; they must stay
     * distinct from one another.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_ALBUM = 2;
    public static final int REQUEST_NICKER = 3;
    public static final int CODE_WX = 199;
    public static final int CODE_ZHIFUBAO = 200;
    /**
     * Ends in a slash because startCamera appends the file name directly.
     */
    public static String SAVED_IMAGE_DIR_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/Paotui/camera/";   // 拍照后图片存放的地址


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_touxiang:
                permission();
                break;
            case R.id.rl_nicker:
                intent = new Intent(this, UpdateInfoActivity.class);
                // UpdateInfoActivity gets the current value as "str" and returns the edited one
                // under the same key.
                startActivityForResult(intent.putExtra("str", nickname), REQUEST_NICKER);
                break;
            case R.id.rl_sex:
                showGender();
                break;
            case R.id.rl_birthday:
                showBirthDialog();
                break;
            case R.id.rl_wx:
                intent = new Intent(this, UpdateInfoActivity.class);
                startActivityForResult(intent.putExtra("str", wxid), CODE_WX);
                break;
            case R.id.rl_zhifubao:
                intent = new Intent(this, UpdateInfoActivity.class);
                startActivityForResult(intent.putExtra("str", zhifuid), CODE_ZHIFUBAO);
                break;
            // The phone number is not edited here; after confirmation UpdatePhoneActivity opens
            // and no result is read back.
            case R.id.rl_phone:
                showIOSDialog();
                break;
        }
    }

    //选择出生年月
    private void showBirthDialog() {
        TimePickerView pickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // For example, a pick of 5 March 1990 becomes "1990-03-05", the string submit
                // sends as birth.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String s = TimeUtils.date2String(date, sdf);
                tv_birthday.setText(s);
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCyclic(true)
                .isDialog(true)
                .build();
        pickerView.show();
    }

    private void showIOSDialog() {

        new AlertDialog(this).builder().setTitle("提示")
                .setMsg("是否前往修改手机号？")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PersonalInfoActivity.this, UpdatePhoneActivity.class);
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        })
                .show();

    }

    /**
     * 选择性别
     */
    private void showGender() {
        final List<TieBean> sexList = new ArrayList<>();
        sexList.add(new TieBean("男"));
        sexList.add(new TieBean("女"));
        DialogUIUtils.showSheet(this, sexList, "取消", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, true, true, new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // The chosen label is written to tv_sex and sent verbatim as sex on save.
                tv_sex.setText(sexList.get(position).getTitle());
            }
        }).show();

    }

    private void permission() {
        // All four permissions must already be held to go straight to the source sheet.
        String[] permissions = {Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.CAMERA
                , Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (AndPermission.hasPermission(this, permissions)) {
            dialog();
        } else {
            // The outcome returns through onRequestPermissionsResult, and AndPermission then calls
            // the method annotated with request code 100.
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(permissions)
                    .send();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forwarding, neither getYes nor getNo would run.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        dialog();
    }

    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        // When the user chose never to ask again, a dialog pointing to the app settings is
        // offered; the toast shows in both cases.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, 1).show();
        }
        Toast.makeText(this, "权限已拒绝，无法使用照相机或相册", Toast.LENGTH_SHORT).show();
    }


    /**
     * 选择头像来源
     */
    private void dialog() {
        DialogUIUtils.showSheet(this, list, "取消", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, true, true, new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // Positions follow the order of list filled in initData.
                switch (position) {
                    case 0:
                        startCamera();
                        break;
                    case 1:
                        startAlbum();
                        break;

                }

            }

            @Override
            public void onBottomBtnClick() {
                DialogUIUtils.dismiss();
            }

        }).show();
    }

    //从相册
    private void startAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 开启相机
     */
    private void startCamera() {
        // The photo is written to external storage, so nothing starts unless that storage is
        // mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                // Set before launching so onActivityResult can compress this file, e.g.
                // ".../Paotui/camera/1234567890123.png" for a millis value of 1234567890123.
                cameraPath = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                File dir = new File(SAVED_IMAGE_DIR_PATH);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // A file Uri handed to another app; the relaxed VM policy set in initView allows
                // it.
                Uri uri = Uri.fromFile(new File(cameraPath));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, REQUEST_CAMERA);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "无法打开相机", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Set by startCamera, saved in onSaveInstanceState and restored in initData.
     */
    String cameraPath;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may be in front long enough for this activity to be destroyed, so the
        // path has to survive in the saved state.
        outState.putString("cameraPath", cameraPath);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch requires RESULT_OK; cancelled results change nothing.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            compressCameraPhoto(cameraPath);
        } else if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            compressAlbumPhoto(uri);
        } else if (requestCode == REQUEST_NICKER && resultCode == RESULT_OK) { //更改的昵称
            // The field takes the returned value even when null, but the view is only updated when
            // a value came back.
            nickname = data.getStringExtra("str");
            if (nickname != null) {
                tv_nickname.setText(nickname);
            }

        } else if (requestCode == CODE_WX && resultCode == RESULT_OK) { //微信id
            // A null result here clears wxid, so submit then leaves the key out.
            wxid = data.getStringExtra("str");
            tv_wx.setText(wxid);
        } else if (requestCode == CODE_ZHIFUBAO && resultCode == RESULT_OK) { //支付id
            zhifuid = data.getStringExtra("str");
            tv_zhifubao.setText(zhifuid);
        }
    }

    /**
     * 拍照后压缩
     */
    public void compressCameraPhoto(String path) {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(path).asFile().withOptions(options).compress(new FileCallback() {
            @Override
            public void callback(boolean isSuccess, String outfile) {
                Log.d("compress:", isSuccess + "," + outfile);
                // If compression fails, the original photo is used instead; the chosen file feeds
                // both the upload string and the preview.
                imgPath = ImageUtils.bitmapToString(isSuccess ? outfile : cameraPath);
                Glide.with(PersonalInfoActivity.this).load("file://"+(isSuccess ? outfile : cameraPath)).into(civ);
            }
        });
    }

    /**
     * 从相册压缩
     */
    public void compressAlbumPhoto(final Uri uri) {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(uri).asFile().withOptions(options).compress(new FileCallback() {
            @Override
            public void callback(boolean isSuccess, String outfile) {
                Log.d("compress:", isSuccess + "," + outfile);
                // On failure, the real file path is resolved from the content Uri through
                // EditActivity.getPathFromUri.
                String url = isSuccess ? outfile : EditActivity.getPathFromUri(PersonalInfoActivity.this, uri);
                imgPath = ImageUtils.bitmapToString(url);
                Glide.with(PersonalInfoActivity.this).load("file://"+url).into(civ);

            }
        });
    }

}

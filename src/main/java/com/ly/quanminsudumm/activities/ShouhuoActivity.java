/*
 * Confirms pickup of an order by collecting two photos and posting them to the server. Tapping
 * either image slot records the active slot in flag, checks permissions, then offers a sheet to
 * shoot with the camera or pick from the gallery. onActivityResult passes the result to Tiny for
 * compression. The callback converts the file with ImageUtils into imgPathLeft or imgPathRight and
 * shows it in the matching ImageView. The button posts both values with the order number and user
 * id, then broadcasts "order.refresh". cameraPath and flag are saved and restored, so a recreated
 * activity still knows which file the camera wrote and which slot it fills.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.utils.ImageUtils;
import com.ly.quanminsudumm.utils.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.permission.AndPermission;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qiu.niorgai.StatusBarCompat;

/**
 * des:确认收货
 */

public class ShouhuoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgleft, imgright;
    String cameraPath;
    /**
     * Compared with TextUtils.equals, so any value other than "0" selects the right slot,
     * including null from a restored bundle that lacks the key.
     */
    String flag = "0";//0 点击imageleft,否则点击imageright;
    public static final int REQUEST_CAMERA = 1;//相机拍照
    public static final int REQUEST_ALBUM = 2;//相册
    public static final int REQUEST_NICKER = 3;//更改昵称页面
    private Button bt;
    /**
     * Holds the result of ImageUtils.bitmapToString. These stay null until a photo is processed,
     * and the submit button refuses to post while either is null.
     */
    private String imgPathLeft;
    private String imgPathRight;
    private String ordernum;
    private String uid;
    /**
     * Resolved once, when the class loads, from the external storage root; startCamera creates the
     * folder on demand.
     */
    public static String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/Paotui/camera/";//图片的保存文件夹
    /**
     * Sheet entries whose order must match the positions handled in dialog(): 0 is the camera and
     * 1 is the gallery.
     */
    private List<TieBean> list;

    @Override
    protected void initView() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        initTitleAndBack(R.string.ensure_qujian);
        bt = (Button) findViewById(R.id.bt);
        imgleft = (ImageView) findViewById(R.id.imgleft);
        imgright = (ImageView) findViewById(R.id.imgright);
        imgright.setOnClickListener(this);
        imgleft.setOnClickListener(this);
        bt.setOnClickListener(this);
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shouhuo;
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        list.add(new TieBean("照相机"));
        list.add(new TieBean("从相册中选择"));
        // bundle comes from BaseActivity. Its keys match those written in onSaveInstanceState,
        // which restores the pending camera file and the active slot after recreation.
        if (bundle != null) {
            cameraPath = bundle.getString("cameraPath");
            flag = bundle.getString("flag");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
        outState.putString("flag", flag);
    }

    /**
     * 动态申请权限
     */
    private void permission() {
        String[] permission = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The sheet opens only when all four permissions are already held; otherwise a request
        // with code 100 is sent and this method does nothing more.
        if (AndPermission.hasPermission(this, permission)) {
            dialog();
        } else {
            // 申请权限。
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(permission)
                    .send();
        }
    }

    /**
     * 弹窗
     */
    private void dialog() {
        DialogUIUtils.showSheet(this, list, "取消", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, true, true, new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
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

    // 从相册中选择
    private void startAlbum() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(pickIntent, REQUEST_ALBUM);
    }


    /**
     * 打开照相机
     */
    private void startCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                // Each shot gets a fresh name, e.g. SAVED_IMAGE_DIR_PATH + "<millis>.png". It must
                // be set before the camera launches, because compressCameraPhoto reads it back
                // when the result arrives.
                cameraPath = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";
                Intent intent = new Intent();
                // 指定开启系统相机的Action
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                File dir = new File(SAVED_IMAGE_DIR_PATH);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // 把文件地址转换成Uri格式
                Uri uri = Uri.fromFile(new File(cameraPath));
                // 设置系统相机拍摄照片完成后图片文件的存放地址
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, REQUEST_CAMERA);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "无法打开相机", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG)
                    .show();
        }
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera or gallery leaves the current images
        // and payloads as they were.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            compressCameraPhoto();
        } else if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            compressAlbumPhoto(uri);
        }
    }

    /**
     * Compresses the file the camera wrote to cameraPath. If compression fails, the callback falls
     * back to the uncompressed original, so the photo is still used.
     */
    public void compressCameraPhoto() {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(cameraPath).asFile().withOptions(options).compress(new FileCallback() {
            @Override
            public void callback(boolean isSuccess, String outfile) {
                //return the compressed file path
                Log.d("compress:", isSuccess + "," + outfile);
                String url = cameraPath;
                if (isSuccess) {
                    url = outfile;
                }
                // flag is read when the callback runs, so the slot tapped last receives the image.
                if (TextUtils.equals(flag, "0")) {
                    imgPathLeft = ImageUtils.bitmapToString(url);
                } else {
                    imgPathRight = ImageUtils.bitmapToString(url);
                }
                Glide.with(ShouhuoActivity.this).load("file://" + url).into(TextUtils.equals(flag, "0") ? imgleft : imgright);
            }
        });
    }

    /**
     * Compresses a gallery pick given as a content Uri. If compression fails, the Uri is resolved
     * to a file path with EditActivity.getPathFromUri and that file is used instead.
     */
    public void compressAlbumPhoto(Uri uri) {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(uri).asFile().withOptions(options).compress(new FileCallback() {
            @Override
            public void callback(boolean isSuccess, String outfile) {
                //return the compressed file path
                Log.d("compress:", isSuccess + "," + outfile);
                String url;
                if (isSuccess) {
                    url = outfile;
                } else {
                    url = EditActivity.getPathFromUri(ShouhuoActivity.this, uri);
                }
                if (TextUtils.equals(flag, "0")) {
                    imgPathLeft = ImageUtils.bitmapToString(url);
                } else {
                    imgPathRight = ImageUtils.bitmapToString(url);
                }
                Glide.with(ShouhuoActivity.this).load("file://" + url).into(TextUtils.equals(flag, "0") ? imgleft : imgright);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgleft:
                flag = "0";
                permission();
                break;
            case R.id.imgright:
                flag = "1";
                permission();
                break;
            case R.id.bt:
                // The order number comes from the launching Intent's "ordernum" extra. The user id
                // comes from preferences under "uid", defaults to an empty string and is sent as
                // "rid".
                ordernum = getIntent().getStringExtra("ordernum");
                uid = SPUtils.get(this, "uid", "");
                Map<String, String> map = new HashMap<>();
                map.put("rid", uid);
                map.put("ordernum", ordernum);
                map.put("photo1", imgPathLeft);
                map.put("photo2", imgPathRight);
                // Both photos are required. The checks run before the progress dialog opens, so a
                // missing photo stops the request with only a toast.
                if (imgPathLeft == null) {
                    Toast.makeText(this, "请上传取件图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (imgPathRight == null) {
                    Toast.makeText(this, "请上传取件图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDialog();
                OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.upload_quhuo_photo).params(map).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            // Only resultcode "10001" counts as success: the server message is
                            // shown, "order.refresh" is broadcast and the screen closes. Any other
                            // code leaves the user on this screen.
                            if (object.getString("resultcode").equals("10001")) {
                                Toast.makeText(ShouhuoActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                sendBroadcast(new Intent("order.refresh"));
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sent for every successful HTTP response, whatever the result code and
                        // whether or not the body parsed.
                        sendBroadcast(new Intent("order.refresh"));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgressDialog();
                    }
                });
                break;
        }
    }
}

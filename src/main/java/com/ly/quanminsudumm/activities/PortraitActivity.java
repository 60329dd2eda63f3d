/*
 * Collects four identity photos (a personal portrait, a photo holding the ID card, and the ID
 * card's front and back) and forwards them, along with the truename, idcard and drivercase extras
 * it received, to BaozhengActivity. Tapping a grid cell records its index in mPosition. Once the
 * runtime permissions are held or granted through AndPermission, a sheet offers the camera or the
 * album. The picked image is compressed with Tiny, and the callback stores the
 * ImageUtils.bitmapToString result in the photo field chosen by mPosition and shows the image in
 * that cell. cameraPath and mPosition survive recreation through the saved-instance bundle, and a
 * broadcast with action identify.close finishes the screen.
 */
package com.ly.quanminsudumm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.adapter.PortraitAdapter;
import com.ly.quanminsudumm.model.PortraitModel;
import com.ly.quanminsudumm.utils.ImageUtils;
import com.ly.quanminsudumm.utils.ToastUtils;
import com.ly.quanminsudumm.wight.ViewTitle;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import qiu.niorgai.StatusBarCompat;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * 肖像认证
 */

public class PortraitActivity extends BaseActivity {
    /**
     * 拍照路径
     */
    public static String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/Paotui/camera/";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * camera capture from an album pick.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_ALBUM = 2;
    /**
     * Four grid entries in a fixed order; index 0 to 3 matches photo1, photo2, cardphoto1 and
     * cardphoto2 in both compress callbacks.
     */
    private List<PortraitModel> list;
    private PortraitAdapter adapter;
    /**
     * Index of the grid cell last tapped; the compress callbacks read it to choose which field and
     * which entry receive the image, so it must still hold that index when the result arrives.
     */
    private int mPosition;
    /**
     * Target file of the current camera capture; it is saved in onSaveInstanceState and read back
     * in initData so the captured file can still be found after the activity is recreated.
     */
    String cameraPath;
    /**
     * These three come from the launching intent and are only passed on to BaozhengActivity
     * unchanged.
     */
    private String truename;
    private String idcard;
    /**
     * Each of the four photo fields holds the ImageUtils.bitmapToString result for one grid cell,
     * and submit will not proceed while any of them is empty.
     */
    private String photo1;
    private String photo2;
    private String cardphoto1;
    private String cardphoto2;
    private String drivercase;
    /**
     * Finishes this screen when identify.close is broadcast; it is registered in initView and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void initView() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(receiver,new IntentFilter("identify.close"));
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        ViewTitle titlebar = (ViewTitle) findViewById(R.id.titlebar);
        titlebar.setTitleName(R.string.portrait_identify);
        titlebar.activateView(ViewTitle.TitleType.BACK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The order of these entries fixes the meaning of mPosition: 0 is the portrait, 1 is
        // holding the ID card, 2 is the ID front and 3 is the ID back.
        list = new ArrayList<>();
        list.add(new PortraitModel(null, "个人形象照片"));
        list.add(new PortraitModel(null, "手持身份证照片"));
        list.add(new PortraitModel(null, "身份证正面照片"));
        list.add(new PortraitModel(null, "身份证反面照片"));
        truename = getIntent().getStringExtra("truename");
        idcard = getIntent().getStringExtra("idcard");
        drivercase=getIntent().getStringExtra("drivercase");
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        // Two columns, so the four cells form a 2x2 grid.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        rv.setLayoutManager(manager);
        adapter = new PortraitAdapter(R.layout.item_portrait_gridview, list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // mPosition is set right after permission() returns; the camera or album is only
                // launched later, from the sheet, so the index is in place before any photo result
                // arrives.
                permission();
                mPosition = position;
            }
        });
        rv.setAdapter(adapter);
        findViewById(R.id.bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }
    /**
     * Checks the four photos in grid order and toasts the first missing one; only when all four
     * are set does it start BaozhengActivity with every collected value as an extra.
     */
    private void submit() {

        if (TextUtils.isEmpty(photo1)) {
            ToastUtils.show(this, "请选择个人形象照片");
            return;
        }
        if (TextUtils.isEmpty(photo2)) {
            ToastUtils.show(this, "请选择手持身份证照片");
            return;
        }
        if (TextUtils.isEmpty(cardphoto1)) {
            ToastUtils.show(this, "请选择身份证正面照片");
            return;
        }
        if (TextUtils.isEmpty(cardphoto2)) {
            ToastUtils.show(this, "请选择身份证反面照片");
            return;
        }
        startActivity(new Intent(this, BaozhengActivity.class)
                .putExtra("truename", truename)
                .putExtra("idcard", idcard)
                .putExtra("photo1", photo1)
                .putExtra("photo2", photo2)
                .putExtra("cardphoto1", cardphoto1)
                .putExtra("cardphoto2", cardphoto2)
                .putExtra("drivercase",drivercase)
        );
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_portrait;
    }

    @Override
    protected void initData() {
        // Reads back the two keys written in onSaveInstanceState, so a result arriving after
        // recreation still goes to the right file and cell.
        if (bundle != null) {
            cameraPath = bundle.getString("cameraPath");
            mPosition = bundle.getInt("mPosition");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the two values that a pending camera or album result depends on.
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
        outState.putInt("mPosition", mPosition);
    }

    //动态权限
    private void permission() {
        // All four permissions must be held before the source sheet opens; otherwise they are
        // requested under code 100, and the outcome reaches getYes or getNo through the
        // @PermissionYes(100) and @PermissionNo(100) annotations.
        String[] permission = {
                READ_PHONE_STATE,
                READ_EXTERNAL_STORAGE,
                CAMERA,
                WRITE_EXTERNAL_STORAGE
        };
        if (AndPermission.hasPermission(this, permission)) {
            dialog();
        } else {
            // 发起权限申请。
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(permission)
                    .send();
        }
    }

    /**
     * Bottom sheet with two rows: position 0 launches the camera and position 1 the album, while
     * the cancel button dismisses it through DialogUIUtils.dismiss.
     */
    private void dialog() {
        List<TieBean> list = new ArrayList<>();
        list.add(new TieBean("照相机"));
        list.add(new TieBean("从相册中选择"));

        boolean isAlpha = true;
        boolean isCancelable = true;
        DialogUIUtils.showSheet(this, list, "取消", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, isAlpha, isCancelable, new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                switch (position) {
                    case 0: {
                        startCamera();
                        break;
                    }
                    case 1: {
                        startAlbum();
                        break;
                    }
                }
            }

            @Override
            public void onBottomBtnClick() {
                DialogUIUtils.dismiss();
            }

        }).show();
    }

    /**
     * Runs only when external storage is mounted; each capture gets a new .png name built from the
     * current time in milliseconds under SAVED_IMAGE_DIR_PATH, and the directory is created if
     * absent.
     */
    private void startCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cameraPath = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = new File(SAVED_IMAGE_DIR_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A file Uri passed as EXTRA_OUTPUT asks the camera app to write the full image to
            // cameraPath, which compressCameraPhoto later reads.
            Uri uri = Uri.fromFile(new File(cameraPath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    private void startAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a non-OK result, such as a cancelled capture, is ignored,
        // leaving the cell and photo fields as they were.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            //相机形象照 拍照压缩
            compressCameraPhoto();
        } else if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK) {
            //相册
            Uri uri = data.getData();
            // getData() is the picked item's content Uri, which becomes the compression source.
            compressAlbumPhoto(uri);
        }
    }

    /**
     * Compresses the file at cameraPath with default Tiny options; if compression fails, the
     * callback falls back to the uncompressed cameraPath.
     */
    public void compressCameraPhoto() {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(cameraPath)
                .asFile()
                .withOptions(options)
                .compress(new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile) {
                        Log.d("compress:", isSuccess + "," + outfile);
                        String url;
                        if (isSuccess) {
                            url = outfile;
                        } else {
                            url = cameraPath;
                        }
                        String path = ImageUtils.bitmapToString(url);
                        // The adapter only reports positions 0 to 3, and each one maps to exactly
                        // one photo field.
                        switch (mPosition) {
                            case 0: {
                                photo1 = path;
                                break;
                            }
                            case 1: {
                                photo2 = path;
                                break;
                            }
                            case 2: {
                                cardphoto1 = path;
                                break;
                            }
                            case 3: {
                                cardphoto2 = path;
                                break;
                            }
                        }
                        // Sets the image on the tapped entry and refreshes the whole adapter so
                        // that cell shows it.
                        list.get(mPosition).setImg("file://" + url);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Same flow as compressCameraPhoto but reads from the content Uri; when compression fails, the
     * file path is resolved from the Uri through EditActivity.getPathFromUri.
     */
    public void compressAlbumPhoto(final Uri uri) {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(uri)
                .asFile()
                .withOptions(options)
                .compress(new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile) {
                        Log.d("compress:", isSuccess + "," + outfile);
                        String url;
                        if (isSuccess) {
                            url = outfile;
                        } else {
                            url = EditActivity.getPathFromUri(PortraitActivity.this, uri);
                        }
                        String path = ImageUtils.bitmapToString(url);
                        switch (mPosition) {
                            case 0: {
                                photo1 = path;
                                break;
                            }
                            case 1: {
                                photo2 = path;
                                break;
                            }
                            case 2: {
                                cardphoto1 = path;
                                break;
                            }
                            case 3: {
                                cardphoto2 = path;
                                break;
                            }
                        }
                        list.get(mPosition).setImg("file://" + url);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the results to AndPermission, which dispatches request code 100 to getYes or
        // getNo.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        // Permissions were granted, so this continues the flow begun in permission() by opening
        // the camera/album sheet.
        dialog();

    }

    // 如果超过一次用户勾选了拒绝并不再询问，这里可以提示用户需要权限。
    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        // If any denied permission was refused permanently, offers AndPermission's settings dialog
        // with request code 1; the toast below is shown in either case.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, 1).show();
        }
        Toast.makeText(this, "权限已拒绝，无法使用照相机或相册", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy in which initView never assigned the receiver.
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
    }
}

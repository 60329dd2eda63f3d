/*
 * Title and passage choices return at once, carrying the intent action "1" or "2". The picture
 * choice first makes sure the storage and camera permissions are held, then shows a bottom sheet
 * that starts either the camera, writing to a timestamped file, or an image picker.
 * onActivityResult turns either answer into a file path and returns it under the "path" extra with
 * action "3". cameraPath carries the camera's target file across that round trip and is kept in
 * the saved instance state.
 */
package com.ly.quanminsudumm.activities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.ly.quanminsudumm.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import qiu.niorgai.StatusBarCompat;

/**
 * 编辑选择页面,可选择添加标题、段落或图片(拍照或相册),结果通过setResult返回
 */

public class EditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sheet entries in click order: position 0 is the camera and position 1 is the album, matching
     * the cases in dialog().
     */
    private List<TieBean> list=new ArrayList<>();
    /**
     * Absolute path of the file the camera was told to write. It is set when the camera starts and
     * read back in onActivityResult.
     */
    String cameraPath;
    public static int REQUEST_CAMERA = 1;
    public static int REQUEST_ALBUM = 2;
    /**
     * These values are sent as the Intent action rather than as an extra, so the caller tells the
     * choices apart with getAction().
     */
    public static final String TITLE_TYPE = "1";
    public static final String PASSAGE_TYPE = "2";
    public static final String PICTURE_TYPE = "3";
    /**
     * Read once when the class loads. It ends with a slash so a file name can be appended
     * directly.
     */
    public static String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath()+"/Paotui/camera/";//照相机拍照得到的图片的存放目录

    @Override
    protected void initView() {
        TextView tv_add_title = (TextView) findViewById(R.id.tv_add_title);
        TextView tv_add_passage = (TextView) findViewById(R.id.tv_add_passage);
        TextView tv_add_picture = (TextView) findViewById(R.id.tv_add_picture);
        ImageView iv_close=(ImageView)findViewById(R.id.iv_close);
        tv_add_title.setOnClickListener(this);
        tv_add_passage.setOnClickListener(this);
        tv_add_picture.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.blue));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    protected void initData() {
        list.add(new TieBean("照相机"));
        list.add(new TieBean("相册"));
        if (bundle != null) cameraPath = bundle.getString("cameraPath");
    }


    /**
     * Requests all four permissions together, even when only some are missing; the answer comes
     * back through onRequestPermissionsResult with request code 100.
     */
    private void checkPermission() {
        String[] permission = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};//需要申请的权限
        if (AndPermission.hasPermission(this, permission)) {
            dialog();
        } else {
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(permission)
                    .send();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // AndPermission routes the result to the method marked @PermissionYes(100) or
        // @PermissionNo(100), which is why those private methods have no direct caller.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        dialog();
    }

    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        // When a permission was refused permanently, a dialog leading to the app's system settings
        // opens; the toast below shows in either case.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, 1).show();
        }
        Toast.makeText(this, "权限已拒绝，无法使用照相机或相册", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_title:
                // new Intent(String) sets the action, so the caller receives "1" from getAction().
                setResult(RESULT_OK, new Intent(TITLE_TYPE));
                finish();
                break;

            case R.id.tv_add_passage:
                setResult(RESULT_OK, new Intent(PASSAGE_TYPE));
                finish();
                break;

            case R.id.tv_add_picture:
                // The picture choice does not finish here; its result is set later in
                // onActivityResult.
                checkPermission();
                break;
            case R.id.iv_close:
                finish();
                break;

        }

    }
    /**
     * Every close, including those after setResult, uses this slide-bottom animation pair.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }


    private void dialog() {
        DialogUIUtils.showSheet(this, list, "取消", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, true, true, new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                switch (position) {
                    case 0:
                        //拍照，保存在SAVED_IMAGE_DIR_PATH目录下
                        String status = Environment.getExternalStorageState();
                        if (status.equals(Environment.MEDIA_MOUNTED)) {//判断是否有SD卡
                            // The file name is the current millisecond count plus .png, so each
                            // capture gets a fresh file.
                            cameraPath = EditActivity.SAVED_IMAGE_DIR_PATH+System.currentTimeMillis()+".png";
                            Intent intent = new Intent();
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            File out = new File(SAVED_IMAGE_DIR_PATH);
                            // mkdirs also creates any missing parent directories, so the target
                            // directory exists before the camera is asked to write into it.
                            if (!out.exists()) {
                                out.mkdirs();
                            }
                            out = new File(cameraPath);
                            Uri uri = Uri.fromFile(out);
                            // With EXTRA_OUTPUT set, the image is written to that file, so
                            // onActivityResult takes the path from cameraPath instead of from the
                            // returned intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, REQUEST_CAMERA);
                        }else{
                            Toast.makeText(getApplicationContext(),"请确认已经插入SD卡", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 1:
                        //相册
                        Intent intent = new Intent(Intent.ACTION_PICK,null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, REQUEST_ALBUM);
                        break;
                }

            }

            @Override
            public void onBottomBtnClick() {
                DialogUIUtils.dismiss();

            }
        }).show();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera path if the system destroys this activity while the camera app
        // is in front.
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // cameraPath is the one set when the camera was launched; if the activity was
            // recreated in the meantime, initData took it back from the saved state.
            if(requestCode == REQUEST_CAMERA && resultCode == RESULT_OK){//将拍照得到的图片路径返回
                Log.i("info",cameraPath);
                Intent intent=new Intent();
                intent.setAction(PICTURE_TYPE);
                intent.putExtra("path",cameraPath);
                setResult(RESULT_OK,intent);
                finish();
            }else if(requestCode == REQUEST_ALBUM && resultCode == RESULT_OK){
                // The picked item arrives as a content or file Uri and is turned into a filesystem
                // path below.
                Uri uri = data.getData();
                String path=getPathFromUri(this,uri);
                Log.i("info",path);
                Intent intent=new Intent();
                intent.setAction(PICTURE_TYPE);
                intent.putExtra("path",path);
                setResult(RESULT_OK,intent);
                finish();
            }
    }
    /**
     * 根据Uri获取文件路径
     *
     * @param context
     * @param uri     一般开头是file:///或content://开头,如file:///storage/emulated/0/DCIM/Camera/1475231034693.jpg
     * @return 完整的文件路径
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String getPathFromUri(final @NonNull Context context, final @NonNull Uri uri) {
        // Returns "" when the scheme is neither content nor file, or when no row or path column
        // matches the document id or address.
        String filePath = "";
        // Branches on the scheme: content URIs are resolved by querying a provider for the DATA
        // column, while file URIs already carry the path.
        if (uri.getScheme().equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
            // 4.4以后
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && DocumentsContract.isDocumentUri(context, uri)) {
                // Media document ids take the form "type:number", for example "image:42", where
                // the number is the row's _ID in the media store.
                String wholeID = DocumentsContract.getDocumentId(uri);
                // 使用':'分割
                // An id without ':' (a Downloads document) is no image id, so it matches no row.
                String id = wholeID.contains(":") ? wholeID.split(":")[1] : "";
                String[] projection = {MediaStore.Images.Media.DATA};
                String selection = MediaStore.Images.Media._ID + "=?";
                // Example: id "42" selects the image row with _ID = 42 and reads its DATA column.
                String[] selectionArgs = {id};
                Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                int columnIndex = cursor.getColumnIndex(projection[0]);
                if (cursor.moveToFirst()) filePath = cursor.getString(columnIndex);
                cursor.close();
            } else {
                String[] projection = {MediaStore.Images.Media.DATA};
                // A content URI that is not a document URI is queried directly for its DATA
                // column.
                Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // A provider without the path column or without a row leaves filePath "".
                if (column_index >= 0 && cursor.moveToFirst()) filePath = cursor.getString(column_index);
                cursor.close();
            }
        } else if (uri.getScheme().equalsIgnoreCase(ContentResolver.SCHEME_FILE)) {
            filePath = uri.getPath();
        }
        return filePath;
    }

}

/*
 * Main screen with five tabs in a RadioGroup. Each tab is paired by position with one of five
 * fragments, which is added on first selection and then shown or hidden. The activity registers
 * itself as the CallBack, so a call to doSomeThing switches to the message tab. At start it asks
 * the server for the latest version code; if that code is higher than the installed one, a dialog
 * offers the update. Accepting downloads the APK on a background thread, reports progress on the
 * UI thread through the RoProgressDownLoadListener methods, and then opens the package installer.
 */
package com.ly.quanminsudumm.activities;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.fragments.DongtaiFragment;
import com.ly.quanminsudumm.fragments.HomeFragment;
import com.ly.quanminsudumm.fragments.MessageFragment;
import com.ly.quanminsudumm.fragments.MineFragment;
import com.ly.quanminsudumm.fragments.OrderFragment;
import com.ly.quanminsudumm.mes.CallBack;
import com.ly.quanminsudumm.mes.CallBackUtils;
import com.ly.quanminsudumm.utils.RoProgressDownLoadListener;
import com.ly.quanminsudumm.utils.SPUtils;
import com.ly.quanminsudumm.utils.ToastUtils;
import com.ly.quanminsudumm.utils.VersionDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import qiu.niorgai.StatusBarCompat;

/**
 * 首页：底部五个标签
 */
public class HomeActivity extends BaseActivity implements CallBack, RadioGroup.OnCheckedChangeListener, RoProgressDownLoadListener {
    /**
     * The order must match the RadioGroup's children, because onCheckedChanged pairs child i with
     * fragments[i].
     */
    private final Fragment[] fragments = {new HomeFragment(), new OrderFragment(), new MessageFragment(),
            new DongtaiFragment(), new MineFragment()};
    private RadioGroup rg;
    private VersionDialog dialog;

    @Override
    protected void initView() {
        CallBackUtils.setCallBack(this);
        rg = (RadioGroup) findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(this);
        // The listener is attached before this check, so checking the home button runs
        // onCheckedChanged and adds the first fragment.
        rg.check(R.id.rb_home);
        checkVersion();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Walks all five tabs: the checked one is shown or added and turns blue, while every other
        // added fragment is hidden and its button turns grey. At most one fragment is visible, and
        // the group needs at least five RadioButton children.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            boolean checked = rb.getId() == checkedId;
            rb.setTextColor(getResources().getColor(checked ? R.color.blue : R.color.grey));
            if (checked) {
                if (fragments[i].isAdded()) {
                    ft.show(fragments[i]);
                } else {
                    ft.add(R.id.fl, fragments[i]);
                }
            } else if (fragments[i].isAdded()) {
                ft.hide(fragments[i]);
            }
        }
        // commitNow applies the transaction synchronously, so isAdded is already current on the
        // next tab change.
        ft.commitNow();
    }

    @Override
    public void doSomeThing(String jsonStr) {
        rg.check(R.id.rb_message);
    }

    private void checkVersion() {
        String uid = SPUtils.get(this, "uid", "");
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.version)
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                            // optInt yields 0 when "version_code" is missing, so no dialog
                            // appears. For example, server 12 against installed 11 offers the
                            // update.
                            if (object.optInt("version_code") > versionCode) {
                                showVersion(object.getString("url"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showVersion(final String url) {
        dialog = new VersionDialog();
        dialog.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming switches the dialog to its progress step and starts the download. Any
                // other click only dismisses it.
                if (v.getId() == R.id.tv_yes) {
                    dialog.showStep();
                    download(url);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show(getFragmentManager(), "version");
    }

    private void download(final String url) {
        // Uses the external cache when available and falls back to internal cache storage.
        final File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // getContentLength returns -1 when the server sends no length; onProgress then
                    // shows 0%.
                    final long size = connection.getContentLength();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onReady(size);
                        }
                    });
                    // A fixed name, so each download overwrites the previous file.
                    final File file = new File(dir, "update.apk");
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    // Each read moves up to 8192 bytes, and every chunk posts one progress update
                    // to the UI thread.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        final long progress = done;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onProgress(progress, size);
                            }
                        });
                    }
                    out.close();
                    in.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onFinashed(file.getPath());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onError();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onReady(long fileSize) {
        dialog.updateStep("下载中 0%");
    }

    @Override
    public void onProgress(long progress, long fileSize) {
        // Integer percentage: 4096000 bytes of 8192000 gives 4096000 * 100 / 8192000 = 50.
        dialog.updateStep("下载中 " + (fileSize > 0 ? progress * 100 / fileSize : 0) + "%");
    }

    @Override
    public void onFinashed(String path) {
        dialog.updateStep("下载完成");
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type makes the system handle the file as a package install. NEW_TASK is added
        // on the intent.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onError() {
        ToastUtils.show(this, "下载失败");
        dialog.dismiss();
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initData() {

    }
}

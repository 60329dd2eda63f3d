/*
 * A profile screen that posts the stored uid to the server and fills its labels with the user's
 * name, account, avatar, verification status, daily and monthly figures and a contact phone
 * number. initData runs on every onResume and again whenever the local broadcast
 * "PORTRAIT_IDENTIFY" arrives. It writes into views that initView must already have bound. Eleven
 * menu rows share one onClick that opens other screens, clears the cache or offers a phone call.
 * The call dials the number the last answer put into tv_phone, after a CALL_PHONE check with
 * request code 100 whose outcome reaches the annotated getYes and getNo methods.
 */
package com.ly.quanminsudumm.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.PhoneUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.activities.AgreementActivity;
import com.ly.quanminsudumm.activities.IdentifyActivity;
import com.ly.quanminsudumm.activities.LoginActivity;
import com.ly.quanminsudumm.activities.MyPicketActivity;
import com.ly.quanminsudumm.activities.PersonalInfoActivity;
import com.ly.quanminsudumm.activities.PwdUpdate1Activity;
import com.ly.quanminsudumm.activities.UpdatePhoneActivity;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.model.MineModel;
import com.ly.quanminsudumm.utils.SPUtils;
import com.ly.quanminsudumm.utils.ToastUtils;
import com.ly.quanminsudumm.wight.AlertDialog;
import com.ly.quanminsudumm.wight.CacheDataManager;
import com.ly.quanminsudumm.wight.ViewTitle;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * The fragment is its own click listener, so all eleven menu rows registered in initView go
 * through one onClick that switches on the view id.
 */
public class MineFragment_old extends BaseFragment implements View.OnClickListener {
    /**
     * These views are bound in initView and filled by the server answer. tv_phone's text is also
     * the number that gets dialled, and tv_identify's text decides what the identity row does.
     */
    private CircleImageView civ;
    private TextView tv_name;
    private TextView tv_account_num;
    private TextView tv_identification;
    private TextView tv_tv_income_today;
    private TextView tv_tv_complete_today;
    private TextView tv_tv_income_month;
    private TextView tv_tv_finish_month;
    private TextView tv_identify;
    private TextView tv_cache;
    private TextView tv_phone;

    /**
     * Re-runs the full profile request whenever another screen sends "PORTRAIT_IDENTIFY" on the
     * local broadcast manager.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy ties the receiver to the
        // fragment's whole lifetime, not just the visible period.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("PORTRAIT_IDENTIFY"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_old;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile is fetched again every time the page comes back into view, so changes made
        // in the screens it opens show up on return.
        initData();
    }

    @Override
    protected void initData() {
        // SPUtils falls back to an empty string when no uid is stored, and the request is still
        // sent with it.
        String uid = SPUtils.get(getActivity(), "uid", "");
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.index)
                .params("uid", uid)
                .execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The body is parsed straight into MineModel with no status check, so a non-JSON
                // body surfaces here as a Gson exception on the main thread.
                MineModel mineModel = new Gson().fromJson(response.body(), MineModel.class);
                // Nothing to show once the page has been left, or when the answer carries no user
                // (an error answer, such as for an unknown or empty uid).
                if (!isAdded() || mineModel.getUser() == null) return;
                tv_name.setText(mineModel.getUser().getNickname());
                tv_account_num.setText("账号 " + mineModel.getUser().getUsername());
                // tv_identification and tv_identify both get the same check value. Only
                // tv_identify is read back later, in onClick.
                tv_identification.setText(mineModel.getCheck());

                tv_tv_income_today.setText(mineModel.getToday_earn());
                tv_tv_complete_today.setText(mineModel.getToday_count());
                tv_tv_income_month.setText(mineModel.getMonth_earn());
                tv_tv_finish_month.setText(mineModel.getMonth_count());

                tv_identify.setText(mineModel.getCheck());
                // The service number from the answer becomes the number PhoneUtils.call dials from
                // checkPermission and getYes.
                tv_phone.setText(mineModel.getKftel());

                // The placeholder image shows until the avatar URL has loaded into the circular
                // view.
                Glide.with(getActivity()).load(mineModel.getUser().getAvatar()).placeholder(R.mipmap.touxiang2).dontAnimate().into(civ);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    @Override
    protected void initView() {
        ViewTitle titlebar = rootView.findViewById(R.id.titlebar);
        titlebar.setTitleName(R.string.home_mine);
        // activateView with RMENU returns the title bar's right-hand menu view. It is cast to
        // ImageView so it can take an icon, and tapping it opens the logout confirmation.
        final ImageView imageView = (ImageView) titlebar.activateView(ViewTitle.TitleType.RMENU);
        imageView.setImageResource(R.mipmap.pt170);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitDialog();
            }
        });

        civ = (CircleImageView) rootView.findViewById(R.id.civ);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_account_num = (TextView) rootView.findViewById(R.id.tv_account_num);
        tv_identification = (TextView) rootView.findViewById(R.id.tv_identification);
        tv_tv_income_today = (TextView) rootView.findViewById(R.id.tv_tv_income_today);
        tv_tv_complete_today = (TextView) rootView.findViewById(R.id.tv_tv_complete_today);
        tv_tv_income_month = (TextView) rootView.findViewById(R.id.tv_tv_income_month);
        tv_tv_finish_month = (TextView) rootView.findViewById(R.id.tv_tv_finish_month);
        tv_identify = (TextView) rootView.findViewById(R.id.tv_identify);
        tv_cache = (TextView) rootView.findViewById(R.id.tv_cache);
        // Any failure while measuring the cache is only logged, so the label keeps the text it has
        // in the layout.
        try {
            tv_cache.setText(CacheDataManager.getTotalCacheSize(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_phone = (TextView) rootView.findViewById(R.id.tv_phone);

        RelativeLayout rl_my_picket = rootView.findViewById(R.id.rl_my_picket);
        RelativeLayout rl_personal_info = rootView.findViewById(R.id.rl_personal_info);
        RelativeLayout rl_identity = rootView.findViewById(R.id.rl_identity);
        RelativeLayout rl_update_phone = rootView.findViewById(R.id.rl_update_phone);
        RelativeLayout rl_update_password = rootView.findViewById(R.id.rl_update_password);
        RelativeLayout rl_commend_question = rootView.findViewById(R.id.rl_commend_question);
        RelativeLayout rl_user_know = rootView.findViewById(R.id.rl_user_know);
        RelativeLayout rl_service_rule = rootView.findViewById(R.id.rl_service_rule);
        RelativeLayout rl_about_us = rootView.findViewById(R.id.rl_about_us);
        RelativeLayout rl_clear_cache = rootView.findViewById(R.id.rl_clear_cache);
        RelativeLayout rl_connect = rootView.findViewById(R.id.rl_connect);

        rl_my_picket.setOnClickListener(this);
        rl_personal_info.setOnClickListener(this);
        rl_identity.setOnClickListener(this);
        rl_update_phone.setOnClickListener(this);
        rl_update_password.setOnClickListener(this);
        rl_commend_question.setOnClickListener(this);
        rl_user_know.setOnClickListener(this);
        rl_service_rule.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
        rl_clear_cache.setOnClickListener(this);
        rl_connect.setOnClickListener(this);
    }

    /**
     * 退出登录的对话框
     */
    private void showQuitDialog() {
        new AlertDialog(getActivity()).builder()
                .setMsg("确定退出登录?").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every stored preference also drops the uid. LoginActivity is then
                // started and the host activity finished, so pressing back cannot return to this
                // screen.
                SPUtils.clear(getActivity());
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_picket:
                startActivity(new Intent(getActivity(), MyPicketActivity.class));
                break;
            case R.id.rl_personal_info:
                startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
                break;
            case R.id.rl_identity:
                // Only the exact text "未实名认证" (not verified) opens IdentifyActivity. Any other
                // text, including whatever the layout shows before the first answer arrives, shows
                // the "submitted, awaiting review" toast instead.
                if (tv_identify.getText().toString().equals("未实名认证")) {
                    startActivity(new Intent(getActivity(), IdentifyActivity.class));
                } else {
                    ToastUtils.show(getActivity(), "提交成功，请耐心等待审核");
                }
                break;
            case R.id.rl_update_phone:
                startActivity(new Intent(getActivity(), UpdatePhoneActivity.class));
                break;
            case R.id.rl_update_password:
                startActivity(new Intent(getActivity(), PwdUpdate1Activity.class));
                break;
            case R.id.rl_commend_question:
                // The four information rows all open AgreementActivity and differ only in the
                // "type" extra they pass.
                startActivity(new Intent(getActivity(), AgreementActivity.class)
                        .putExtra("type", "common_question"));
                break;
            case R.id.rl_user_know:
                startActivity(new Intent(getActivity(), AgreementActivity.class)
                        .putExtra("type", "user_known"));
                break;
            case R.id.rl_service_rule:
                startActivity(new Intent(getActivity(), AgreementActivity.class)
                        .putExtra("type", "service_rule"));
                break;
            case R.id.rl_about_us:
                startActivity(new Intent(getActivity(), AgreementActivity.class)
                        .putExtra("type", "about_us"));
                break;
            case R.id.rl_clear_cache:
                clearCache();
                break;
            case R.id.rl_connect:
                showIOSDialog();
                break;
        }
    }

    /**
     * Asks for confirmation before calling. Confirming leads to the permission check, and
     * cancelling just closes the dialog.
     */
    private void showIOSDialog() {
        new AlertDialog(getActivity()).builder()
                .setMsg("是否拨打电话?")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPermission();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * 检查拨打电话权限
     */
    private void checkPermission() {
        String[] permission = {Manifest.permission.CALL_PHONE};
        // With CALL_PHONE already granted, the call goes out at once. Otherwise a request with
        // code 100 is sent, and its result comes back through onRequestPermissionsResult to the
        // methods annotated with 100.
        if (AndPermission.hasPermission(getContext(),permission)){
            // This dials whatever tv_phone holds at that moment. Before the first server answer,
            // that is the layout's own text.
            PhoneUtils.call(tv_phone.getText().toString());
        }else {
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(permission)
                    .send();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to AndPermission, which matches the request code and calls the
        // @PermissionYes or @PermissionNo method for 100.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Runs when request 100 is granted and dials the same number checkPermission would have used.
     */
    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        //权限已允许
        PhoneUtils.call(tv_phone.getText().toString());
    }

    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        // 权限已拒绝，用户选择不再询问
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, 1)
                    .show();
        }
        Toast.makeText(getActivity(), "权限已拒绝，无法进行拨打电话", Toast.LENGTH_SHORT).show();
    }

    /**
     * 清空缓存
     */
    private void clearCache() {
        // The cache is cleared on a new worker thread so the main thread is not blocked during
        // file work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CacheDataManager.clearAllCache(getActivity());
                try {
                    // The worker waits a fixed three seconds after clearing before reporting
                    // success. As a result, the toast and the new size always appear at least that
                    // long after the tap.
                    Thread.sleep(3000);
                    // Message 0 goes to handler, which runs on the looper it was created with, so
                    // the label update happens on that thread rather than the worker.
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * This handler is built without an explicit Looper, so it binds to the looper of the thread
     * that constructs the fragment. It only acts on message code 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ToastUtils.show(getActivity(), "清空缓存成功");
                try {
                    // The size is measured again after clearing, so the label shows what remains;
                    // a failure only logs and leaves the old value.
                    tv_cache.setText(CacheDataManager.getTotalCacheSize(getActivity()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}

/*
 * Shows the signed-in user's profile page. It posts the stored uid to the index endpoint, parses
 * the reply with Gson into MineModel, and fills in the name, account, check status, today and
 * month figures and the avatar. Each successful load also rebuilds the twelve-entry grid, where
 * the tapped position opens a screen, shows a call dialog, clears the cache or logs out. initData
 * runs on resume, on every hide or show change, from onRefresh, and whenever a local
 * "PORTRAIT_IDENTIFY" broadcast arrives. Calling kftel goes through a confirmation dialog and a
 * CALL_PHONE check under request code 100.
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
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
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
import com.ly.quanminsudumm.adapter.MineAdapter;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.model.MineGvItemModel;
import com.ly.quanminsudumm.model.MineModel;
import com.ly.quanminsudumm.utils.SPUtils;
import com.ly.quanminsudumm.utils.ToastUtils;
import com.ly.quanminsudumm.wight.AlertDialog;
import com.ly.quanminsudumm.wight.CacheDataManager;
import com.ly.quanminsudumm.wight.MyGridView;
import com.ly.quanminsudumm.wight.ViewTitle;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_tv_complete_today;
    private TextView tv_name;
    private TextView tv_identification;
    private TextView tv_account_num;
    private TextView tv_tv_income_today;
    /**
     * The adapter holds this same list object, so init() must change it in place with clear and
     * add; assigning a new list would leave the grid showing the old entries.
     */
    private List<MineGvItemModel> list = new ArrayList<>();
    private MineAdapter adapter;
    private CircleImageView civ;
    private TextView tv_tv_income_month;
    private TextView tv_tv_finish_month;
    private MyGridView gv;
    /**
     * Set from each successful response and null before the first one. Both the service grid entry
     * and the call path read it.
     */
    private String kftel;
    /**
     * Starts empty, so before data arrives grid position 1 falls through to the last branch of its
     * check.
     */
    String renzheng = "";

    /**
     * Any "PORTRAIT_IDENTIFY" broadcast reloads the page; the intent's contents are ignored.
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
        // Registered in onCreate so it stays live for the fragment's whole life, including while
        // it is hidden. The matching unregister is in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("PORTRAIT_IDENTIFY"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This runs both when the fragment is hidden and when it is shown, so a request goes out
        // in either case.
        initData();
    }

    public void onRefresh() {
        initData();
    }


    @Override
    protected void initData() {
        // Falls back to an empty uid when none is stored, for example after logout clears SPUtils.
        String uid = SPUtils.get(getActivity(), "uid", "");
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.index)
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Parsing happens before the isAdded check, so a body that is not the
                        // expected JSON throws here even when the page is gone.
                        MineModel mineModel = new Gson().fromJson(response.body(), MineModel.class);

                        // Nothing to show once the page has been left, or when the answer carries
                        // no user (an unknown uid).
                        if (!isAdded() || mineModel.getUser() == null) return;
                        tv_name.setText(mineModel.getUser().getNickname());
                        tv_account_num.setText("账号 " + mineModel.getUser().getUsername());
                        tv_identification.setText(mineModel.getCheck());
                        // Kept for the string comparison in the grid's position 1 handler.
                        renzheng = mineModel.getCheck();
                        tv_tv_income_today.setText(mineModel.getToday_earn());
                        tv_tv_complete_today.setText(mineModel.getToday_count());
                        tv_tv_income_month.setText(mineModel.getMonth_earn());
                        tv_tv_finish_month.setText(mineModel.getMonth_count());
                        // kftel must be assigned before init(), because entry 5 copies it when it
                        // is built.
                        kftel = mineModel.getKftel();
                        // The list is refilled before the adapter is notified, since the adapter
                        // reads the shared list when it redraws.
                        init();
                        adapter.notifyDataSetChanged();

                        // Shows the touxiang2 placeholder until the avatar loads; dontAnimate
                        // turns off Glide's fade.
                        Glide.with(getActivity()).load(mineModel.getUser().getAvatar()).placeholder(R.mipmap.touxiang2).dontAnimate().into(civ);


                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * The order of these adds is the contract with the switch in onItemClick. Index 0 is personal
     * info and index 11 is quit login. Inserting or reordering an entry shifts every later
     * position, so the switch must change with it.
     */
    private void init() {
        list.clear();
        list.add(new MineGvItemModel(R.mipmap.pt137, getString(R.string.personal_info)));
        list.add(new MineGvItemModel(R.mipmap.pt138, getString(R.string.my_address)));
        list.add(new MineGvItemModel(R.mipmap.pt139, getString(R.string.update_phone)));
        list.add(new MineGvItemModel(R.mipmap.pt140, getString(R.string.update_password)));
        list.add(new MineGvItemModel(R.mipmap.pt141, getString(R.string.require_reward)));
        // Only this entry receives the third argument, the current kftel.
        list.add(new MineGvItemModel(R.mipmap.pt142, getString(R.string.online_service), kftel));
        list.add(new MineGvItemModel(R.mipmap.pt143, getString(R.string.common_question)));
        list.add(new MineGvItemModel(R.mipmap.pt144, getString(R.string.user_known)));
        list.add(new MineGvItemModel(R.mipmap.pt145, getString(R.string.service_rules)));
        list.add(new MineGvItemModel(R.mipmap.pt146, getString(R.string.about_us)));
        list.add(new MineGvItemModel(R.mipmap.pt147, getString(R.string.clear_cache)));
        list.add(new MineGvItemModel(R.mipmap.pt148, getString(R.string.quit_login)));


    }

    @Override
    protected void initView() {
        ((ViewTitle) rootView.findViewById(R.id.inc_title)).setTitleName(R.string.home_mine);
        civ = (CircleImageView) rootView.findViewById(R.id.civ);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_account_num = (TextView) rootView.findViewById(R.id.tv_account_num);
        tv_identification = (TextView) rootView.findViewById(R.id.tv_identification);

        tv_tv_income_today = (TextView) rootView.findViewById(R.id.tv_tv_income_today);
        tv_tv_complete_today = (TextView) rootView.findViewById(R.id.tv_tv_complete_today);

        tv_tv_income_month = (TextView) rootView.findViewById(R.id.tv_tv_income_month);
        tv_tv_finish_month = (TextView) rootView.findViewById(R.id.tv_tv_finish_month);

        tv_identify = (TextView) rootView.findViewById(R.id.tv_identify);

        gv = (MyGridView) rootView.findViewById(R.id.gv);
        // The adapter is built while the list is still empty. The grid shows items only after the
        // first successful request runs init().
        adapter = new MineAdapter(getActivity(), list);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each case matches the index of the entry at the same position in init(), for
                // example position 10 is the clear-cache entry.
                switch (position) {
                    case 0:
                        startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
                        break;
                    case 1:
                        // Compares against exact strings taken from the server's check field. Any
                        // other value, including the initial empty string, shows the "已实名认证"
                        // toast.
                        if (renzheng.equals("未实名认证")) {
                            startActivity(new Intent(getActivity(), IdentifyActivity.class));
                        } else if (renzheng.equals("正在审核中")) {
                            ToastUtils.show(getActivity(), "正在审核中");
                        } else {
                            ToastUtils.show(getActivity(), "已实名认证");
                        }

                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), UpdatePhoneActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(), PwdUpdate1Activity.class));
                        break;
                    case 4:
                        startActivity(new Intent(getActivity(), MyPicketActivity.class));
                        break;
                    case 5:
                        showIOSDialog();//联系在线客服
                        break;
                    case 6:
                        startActivity(new Intent(getActivity(), AgreementActivity.class).putExtra("type", "common_question"));
                        break;
                    case 7:
                        startActivity(new Intent(getActivity(), AgreementActivity.class).putExtra("type", "user_known"));
                        break;
                    case 8:
                        startActivity(new Intent(getActivity(), AgreementActivity.class).putExtra("type", "service_rule"));
                        break;
                    case 9:
                        startActivity(new Intent(getActivity(), AgreementActivity.class).putExtra("type", "about_us"));
                        break;
                    case 10:
                        clearCache();
                        break;
                    case 11:
                        showQuitDialog();
                        break;
                }
            }
        });

    }

    /**
     * Confirming clears every SPUtils preference, uid included, opens LoginActivity and finishes
     * the host activity, so pressing back does not return here. Cancel does nothing.
     */
    private void showQuitDialog() {
        new AlertDialog(getActivity()).builder()
                .setMsg("确定退出登录?")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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

    /**
     * Routes by view id to the same destinations as the grid. The rl_identity case reads
     * tv_identify's text instead of renzheng, and any text other than "未实名认证" shows the "提交成功"
     * toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_personal_info:
                startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
                break;
            case R.id.rl_update_phone:
                startActivity(new Intent(getActivity(), UpdatePhoneActivity.class));
                break;
            case R.id.rl_update_password:
                startActivity(new Intent(getActivity(), PwdUpdate1Activity.class));
                break;
            case R.id.rl_connect:
                showIOSDialog();
                break;
            case R.id.rl_my_picket:
                startActivity(new Intent(getActivity(), MyPicketActivity.class));
                break;
            case R.id.rl_commend_question:
                startActivity(new Intent(getActivity(), AgreementActivity.class).putExtra("type", "common_question"));
                break;
            case R.id.rl_user_know:
                startActivity(new Intent(getActivity(), AgreementActivity.class).putExtra("type", "user_known"));
                break;
            case R.id.rl_service_rule:
                startActivity(new Intent(getActivity(), AgreementActivity.class).putExtra("type", "service_rule"));
                break;
            case R.id.rl_about_us:
                startActivity(new Intent(getActivity(), AgreementActivity.class).putExtra("type", "about_us"));
                break;
            case R.id.rl_clear_cache:
                clearCache();
                break;
            case R.id.rl_identity:
                if (tv_identify.getText().toString().equals("未实名认证")) {
                    startActivity(new Intent(getActivity(), IdentifyActivity.class));
                } else ToastUtils.show(getActivity(), "提交成功，请耐心等待审核");
                break;
        }
    }

    /**
     * Confirming leads to checkPermission, which either calls at once or starts the permission
     * request.
     */
    private void showIOSDialog() {
        new AlertDialog(getActivity()).builder()
                .setMsg("是否拨打电话?")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPermission();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * If CALL_PHONE is already granted it calls kftel immediately. Otherwise it asks under request
     * code 100, and the answer arrives later through onRequestPermissionsResult.
     */
    private void checkPermission() {
        String[] permission = new String[]{Manifest.permission.CALL_PHONE};
        if (AndPermission.hasPermission(getContext(), permission)) {
            PhoneUtils.call(kftel);
        } else {
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(permission)
                    .send();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to AndPermission, which dispatches to the methods annotated with
        // code 100. Without this forwarding, neither getYes nor getNo would run.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        // Dials the kftel value current at the moment permission is granted, which may come from a
        // newer load than when the dialog was shown.
        PhoneUtils.call(kftel);
    }

    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        // When the user has chosen never to be asked again, this offers the settings dialog under
        // code 1. The denial toast is shown in both cases.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, 1).show();
        }
        Toast.makeText(getActivity(), "权限已拒绝，无法进行拨打电话", Toast.LENGTH_SHORT).show();
    }

    private TextView tv_cache;
    private TextView tv_identify;

    private void clearCache() {

        // Clearing runs off the main thread. The worker then sleeps 3000 ms before posting message
        // 0, so the toast appears about three seconds after clearing ends. If the sleep is
        // interrupted, no message is sent and no toast appears.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CacheDataManager.clearAllCache(getActivity());
                try {
                    Thread.sleep(3000);
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * handleMessage runs on that thread. Only what == 0 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtils.show(getActivity(), "清空缓存成功");
                    try {
                        // Any exception from reading the size or setting the text is caught and
                        // printed. The success toast has already been shown by then.
                        tv_cache.setText(CacheDataManager.getTotalCacheSize(getActivity()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}

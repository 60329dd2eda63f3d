/*
 * Shows a two-pane picker in which the left list holds province names and the right list holds the
 * cities of the chosen province, and picking a city hands it back to the caller. initData loads
 * both from string-array resources into two parallel arrays, and initView binds them to the two
 * ListViews. A province click posts a Handler message that loads the matching row into the right
 * pane. oldPosition is the state shared by both click listeners, so a city click reads from the
 * province currently shown.
 */
package com.ly.quanminsudumm.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.adapter.ChildAdapter;
import com.ly.quanminsudumm.adapter.GroupAdapter;
import com.ly.quanminsudumm.wight.ViewTitle;

import qiu.niorgai.StatusBarCompat;

public class CitySelectActivity extends BaseActivity {
    private ListView groupListView;
    private ListView childListView;
    private GroupAdapter groupAdapter;
    private ChildAdapter childAdapter;
    private TextView tv_local;
    String GroupNameArray[];
    /**
     * Row i holds the cities of GroupNameArray[i]; both arrays are filled in initData and only
     * read afterwards.
     */
    String childNameArray[][];
    /**
     * Index of the province whose cities are shown. Starting at 0 matches the default first row
     * loaded in initView, so a city click before any province click reads row 0.
     */
    private int oldPosition = 0;
    String province = "";
    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity. Province
     * clicks post to it, so the list updates happen after the click callback returns.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 20 is the province-changed message, and arg1 carries the province index used as
            // the row of childNameArray; for example, arg1 3 loads childNameArray[3].
            if (msg.what == 20) {
                childAdapter.setChildData(childNameArray[msg.arg1]);
                childAdapter.notifyDataSetChanged();
                groupAdapter.notifyDataSetChanged();//更新选中效果

            }
        }
    };

    /**
     * Needs initData to have run first: GroupNameArray goes straight into GroupAdapter, and
     * childNameArray[0] would throw on a null array.
     */
    @Override
    protected void initView() {
        tv_local = (TextView) findViewById(R.id.tv_local);
        ViewTitle viewTitle = (ViewTitle) findViewById(R.id.titlebar);
        // The back arrow gets its own image, and its click closes without setResult, so the caller
        // receives RESULT_CANCELED.
        ImageView iv_back = (ImageView) viewTitle.activateView(ViewTitle.TitleType.BACK);
        iv_back.setImageResource(R.mipmap.pt28);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CitySelectActivity.this.finish();
            }
        });
        viewTitle.setTitleName(getString(R.string.city_select));
        groupListView = (ListView) findViewById(R.id.listView1);
        childListView = (ListView) findViewById(R.id.listView2);
        groupAdapter = new GroupAdapter(this, GroupNameArray);
        groupListView.setAdapter(groupAdapter);
        // Built only when absent, and started on the first province's cities to agree with
        // oldPosition's initial 0.
        if (childAdapter == null) {
            childAdapter = new ChildAdapter(this);
            childListView.setAdapter(childAdapter);
            childAdapter.setChildData(childNameArray[0]);//默认显示第一个省份的城市
            childAdapter.notifyDataSetChanged();
        }
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Stored before the message is sent, so a later city click indexes the same row
                // the right pane is about to show.
                oldPosition = position;
                groupAdapter.setSelectedPosition(position);//设置item点击效果
                province = GroupNameArray[position];
                if (childAdapter == null) {
                    childAdapter = new ChildAdapter(CitySelectActivity.this);
                    childListView.setAdapter(childAdapter);
                }
                Message msg = new Message();
                msg.what = 20;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });
        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: after tapping province 2 and then city 0, childNameArray[2][0] is both
                // shown in tv_local and returned to the caller in the "city" extra with RESULT_OK.
                tv_local.setText(childNameArray[oldPosition][position]);
                Intent intent = new Intent();
                intent.putExtra("city",childNameArray[oldPosition][position]);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initStatusBar() {
        // Tints the status bar with the alertdialog_line colour, as the coupon and detail screens
        // do.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_select;
    }

    /**
     * Row order here must follow the order of province_item, since a click on province i shows row
     * i. The array has 34 rows, so each province index must stay below 34.
     */
    @Override
    protected void initData() {
        Resources res = getResources();
        GroupNameArray = res.getStringArray(R.array.province_item);
        childNameArray = new String[][]{
                res.getStringArray(R.array.beijin_province_item),
                res.getStringArray(R.array.heibei_province_item),
                res.getStringArray(R.array.shandong_province_item),
                res.getStringArray(R.array.shanghai_province_item),
                res.getStringArray(R.array.guangdong_province_item),
                res.getStringArray(R.array.anhui_province_item),
                res.getStringArray(R.array.fujian_province_item),
                res.getStringArray(R.array.gansu_province_item),
                res.getStringArray(R.array.guangxi_province_item),
                res.getStringArray(R.array.guizhou_province_item),
                res.getStringArray(R.array.hainan_province_item),
                res.getStringArray(R.array.henan_province_item),
                res.getStringArray(R.array.heilongjiang_province_item),
                res.getStringArray(R.array.hubei_province_item),
                res.getStringArray(R.array.hunan_province_item),
                res.getStringArray(R.array.jilin_province_item),
                res.getStringArray(R.array.jiangsu_province_item),
                res.getStringArray(R.array.jiangxi_province_item),
                res.getStringArray(R.array.liaoning_province_item),
                res.getStringArray(R.array.neimenggu_province_item),
                res.getStringArray(R.array.ningxia_province_item),
                res.getStringArray(R.array.qinghai_province_item),
                res.getStringArray(R.array.shanxi1_province_item),
                res.getStringArray(R.array.shanxi2_province_item),
                res.getStringArray(R.array.sichuan_province_item),
                res.getStringArray(R.array.tianjin_province_item),
                res.getStringArray(R.array.xizang_province_item),
                res.getStringArray(R.array.xinjiang_province_item),
                res.getStringArray(R.array.yunnan_province_item),
                res.getStringArray(R.array.zhejiang_province_item),
                res.getStringArray(R.array.chongqing_province_item),
                res.getStringArray(R.array.taiwan_province_item),
                res.getStringArray(R.array.hongkong_province_item),
                res.getStringArray(R.array.aomen_province_item)
        };

    }
}

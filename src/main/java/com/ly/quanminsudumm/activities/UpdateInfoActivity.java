/*
 * Edits one text value for the caller. The text arrives in the "str" extra and is shown in an
 * EditText. The save action returns the edited text under the same "str" key with RESULT_OK. Going
 * back finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.ly.quanminsudumm.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.utils.ToastUtils;
import com.ly.quanminsudumm.wight.ViewTitle;

import qiu.niorgai.StatusBarCompat;

/**
 * des:修改信息页面
 */

public class UpdateInfoActivity extends BaseActivity {
    private EditText et;

    @Override
    protected void initView() {
        // A missing extra gives null, which leaves the field empty.
        String stringExtra = getIntent().getStringExtra("str");
        et = (EditText) findViewById(R.id.et);
        et.setText(stringExtra);
        ViewTitle titlebar = (ViewTitle) findViewById(R.id.titlebar);
        titlebar.setTitleName("修改资料");
        titlebar.activateView(ViewTitle.TitleType.BACK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right-hand title text serves as the save button.
        TextView rtext = (TextView) titlebar.activateView(ViewTitle.TitleType.RTEXT);
        rtext.setText("保存");
        rtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = et.getText().toString();
                // Empty input is refused with a toast and the screen stays open. The text is not
                // trimmed, so whitespace-only input passes this check.
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.show(UpdateInfoActivity.this, "修改内容不能为空");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("str", s);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_information;
    }

    @Override
    protected void initData() {

    }
}

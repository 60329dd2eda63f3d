/*
 * Shows one text page supplied by the server, chosen by the "type" extra of the launching intent.
 * initView wires the back button and finds the WebView. initData posts the type to the agreement
 * endpoint and, on success, sets the title bar from the JSON "title" and renders "content" as
 * HTML. A progress dialog covers the request and is hidden in onFinish whether it succeeded or
 * failed.
 */
package com.ly.quanminsudumm.activities;

import android.view.View;
import android.webkit.WebView;

import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.wight.ViewTitle;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

import qiu.niorgai.StatusBarCompat;

/**
 * 协议、常见问题、关于我们等文本页
 */
public class AgreementActivity extends BaseActivity {
    private ViewTitle titlebar;
    private WebView webView;

    @Override
    protected void initView() {
        titlebar = (ViewTitle) findViewById(R.id.titlebar);
        titlebar.activateView(ViewTitle.TitleType.BACK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.web);
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initData() {
        showProgressDialog();
        // initData runs before initView in BaseActivity, so the title bar and WebView are used
        // only inside the callback, which is delivered after onCreate has assigned them.
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.agreement)
                .params("type", getIntent().getStringExtra("type"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // A non-JSON body throws here and leaves the page untouched. If
                            // "title" exists but "content" is missing, the title is set and the
                            // page stays blank.
                            JSONObject object = new JSONObject(response.body());
                            titlebar.setTitleName(object.getString("title"));
                            // A null base URL loads the HTML string directly, with no base for
                            // relative links.
                            webView.loadDataWithBaseURL(null, object.getString("content"), "text/html", "UTF-8", null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgressDialog();
                    }
                });
    }
}

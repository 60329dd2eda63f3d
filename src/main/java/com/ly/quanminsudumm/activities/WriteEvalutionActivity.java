/*
 * Shows the comment already left on one order as a read-only screen. initData finds the views,
 * reads the order number from the intent, hides the submit button, locks the text box and rating
 * bar, then posts the user id and order number to the comment endpoint. The reply is parsed with
 * Gson into a CommentModel and fills the text box, the star bar and a label. initView attaches a
 * listener that maps each whole star value to a label text and colour and keeps the chosen value
 * as a string in star.
 */
package com.ly.quanminsudumm.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.model.CommentModel;
import com.ly.quanminsudumm.utils.SPUtils;
import com.ly.quanminsudumm.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import qiu.niorgai.StatusBarCompat;

public class WriteEvalutionActivity extends BaseActivity {


    private TextView tv_result;
    private RatingBar ratingBar;
    /**
     * Star value as a string; it starts at the top score and is rewritten by the rating listener.
     */
    private String star = "5";
    private EditText et;
    /**
     * Order number taken from the launching intent under the key "ordernum"; it is sent with the
     * comment request.
     */
    private String ordernum;

    @Override
    protected void initView() {
        initTitleAndBack(R.string.pingjia);
        // This uses ratingBar and tv_result, which are assigned by findViewById in initData, so
        // initData must already have run or this throws a NullPointerException.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Compares floats exactly, so only whole values match the first five branches; any
                // other value, such as a fractional 2.5, falls to the last branch and shows the
                // top label.
                if (rating == 0) {
                    tv_result.setText("非常不满意");
                    tv_result.setTextColor(getResources().getColor(R.color.black));
                    // Pushes the bar back up to one star so it never shows zero, while star still
                    // ends as "0" because that assignment comes after this call.
                    ratingBar.setRating(1f);
                    star = "0";
                } else if (rating == 1) {
                    tv_result.setText("非常不满意");
                    tv_result.setTextColor(getResources().getColor(R.color.black));
                    star = "1";
                } else if (rating == 2) {
                    tv_result.setText("不满意");
                    tv_result.setTextColor(getResources().getColor(R.color.textColor));
                    star = "2";
                } else if (rating == 3) {
                    tv_result.setText("一般");
                    tv_result.setTextColor(getResources().getColor(R.color.line_up));
                    star = "3";
                } else if (rating == 4) {
                    tv_result.setText("满意");
                    tv_result.setTextColor(getResources().getColor(R.color.redf8));
                    star = "4";
                } else {
                    tv_result.setText("非常满意");
                    tv_result.setTextColor(getResources().getColor(R.color.actionsheet_red));
                    star = "5";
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
        return R.layout.activity_evalution;
    }

    @Override
    protected void initData() {
        tv_result = (TextView) findViewById(R.id.tv_result);
        ratingBar = (RatingBar) findViewById(R.id.rtb);
        et = (EditText) findViewById(R.id.et);
        ordernum = getIntent().getStringExtra("ordernum");
        getIntent().getIntExtra("type", 0);
        // The passed type is ignored; the screen always shows the existing comment read-only
        int type = 1;

        switch (type) {
            case 0://评价
                findViewById(R.id.bt).setVisibility(View.VISIBLE);
                break;

            case 1://查看评论
                // The progress dialog shown here is hidden in onFinish once the request completes.
                showProgressDialog();
                findViewById(R.id.bt).setVisibility(View.GONE);
                et.setFocusable(false);
                et.setEnabled(false);
                ratingBar.setIsIndicator(true);
                String uid = SPUtils.get(this, "uid", "");

                Map<String, String> map = new HashMap<>();
                // The user id is read from shared preferences with an empty default and sent as
                // rid.
                map.put("rid", uid);
                map.put("ordernum", ordernum);
                OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.order_comment).params(map).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // Any exception thrown while parsing the body or reading the comment
                            // out of it ends in the catch below, which shows the failure toast.
                            CommentModel commentModel = new Gson().fromJson(response.body(), CommentModel.class);
                            et.setText(commentModel.getComment().getContent());
                            // A non-numeric or missing star makes parseFloat throw, and the catch
                            // leaves the bar and label unchanged and says the comment failed.
                            String star = commentModel.getComment().getStar();
                            float rating = Float.parseFloat(star);
                            ratingBar.setRating(rating);
                            // Same label and colour mapping as the listener in initView; for
                            // example, a stored star "3" parses to 3.0 and shows "一般" in line_up
                            // colour.
                            if (rating == 0) {
                                tv_result.setText("非常不满意");
                                tv_result.setTextColor(getResources().getColor(R.color.black));
                                // A stored zero is displayed as one star, matching the listener's
                                // behaviour.
                                ratingBar.setRating(1f);
                            } else if (rating == 1) {
                                tv_result.setText("非常不满意");
                                tv_result.setTextColor(getResources().getColor(R.color.black));
                            } else if (rating == 2) {
                                tv_result.setText("不满意");
                                tv_result.setTextColor(getResources().getColor(R.color.textColor));
                            } else if (rating == 3) {
                                tv_result.setText("一般");
                                tv_result.setTextColor(getResources().getColor(R.color.line_up));
                            } else if (rating == 4) {
                                tv_result.setText("满意");
                                tv_result.setTextColor(getResources().getColor(R.color.redf8));
                            } else {
                                tv_result.setText("非常满意");
                                tv_result.setTextColor(getResources().getColor(R.color.actionsheet_red));
                            }

                        } catch (Exception e) {
                            ToastUtils.show(WriteEvalutionActivity.this, "获取评价失败");
                        }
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

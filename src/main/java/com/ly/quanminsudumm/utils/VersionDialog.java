/*
 * Dialog fragment that shows a fixed layout with yes and no buttons, both routed to one listener
 * supplied from outside, and can swap its button row for a loading text. The views are looked up
 * in onActivityCreated. setListener must therefore be called before then, and showStep and
 * updateStep only after.
 */
package com.ly.quanminsudumm.utils;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ly.quanminsudumm.R;

public class VersionDialog extends DialogFragment {
    private View.OnClickListener listener;

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    private View bottom;
    private TextView load;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The title bar must be removed before the content is shown, so it is done here, while the
        // view is being built.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.alert_version_style, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.jifen_bg);
            // The window is sized to 80% of screen width and 20% of height; a 1080x1920 screen
            // gives 864x384 pixels.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.20));
            // Neither a touch outside nor the back key dismisses it, so closing is left to the
            // code handling the buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initComponent();
    }

    protected void initComponent() {
        // Both buttons share one listener, which must tell them apart by view id.
        getView().findViewById(R.id.tv_yes).setOnClickListener(listener);
        getView().findViewById(R.id.tv_no).setOnClickListener(listener);
        bottom=getView().findViewById(R.id.ll_bottom);
        load= (TextView) getView().findViewById(R.id.tv_load);
    }

    /**
     * Hides the button row and shows the loading text. Both views are null until initComponent has
     * run.
     */
    public void showStep() {
        load.setVisibility(View.VISIBLE);
        bottom.setVisibility(View.GONE);
    }

    public void updateStep(String text) {
        load.setText(text);
    }
}

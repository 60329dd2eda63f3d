/*
 * builder must be called first, because it inflates view_alert_dialog and creates the title-less
 * Dialog that every setter and show use. The setters return this so calls chain, and show comes
 * last.
 */
package com.ly.quanminsudumm.wight;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ly.quanminsudumm.R;

/** Confirm dialog with a title, a message and up to two buttons; a button runs its listener, then closes it. */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private View view;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        dialog = new Dialog(context);
        // Must come before setContentView, or the window feature request fails.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialog setTitle(String title) {
        return setText(R.id.tv_title, title);
    }

    public AlertDialog setMsg(String msg) {
        return setText(R.id.tv_msg, msg);
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(R.id.btn_pos, text, listener);
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(R.id.btn_neg, text, listener);
    }

    public void show() {
        dialog.show();
    }

    private AlertDialog setText(int id, String text) {
        TextView tv = (TextView) view.findViewById(id);
        tv.setText(text);
        // Visibility is set only when text is given, so a title, message or button left unset
        // keeps whatever visibility the layout gives it.
        tv.setVisibility(View.VISIBLE);
        return this;
    }

    private AlertDialog setButton(int id, String text, final View.OnClickListener listener) {
        setText(id, text);
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the caller's listener before dismissing; the listener must not be null
                // because it is called directly.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }
}

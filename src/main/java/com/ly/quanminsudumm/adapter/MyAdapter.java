/*
 * Builds an editable article from PassageModel blocks whose type string picks how a row looks: "1"
 * is a title field, "2" is a paragraph field and "3" is a local picture. Typing in a title or
 * paragraph field is written straight back into that item's content. Clicks on each row's delete
 * icon go to the adapter's child-click listener.
 */
package com.ly.quanminsudumm.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.model.PassageModel;

import java.util.List;

public class MyAdapter extends BaseQuickAdapter<PassageModel, BaseViewHolder> {


    public MyAdapter(List<PassageModel> data) {
        super(R.layout.title_layout, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PassageModel item) {
        // Each bind adds a new TextWatcher to the row's EditText; keeping holders from being
        // reused stops watchers bound to earlier items from writing into the wrong model.
        helper.setIsRecyclable(false);
        helper.addOnClickListener(R.id.iv_delete);
        // A type outside "1" to "3" changes no visibility, so the row shows the layout's defaults.
        switch (item.getType()) {
            case "1":
                helper.getView(R.id.ll_title).setVisibility(View.VISIBLE);
                EditText ed_title = (EditText) helper.getView(R.id.ed_title);
                // The first row is the main title: it cannot be deleted and gets its own hint.
                if (helper.getAdapterPosition() == 0) {
                    helper.getView(R.id.iv_delete).setVisibility(View.GONE);
                    ed_title.setHint("添加主标题");
                }

                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Copies every edit into the item, so the model always holds the current
                        // text without reading the views back.
                        item.setContent(s.toString());

                    }
                };

                ed_title.addTextChangedListener(watcher);
                helper.getView(R.id.ll_passage).setVisibility(View.GONE);
                helper.getView(R.id.rl_picture).setVisibility(View.GONE);
                break;
            case "2":
                helper.getView(R.id.ll_title).setVisibility(View.GONE);
                final EditText et_passage = (EditText) helper.getView(R.id.et_passage);

                TextWatcher watcher1 = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.setContent(s.toString());

                    }
                };

                et_passage.addTextChangedListener(watcher1);

                helper.getView(R.id.ll_title).setVisibility(View.GONE);
                helper.getView(R.id.rl_picture).setVisibility(View.GONE);

                break;
            case "3":
                helper.getView(R.id.rl_picture).setVisibility(View.VISIBLE);
                ImageView iv_picture = (ImageView) helper.getView(R.id.iv_picture);
                Glide.with(mContext).load("file://" + item.getContent()).into(iv_picture);
                helper.getView(R.id.ll_title).setVisibility(View.GONE);
                helper.getView(R.id.ll_passage).setVisibility(View.GONE);
                break;

        }




    }
}

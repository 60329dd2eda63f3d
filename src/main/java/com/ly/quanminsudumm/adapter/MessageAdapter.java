/*
 * Shows one message per row in an ExpandableTextView with title, time and content, and keeps each
 * row's expand state on its model item.
 */
package com.ly.quanminsudumm.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.model.MessageModel;
import com.ly.quanminsudumm.wight.ExpandableTextView;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MessageModel.ContentBean, BaseViewHolder> {

    public MessageAdapter(@LayoutRes int layoutResId, @Nullable List<MessageModel.ContentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MessageModel.ContentBean item) {
        ExpandableTextView expandable_text = (ExpandableTextView) helper.getView(R.id.expandable_text);
        expandable_text.setText(item.getContent(), item.isCollapsed());
        expandable_text.setTitle(item.getTitle());
        expandable_text.setTime(item.getTime());
        expandable_text.setListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(boolean isExpanded) {
                // The flag from the listener is stored on the item and passed back to setText on
                // the next bind, so the state is kept when the row is recycled.
                item.setCollapsed(isExpanded);
            }
        });


    }
}

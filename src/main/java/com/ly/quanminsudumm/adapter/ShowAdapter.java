/*
 * A plain RecyclerView adapter that renders an article as a sequence of blocks from PassageModel
 * items. onCreateViewHolder inflates one layout holding a title, a paragraph and a picture view.
 * onBindViewHolder shows the view that matches the item's type and hides the other two. The list
 * and context given to the constructor are kept by reference and read on every bind.
 */
package com.ly.quanminsudumm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.model.PassageModel;

import java.util.ArrayList;

public class ShowAdapter extends RecyclerView.Adapter<ShowAdapter.MyHolder>{
    /**
     * Held by reference, so changes the caller makes to this list appear once the adapter is
     * notified.
     */
    private ArrayList<PassageModel> list;
    private Context context;
    public ShowAdapter(ArrayList<PassageModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ShowAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes the parent for layout params but sets attachToRoot to false, because RecyclerView
        // attaches the view itself.
        View view= LayoutInflater.from(context).inflate(R.layout.item_show_recycler, parent, false);
        return new ShowAdapter.MyHolder(view);
    }

    @Override
    public void onBindViewHolder(ShowAdapter.MyHolder holder, int position) {
        // Type "1" is a title, "2" a paragraph and "3" a picture. A switch on a null String throws
        // NullPointerException.
        switch (list.get(position).getType()){
            case "1":
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_passage.setVisibility(View.GONE);
                holder.iv_picture.setVisibility(View.GONE);
                holder.tv_title.setText(list.get(position).getContent());
                break;
            case "2":
                holder.tv_title.setVisibility(View.GONE);
                holder.tv_passage.setVisibility(View.VISIBLE);
                holder.iv_picture.setVisibility(View.GONE);
                holder.tv_passage.setText(list.get(position).getContent());
                break;
            case "3":
                holder.tv_title.setVisibility(View.GONE);
                holder.tv_passage.setVisibility(View.GONE);
                holder.iv_picture.setVisibility(View.VISIBLE);

                // The content holds a local file path
                Glide.with(context).load("file://" + list.get(position).getContent()).into(holder.iv_picture);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return list!=null ? list.size():0;
    }
    /**
     * Caches the three child views when the holder is created, so binding needs no lookups. The
     * outer adapter can read these private fields because this is an inner class.
     */
    class MyHolder extends RecyclerView.ViewHolder{
        private TextView tv_title;
        private TextView tv_passage;
        private ImageView iv_picture;
        public MyHolder(View itemView) {
            super(itemView);
            tv_title=(TextView) itemView.findViewById(R.id.tv_title);
            tv_passage=(TextView) itemView.findViewById(R.id.tv_passage);
            iv_picture=(ImageView) itemView.findViewById(R.id.iv_picture);
        }
    }
}

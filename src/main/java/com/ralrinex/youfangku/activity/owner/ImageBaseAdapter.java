/*
 * Feeds a RecyclerView grid of bitmaps, each shown in an item view with a remove icon. It keeps
 * the caller's list itself, so replaceBitmap and outside changes act on the same list. When built
 * with the RecyclerView and its GridLayoutManager, createHolder sizes each item as a square one
 * column wide. Remove taps are passed to the registered OnRemoveListener with the item's position.
 */
package com.ralrinex.youfangku.activity.owner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrinex.youfangku.R;

import java.util.List;

/**
 * 带删除按钮的图片适配器
 */
public class ImageBaseAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Bitmap> bitmaps;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private OnRemoveListener removeListener;

    public ImageBaseAdapter(Context context, List<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    /**
     * Passing the RecyclerView and GridLayoutManager enables square sizing; with the two-argument
     * constructor items keep the size the inflated layout gives them.
     */
    public ImageBaseAdapter(Context context, List<Bitmap> bitmaps, RecyclerView recyclerView, GridLayoutManager layoutManager) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.supermarket_send_recycler_item, null);
        if (recyclerView != null && layoutManager != null) {
            // 每项为正方形，边长为列宽
            int itemWidth = recyclerView.getMeasuredWidth() / layoutManager.getSpanCount();
            view.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
        }
        return new ItemHolder(view);
    }

    /**
     * Shows the bitmap as the item's background. The remove click reports the position captured at
     * bind time, and setOnRemoveClickListener must have been called before any tap, because
     * removeListener is used without a null check.
     */
    public void bindHolder(ItemHolder holder, int position) {
        holder.imageView.setBackground(new BitmapDrawable(bitmaps.get(position)));
        holder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeListener.onRemove(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final ImageView removeIcon;

        public ItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.supermarket_send_recycler_image);
            removeIcon = itemView.findViewById(R.id.supermarket_send_recycler_remove);
        }
    }

    public void setOnRemoveClickListener(OnRemoveListener listener) {
        this.removeListener = listener;
    }

    /**
     * Overwrites the bitmap at index in the shared list and refreshes every item, so the index
     * must already exist.
     */
    public void replaceBitmap(int index, Bitmap bitmap) {
        bitmaps.set(index, bitmap);
        notifyDataSetChanged();
    }

    /**
     * Implemented by the owner of the list to remove the tapped entry; the adapter itself never
     * removes anything.
     */
    public interface OnRemoveListener {
        void onRemove(int index);
    }
}

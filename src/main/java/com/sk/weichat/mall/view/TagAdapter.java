/*
 * Shows a row of text tags and highlights one selected tag with its own text color and background.
 * Selection is a single index that starts at 0, so the first tag looks selected before any tap.
 * Tapping a tag stores its index and reports it to the OnTagSelectListener. The adapter does not
 * redraw rows itself, so the highlight moves only when rows are rebound, such as after
 * notifyDataSetChanged.
 */
package com.sk.weichat.mall.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 为规格分类属性标签的列表提供数据适配功能
 * <p>
 */

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.GoodsNameViewHolder> {

    /**
     * The constructor replaces this default with the caller's list by reference. That list must
     * not be null, because getItemCount calls size on it.
     */
    private List<String> names = new ArrayList<>();
    private LayoutInflater inflater;
    private OnTagSelectListener specSelectListener; // 选中监听器
    private Context context; // 上下文对象

    /**
     * Starts at 0, so the first tag is drawn as selected until a tap changes it.
     */
    private int selectedPosition; // 选中的位置, position


    @Override
    public GoodsNameViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
    @Override
    public void onBindViewHolder(@NonNull GoodsNameViewHolder holder, int position) {
        bindHolder(holder,position);
    }

    public TagAdapter(Context context, List<String> names) {
        inflater = LayoutInflater.from(context);
        this.names = names;
        this.context = context;
    }

    public void setOnSpecSelectListener(OnTagSelectListener listener) {
        this.specSelectListener = listener;
    }

    @Override
    public int getItemCount() {
        return names.size();
    }


    /**
     * Null entries skip all binding, so a recycled holder keeps the text, style and click listener
     * from its previous binding.
     */
    public void bindHolder(GoodsNameViewHolder holder, int position) {

        final String text = names.get(position);
        if (text != null) {
            holder.nameView.setText(text);
            if (position == selectedPosition) { // 选中的样式
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_ff417fff));
                holder.nameView.setBackgroundResource(R.drawable.mall_checkable_specification_bg_checked);
            } else { // 未选中的样式
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_ff333));
                holder.nameView.setBackgroundResource(R.drawable.mall_checkable_specification_bg_unchecked);
            }
            // Each tag's listener carries the position from this binding. It only updates
            // selectedPosition, so both the old and the new tag keep their current styles until
            // they are rebound.
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position; // 更新标识
                    if (specSelectListener != null) {
                        specSelectListener.onSpecSelected(position);
                    }
                }
            });
        }
    }

    /**
     * nameView is filled in here and not in the holder constructor, so holders must be created
     * through this method, as onCreateViewHolder does.
     */
    public GoodsNameViewHolder createHolder(ViewGroup viewGroup, int i) {
        // 初始化ViewHolder
        View view = inflater.inflate(R.layout.mall_item_goods_name_list, viewGroup, false);
        GoodsNameViewHolder holder = new GoodsNameViewHolder(view);
        holder.nameView = (TextView) view.findViewById(R.id.name_tv);// 分类属性名字
        return holder;
    }

    public class GoodsNameViewHolder extends RecyclerView.ViewHolder {

        TextView nameView; // 分类属性名字

        public GoodsNameViewHolder(@NonNull View view) {
            super(view);
        }
    }

    /**
     * 用于在选中商品的分类属性标签时进行响应的回调接口
     * <p>
     */
    public interface OnTagSelectListener {
        /**
         * 选中商品的分类属性标签时进行调用
         *
         * @param position 选中商品的分类属性标签的位置position
         */
        void onSpecSelected(int position);
    }
}

/*
 * Lists contract goods with a collapsible toggle row. While collapsed and holding three or more
 * goods, only the first two goods show, followed by the toggle at position 2; otherwise every good
 * shows with the toggle last. Tapping the toggle flips expanded and redraws everything. mode,
 * fixed at construction, decides whether rows show the quantity, a delete button or neither.
 * Delete removes the good from the shared list, passes its index to the OnDelListener, and picks a
 * refresh that matches the new row count.
 */
package com.sk.weichat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.sk.weichat.bean.ContractGoods;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int TYPE_HEADER = 0;
    public final int TYPE_ITEM = 1;
    private List<ContractGoods> goods;
    /**
     * Reset to collapsed on every setGoods.
     */
    private boolean expanded = false;
    /**
     * 1 显示数量, 2 显示删除按钮, 3 都不显示
     */
    private int mode;
    private OnDelListener listener;
    
    public GoodsAdapter(int mode) {
        this.mode = mode;
    }
    
    /**
     * Keeps the caller's list by reference, so deletions made here also remove from it.
     */
    public void setGoods(List<ContractGoods> list) {
        expanded = false;
        goods = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }
    
    public List<ContractGoods> getGoods() {
        return goods;
    }
    
    @Override
    public int getItemViewType(int position) {
        // 折叠且商品不少于3个时，第三个位置显示展开按钮
        if (expanded) {
            // Expanded: goods fill positions 0 to size-1 and the toggle sits at size, so 5 goods
            // put the toggle at 5.
            return position == goods.size() ? TYPE_HEADER : TYPE_ITEM;
        } else {
            if (goods.size() < 3) {
                return position == goods.size() ? TYPE_HEADER : TYPE_ITEM;
            } else {
                // Collapsed with three or more goods: rows 0 and 1 are goods and row 2 is the
                // toggle, so goods from index 2 onward are hidden.
                return position == 2 ? TYPE_HEADER : TYPE_ITEM;
            }
        }
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_HEADER) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contract_goods_up, viewGroup, false);
            return new GoodsUpHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contract_good_item, viewGroup, false);
            return new GoodsItemHolder(itemView);
        }
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof GoodsUpHolder) {
            ((GoodsUpHolder) viewHolder).arrowIcon
                    .setImageResource(expanded ? R.mipmap.goods_item_close : R.mipmap.goods_item_open);
        } else if (viewHolder instanceof GoodsItemHolder) {
            // Only reached for item positions, which getItemViewType keeps below goods.size().
            ContractGoods g = goods.get(position);
            Glide.with(((GoodsItemHolder) viewHolder).itemView.getContext())
                    .load(g.getImg())
                    .asBitmap()
                    .placeholder(R.mipmap.photo_pressure_icon)
                    .into(((GoodsItemHolder) viewHolder).goodsImage);
            ((GoodsItemHolder) viewHolder).nameText.setText(g.getProductName());
            ((GoodsItemHolder) viewHolder).skuText.setText(g.getValues());
            ((GoodsItemHolder) viewHolder).numText.setText("x" + g.getNum());
            ((GoodsItemHolder) viewHolder).priceText.setText("¥" + g.getPrice());
            
            // Any other mode leaves both views as the layout or a recycled row last set them.
            if (mode == 1) {
                ((GoodsItemHolder) viewHolder).deleteButton.setVisibility(View.GONE);
                ((GoodsItemHolder) viewHolder).numText.setVisibility(View.VISIBLE);
            } else if (mode == 2) {
                ((GoodsItemHolder) viewHolder).deleteButton.setVisibility(View.VISIBLE);
                ((GoodsItemHolder) viewHolder).numText.setVisibility(View.GONE);
            } else if (mode == 3) {
                ((GoodsItemHolder) viewHolder).deleteButton.setVisibility(View.GONE);
                ((GoodsItemHolder) viewHolder).numText.setVisibility(View.GONE);
            }
            
            
            ((GoodsItemHolder) viewHolder).deleteButton.setTag(position);
            ((GoodsItemHolder) viewHolder).deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position stored in the tag at bind time; after a removal, the
                    // following rows are rebound so their tags shift down.
                    int pos = (int) view.getTag();
                    // Removes before calling the listener, so onDel receives the index the good
                    // had before removal.
                    goods.remove(pos);
                    if (listener != null) {
                        listener.onDel(pos);
                    }
                    // With no goods left, the count drops to 0 and the toggle row disappears too.
                    if (goods.size() == 0) {
                        expanded = false;
                        notifyDataSetChanged();
                    } else if (!expanded && goods.size() >= 2) {
                        // Collapsed, the row count stays at three, so every row is rebound.
                        notifyDataSetChanged();
                    } else {
                        // Expanded, or only one good left: removes just this row and rebinds the
                        // rows after it so their delete tags match. For example, removing index 1
                        // of 4 expanded goods rebinds positions 1 and 2.
                        notifyItemRemoved(pos);
                        notifyItemRangeChanged(pos, goods.size() - pos);
                    }
                }
            });
        }
    }
    
    @Override
    public int getItemCount() {
        // Examples: 2 goods give 3 rows, 5 goods give 3 rows collapsed or 6 expanded, and no goods
        // give none.
        if (goods == null || goods.size() == 0) {
            return 0;
        }
        
        if (goods.size() < 3) {
            return goods.size() + 1;
        } else {
            return expanded ? goods.size() + 1 : 3;
        }
    }
    
    public void setOnDelListener(OnDelListener listener) {
        this.listener = listener;
    }
    
    /**
     * Receives the index of a good just deleted from the list.
     */
    public interface OnDelListener {
        void onDel(int position);
    }
    
    /**
     * Toggle row; its click handler is set once at creation because it does not depend on
     * position.
     */
    class GoodsUpHolder extends RecyclerView.ViewHolder {
        
        private ImageView arrowIcon;
        
        GoodsUpHolder(View itemView) {
            super(itemView);
            arrowIcon = itemView.findViewById(R.id.img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    expanded = !expanded;
                    notifyDataSetChanged();
                }
            });
        }
    }
    
    class GoodsItemHolder extends RecyclerView.ViewHolder {
        
        private RoundedImageView goodsImage;
        
        private TextView nameText;
        
        private TextView skuText;
        
        private TextView numText;
        
        private TextView priceText;
        
        private ImageView deleteButton;
        
        GoodsItemHolder(View itemView) {
            super(itemView);
            goodsImage = itemView.findViewById(R.id.img);
            nameText = itemView.findViewById(R.id.tvName);
            skuText = itemView.findViewById(R.id.tvSku);
            numText = itemView.findViewById(R.id.tvNum);
            priceText = itemView.findViewById(R.id.tvPrice);
            deleteButton = itemView.findViewById(R.id.ivDel);
        }
    }
}

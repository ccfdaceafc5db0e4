/*
 * Shows recommended shops in a single vertical column. Each row has the shop image, name, an
 * optional industry, a follower count, a collect button and up to three product thumbnails with
 * prices. setData stores the list and refreshes the inner ShopAdapter, whose getItemCount and
 * bindShop read that same shops field. When scrolling stops on the last row and needPull is true,
 * the listener set up in init calls RefreshListener.down so the owner can load more and call
 * setData again. Taps on the collect button or goods area go to ShopClickListener with the
 * position captured at bind time.
 */
package com.sk.weichat.ui.zhidian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.ui.zhidian.bean.RecommendedShopsBean;
import com.sk.weichat.view.ClickGuard;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.MallUrlUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecommendShopsListView extends SwipeRecyclerView {

    public static final int PAGE_SIZE = 20;

    private Context context;
    /**
     * Starts empty and is never left null, because setData replaces a null argument with an empty
     * list; getItemCount and bindShop can therefore read it without checks.
     */
    private List<RecommendedShopsBean> shops = new ArrayList<>();
    /**
     * Gates the load-more callback; while it is false, reaching the end of the list calls nothing.
     */
    private boolean needPull = true;
    private ShopAdapter adapter;
    private RefreshListener refreshListener;
    private ShopClickListener clickListener;
    /**
     * Reused buffer for the last visible position in each span, allocated on the first idle scroll
     * with the span count the layout manager reports then.
     */
    private int[] lastVisiblePositions;

    /**
     * Implemented by the owner to load further data; it is called only from the idle-scroll check
     * in init.
     */
    public interface RefreshListener {
        void down();
    }

    /**
     * Both methods receive the shops index of the tapped row; nothing here changes the data, so
     * the owner must update it and call setData for a new collect state to show.
     */
    public interface ShopClickListener {
        void onCollect(int position);

        void onGoods(int position);
    }

    public RecommendShopsListView(Context context) {
        this(context, null);
    }

    public RecommendShopsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendShopsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Reached from every constructor through the three-argument one, so the layout manager, scroll
     * listener and adapter always exist before setData, which calls notifyDataSetChanged on the
     * adapter.
     */
    public void init(Context context) {
        this.context = context;
        // One span gives a single column, and GAP_HANDLING_NONE stops the manager from moving
        // items between spans on its own.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        setLayoutManager(layoutManager);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The end-of-list check runs only when scrolling comes to rest, so a fling leads
                // to at most one check per stop rather than one per frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    StaggeredGridLayoutManager layout = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

                    if (layout == null) {
                        return;
                    }

                    // Clears cached span assignments so the next layout recomputes them.
                    layout.invalidateSpanAssignments();
                    if (lastVisiblePositions == null) {
                        lastVisiblePositions = new int[layout.getSpanCount()];
                    }
                    layout.findLastVisibleItemPositions(lastVisiblePositions);
                    // Load more fires when the value MallUrlUtils.maxOf derives from the span
                    // positions equals the last adapter index. With 20 shops and row 19 visible,
                    // 19 == 20 - 1 and down is called; if row 18 is the last visible row, nothing
                    // happens.
                    if (MallUrlUtils.maxOf(lastVisiblePositions) == recyclerView.getLayoutManager().getItemCount() - 1
                            && needPull) {
                        //加载更多
                        if (refreshListener != null) {
                            refreshListener.down();
                        }
                    }

                }
            }
        });
        adapter = new ShopAdapter();
        setAdapter(adapter);
    }

    /**
     * Keeps the caller's list reference without copying it, then redraws every row; each call
     * replaces the whole list, so paging needs the combined list passed in each time.
     */
    public void setData(List<RecommendedShopsBean> shops) {
        this.shops = shops;
        if (this.shops == null) {
            this.shops = new ArrayList<>();
        }
        adapter.notifyDataSetChanged();
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setClickListener(ShopClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setNeedPull(boolean needPull) {
        this.needPull = needPull;
    }

    class ShopViewHolder extends RecyclerView.ViewHolder {
    private ImageView shopImage;
    private TextView shopName, industryText, attentionText, collectButton;
    private RelativeLayout productLayout1, productLayout2, productLayout3;
        private RoundedImageView productImage1,productImage2,productImage3;
        private TextView price2,price1,price3;
        private LinearLayout goodsLayout;

        /**
         * Looks up every child once per holder so bindShop only assigns values; an id missing from
         * item_recommend_shops_list would leave its field null.
         */
        public ShopViewHolder(View itemView) {
            super(itemView);
            shopImage = itemView.findViewById(R.id.image_iv);
            shopName = itemView.findViewById(R.id.shop_name_tv);
            industryText = itemView.findViewById(R.id.type_tv);
            attentionText = itemView.findViewById(R.id.attention_tv);
            collectButton = itemView.findViewById(R.id.ivCollection);
            productLayout1 = itemView.findViewById(R.id.gdRl);
            productLayout2 = itemView.findViewById(R.id.gdRl2);
            productLayout3 = itemView.findViewById(R.id.gdRl3);
            productImage1 = itemView.findViewById(R.id.iv1);
            productImage2 = itemView.findViewById(R.id.iv2);
            productImage3 = itemView.findViewById(R.id.iv3);
            price1 = itemView.findViewById(R.id.tv1);
            price2 = itemView.findViewById(R.id.tv2);
            price3 = itemView.findViewById(R.id.tv3);
            goodsLayout = itemView.findViewById(R.id.goods_ll);

        }
    }

    class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindShop((ShopViewHolder) viewHolder, i);
        }

        @Override
        public int getItemCount() {
            return shops.size();
        }

        public ShopViewHolder inflateViewHolder(ViewGroup parentView, int type) {
            // Inflates with the parent for layout params but does not attach, since RecyclerView
            // adds the view itself.
            View v = LayoutInflater.from(MyApplication.getInstance())
                    .inflate(R.layout.item_recommend_shops_list, parentView, false);
            return new ShopViewHolder(v);
        }

        public void bindShop(final ShopViewHolder holder, final int position) {
            RecommendedShopsBean data = shops.get(position);
            // A null entry leaves all views as the recycled holder last set them, while the click
            // listeners below are still attached.
            if (data != null) {
                ImageLoader.getInstance().displayImage(data.getShopImg(), holder.shopImage);
                holder.shopName.setText(data.getShopName());
                if(TextUtils.isEmpty(data.getIndustry())){
                    holder.industryText.setVisibility(GONE);
                }else{
                    holder.industryText.setVisibility(VISIBLE);
                    holder.industryText.setText(data.getIndustry());
                }

                String fans = context.getString(R.string.fans);
                String fans2 = context.getString(R.string.fans2);
                int attentionNum = data.getAttentionNum();
                // A count of 9999 or below uses the fans2 format, and 10000 or above uses fans; in
                // both cases the raw number is passed unchanged as a string.
                if (attentionNum <= 9999) {
                    holder.attentionText.setText(String.format(fans2, String.valueOf(attentionNum)));
                } else {
                    holder.attentionText.setText(String.format(fans, String.valueOf(attentionNum)));
                }
                //收藏
                if (data.getIsCollect() == 0){
                    holder.collectButton.setText(context.getString(R.string.star));
                    holder.collectButton.setBackgroundResource(R.drawable.red_btn);
                }else {
                    holder.collectButton.setText(context.getString(R.string.cancel_attention));
                    holder.collectButton.setBackgroundResource(R.drawable.cancel_attention);
                }
                //三件商品
                List<RecommendedShopsBean.ProductsBean> products = data.getProducts();
                // Slots are set INVISIBLE rather than GONE, so the row keeps its height and slot
                // positions whether it has zero, one, two or three products.
                if (products == null || products.size() == 0){
                    holder.productLayout1.setVisibility(View.INVISIBLE);
                    holder.productLayout2.setVisibility(View.INVISIBLE);
                    holder.productLayout3.setVisibility(View.INVISIBLE);
                }else {
                    // Each size shows that many leading slots, and three or more products show
                    // only the first three. For example, size 2 fills slots 1 and 2 and hides slot
                    // 3.
                    int size = products.size();
                    if (size == 1){
                        holder.productLayout1.setVisibility(View.VISIBLE);
                        holder.productLayout2.setVisibility(View.INVISIBLE);
                        holder.productLayout3.setVisibility(View.INVISIBLE);
                    }else if (size == 2){
                        holder.productLayout1.setVisibility(View.VISIBLE);
                        holder.productLayout2.setVisibility(View.VISIBLE);
                        holder.productLayout3.setVisibility(View.INVISIBLE);
                        holder.price2.setText("¥" + products.get(1).getPrice());
                        ImageLoader.getInstance().displayImage(products.get(1).getProductPic(),holder.productImage2);
                    }else {
                        holder.productLayout1.setVisibility(View.VISIBLE);
                        holder.productLayout2.setVisibility(View.VISIBLE);
                        holder.productLayout3.setVisibility(View.VISIBLE);
                        holder.price2.setText("¥" + products.get(1).getPrice());
                        holder.price3.setText("¥" + products.get(2).getPrice());
                        ImageLoader.getInstance().displayImage(products.get(1).getProductPic(),holder.productImage2);
                        ImageLoader.getInstance().displayImage(products.get(2).getProductPic(),holder.productImage3);
                    }
                    // Slot 1 is filled after the branch because every non-empty case shows it.
                    holder.price1.setText("¥" + products.get(0).getPrice());
                    ImageLoader.getInstance().displayImage(products.get(0).getProductPic(),holder.productImage1);
                }
            }

            // The position passed on is the one captured in this bind; notifyDataSetChanged in
            // setData rebinds all rows, so after each setData it matches the index in shops.
            holder.collectButton.setOnClickListener(v -> onCollectClick(position, v));

            holder.goodsLayout.setOnClickListener(v -> onGoodsClick(position, v));
        }

        private void onCollectClick(int position,View v) {
            // A tap that ClickGuard flags as a fast click is dropped before it reaches the
            // listener.
            if (ClickGuard.isFastClick()){
                return;
            }
            if (clickListener != null){
                clickListener.onCollect(position);
            }
        }

        private void onGoodsClick(int position,View v) {
            if (ClickGuard.isFastClick()){
                return;
            }
            if (clickListener != null){
                clickListener.onGoods(position);
            }
        }
    }

    /**
     * Sets the top margin to 12 dp converted to pixels by DensityUtil2; the cast requires the view
     * to already hold MarginLayoutParams.
     */
    private void setMargin(LinearLayout view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = DensityUtil2.dp2px(context, 12.0F);
        view.setLayoutParams(params);
    }

    private void setImageHeight(ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Half the screen width after removing 33 dp. On a 1080 px screen where 33 dp converts to
        // 99 px, integer division gives (1080 - 99) / 2 = 490 px.
        params.height = (DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(context, 33)) / 2;
        imageView.setLayoutParams(params);
    }

    /**
     * Maps the flag onto GONE or VISIBLE, never INVISIBLE.
     */
    private void setViewGone(boolean gone, View view) {
        if (gone) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

}

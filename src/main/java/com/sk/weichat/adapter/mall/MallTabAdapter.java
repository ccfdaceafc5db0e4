/*
 * Fills one vlayout section of a mall screen with rows of one kind at a time, chosen by tabType:
 * product tiles (0), shop cards with a nested product grid (1), live-room tiles (2) or posts with
 * an image or video thumbnail (3). Kinds 0 to 2 read the tabs list and kind 3 reads the messages
 * list. setTabData and setMessages replace data with a full refresh, and the append methods add
 * pages with ranged notifications. Each bind sets the lane count of the shared
 * StaggeredGridLayoutHelper to suit the kind. Taps open product or shop detail screens, run a room
 * status request before opening a live screen, or go to the listener from setOnItemClickListener
 * for posts.
 */
package com.sk.weichat.adapter.mall;

import android.content.Context;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.bean.MallTabBean;
import com.sk.weichat.mall.buyer.NewShopDetailActivity;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.live.LiveConstants;
import com.sk.weichat.ui.live.LivePlayingActivity;
import com.sk.weichat.ui.live.PushFlowActivity;
import com.sk.weichat.util.ItemSpaceDecoration;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.view.ClickGuard;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.yanzhenjie.recyclerview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MallTabAdapter extends DelegateAdapter.Adapter {
    private Context context;
    private LayoutHelper layoutHelper;
    private int itemWidth;
    /**
     * Decides both which list backs the rows and how they are inflated and bound: 3 selects
     * messages, 0 to 2 select tabs.
     */
    private int tabType;
    private List<MallTabBean> tabs;
    private List<PublicMessage> messages;
    private OnItemClickListener itemClickListener;

    /**
     * The caller's list is stored as given and must not be null, because its size is read at once.
     * An empty list gets a blank placeholder added to it, so the caller's own list gains that
     * item.
     */
    public MallTabAdapter(Context context, LayoutHelper layoutHelper, List<MallTabBean> tabs, int type) {
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.tabs = tabs;
        this.tabType = type;
        itemWidth = this.context.getResources().getDisplayMetrics().widthPixels / 2 - SmartUtil.dp2px(10.0F) * 2 - SmartUtil.dp2px(8.0F);
        // a placeholder item keeps the list from being empty
        if (this.tabs.size() == 0) {
            this.tabs.add(new MallTabBean());
        }
    }

    /**
     * Post mode: tabType is fixed to 3 and only messages is used. An empty list gets one blank
     * PublicMessage, which bindVideoItem draws as a grey tile.
     */
    public MallTabAdapter(Context context, LayoutHelper layoutHelper, List<PublicMessage> messages) {
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.messages = messages;
        this.tabType = 3;
        itemWidth = this.context.getResources().getDisplayMetrics().widthPixels / 2 - SmartUtil.dp2px(10.0F) * 2 - SmartUtil.dp2px(6.0F);
        if (this.messages.size() == 0) {
            this.messages.add(new PublicMessage());
        }
    }

    /**
     * Switches kind and data together. A null list becomes a new list, and an empty one gets a
     * placeholder, so the section keeps at least one row. notifyDataSetChanged rebinds every row
     * under the new tabType.
     */
    public void setTabData(int type, List<MallTabBean> tabs) {
        this.tabType = type;
        this.tabs = (tabs == null ? new ArrayList<>() : tabs);
        if (this.tabs.size() == 0) {
            this.tabs.add(new MallTabBean());
        }
        notifyDataSetChanged();
    }

    /**
     * Same as setTabData for posts: null becomes an empty list, which then gets a blank
     * placeholder. tabType is forced to 3, so later counts and binds read messages.
     */
    public void setMessages(List<PublicMessage> messages) {
        this.tabType = 3;
        this.messages = messages == null ? new ArrayList<>() : messages;
        if (this.messages.size() == 0) {
            this.messages.add(new PublicMessage());
        }
        notifyDataSetChanged();
    }

    /**
     * A null page is ignored and leaves tabType unchanged. A lone existing item counts as the
     * placeholder only if the key field for the new type is empty: the id for type 0, the shop id
     * for type 1 and the user id for type 2.
     */
    public void appendTabs(int type, List<MallTabBean> tabs) {
        if (tabs == null) {
            return;
        }
        this.tabType = type;
        // Size before any placeholder is dropped. Comparing it with the size afterwards shows
        // whether a removal must be reported.
        int before = this.tabs == null ? 0 : this.tabs.size();
        if (this.tabs == null) {
            this.tabs = new ArrayList<>();
        } else if (this.tabs.size() == 1) {
            // drop the placeholder item before appending real data
            if (type == 0 && TextUtils.isEmpty(this.tabs.get(0).getId())) {
                this.tabs.remove(0);
            } else if (type == 1 && TextUtils.isEmpty(this.tabs.get(0).getShopId())) {
                this.tabs.remove(0);
            } else if (type == 2 && TextUtils.isEmpty(this.tabs.get(0).getUserId())) {
                this.tabs.remove(0);
            }
        }
        // Example: a list holding only the placeholder gives before = 1. After the removal the
        // size is 0, so position 0 is reported removed before the new rows are inserted.
        if (this.tabs.size() < before) {
            notifyItemRemoved(0);
        }
        this.tabs.addAll(tabs);
        // Start index of the new rows: with 4 rows already present and 3 appended, size is 7 and
        // the range is positions 4 to 6. A placeholder just removed was reported above.
        notifyItemRangeInserted(this.tabs.size() - tabs.size(), tabs.size());
    }

    /**
     * The page must not be null, because addAll is called on it directly. New rows are reported as
     * inserted after the existing ones. With 10 present and 5 added, positions 10 to 14 are
     * reported.
     */
    public void appendMessages(List<PublicMessage> messages) {
        this.tabType = 3;
        if (this.messages == null) {
            this.messages = new ArrayList<>();
        }
        this.messages.addAll(messages);
        notifyItemRangeInserted(this.messages.size() - messages.size(), messages.size());
    }

    /**
     * Returns the stored list itself, including any blank placeholder, so callers that map a
     * clicked position back to a post read the same indices as the adapter.
     */
    public List<PublicMessage> getMessages() {
        return messages;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // Counts whichever list the current tabType selects, and a null list counts as zero.
        return tabType == 3 ? (messages == null ? 0 : messages.size()) : (tabs == null ? 0 : tabs.size());
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same view type, the current tabType, so RecyclerView keeps holders of
        // different kinds apart after a kind switch.
        return tabType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Starts with a product-tile holder for any tabType outside 0 to 3. The switch reads
        // tabType rather than the type argument, and the two match because getItemViewType returns
        // tabType.
        RecyclerView.ViewHolder holder = new GuessViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tab_guess_you_like, viewGroup, false));
        switch (tabType) {
            case 0:
                holder = new GuessViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tab_guess_you_like, viewGroup, false));
                break;
            case 1:
                holder = new ShopViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tab_good_shop, viewGroup, false));
                break;
            case 2:
                holder = new LiveViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tab_shop_live, viewGroup, false));
                break;
            case 3:
                holder = new VideoGoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tab_video_goods, viewGroup, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // The layout helper passed in must be a StaggeredGridLayoutHelper, or these casts throw.
        // Shop cards take one lane (full width), and the other kinds take two. Because the helper
        // is shared, the last bind sets the lane count for the whole section.
        switch (tabType) {
            case 0: {
                StaggeredGridLayoutHelper layoutHelper = (StaggeredGridLayoutHelper) onCreateLayoutHelper();
                layoutHelper.setLane(2);
                bindGuessItem(viewHolder, position);
            }
            break;
            case 1: {
                StaggeredGridLayoutHelper layoutHelper = (StaggeredGridLayoutHelper) onCreateLayoutHelper();
                layoutHelper.setLane(1);
                bindShopItem(viewHolder, position);
            }
            break;
            case 2: {
                StaggeredGridLayoutHelper layoutHelper = (StaggeredGridLayoutHelper) onCreateLayoutHelper();
                layoutHelper.setLane(2);
                bindLiveItem(viewHolder, position);
            }
            break;
            case 3: {
                StaggeredGridLayoutHelper layoutHelper = (StaggeredGridLayoutHelper) onCreateLayoutHelper();
                layoutHelper.setLane(2);
                bindVideoItem(viewHolder, position);
            }
            break;
        }
    }

    /**
     * Product tile: image, name, sales and price from the tab at this position. The click handler
     * finds the item again by the position stored in the view tag.
     */
    private void bindGuessItem(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        GuessViewHolder holder = (GuessViewHolder) viewHolder;
        MallTabBean tab = tabs.get(position);

        Glide.with(context)
                .load(tab.getProductPic())
                .asBitmap()
                .placeholder(R.drawable.default_gray)
                .error(R.drawable.default_gray)
                .dontAnimate()
                .into(holder.image);
        holder.name.setText(tab.getProductName());
        String sale = context.getString(R.string.sales);
        holder.sales.setText(sale + tab.getSaleNum());
        // Price is cleared first, so a recycled holder shows no old price when this item has none.
        holder.price.setText("");
        if (!TextUtils.isEmpty(tab.getPrice())) {
            holder.price.setText("¥" + tab.getPrice());
        }
        // The position at bind time is kept in the tag. onGuessClick casts it back to int, so the
        // tag must always hold an Integer here.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(v -> onGuessClick(v));
    }

    /**
     * Fast repeated taps are dropped by ClickGuard. A placeholder has an empty id, so tapping it
     * opens nothing.
     */
    private void onGuessClick(View view) {
        int position = (int) view.getTag();
        if (ClickGuard.isFastClick()) {
            return;
        }
        MallTabBean tab = tabs.get(position);
        if (TextUtils.isEmpty(tab.getId())) {
            return;
        }
        GoodsDetailActivity.start(context, tab.getId());
    }

    /**
     * Shop card: header, shop info, a button that opens the shop, and a nested grid of its
     * products.
     */
    private void bindShopItem(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        ShopViewHolder holder = (ShopViewHolder) viewHolder;
        MallTabBean tab = tabs.get(position);

        Glide.with(context)
                .load(tab.getShopImg())
                .asBitmap()
                .placeholder(R.mipmap.no_my_shop)
                .into(holder.head);
        holder.shopName.setText(tab.getShopName());
        // Without an industry the label is INVISIBLE rather than GONE, so it still takes up its
        // space and the layout does not shift.
        if (!TextUtils.isEmpty(tab.getIndustry())) {
            holder.shopType.setText(tab.getIndustry());
            holder.shopType.setVisibility(View.VISIBLE);
        } else {
            holder.shopType.setVisibility(View.INVISIBLE);
        }
        holder.fanNum.setText(String.format(context.getString(R.string.fans_num), tab.getAttentionNum()));

        // The listener holds this binding's tab directly instead of a position, so it always opens
        // the shop drawn on this card. A placeholder with an empty shop id is ignored.
        holder.goShopButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (TextUtils.isEmpty(tab.getShopId())) {
                    return;
                }
                NewShopDetailActivity.startByShopId(context, tab.getShopId());
            }
        });

        // Every bind gives the nested list a new three-column layout manager and a new adapter.
        // The holder's single decoration is removed before it is added, so rebinding a recycled
        // card does not stack the spacing.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        holder.recyclerView.setLayoutManager(manager);
        holder.recyclerView.removeItemDecoration(holder.roundCorner);
        holder.recyclerView.addItemDecoration(holder.roundCorner);
        // GoodsGridAdapter draws at most three of the shop's products, which fills one row of the
        // three-column grid.
        GoodsGridAdapter adapter = new GoodsGridAdapter(context, tab.getProducts());
        holder.recyclerView.setAdapter(adapter);
    }

    private void bindLiveItem(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        LiveViewHolder holder = (LiveViewHolder) viewHolder;
        final MallTabBean bean = tabs.get(position);

        // A placeholder live row shows only the grey image. Its other texts keep whatever the
        // recycled holder last showed, and it takes no clicks.
        if (TextUtils.isEmpty(bean.getUserId())) {
            holder.videoImage.setImageResource(R.drawable.default_gray);
            holder.itemView.setOnClickListener(null);
            return;
        }
        // The large tile and the small head image are both loaded by user id through ImageLoader's
        // avatar calls, and the head call also passes the nickname.
        ImageLoader.getInstance().displayAvatar(String.valueOf(bean.getUserId()), holder.videoImage, false);
        ImageLoader.getInstance().displayAvatar(bean.getNickName(), String.valueOf(bean.getUserId()), holder.head, false);


        // Only status 0 and 1 have text. Any other value leaves whatever the recycled holder
        // showed before.
        if (bean.getStatus() == 0) {
            holder.liveStatus.setText(context.getString(R.string.live_close));
        } else if (bean.getStatus() == 1) {
            holder.liveStatus.setText(context.getString(R.string.live_inliving));
        }
        final String seeText = context.getString(R.string.num_see);
        holder.seeNum.setText(String.format(seeText, bean.getNumbers()));
        holder.name.setText(bean.getNickName());
        holder.describe.setText(bean.getNotice());

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(v -> onLiveClick(v));
    }

    /**
     * Placeholders (empty user id) are ignored. Comparing the row's user id with the signed-in
     * user's id decides whether startLive opens the push screen or the playing screen.
     */
    private void onLiveClick(View v) {
        int position = (int) v.getTag();
        if (ClickGuard.isFastClick()) {
            return;
        }
        MallTabBean bean = tabs.get(position);
        if (TextUtils.isEmpty(bean.getUserId())) {
            return;
        }
        startLive(bean, bean.getUserId().equals(ApiConfig.requireSelf(context).getUserId()));
    }

    /**
     * Post tile. A blank placeholder (empty user id) shows only a grey image and returns before
     * any text or click listener is set.
     */
    private void bindVideoItem(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        VideoGoodsViewHolder holder = (VideoGoodsViewHolder) viewHolder;
        final PublicMessage message = messages.get(position);

        if (TextUtils.isEmpty(message.getUserId())) {
            holder.image.setImageResource(R.drawable.default_gray);
            return;
        }
        // The post's original first image is used when present. Otherwise the thumbnail is taken
        // from its first video.
        String imgUrl = message.getFirstImageOriginal();
        if (TextUtils.isEmpty(imgUrl)) {
            ImageLoader.getInstance().displayVideoThumb(message.getFirstVideo(), holder.image);
        } else {
            Glide.with(context)
                .load(imgUrl)
                .asBitmap()
                .placeholder(R.drawable.default_gray)
                .error(R.drawable.default_gray)
                .dontAnimate()
                .into(holder.image);
        }

        ImageLoader.getInstance().displayAvatar(message.getNickName(), String.valueOf(message.getUserId()), holder.head, false);
        holder.goodsName.setText(message.getNickName());
        holder.num.setText(String.valueOf(message.getPraise()));
        // The text view is hidden with GONE when the body text is empty, and shown again
        // otherwise, so recycled holders do not keep an old visibility.
        if (TextUtils.isEmpty(message.getBody().getText())) {
            holder.describe.setVisibility(View.GONE);
        } else {
            holder.describe.setVisibility(View.VISIBLE);
            holder.describe.setText(message.getBody().getText());
        }
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(v -> onVideoClick(v));
    }

    /**
     * Posts have no built-in destination. Without a listener a tap does nothing, and ClickGuard is
     * only consulted when a listener is set.
     */
    private void onVideoClick(View view) {
        if (itemClickListener != null) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            int position = (int) view.getTag();
            itemClickListener.onItemClick(view, position);
        }
    }

    /**
     * Shows a loading indicator and sends the room status request for this room and the signed-in
     * user. Both the response and the error path dismiss it. A new screen opens only when
     * ObjectResult.checkSuccess accepts the result. The owner gets PushFlowActivity with the push
     * URL, and anyone else gets LivePlayingActivity with the pull URL. Both receive the same room
     * id, jid, name, user id and notice extras.
     */
    private void startLive(final MallTabBean bean, final boolean isSelf) {
        LoadingHelper.showLoading(context);
        HttpRequestBuilder.get().url(ApiConfig.getInstance(context).getConfig().liveRoomStatusUrl)
                .params("access_token", ApiConfig.getInstance(context).getSelfStatus().accessToken)
                .params("roomId", bean.getRoomId())
                .params("userId", ApiConfig.getInstance(context).getSelf().getUserId())
                .params("status", "1")
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (ObjectResult.checkSuccess(context, result)) {
                            Intent intent = new Intent();
                            if (isSelf) {
                                intent.setClass(context, PushFlowActivity.class);
                                intent.putExtra(LiveConstants.EXTRA_PUSH_URL, bean.getUrl());
                            } else {
                                intent.setClass(context, LivePlayingActivity.class);
                                intent.putExtra(LiveConstants.EXTRA_PULL_URL, bean.getPullUrl());
                            }
                            intent.putExtra(LiveConstants.EXTRA_ROOM_ID, bean.getRoomId());
                            intent.putExtra(LiveConstants.EXTRA_ROOM_JID, bean.getJid());
                            intent.putExtra(LiveConstants.EXTRA_ROOM_NAME, bean.getName());
                            intent.putExtra(LiveConstants.EXTRA_USER_ID, String.valueOf(bean.getUserId()));
                            intent.putExtra(LiveConstants.EXTRA_ROOM_NOTICE, bean.getNotice());
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(context);
                    }
                });
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes when rows are inserted or removed before
        // it.
        return position;
    }

    static class GuessViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView image;
        private TextView name;
        private TextView sales;
        private TextView price;

        GuessViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivImage);
            name = itemView.findViewById(R.id.tvName);
            sales = itemView.findViewById(R.id.tvSale);
            price = itemView.findViewById(R.id.tvPrice);
        }
    }

    static class ShopViewHolder extends RecyclerView.ViewHolder {
        /**
         * One spacing decoration (12 dp) per holder, kept so bindShopItem can remove this exact
         * instance before adding it again.
         */
        private ItemSpaceDecoration roundCorner;
        private RoundedImageView head;
        private TextView shopName;
        private TextView shopType;
        private TextView fanNum;
        private Button goShopButton;
        private RecyclerView recyclerView;


        ShopViewHolder(View itemView) {
            super(itemView);
            roundCorner = new ItemSpaceDecoration(DensityUtil2.dp2px(itemView.getContext(), 12));
            head = itemView.findViewById(R.id.ivHead);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            shopName = itemView.findViewById(R.id.tvShopName);
            shopType = itemView.findViewById(R.id.tvShopType);
            fanNum = itemView.findViewById(R.id.tvFanNum);
            goShopButton = itemView.findViewById(R.id.btnGoShop);
        }
    }

    /**
     * Read-only grid of one shop's products. A tap opens the product's detail screen by product
     * id.
     */
    static class GoodsGridAdapter extends RecyclerView.Adapter<GoodsGridAdapter.GoodsItemViewHolder> {
        private Context context;
        private List<Goods> goods;

        GoodsGridAdapter(Context context, List<Goods> goods) {
            this.context = context;
            this.goods = goods;
        }

        @Override
        public int getItemCount() {
            // Caps the count at three. For example, 5 goods give 3 rows, 2 goods give 2 and a null
            // list gives 0.
            return goods == null ? 0 : goods.size() > 3 ? 3 : goods.size();
        }

        @NonNull
        @Override
        public GoodsItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_tab_good_shop_view, viewGroup, false);
            return new GoodsItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull GoodsItemViewHolder holder, int position) {
            final Goods good = goods.get(position);

            Glide.with(context)
                .load(good.getProductPic())
                .asBitmap()
                .placeholder(R.drawable.default_gray)
                .error(R.drawable.default_gray)
                .into(holder.image);

            holder.price.setText("¥" + good.getPrice());
            // The listener holds the Goods bound here, so the tap always opens the product drawn
            // in this cell.
            holder.itemView.setOnClickListener(v -> onGoodsClick(good, v));
        }

        private void onGoodsClick(Goods good, View view) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            GoodsDetailActivity.start(context, good.getProductId());
        }

        static class GoodsItemViewHolder extends RecyclerView.ViewHolder {
            private RoundedImageView image;
            private TextView price;

            GoodsItemViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.ivImage);
                price = itemView.findViewById(R.id.tvPrice);
            }
        }
    }

    static class LiveViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView videoImage;
        private RoundedImageView head;
        private ImageView heart;
        private TextView seeNum;
        private TextView name;
        private TextView liveStatus;
        private TextView describe;

        LiveViewHolder(View itemView) {
            super(itemView);
            videoImage = itemView.findViewById(R.id.ivVideoImage);
            head = itemView.findViewById(R.id.ivHead);
            heart = itemView.findViewById(R.id.ivHeart);
            seeNum = itemView.findViewById(R.id.tvSeeNum);
            name = itemView.findViewById(R.id.tvName);
            liveStatus = itemView.findViewById(R.id.tvLiveStatus);
            describe = itemView.findViewById(R.id.tvDescribe);
        }
    }

    static class VideoGoodsViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView image;
        private RoundedImageView head;
        private TextView describe;
        private TextView goodsName;
        private TextView num;
        private ImageView likeIcon;

        VideoGoodsViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivImage);
            head = itemView.findViewById(R.id.ivHead);
            describe = itemView.findViewById(R.id.tvDescribe);
            goodsName = itemView.findViewById(R.id.tvGoodsName);
            num = itemView.findViewById(R.id.tvNum);
            likeIcon = itemView.findViewById(R.id.giveLike);

        }
    }

}

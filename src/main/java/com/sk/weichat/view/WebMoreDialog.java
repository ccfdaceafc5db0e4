/*
 * Shows a bottom sheet of page actions for a web address as a four-column icon grid, with a header
 * naming the site's host. The constructor builds the item list once through buildItems, which
 * picks between two fixed lists by shareMode. onCreate then inflates the layout, fills the header
 * and hands that list to ItemAdapter. Each MenuItem carries a Runnable bound to a private method
 * that dismisses the dialog and then calls the matching ActionListener callback. Both lists use
 * the same callbacks, except that only the list built when shareMode is false has the floating
 * window toggle, whose icon and title follow WebViewActivity.floatingWindowShowing.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.ui.tool.WebViewActivity;
import com.sk.weichat.util.DensityUtil2;

import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * 网页
 */

public class WebMoreDialog extends Dialog {
    /**
     * Kept for the GridLayoutManager created in onCreate; the window size uses getContext()
     * instead.
     */
    private Context context;
    private TextView providerText;
    /**
     * Read only in onCreate to build the header text; it is not used to load anything here.
     */
    private String url;
    private RecyclerView recyclerView;
    /**
     * May be null, in which case every menu tap does nothing and the dialog stays open.
     */
    private ActionListener listener;
    /**
     * Built once in the constructor and never rebuilt, so the grid reflects the state at
     * construction time.
     */
    private List<MenuItem> items;
    /**
     * Chooses which list buildItems returns; the three-argument constructor leaves it false.
     */
    private boolean shareMode = false;
    private ItemAdapter adapter;

    public WebMoreDialog(Context context, String url, ActionListener listener) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.url = url;
        this.listener = listener;
        this.items = buildItems();
    }

    /**
     * shareMode is assigned before buildItems runs because buildItems reads it; swapping those two
     * lines would always build the non-share list.
     */
    public WebMoreDialog(Context context, String url, boolean shareMode, ActionListener listener) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.url = url;
        this.shareMode = shareMode;
        this.listener = listener;
        this.items = buildItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_browser);
        providerText = findViewById(R.id.browser_provide_tv);
        // HttpUrl.parse returns null for text that is not an http or https URL, so the header then
        // shows the raw string instead of just the host.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null) {
            providerText.setText("网页由 " + httpUrl.host() + " 提供");
        } else {
            providerText.setText("网页由 " + url + " 提供");
        }
        recyclerView = findViewById(R.id.browser_ry);
        // Four columns, so the 11 share-mode items fill rows of 4, 4 and 3, and the 12 normal
        // items fill three full rows.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);

        // A tap outside the sheet cancels it without calling any listener method.
        setCanceledOnTouchOutside(true);
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = DensityUtil2.getScreenWidth(getContext());
        // One third of the screen height plus a fixed 90 dp, converted by dp2px; for example a
        // 1920 px tall screen at 3x density gives 640 + 270 = 910 px.
        lp.height = DensityUtil2.getScreenHeight(getContext()) / 3 + DensityUtil2.dp2px(getContext(), 90F);
        win.setAttributes(lp);
        // Gravity and the slide animation are set after the size so the sheet is pinned to the
        // bottom edge at full width.
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    private List<MenuItem> buildItems() {

        // The position in each list is the grid position, top left to bottom right; Arrays.asList
        // gives a fixed-size list, so items cannot be added or removed later.
        if (shareMode) {
            return Arrays.asList(
                    new MenuItem(R.mipmap.share_friend_icon, R.string.send_to_friend, this::shareSendToFriend), // 发送给朋友

                    new MenuItem(R.mipmap.life_ircle_share_icon, R.string.share_to_life_circle, this::shareToLifeCircle), // 分享到生活圈
                    new MenuItem(R.mipmap.safari_icon, R.string.open_outside, this::shareOpenOutside), // 浏览器打开
                    new MenuItem(R.mipmap.send_out_wechat_icon, R.string.share_wechat, this::shareWechat), // 分享到微信
                    new MenuItem(R.mipmap.share_circle_of_friends, R.string.share_moments, this::shareMoments), // 分享到朋友圈

                    new MenuItem(R.mipmap.collection_preservation_icon, R.string.collection, this::shareCollect), // 收藏

                    new MenuItem(R.mipmap.complain_complaint_icon, R.string.complaint, this::shareComplaint), // 举报

                    new MenuItem(R.mipmap.copy_link_icon, R.string.copy_link, this::shareCopyLink), // 复制链接
                    new MenuItem(R.mipmap.refresh_update_icon, R.string.refresh, this::shareRefresh), // 刷新
                    new MenuItem(R.mipmap.search_content_icon, R.string.search_paper_content, this::shareSearchContent), // 搜索页面内容
                    new MenuItem(R.mipmap.typeface_icon, R.string.modify_font_size, this::shareModifyFontSize) // 修改字体大小
            );
        }

        // The floating window entry reads the static flag only here, so its icon and title do not
        // change while the dialog is open; a new dialog shows the current state.
        return Arrays.asList(
                new MenuItem(WebViewActivity.floatingWindowShowing ? R.mipmap.floating_window_icon : R.mipmap.floating_window,
                        WebViewActivity.floatingWindowShowing ? R.string.floating_window_cancel : R.string.floating_window, this::toggleFloatingWindow), // 悬浮窗
                new MenuItem(R.mipmap.share_friend_icon, R.string.send_to_friend, this::sendToFriend), // 发送给朋友

                new MenuItem(R.mipmap.life_ircle_share_icon, R.string.share_to_life_circle, this::shareToLifeCircleAction), // 分享到生活圈
                new MenuItem(R.mipmap.safari_icon, R.string.open_outside, this::openOutside), // 浏览器打开
                new MenuItem(R.mipmap.send_out_wechat_icon, R.string.share_wechat, this::shareWechatAction), // 分享到微信
                new MenuItem(R.mipmap.share_circle_of_friends, R.string.share_moments, this::shareMomentsAction), // 分享到朋友圈

                new MenuItem(R.mipmap.collection_preservation_icon, R.string.collection, this::collect), // 收藏

                new MenuItem(R.mipmap.complain_complaint_icon, R.string.complaint, this::complaint), // 举报

                new MenuItem(R.mipmap.copy_link_icon, R.string.copy_link, this::copyLink), // 复制链接
                new MenuItem(R.mipmap.refresh_update_icon, R.string.refresh, this::refresh), // 刷新
                new MenuItem(R.mipmap.search_content_icon, R.string.search_paper_content, this::searchContent), // 搜索页面内容
                new MenuItem(R.mipmap.typeface_icon, R.string.modify_font_size, this::modifyFontSize) // 修改字体大小
        );
    }

    /**
     * Every handler below follows the same pattern: it dismisses first, then forwards to the
     * listener, and does nothing at all when no listener was given.
     */
    private void shareSendToFriend() {
        if (listener != null) {
            dismiss();
            listener.onSendToFriend();
        }
    }

    private void shareToLifeCircle() {
        if (listener != null) {
            dismiss();
            listener.onShareToLifeCircle();
        }
    }

    private void shareOpenOutside() {
        if (listener != null) {
            dismiss();
            listener.onOpenOutside();
        }
    }

    private void shareWechat() {
        if (listener != null) {
            dismiss();
            listener.onShareWechat();
        }
    }

    private void shareMoments() {
        if (listener != null) {
            dismiss();
            listener.onShareMoments();
        }
    }

    private void shareCollect() {
        if (listener != null) {
            dismiss();
            listener.onCollect();
        }
    }

    private void shareComplaint() {
        if (listener != null) {
            dismiss();
            listener.onComplaint();
        }
    }

    private void shareCopyLink() {
        if (listener != null) {
            dismiss();
            listener.onCopyLink();
        }
    }

    private void shareRefresh() {
        if (listener != null) {
            dismiss();
            listener.onRefresh();
        }
    }

    private void shareSearchContent() {
        if (listener != null) {
            dismiss();
            listener.onSearchContent();
        }
    }

    private void shareModifyFontSize() {
        if (listener != null) {
            dismiss();
            listener.onModifyFontSize();
        }
    }


    /**
     * Only reachable from the non-share list; the listener decides what toggling means, and this
     * dialog does not change the static flag itself.
     */
    private void toggleFloatingWindow() {
        if (listener != null) {
            dismiss();
            listener.onFloatingWindow();
        }
    }

    /**
     * The non-share handlers call the same listener methods as their share-mode counterparts, so
     * both modes trigger identical callbacks for the same entries.
     */
    private void sendToFriend() {
        if (listener != null) {
            dismiss();
            listener.onSendToFriend();
        }
    }

    private void shareToLifeCircleAction() {
        if (listener != null) {
            dismiss();
            listener.onShareToLifeCircle();
        }
    }

    private void openOutside() {
        if (listener != null) {
            dismiss();
            listener.onOpenOutside();
        }
    }

    private void shareWechatAction() {
        if (listener != null) {
            dismiss();
            listener.onShareWechat();
        }
    }

    private void shareMomentsAction() {
        if (listener != null) {
            dismiss();
            listener.onShareMoments();
        }
    }

    private void collect() {
        if (listener != null) {
            dismiss();
            listener.onCollect();
        }
    }

    private void complaint() {
        if (listener != null) {
            dismiss();
            listener.onComplaint();
        }
    }

    private void copyLink() {
        if (listener != null) {
            dismiss();
            listener.onCopyLink();
        }
    }

    private void refresh() {
        if (listener != null) {
            dismiss();
            listener.onRefresh();
        }
    }

    private void searchContent() {
        if (listener != null) {
            dismiss();
            listener.onSearchContent();
        }
    }

    private void modifyFontSize() {
        if (listener != null) {
            dismiss();
            listener.onModifyFontSize();
        }
    }

    /**
     * Implemented by the host screen; each method matches one grid entry, and onFloatingWindow can
     * only fire when shareMode is false.
     */
    public interface ActionListener {
        void onFloatingWindow(); // 悬浮窗

        void onSendToFriend(); // 发送给朋友

        void onShareToLifeCircle(); // 分享到生活圈

        void onCollect(); // 收藏

        void onSearchContent(); // 搜索页面内容

        void onCopyLink(); // 复制链接

        void onOpenOutside(); // 浏览器打开

        void onModifyFontSize(); // 修改字体大小

        void onRefresh(); // 刷新

        void onComplaint(); // 举报

        void onShareWechat(); // 分享到微信

        void onShareMoments(); // 分享到朋友圈

    }

    /**
     * Plain holder of two resource ids and the Runnable run when its icon is tapped.
     */
    class MenuItem {

        int iconRes;
        int titleRes;
        Runnable action;

        /**
         * @param iconRes  icon资源
         * @param titleRes 标题
         */
        public MenuItem(int iconRes, int titleRes, Runnable action) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.action = action;

        }
    }

    /**
     * 条框ViewHolder
     */
    class ActionViewHolder extends RecyclerView.ViewHolder {

        private final TextView label;
        private final ImageView image;

        public ActionViewHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.tvActionName);
            image = (ImageView) view.findViewById(R.id.ivActionImage);
        }
    }

    /**
     * 条框适配器
     */
    class ItemAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates ActionViewHolder; the
            // adapter has a single view type.
            bindActionHolder((ActionViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createActionHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // Never null, since both constructors call buildItems, which always returns a list.
            return items.size();
        }

        public ActionViewHolder createActionHolder(@NonNull ViewGroup parent, int viewType) {
            // Uses the dialog's own inflater and passes false so the RecyclerView attaches the row
            // itself.
            View view = getLayoutInflater().inflate(R.layout.item_browser, parent, false);
            return new ActionViewHolder(view);
        }

        public void bindActionHolder(ActionViewHolder holder, int position) {
            MenuItem item = items.get(position);
            holder.image.setImageResource(item.iconRes);
            // Only the icon is clickable, not the label; the listener is set again on every bind
            // because holders are recycled across positions.
            holder.image.setOnClickListener(v -> runItemAction(item, v));
            holder.label.setText(item.titleRes);
        }

        /**
         * Runs the item's bound handler, which dismisses the dialog and notifies the listener.
         */
        private void runItemAction(MenuItem item, View v) {
            item.action.run();
        }
    }
}

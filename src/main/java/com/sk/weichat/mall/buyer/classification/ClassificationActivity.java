/*
 * Shows a two-pane category picker: a left list of top-level categories and a right pane of
 * groups, each a level-2 heading over an icon grid of its sub-items. Categories come from
 * CategoryManager's local store, and only when that store is empty are they fetched from the
 * server, given a level, saved and read back before rendering. Tapping a top-level entry regroups
 * that entry's children into the right pane. Tapping a sub-item either returns it as JSON to the
 * caller (when opened through startForPublish) or opens GoodsListActivity for it.
 * selectCategoryPosition is the state shared by renderCategories and the left adapter to mark the
 * highlighted row.
 */
package com.sk.weichat.mall.buyer.classification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.db.dao.category.CategoryManager;
import com.sk.weichat.bean.category.Category;
import com.sk.weichat.bean.category.ServerCategory;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.mall.buyer.GoodsListActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.adapter.base.BaseViewHolder;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ClickGuard;
import com.sk.weichat.util.IntentExtras;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ClassificationActivity extends BaseActivity {

    /**
     * Extra key under which setResultCategory stores the chosen Category as a fastjson string;
     * parseResultCategory reads the same key back.
     */
    public static final String RESULT_CATEGORY_KEY = "KEY_RESULT_CATEGORY";

    private RecyclerView iconRecyclerView;
    private GroupAdapter groupAdapter;
    private RecyclerView categoryRecyclerView;
    private TypeAdapter categoryAdapter;
    /**
     * Index into categories of the highlighted left row; TypeAdapter compares each bound position
     * against it.
     */
    private int selectCategoryPosition;
    /**
     * Starts as an empty list so TypeAdapter can be built in initViews before any data exists; it
     * is then replaced by the manager's list.
     */
    private List<Category> categories = new ArrayList<>();

    /**
     * Id of the top-level category to preselect, from the "defaultId" extra; null or empty means
     * the first entry is used.
     */
    private String defaultCategoryId;
    /**
     * True only when launched by startForPublish, which switches sub-item taps from browsing to
     * returning a result.
     */
    private boolean isPublisherIntent = false;

    /**
     * Opens the picker in browse mode with defaultId preselected; no result is expected back.
     */
    public static void start(Context context, String defaultId) {
        Intent intent = new Intent(context, ClassificationActivity.class);
        intent.putExtra("defaultId", defaultId);
        context.startActivity(intent);
    }

    /**
     * 商品发布中调用
     */
    public static void startForPublish(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ClassificationActivity.class);
        intent.putExtra("isPublisherIntent", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Inverse of setResultCategory: deserializes the JSON string stored under RESULT_CATEGORY_KEY
     * in the returned Intent.
     */
    public static Category parseResultCategory(Intent data) {
        String json = data.getStringExtra(RESULT_CATEGORY_KEY);
        return JSON.parseObject(json, Category.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classification);

        // Both extras are read before initViews, because initViews may render at once and
        // renderCategories and onSubItemClick depend on them.
        defaultCategoryId = getIntent().getStringExtra("defaultId");
        isPublisherIntent = getIntent().getBooleanExtra("isPublisherIntent", false);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        // TitleBar
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        TextView titleView = findViewById(R.id.tv_title_center);
        titleView.setText(getString(R.string.mall_goods_sort));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initViews() {
        categoryRecyclerView = findViewById(R.id.classic_recycle);
        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter starts on the empty initial list; renderCategories later hands it the real
        // list through setTypes.
        categoryAdapter = new TypeAdapter(categories);
        categoryRecyclerView.setAdapter(categoryAdapter);

        iconRecyclerView = findViewById(R.id.classic_icon_view);
        iconRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        groupAdapter = new GroupAdapter();
        iconRecyclerView.setAdapter(groupAdapter);

        // The cached categories are read only after both adapters exist, because showCategories
        // may render straight away and needs them.
        categories = CategoryManager.getInstance().getCategories();
        showCategories();
    }

    /**
     * Uses the local store when it has any entries; otherwise a server request fills the store and
     * renders asynchronously.
     */
    private void showCategories() {
        if (categories.size() > 0) {
            renderCategories();
        } else {
            fetchCategories();
        }
    }

    /**
     * Fills the left list and builds the right pane for the preselected top-level entry. With no
     * defaultCategoryId the first entry is used, so categories must be non-empty here, which both
     * callers check. Otherwise every entry whose id equals defaultCategoryId sets the highlight
     * and scroll position, and the groups are built from defaultCategoryId itself.
     */
    private void renderCategories() {
        categoryAdapter.setTypes(categories);
        if (TextUtils.isEmpty(defaultCategoryId)) {
            selectCategoryPosition = 0;
            groupAdapter.setGroups(groupCategories(categories.get(0).getId()));
        } else {
            for (int i = 0; i < categories.size(); i++) {
                if (TextUtils.equals(categories.get(i).getId(), defaultCategoryId)) {
                    selectCategoryPosition = i;
                    categoryRecyclerView.scrollToPosition(selectCategoryPosition);
                }
            }
            groupAdapter.setGroups(groupCategories(defaultCategoryId));
        }
    }

    /**
     * Splits the flat child list of one top-level category into groups, each starting with a
     * level-2 entry followed by the other entries up to the next level-2 entry or the end.
     * Example: children [A(2), a1, a2, B(2), b1] give [[A, a1, a2], [B, b1]]. At i=0, A opens a
     * group, a1 and a2 are added, and at j=3 B ends it. At i=3, B opens a group and b1, being
     * last, closes it. The order returned by getChildren therefore decides the grouping.
     */
    private List<List<Category>> groupCategories(String level1Id) {
        List<List<Category>> groups = new ArrayList<>();
        List<Category> children = CategoryManager.getInstance().getChildren(level1Id);
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).getLevel() == 2) {
                List<Category> groupList = new ArrayList<>();
                groupList.add(children.get(i));
                for (int j = i + 1; j < children.size(); j++) {
                    if (children.get(j).getLevel() == 2) {
                        groups.add(groupList);
                        break;
                    }
                    groupList.add(children.get(j));
                    if (j == children.size() - 1) {
                        groups.add(groupList);
                    }
                }
            }
        }
        return groups;
    }

    /**
     * Right-pane adapter with one row per group, each row holding a title and a nested icon grid.
     */
    class GroupAdapter extends RecyclerView.Adapter {
        private List<List<Category>> groups = new ArrayList<>();

        /**
         * Replaces the groups wholesale and scrolls to the top, so a newly chosen top-level
         * category is shown from its first group.
         */
        public void setGroups(List<List<Category>> groups) {
            this.groups = groups;
            notifyDataSetChanged();
            iconRecyclerView.scrollToPosition(0);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.type_of_goods_name_view_item_sum, viewGroup, false);
            return new GroupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // Copies the group before removing its head, so the level-2 entry becomes the title
            // and the rest feed the grid without altering the stored group.
            List<Category> categories = new ArrayList<>(groups.get(i));
            String title = categories.get(0).getName();
            categories.remove(0);
            GroupViewHolder holder = (GroupViewHolder) viewHolder;
            holder.titleView.setText(title);
            // The click lambda closes over this row's trimmed list, so the position IconAdapter
            // reports indexes the same list the grid shows.
            holder.innerRecyclerView.setAdapter(new IconAdapter(categories, j -> onSubItemClick(categories, j)));
        }

        /**
         * ClickGuard drops rapid repeat taps. In publish mode the item is returned and the picker
         * closes; otherwise the goods list opens with the constant 2 and the item's id and name.
         */
        private void onSubItemClick(List<Category> data, int position) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (isPublisherIntent) {
                setResultCategory(data.get(position));
                finish();
            } else {
                GoodsListActivity.startWithCategory(mContext, 2, data.get(position).getId(),
                        data.get(position).getName());
            }
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        class GroupViewHolder extends BaseViewHolder {

            RecyclerView innerRecyclerView;
            TextView titleView;

            GroupViewHolder(@NonNull View itemView) {
                super(itemView);
                innerRecyclerView = itemView.findViewById(R.id.gv_goods);
                titleView = itemView.findViewById(R.id.tv_goods_title);
            }
        }
    }

    /**
     * Static, so it holds no reference to the activity; it only reports tapped positions through
     * the listener.
     */
    static class IconAdapter extends RecyclerView.Adapter {
        private List<Category> items;
        private OnItemClickListener listener;

        public IconAdapter(List<Category> items, OnItemClickListener listener) {
            this.items = items;
            this.listener = listener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.type_of_goods_name_view_list_item, parent, false);
            return new IconViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView iconView = (((IconViewHolder) holder).iconView);
            TextView nameView = (((IconViewHolder) holder).nameView);

            // The icon URL is the configured image base URL, then the category id, then ".jpg";
            // for example, base B and id 17 give B17.jpg.
            String url = ApiConfig.getConfig(MyApplication.getInstance()).imageBaseUrl + items.get(position).getId() + ".jpg";
            ImageLoader.getInstance().displayImage(url, iconView);

            nameView.setText(items.get(position).getName());

            // The bound position is captured in the listener and passed on unchanged.
            holder.itemView.setOnClickListener(v -> onIconClick(position, v));
        }

        private void onIconClick(int position, View v) {
            if (listener != null) {
                listener.onItemClick(position);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        static class IconViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView nameView;

            IconViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv_goods_item);
                nameView = itemView.findViewById(R.id.tv_goods_item);
            }
        }


        interface OnItemClickListener {
            void onItemClick(int position);
        }

    }

    /**
     * Left-pane adapter of top-level categories; it reads and writes the activity's
     * selectCategoryPosition for the highlight.
     */
    class TypeAdapter extends RecyclerView.Adapter {
        private List<Category> types;

        public TypeAdapter(List<Category> types) {
            this.types = types;
        }

        /**
         * Swaps in the new list and redraws every row, so the highlight matches
         * selectCategoryPosition.
         */
        public void setTypes(List<Category> types) {
            this.types = types;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.type_of_goods_name_view_item, parent,
                    false);
            return new TypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The highlighted row gets normal_bg and the others get white; because rows are
            // recycled, both branches are needed to clear a stale highlight.
            if (position == selectCategoryPosition) {
                ((TypeViewHolder) holder).container.setBackgroundColor(mContext.getResources().getColor(R.color.normal_bg));
            } else {
                ((TypeViewHolder) holder).container.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            ((TypeViewHolder) holder).nameView.setText(types.get(position).getName());
            ((TypeViewHolder) holder).nameView.setOnClickListener(v -> onTypeClick(position, v));
        }

        /**
         * Sets the shared highlight index first, rebuilds the right pane from the tapped entry's
         * children, then redraws the left list so the old and new highlighted rows repaint.
         */
        private void onTypeClick(int position, View view) {
            selectCategoryPosition = position;
            groupAdapter.setGroups(groupCategories(types.get(position).getId()));
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return types.size();
        }

        class TypeViewHolder extends BaseViewHolder {

            TextView nameView;
            LinearLayout container;

            TypeViewHolder(@NonNull View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.bg_ll);
                nameView = itemView.findViewById(R.id.goods_type_name);
            }

        }
    }

    /**
     * Serializes the category with fastjson and marks the result OK; the caller then finishes the
     * activity, and the receiver decodes it with parseResultCategory.
     */
    private void setResultCategory(Category category) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_CATEGORY_KEY, JSON.toJSONString(category));
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * 从服务器获取数据
     */
    private void fetchCategories() {
        Map<String, String> params = new HashMap<>();
        // Sends the stored last-modify time as "time", or 0 if none has been saved.
        params.put("time", String.valueOf(PreferenceUtil.getLong(mContext, IntentExtras.LAST_MODIFY_TIME, 0L).longValue()));

        // The request runs asynchronously; the callback updates the store and the lists.
        HttpRequestBuilder.get().url(coreManager.getConfig().CATEGORY_URL).params(params).build().execute(new ArrayCallback(ServerCategory.class) {
            @Override
            public void onResponse(Object o) {
                handleResult((ArrayResult<ServerCategory>) o);
            }

            public void handleResult(ArrayResult<ServerCategory> result) {
                // Only a result code of 1 with non-null data is handled; anything else leaves the
                // store and the lists unchanged.
                if (result.getResultCode() == 1 && result.getData() != null) {
                    List<ServerCategory> data = result.getData();

                    // 记录更新时间(时间戳)开始
                    long maxtime = 0;
                    // Entries with an empty group id become level 3 and the others level 2, the
                    // level groupCategories uses to find group headers. The loop also keeps the
                    // largest modifyTime; for example, times 100, 250 and 180 keep 250.
                    for (ServerCategory serverCategory : data) {
                        if (TextUtils.isEmpty(serverCategory.getGroupId())) {
                            serverCategory.setLevel(3);
                        } else {
                            serverCategory.setLevel(2);
                        }
                        if (serverCategory.getModifyTime() > maxtime) {
                            maxtime = serverCategory.getModifyTime();
                        }
                    }
                    // Runs even when data is empty, in which case 0 is written.
                    PreferenceUtil.putLong(mContext, IntentExtras.LAST_MODIFY_TIME, maxtime);
                    // 记录更新时间(时间戳)结束

                    CategoryManager.getInstance().saveCategories(data);
                    // Reloads from the manager instead of using data directly, so the list comes
                    // in the manager's form and order.
                    categories = CategoryManager.getInstance().getCategories();
                    // If the manager still has no categories after saving, the lists stay empty.
                    if (categories.size() > 0) {
                        renderCategories();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // A failed request only shows the exception message; the lists stay as they were.
                ToastUtil.showToast(mContext, e.getMessage());
            }
        });
    }
}

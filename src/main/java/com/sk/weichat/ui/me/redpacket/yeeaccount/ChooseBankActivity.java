/*
 * Lets the user pick a bank from a fixed list and hands the choice back to the calling activity as
 * a result. On a pool thread, the hardcoded banks are sorted by name through SortHelper and
 * flattened into rows, with a header row inserted each time the first letter changes. The rows are
 * then appended to the shared bankItems list on the UI thread, and the adapter is notified.
 * BankListAdapter draws both kinds of row from one layout and marks header rows as pinned. Tapping
 * a bank row waits 200 ms, then puts the name and logo extras into the result and finishes.
 * Callers open the screen with start() and read the result with getBankName and getBankLogo.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.BankInfoBean;
import com.sk.weichat.sortlist.SortHelper;
import com.sk.weichat.sortlist.SortItem;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ThreadPool;
import com.sk.weichat.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseBankActivity extends BaseActivity {
    /**
     * The request code that start() passes; a caller compares it in onActivityResult to know the
     * result came from this screen.
     */
    public static final int REQUEST_CODE = 19;

    private PinnedSectionListView bankListView;
    private BankListAdapter adapter;
    /**
     * A flat list of header and bank rows. The adapter holds this same list object, so it only
     * needs notifying after the list changes, and it is only changed on the UI thread.
     */
    private List<ListItem> bankItems;

    /**
     * Takes an Activity rather than a Context because the result is delivered through
     * startActivityForResult.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, ChooseBankActivity.class);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The list is created here so the adapter built in onCreate holds a non-null list that stays
     * empty until loading finishes.
     */
    public ChooseBankActivity() {
        bankItems = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_bank);
        initViews("选择银行");
        initViews();
    }

    private void initViews() {
        bankListView = findViewById(R.id.bankListView);
        adapter = new BankListAdapter(bankItems);
        bankListView.setAdapter(adapter);
        // Builds the rows off the UI thread; until then the list view shows nothing because
        // bankItems is still empty.
        ThreadPool.getInstance().execute(() -> loadBankItems());
    }

    private void loadBankItems() {
        // Starts empty, so the first item's letter differs from it and opens the first header.
        String section = "";
        List<ListItem> rows = new ArrayList<>();
        List<BankInfoBean> list = buildBankList();
        List<SortItem<BankInfoBean>> sorted = SortHelper.toSortedModelList(list, new HashMap<>(), BankInfoBean::getName);
        // Worked example: sorted letters B, B, G give the rows header B, bank, bank, header G,
        // bank.
        for (SortItem<BankInfoBean> item : sorted) {
            // Insert a section header whenever the first letter changes
            if(!section.equalsIgnoreCase(item.getFirstLetter())) {
                // The letter is stored upper-cased, and the comparison above ignores case, so a
                // lower-case letter after an upper-case one of the same letter does not open a
                // second header.
                section = item.getFirstLetter().toUpperCase();
                rows.add(new ListItem(section));
            }
            rows.add(new ListItem(item));
        }
        // notifyDataSetChanged must run on the UI thread, while this method runs on a pool thread.
        // The shared list is also only changed there, right before the adapter is notified.
        runOnUiThread(() -> {
            bankItems.addAll(rows);
            refreshAdapter();
        });
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The order here does not matter, because loadBankItems sorts the list by name before building
     * rows.
     */
    private List<BankInfoBean> buildBankList() {
        List<BankInfoBean> bankInfoBeans = new ArrayList<>();
        bankInfoBeans.add(new BankInfoBean("中国银行", ""));
        bankInfoBeans.add(new BankInfoBean("工商银行", ""));
        bankInfoBeans.add(new BankInfoBean("农业银行", ""));
        bankInfoBeans.add(new BankInfoBean("邮政银行", ""));
        bankInfoBeans.add(new BankInfoBean("交通银行", ""));
        bankInfoBeans.add(new BankInfoBean("招商银行", ""));
        bankInfoBeans.add(new BankInfoBean("浦发银行", ""));
        bankInfoBeans.add(new BankInfoBean("中信银行", ""));
        bankInfoBeans.add(new BankInfoBean("平安银行", ""));
        bankInfoBeans.add(new BankInfoBean("建设银行", ""));
        bankInfoBeans.add(new BankInfoBean("攀枝花商业银行", ""));
        bankInfoBeans.add(new BankInfoBean("光大银行", ""));
        bankInfoBeans.add(new BankInfoBean("河北银行", ""));
        bankInfoBeans.add(new BankInfoBean("杭州市商业银行", ""));
        bankInfoBeans.add(new BankInfoBean("吉林银行", ""));
        bankInfoBeans.add(new BankInfoBean("东亚银行", ""));
        bankInfoBeans.add(new BankInfoBean("吉林银行", ""));
        bankInfoBeans.add(new BankInfoBean("金华银行", ""));
        bankInfoBeans.add(new BankInfoBean("齐商银行", ""));
        bankInfoBeans.add(new BankInfoBean("青岛银行", ""));
        bankInfoBeans.add(new BankInfoBean("上海农商银行", ""));
        bankInfoBeans.add(new BankInfoBean("深圳农村商业银行", ""));
        bankInfoBeans.add(new BankInfoBean("兰州银行", ""));
        bankInfoBeans.add(new BankInfoBean("柳州银行", ""));
        bankInfoBeans.add(new BankInfoBean("泉州银行", ""));
        bankInfoBeans.add(new BankInfoBean("西安银行", ""));
        bankInfoBeans.add(new BankInfoBean("驻马店银行", ""));
        bankInfoBeans.add(new BankInfoBean("浙江民泰商业银行", ""));
        bankInfoBeans.add(new BankInfoBean("兴业银行", ""));
        bankInfoBeans.add(new BankInfoBean("浙商银行", ""));
        bankInfoBeans.add(new BankInfoBean("鞍山银行", ""));
        bankInfoBeans.add(new BankInfoBean("渤海银行", ""));
        bankInfoBeans.add(new BankInfoBean("承德市商业银行", ""));
        bankInfoBeans.add(new BankInfoBean("重庆农村商业银行", ""));
        return bankInfoBeans;
    }

    /**
     * Posted through the list view, so returnResult runs on the UI thread 200 ms after the tap.
     */
    private void selectBank(BankInfoBean item) {
        bankListView.postDelayed(() -> returnResult(item), 200);
    }

    /**
     * The extra keys written here must match the ones that getBankName and getBankLogo read.
     */
    private void returnResult(BankInfoBean info) {
        Intent intent = new Intent();
        intent.putExtra("BankName", info.getName());
        intent.putExtra("BankLogo", info.getImgUrl());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns an empty string for a null intent; an intent without the extra gives null, because
     * getStringExtra returns null for a missing key.
     */
    public static String getBankName(Intent intent) {
        if(intent != null) {
            return intent.getStringExtra("BankName");
        }
        return "";
    }

    public static String getBankLogo(Intent intent) {
        if(intent != null) {
            return intent.getStringExtra("BankLogo");
        }
        return "";
    }

    /**
     * One row of the list: either a header, which uses section, or a bank row, which uses
     * sortItem. The type field says which one it is and defaults to a bank row.
     */
    private class ListItem {

        /**
         * These values are also the adapter's view types, so they must stay within 0 to
         * getViewTypeCount() minus 1.
         */
        static final int TYPE_BANK = 0;
        static final int TYPE_SECTION = 1;

        private SortItem<BankInfoBean> sortItem;
        private String section;
        private int type = TYPE_BANK;

        ListItem(SortItem<BankInfoBean> item) {
            this.sortItem = item;
        }

        ListItem(String section) {
            type = TYPE_SECTION;
            this.section = section;
        }
    }

    private class BankListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

        /**
         * This is the activity's bankItems list itself, so rows added there appear after
         * notifyDataSetChanged.
         */
        private List<ListItem> items;

        BankListAdapter(List<ListItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; ids are not kept stable across reloads.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only header rows stick to the top while the list scrolls.
            return viewType == ListItem.TYPE_SECTION;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Both row types inflate the same layout; the switch below decides which part of
                // it is shown.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_bank_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            ListItem item = items.get(position);
            // Each branch sets the visibility of both parts, so a bound view shows either the bank
            // row or the header, never both.
            switch (item.type) {
                case ListItem.TYPE_BANK:
                    viewHolder.itemLayout.setVisibility(View.VISIBLE);
                    viewHolder.sectionText.setVisibility(View.GONE);
                    viewHolder.nameText.setText(item.sortItem.bean.getName());
                    // The position is stored in the tag so onItemClick can find the row. It is set
                    // again on every bind because views are reused for other positions.
                    viewHolder.itemLayout.setTag(position);
                    viewHolder.itemLayout.setOnClickListener(v -> onItemClick(v));
                    break;
                case ListItem.TYPE_SECTION:
                    viewHolder.itemLayout.setVisibility(View.GONE);
                    viewHolder.sectionText.setVisibility(View.VISIBLE);
                    viewHolder.sectionText.setText(item.section);
                    break;
            }
            return convertView;
        }

        private void onItemClick(View view) {
            // Only bank rows get this listener, so sortItem is set for the row found here.
            ListItem item = items.get((int)view.getTag());
            selectBank(item.sortItem.bean);
        }

        /**
         * Caches the child view lookups so that recycled views skip findViewById.
         */
        private class ViewHolder {

            private LinearLayout itemLayout;
            private TextView sectionText;
            private ImageView imageView;
            private TextView nameText;

            ViewHolder(View convertView) {
                itemLayout = convertView.findViewById(R.id.itemLayout);
                sectionText = convertView.findViewById(R.id.sectionText);
                imageView = convertView.findViewById(R.id.img);
                nameText = convertView.findViewById(R.id.tvName);
            }
        }
    }

}

/*
 * Shows the user's bound bank cards and links to adding one. onCreate builds the list and loads
 * once; pull-to-refresh and returning to the screen load again, so a card added in
 * AddBankCardActivity appears on return. loadCards fetches all of the user's cards in one request
 * and hands them to BankCardAdapter. The adapter colours each card by its position and maps the
 * numeric card type to a label.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sk.weichat.R;
import com.sk.weichat.bean.BindCardInfoBean;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.BankCardFormatter;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class BankCardListActivity extends BaseActivity {

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, BankCardListActivity.class);
        ctx.startActivity(intent);
    }

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BankCardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_list);
        initViews(getString(R.string.bank_card));
        loadCards();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the stopped activity comes back, for example after the add-card
        // screen closes; the automatic refresh shows the indicator and reloads.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initViews(String title) {
        super.initViews(title);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.bankCardList);
        Button addBtn = findViewById(R.id.btnAdd);
        ButtonHelper.applyStyle(this, addBtn);
        addBtn.setOnClickListener(this::onAddClick);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BankCardAdapter();
        recyclerView.setAdapter(adapter);

        // The cast fixes which listener interface the method reference implements.
        refreshLayout.setOnRefreshListener((com.scwang.smart.refresh.layout.listener.OnRefreshListener) this::onRefresh);
    }

    private void onAddClick(View v) {
        AddBankCardActivity.start(mContext);
    }

    private void onRefresh(RefreshLayout layout) {
        loadCards();
    }

    private void loadCards() {
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().bankCardListUrl)
                .params("userId", coreManager.getSelf().getUserId())
                .build()
                .execute(new ArrayCallback<BindCardInfoBean>(BindCardInfoBean.class) {
                    @Override
                    public void onResponse(ArrayResult<BindCardInfoBean> r) {
                        // The refresh ends before the result check, so the indicator also stops
                        // when the check fails, and the previous list is kept.
                        refreshLayout.finishRefresh();
                        if (ArrayResult.checkSuccess(mContext, r)) {
                            adapter.setCards(r.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * A raw adapter: the typed createHolder and bindHolder are called by the overrides below,
     * which cast the holder back.
     */
    private class BankCardAdapter extends RecyclerView.Adapter {

        /**
         * Card backgrounds cycle through these four colours by list position.
         */
        private String[] colors = new String[]{
                "#FF4848",
                "#FF8448",
                "#FD7070",
                "#3E98FF"
        };

        private List<BindCardInfoBean> cards;

        public void setCards(List<BindCardInfoBean> data) {
            // A null list becomes an empty one, so getItemCount and bindHolder never see null
            // after the first load.
            cards = data == null ? new ArrayList<>() : data;
            notifyDataSetChanged();
        }

        public BankCardViewHolder createHolder(ViewGroup parent, int viewType) {
            // With attachToRoot false, RecyclerView adds the view itself while the parent's layout
            // params still apply.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_card_layout, parent, false);
            return new BankCardViewHolder(itemView);
        }

        public void bindHolder(BankCardViewHolder holder, int position) {
            BindCardInfoBean bindCardInfoBean = cards.get(position);
            holder.bankNameView.setText(bindCardInfoBean.getBankName());
            holder.cardTypeView.setText(cardTypeName(bindCardInfoBean.getCardType()));
            holder.cardNumView.setText(BankCardFormatter.formatCardNumber(bindCardInfoBean.getBackCardCode()));
            ImageLoader.getInstance().displayBankIcon(bindCardInfoBean.getBankName(), holder.logoView);
            // The item layout's root has to be a CardView, or this cast fails.
            CardView cardView = (CardView) holder.itemView;
            // Position 5 gives 5 % 4 = 1, which is "#FF8448", so the colours repeat every four
            // cards.
            cardView.setCardBackgroundColor(Color.parseColor(colors[position % colors.length]));
        }

        @Override
        public int getItemCount() {
            // Before the first response cards is null, and the list shows nothing.
            return cards == null ? 0 : cards.size();
        }

        private String cardTypeName(int cardType) {
            String name;
            // Type 1 and any unrecognised value share the first label; types 2 and 3 each get
            // their own.
            switch (cardType) {
                case 1:
                default:
                    name = getString(R.string.card_type_a);
                    break;
                case 2:
                    name = getString(R.string.card_type_b);
                    break;
                case 3:
                    name = getString(R.string.card_type_c);
                    break;
            }
            return name;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindHolder((BankCardViewHolder) viewHolder, i);
        }

        /**
         * Looks up the four views once for each inflated item, so binding only sets their content.
         */
        class BankCardViewHolder extends RecyclerView.ViewHolder {
            private RoundedImageView logoView;
            private TextView bankNameView;
            private TextView cardTypeView;
            private TextView cardNumView;

            BankCardViewHolder(View itemView) {
                super(itemView);
                logoView = itemView.findViewById(R.id.ivHead);
                bankNameView = itemView.findViewById(R.id.tvBankName);
                cardTypeView = itemView.findViewById(R.id.tvCardType);
                cardNumView = itemView.findViewById(R.id.tvCardNum);
            }
        }
    }
}

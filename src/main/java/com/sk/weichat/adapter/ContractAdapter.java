/*
 * Shows contracts in a RecyclerView, with a single placeholder row when the list is empty or
 * unset. Each row shows the contract type, number, amount, counterpart and creation time, plus a
 * status label whose wording depends on the sign status and on role, where role 2 swaps which side
 * the viewer is on. Tapping a row opens ContractInfoActivity, keyed by contract number for role 2
 * and by id otherwise. The contact button resolves or creates a local Friend for the contract's
 * b-side user and opens a chat with them. setContracts replaces the data and role, and
 * addContracts appends further items.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.bean.ContractInfoBean;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.me.apply.contract.ContractInfoActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ToastUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ContractAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int TYPE_EMPTY = 0;
    private final int TYPE_ITEM = 1;
    /**
     * Null until setContracts or addContracts runs; the count and view-type methods treat null the
     * same as empty.
     */
    private List<ContractInfoBean> contracts;
    /**
     * Viewer side: 2 selects the party_b wording and lookup by contract number, and any other
     * value selects the party_a wording and lookup by id.
     */
    private int role;
    
    public ContractAdapter() {
    }
    
    /**
     * Replaces the data and the role together; the list is kept by reference, and null becomes an
     * empty list.
     */
    public void setContracts(List<ContractInfoBean> list, int role) {
        this.role = role;
        contracts = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }
    
    /**
     * Appends to the current list, creating it first if needed; a null or empty batch returns
     * before notifying, so nothing redraws.
     */
    public void addContracts(List<ContractInfoBean> list) {
        if (contracts == null) {
            contracts = new ArrayList<>();
        }
        if (list == null || list.size() == 0) {
            return;
        }
        contracts.addAll(list);
        notifyDataSetChanged();
    }
    
    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type: the placeholder when there are no contracts,
        // otherwise a contract row.
        return contracts != null && contracts.size() > 0 ? TYPE_ITEM : TYPE_EMPTY;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_EMPTY) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.view_empty_item, viewGroup, false);
            return new EmptyHolder(itemView) {
            };
        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contract_list_view, viewGroup, false);
            return new ContractHolder(itemView);
        }
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).emptyText.setText(R.string.no_contract_text);
        } else if (holder instanceof ContractHolder) {
            ContractHolder contractHolder = (ContractHolder) holder;
            // Indexing by position holds because contract rows exist only when the list is
            // non-empty, and getItemCount then equals its size.
            ContractInfoBean c = contracts.get(position);
            String type = c.isAgencyContract() ? holder.itemView.getContext()
                    .getString(R.string.agency_contract) : (holder.itemView.getContext()
                    .getString(R.string.sale_contract));
            contractHolder.typeText.setText(type);
            contractHolder.contractNoText.setText(c.getContractNo());
            // Two fixed decimals, so an amount of 12.5 shows as ¥12.50.
            DecimalFormat df = new DecimalFormat("0.00");
            contractHolder.feeText.setText("¥" + df.format(new BigDecimal(c.getAmount())));
            // The prefix is the party_b string when role is 2 and the party_a string otherwise,
            // followed by the b-side contact name.
            contractHolder.shopText.setText(new StringBuilder().append(role == 2 ? holder.itemView.getContext()
                    .getString(
                            R.string.party_b) : holder.itemView.getContext().getString(R.string.party_a))
                    .append(c.getbContacts())
                    .toString());
            contractHolder.timeText.setText(TimeUtil.formatDateTime(c.getCreateTime()));
            
            contractHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Role 2 identifies the contract by its number, and other roles by its id.
                    String kind = c.getId();
                    if (role == 2) {
                        kind = c.getContractNo();
                    }
                    ContractInfoActivity.start(contractHolder.itemView.getContext(), kind, role);
                }
            });
            
            // Known statuses set both the text and the colour, so a recycled row does not keep the
            // previous contract's look.
            updateStatusText(c.getSignStatus(), contractHolder);
            
            contractHolder.contactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the b-side user among the signed-in user's friend records.
                    Friend friend = FriendDao.getInstance()
                            .getFriend(ApiConfig.requireSelf(MyApplication.getInstance()).getUserId(),
                                    c.getbUserId());
                    // A record with status 23 is reset to status 0 through FriendDao before the
                    // chat opens.
                    if (friend != null && friend.getStatus() == 23) {
                        FriendDao.getInstance().updateFriendStatus(friend.getOwnerId(), friend.getUserId(), 0);
                    }
                    // With no record, one is created from the b-side id and contact name; if that
                    // also yields null, a toast is shown instead of opening the chat.
                    if (friend == null) {
                        friend = FriendDao.getInstance().createFriend(c.getbUserId(), c.getbContacts());
                    }
                    if (friend == null) {
                        ToastUtil.showToast(
                                view.getContext(), view.getContext().getString(R.string.unknown));
                    } else {
                        JSON.toJSONString(new Goods(c.getId(),
                                c.isAgencyContract() ? holder.itemView.getContext()
                                        .getString(
                                                R.string.agency_contract) : holder.itemView.getContext()
                                        .getString(R.string.sale_contract),
                                c.getImg(),
                                c.getbContacts()));
                        ChatActivity.start(view.getContext(), friend);
                    }
                }
            });
        }
        
    }
    
    @Override
    public int getItemCount() {
        // Returns 1 for the placeholder when the list is empty or unset, so an empty list still
        // shows one row.
        return contracts != null && contracts.size() > 0 ? contracts.size() : 1;
    }
    
    // 根据签署状态和当前身份显示状态文字
    private void updateStatusText(int status, ContractHolder holder) {
        // Statuses -2/-1, 0/1 and 2/4 form mirrored pairs, where the role-2 viewer sees the
        // opposite wording. For example, status 0 reads 待对方签署 (awaiting the other side's
        // signature) for role 2 and 待签署 (to sign) otherwise.
        switch (status) {
            // Voided (-3) and the two refusals share one colour, the pending states 0 to 4 share
            // another, and completed (5) uses a third.
            case -3:
                holder.statusText.setText("已作废");
                holder.statusText.setTextColor(Color.parseColor("#999999"));
                break;
            case -2:
                if (role == 2) {
                    holder.statusText.setText("已拒绝");
                } else {
                    holder.statusText.setText("对方拒绝");
                }
                holder.statusText.setTextColor(Color.parseColor("#999999"));
                break;
            case -1:
                if (role == 2) {
                    holder.statusText.setText("对方拒绝");
                } else {
                    holder.statusText.setText("已拒绝");
                }
                holder.statusText.setTextColor(Color.parseColor("#999999"));
                break;
            case 0:
                if (role == 2) {
                    holder.statusText.setText("待对方签署");
                } else {
                    holder.statusText.setText("待签署");
                }
                holder.statusText.setTextColor(Color.parseColor("#F3A103"));
                break;
            case 1:
                if (role == 2) {
                    holder.statusText.setText("待签署");
                } else {
                    holder.statusText.setText("待对方签署");
                }
                holder.statusText.setTextColor(Color.parseColor("#F3A103"));
                break;
            case 2:
                if (role == 2) {
                    holder.statusText.setText("待付款");
                } else {
                    holder.statusText.setText("待对方付款");
                }
                holder.statusText.setTextColor(Color.parseColor("#F3A103"));
                break;
            case 3:
                if (role == 2) {
                    holder.statusText.setText("待对方确认");
                } else {
                    holder.statusText.setText("待确认");
                }
                holder.statusText.setTextColor(Color.parseColor("#F3A103"));
                break;
            case 4:
                if (role == 2) {
                    holder.statusText.setText("待对方付款");
                } else {
                    holder.statusText.setText("待付款");
                }
                holder.statusText.setTextColor(Color.parseColor("#F3A103"));
                break;
            case 5:
                holder.statusText.setText("已完成");
                holder.statusText.setTextColor(Color.parseColor("#333333"));
                break;
            // Any other code leaves the label text and colour as the reused view last had them.
            default:
                break;
            
        }
    }
    
    /**
     * Placeholder row holding only the no-data text.
     */
    class EmptyHolder extends RecyclerView.ViewHolder {
        
        private TextView emptyText;
        
        EmptyHolder(View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.tvNoData);
        }
    }
    
    /**
     * Cached views of one contract row, looked up once when the holder is created.
     */
    class ContractHolder extends RecyclerView.ViewHolder {
        
        private TextView typeText;
        
        private TextView statusText;
        
        private TextView contractNoText;
        
        private TextView feeText;
        
        private TextView shopText;
        
        private TextView timeText;
        
        private Button contactButton;
        
        ContractHolder(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.tvContractType);
            statusText = itemView.findViewById(R.id.tvSignStatus);
            contractNoText = itemView.findViewById(R.id.tvContractNo);
            feeText = itemView.findViewById(R.id.tvContractFee);
            shopText = itemView.findViewById(R.id.tvShopName);
            timeText = itemView.findViewById(R.id.tvTime);
            contactButton = itemView.findViewById(R.id.btnContact);
        }
    }
}

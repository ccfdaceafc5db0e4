/*
 * Shows the child members of one shop. newInstance puts the shop id in the fragment arguments, and
 * initData reads it back, builds the list with a count header and a count footer, then requests
 * the relation data. On a successful response the header shows the first-level count, the footer
 * shows the other count, and the first-level child list fills the list view.
 */
package com.sk.weichat.mall.buyer.relation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.mall.bean.Member;
import com.sk.weichat.mall.bean.RelationChild;
import com.sk.weichat.mall.view.MemberListView;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RelationChildFragment extends BaseFragment {

    private TextView firstChildNum;
    private TextView otherChildNum;
    private MemberListView memberList;
    private String shopId;
    /**
     * Collects members from responses and is the list handed to memberList. loadData runs once per
     * initData, so it normally holds one response.
     */
    private List<Member> members = new ArrayList<>();

    public static RelationChildFragment newInstance(Context context, String shopId) {
        RelationChildFragment fragment = new RelationChildFragment();
        Bundle args = new Bundle();
        args.putString("shopId", shopId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean fromActivity) {
        shopId = getArguments().getString("shopId");
        initViews();
        loadData();
    }

    private void initViews() {
        memberList = findViewById(R.id.member_lv);
        // Pull handling is turned off, and no paging is done here: the single request in loadData
        // is the only load.
        memberList.setNeedPull(false);

        // Both blocks are inflated with the list as parent but not attached, so they get list
        // layout params. They are added as header and footer before any data is set.
        View vFirstChildNum = LayoutInflater.from(requireContext()).inflate(R.layout.mall_block_relation_member, memberList, false);
        View vOtherChild = LayoutInflater.from(requireContext()).inflate(R.layout.mall_block_relation_other_member, memberList, false);
        firstChildNum = vFirstChildNum.findViewById(R.id.tvChildNum);
        otherChildNum = vOtherChild.findViewById(R.id.tvOtherChildNum);
        memberList.addHeaderView(vFirstChildNum);
        memberList.addFooterView(vOtherChild);
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("shopId", shopId);
        String actionUrl = coreManager.getConfig().relationChildUrl;
        HttpRequestBuilder.get()
                .url(actionUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<RelationChild>(RelationChild.class) {

                    @Override
                    public void onResponse(ObjectResult<RelationChild> result) {
                        // The response may arrive after the fragment is detached. Returning here
                        // avoids requireContext and getString, which need an attached fragment.
                        if (getContext() == null) {
                            return;
                        }
                        if (Result.checkSuccess(requireContext(), result)) {
                            firstChildNum.setText(getString(R.string.mall_label_relation_member_place_holder,
                                    result.getData().getFirstChildNum()));
                            otherChildNum.setText(getString(R.string.mall_label_relation_other_member_place_holder,
                                    result.getData().getOtherChildNum()));
                            // The children are appended to members and the whole list is passed
                            // on, so the view shows everything collected so far.
                            List<Member> children = result.getData().getFirstChildList();
                            members.addAll(children);
                            memberList.setData(members);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A failure only shows a network error toast; the counts keep their layout
                        // text and the list stays empty.
                        ToastUtil.showNetError(getContext());
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_relation_child;
    }

}

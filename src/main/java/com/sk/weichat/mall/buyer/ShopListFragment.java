/*
 * Shows a paged list of shops that match a keyword, fetched from the shop search endpoint. Each
 * pull on the list view adds a page of up to 20 to shopList, and a failed request rolls the page
 * back. Tapping a shop usually opens its detail page directly. Shops that need an invite code
 * under certain reward strategies, and are not child shops, first ask for the code in a dialog and
 * check it with a shop detail request; the detail page opens with that code only if the request
 * succeeds.
 */
package com.sk.weichat.mall.buyer;

import android.content.Context;
import android.os.Bundle;

import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.mall.bean.Shop;
import com.sk.weichat.mall.view.ShopListView;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.VerifyDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ShopListFragment extends BaseFragment {

    private ShopListView shopListView;

    /**
     * Zero-based page number sent as "page". decrementPage keeps it at 0 or above.
     */
    private int pageIndex;
    private String keyword;

    /**
     * Click positions from the list view index into this accumulated list.
     */
    private List<Shop> shopList = new ArrayList<>();

    /**
     * Stores the keyword under "name", which initData reads back.
     */
    public static ShopListFragment newInstance(Context context, String keyword) {
        ShopListFragment classifyFragment = new ShopListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", keyword);
        classifyFragment.setArguments(bundle);
        return classifyFragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean isInflate) {
        keyword = getArguments().getString("name");

        initViews();
        initListeners();
        loadData();
    }

    private void initViews() {
        shopListView = findViewById(R.id.shop_lv);
    }

    private void initListeners() {
        shopListView.setRefreshListener(this::loadNextPage);
        shopListView.setClickListener(this::onShopClick);
    }

    /**
     * Raises the page before the request; a failed load restores it through decrementPage.
     */
    private void loadNextPage() {
        pageIndex++;
        loadData();
    }

    /**
     * Example: a shop with reward strategy 3, needInviteCode 1 and isShopChild 0 gets the code
     * dialog. The same shop with isShopChild 1, or with strategy 1, opens directly with an empty
     * invite code.
     */
    private void onShopClick(int position) {
        Shop shop = shopList.get(position);
        // Shops with these reward strategies ask for an invite code unless they are child shops
        if ((shop.getRewardStrategy() == 2 || shop.getRewardStrategy() == 3 || shop.getRewardStrategy() == 4 || shop.getRewardStrategy() == 5) && shop.getNeedInviteCode() == 1 && shop.getIsShopChild() != 1) {
            VerifyDialog dialog = new VerifyDialog(getActivity());
            dialog.setVerifyClickListener(getString(R.string.mall_search_input_invited_code_title), getString(R.string.mall_search_input_invited_code), new VerifyDialog.VerifyClickListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm(String relayPassword) {
                    // The typed code goes straight to requestJoinShop. The detail page opens only
                    // if that request succeeds.
                    requestJoinShop(shop.getShopId(), relayPassword);
                }
            });
            dialog.show();
        } else {
            // Passes an empty invite code when no code is required.
            NewShopDetailActivity.startByShopAndInvite(getActivity(), shop.getShopId(), "");
        }
    }

    /**
     * Both callbacks dismiss the loading indicator shown here. On a successful result the detail
     * page opens with the code that was just checked. On an unsuccessful result or a network error
     * nothing opens.
     */
    private void requestJoinShop(String shopId, String password) {
        LoadingHelper.showLoading(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("inviteCode", password);
        params.put("shopId", shopId);
        String url = coreManager.getConfig().MALL_SHOP_DETAIL;
        HttpRequestBuilder.get().url(url).params(params).build().execute(new ObjectCallback<Shop>(Shop.class) {

            @Override
            public void onResponse(ObjectResult<Shop> objectResult) {
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(getContext(), objectResult)) {
                    NewShopDetailActivity.startByShopAndInvite(getActivity(), shopId, password);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
            }
        });
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        // Unlike the goods searches, this sends no access token, and it names its paging
        // parameters "page" and "limit".
        params.put("keyword", keyword);
        params.put("page", String.valueOf(pageIndex));
        params.put("limit", String.valueOf(20));

        String url = coreManager.getConfig().shopSearchUrl;
        HttpRequestBuilder.get().url(url).params(params).build().execute(new ArrayCallback<Shop>(Shop.class) {
            @Override
            public void onResponse(ArrayResult<Shop> result) {
                // A response that arrives after the fragment is detached is discarded and the page
                // is rolled back.
                if (getContext() == null) {
                    decrementPage();
                    return;
                }
                if (Result.checkSuccess(requireContext(), result)) {
                    List<Shop> shops = result.getData();
                    // A full page of 20 keeps pulling enabled; fewer, such as 5, ends paging.
                    shopListView.setNeedPull(shops.size() >= 20);
                    shopList.addAll(shops);
                    shopListView.setData(shopList);
                } else {
                    decrementPage();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(getContext());
                decrementPage();
            }
        });
    }

    /**
     * Clamps at 0 so that a failed first load cannot leave the index at -1.
     */
    private void decrementPage() {
        pageIndex--;
        if (pageIndex < 0) {
            pageIndex = 0;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_shop_list;
    }
}

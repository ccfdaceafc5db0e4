/*
 * Final withdrawal screen, telling the user the withdrawal was accepted; "finish" closes the whole
 * host activity.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.os.Bundle;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseFragment;

/**
 * Last withdraw step: the withdrawal was accepted; finishing closes the withdraw screen.
 */
public class WithdrawResultFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_withdraw_result;
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean createView) {
        ((AccountOutMoneyActivity) getActivity()).showTitle(getString(R.string.withdraw));
        // This closes the whole host activity, not just this fragment, so no earlier withdrawal
        // step is shown again.
        findViewById(R.id.tvFinish).setOnClickListener(v -> getActivity().finish());
    }
}

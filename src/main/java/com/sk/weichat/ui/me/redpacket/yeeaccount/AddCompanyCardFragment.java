/*
 * Shows the company-card form with a styled commit button whose only action is to close the
 * hosting activity.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.os.Bundle;
import android.widget.Button;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.tool.ButtonHelper;

public class AddCompanyCardFragment extends BaseFragment {

    private Button commitButton;

    @Override
    protected void initData(Bundle savedInstanceState, boolean isThemed) {
        commitButton = findViewById(R.id.btnCommit);
        ButtonHelper.applyStyle(getContext(), commitButton);

        commitButton.setOnClickListener(view->{
            finish();
        });
    }

    /**
     * Ends the whole host activity, not just this fragment, so every fragment on its back stack
     * goes with it.
     */
    private void finish() {
        getActivity().finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_company_card_fragment;
    }
}

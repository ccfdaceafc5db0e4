/*
 * Hosts the add-card fragment under its own title bar, keeping a single fragment instance whether
 * the screen is new or recreated. Back pops a fragment when the back stack holds one and finishes
 * otherwise. Activity results are passed on to that fragment.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

public class AddBankCardActivity extends BaseActivity {

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, AddBankCardActivity.class);
        ctx.startActivity(intent);
    }

    private AddPersonalCardFragment cardFragment;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        initViews();
        // After recreation the fragment manager has already restored the fragment. Looking it up
        // by tag avoids adding a second copy and gives onActivityResult the live instance.
        if (savedInstanceState != null) {
            cardFragment = (AddPersonalCardFragment) getSupportFragmentManager().findFragmentByTag("addCard");
        }
        // Also covers a recreation where no fragment with that tag was found.
        if (cardFragment == null) {
            cardFragment = new AddPersonalCardFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, cardFragment, "addCard")
                    .commit();
        }
    }

    private void initViews() {
        getSupportActionBar().hide();
        ImageView backBtn = findViewById(R.id.iv_title_left);
        titleView = findViewById(R.id.tv_title_center);
        backBtn.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        goBack();
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    private void goBack() {
        int stackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (stackCount <= 0) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its request code; cardFragment was set in onCreate.
        cardFragment.onActivityResult(requestCode, resultCode, data);
    }
}

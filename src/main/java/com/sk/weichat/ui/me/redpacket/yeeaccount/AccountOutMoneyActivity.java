/*
 * Hosts the withdraw flow in one fragment container and replaces the action bar with its own title
 * bar. start passes the balance, account number and type as extras, and onCreate hands them to a
 * WithdrawFragment when the screen is first created. Back, from either the title button or the
 * system key, goes through goBack, which either finishes or pops a fragment and then corrects the
 * title. Destroying the screen posts a Balance event so that listeners such as the wallet screen
 * reload.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sk.weichat.R;
import com.sk.weichat.bean.redpacket.Balance;
import com.sk.weichat.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 * 提现
 */

public class AccountOutMoneyActivity extends BaseActivity {

    /**
     * AccountName is stored under the key "AccountNum", and onCreate reads it back with that same
     * key.
     */
    public static void start(Context ctx, String myBalance, String AccountName, int AccountType) {
        Intent intent = new Intent(ctx, AccountOutMoneyActivity.class);
        intent.putExtra("MyBalance", myBalance);
        intent.putExtra("AccountNum", AccountName);
        intent.putExtra("AccountType", AccountType);
        ctx.startActivity(intent);
    }

    private boolean isFragmentShown = false;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_recharge);
        String MyBalance = getIntent().getStringExtra("MyBalance");
        String AccountNum = getIntent().getStringExtra("AccountNum");
        // The type defaults to 1 when the extra is absent.
        int AccountType = getIntent().getIntExtra("AccountType", 1);
        initViews();
        // The withdraw fragment is added without a back stack entry, so it is the bottom screen
        // and back from it finishes.
        // A recreated screen gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            WithdrawFragment withdrawFragment = new WithdrawFragment(AccountType,AccountNum,MyBalance);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, withdrawFragment, "withdraw")
                    .commit();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, whether or not a withdrawal took place.
        EventBus.getDefault().post(new Balance());
    }

    private void initViews() {
        getSupportActionBar().hide();
        ImageView backButton = findViewById(R.id.iv_title_left);
        titleView = findViewById(R.id.tv_title_center);
        backButton.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v){
        goBack();
    }

    public void setTitleText(String t){
        titleView.setText(t);
    }

    /**
     * Once this is called the flag stays set, so goBack finishes the screen from then on instead
     * of popping a fragment.
     */
    public void showTitle(String t){
        setTitleText(t);
        isFragmentShown = true;
    }

    private void goBack(){
        if (isFragmentShown || getSupportFragmentManager().getBackStackEntryCount() <= 0){
            finish();
        }else {
            getSupportFragmentManager().popBackStack();
            // popBackStack is asynchronous, so the title is read 500 ms later, when the container
            // should hold the revealed fragment.
            titleView.postDelayed(this ::updateTitleForFragment, 500);
        }
    }

    private void updateTitleForFragment(){
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);
        // An empty container or any other fragment type leaves the title as it was.
        if (fragment != null){
            if (fragment instanceof WithdrawFragment){
                setTitleText(getString(R.string.withdraw));
            }else if (fragment instanceof PhoneVerifyFragment){
                setTitleText(getString(R.string.verify_phont_text));
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }
}

/*
 * Hosts ModifyPayPwdFragment in a container under a custom title bar. The title's back button and
 * the system back key share one rule: pop the fragment back stack, or finish once it is empty.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

public class ModifyPayPwdActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private Fragment payPwdFragment;

    public static void start(Context context){
        context.startActivity(new Intent(context, ModifyPayPwdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pay_pwd);
        initViews();
        // After recreation the manager has already restored the fragment, so it is looked up by
        // its tag rather than added again, which would stack a second copy.
        if (savedInstanceState == null) {
            payPwdFragment = new ModifyPayPwdFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.lv_fragment_container, payPwdFragment, "way").commit();
        } else {
            payPwdFragment = getSupportFragmentManager().findFragmentByTag("way");
        }
    }

    private void initViews() {
        // The layout supplies its own title bar with a back button.
        getSupportActionBar().hide();
        backButton = findViewById(R.id.iv_title_left);
        titleView = findViewById(R.id.tv_title_center);
        backButton.setOnClickListener(view -> onBackClicked(view));
    }

    private void onBackClicked(View view) {
        goBack();
    }

    /**
     * Public so hosted content can change the centered title; it works only after onCreate has run
     * initViews.
     */
    public void setTitleText(String text){
        titleView.setText(text);
    }

    // Pops the fragment back stack, or closes the screen when it is empty.
    private void goBack(){
        if(getSupportFragmentManager().getBackStackEntryCount() <= 0){
            finish();
        } else{
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }
}

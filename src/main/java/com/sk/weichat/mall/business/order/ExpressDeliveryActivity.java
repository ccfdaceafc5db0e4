/*
 * Lets the user pick a courier from a fixed list of five and returns the chosen name to the
 * calling screen. onCreate fills expressList with name and icon pairs and binds it through
 * ExpressAdapter. A row tap sends that row's name back as the "name" extra with RESULT_OK and then
 * closes the screen. Leaving by the back arrow finishes without setting any result.
 */
package com.sk.weichat.mall.business.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.mall.bean.ExpressBean;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.CommonAdapter;
import com.sk.weichat.util.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ExpressDeliveryActivity extends BaseActivity {
    /**
     * Holds this activity so that the colour lookup and the inner adapter can use it as their
     * Context.
     */
    private Context context;

    private ListView listView;
    private List<ExpressBean> expressList = new ArrayList<>();
    private ExpressAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_delivery);
        context = this;
        getSupportActionBar().hide();
        TextView mTitleTV = findViewById(R.id.tv_title_center);
        mTitleTV.setText(getString(R.string.select_express));
        mTitleTV.setTextColor(context.getResources().getColor(R.color.black));
        listView = findViewById(R.id.listview);
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);

        // Each entry pairs a string resource with a mipmap icon. The order in which they are added
        // below is the order shown in the list.
        ExpressBean ydkd = new ExpressBean(getString(R.string.ydkd), R.mipmap.ydkd);
        ExpressBean ytkd = new ExpressBean(getString(R.string.ytkd), R.mipmap.ytkd);
        ExpressBean yzkd = new ExpressBean(getString(R.string.yzkd), R.mipmap.yzkd);
        ExpressBean sfkd = new ExpressBean(getString(R.string.sfkd), R.mipmap.sfkd);
        ExpressBean stkd = new ExpressBean(getString(R.string.stkd), R.mipmap.stkd);
        expressList.add(ydkd);
        expressList.add(ytkd);
        expressList.add(yzkd);
        expressList.add(sfkd);
        expressList.add(stkd);

        adapter = new ExpressAdapter(context, expressList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tap position i indexes the same list the adapter displays, so the returned
                // name matches the row that was tapped.
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                bundle.putString("name", expressList.get(i).getName());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    class ExpressAdapter extends CommonAdapter<ExpressBean> {
        ExpressAdapter(Context context, List<ExpressBean> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent,
                    R.layout.item_express, position);
            ImageView imgView = holder.getView(R.id.img_view);
            TextView nameTV = holder.getView(R.id.name_tv);
            // getDrawable resolves against the enclosing activity. Each row reads both its icon
            // and its name from mList at its own position.
            imgView.setImageDrawable(getDrawable(mList.get(position).getIconRes()));
            nameTV.setText(mList.get(position).getName());
            return holder.getConvertView();
        }
    }
}

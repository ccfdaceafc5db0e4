package com.sk.weichat.ui.me.apply.contract;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContractsTest {

    @Before
    public void setUp() {
        TestSupport.startSession();
    }

    @Test
    public void myContractsListSearchAndOpenOne() {
        ContractListActivity list = Robolectric.buildActivity(ContractListActivity.class).setup().get();
        TestSupport.waitFor(() -> texts(list).contains("HT20240001"));
        assertFalse(texts(list).contains("BZ20240001"));

        list.findViewById(R.id.tvDepositTab).performClick();
        TestSupport.waitFor(() -> texts(list).contains("BZ20240002"));
        assertFalse(texts(list).contains("HT20240001"));

        // search the deposit contracts: the screen asks for those waiting for a signature
        list.findViewById(R.id.tv_title_right).performClick();
        SearchContractActivity search = start(list, SearchContractActivity.class);
        ((EditText) search.findViewById(R.id.edtSearch)).setText("BZ2024");
        search.findViewById(R.id.tvSearch).performClick();
        TestSupport.waitFor(() -> texts(search).contains("BZ20240001"));
        assertFalse(texts(search).contains("BZ20240002"));

        // open it: the deposit side is opened by contract number
        ((RecyclerView) search.findViewById(R.id.contractListView)).getChildAt(0).performClick();
        ContractInfoActivity info = start(search, ContractInfoActivity.class);
        TestSupport.waitFor(() -> texts(info).contains("BZ20240001"));
        assertTrue(texts(info).contains("Party B: Bob"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.btnSign).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.btnPay).getVisibility());
    }

    /** Builds the activity the given one started last. */
    static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

/*
 * Reads every phone-number row with its display name into two index-aligned lists and shows the
 * names. A tap opens the SMS app addressed to that row's number, with an invite text. A contact
 * with several numbers appears once per number.
 */
package com.sk.weichat.ui.contacts;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts; tapping one writes them an SMS inviting them to the app.
 */
public class ContactsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initViews(getString(R.string.phone_contacts));
        List<String> names = new ArrayList<>();
        List<String> numbers = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null)) {
            // A null cursor ends the loop at once, and try-with-resources skips closing a null
            // resource.
            while (cursor != null && cursor.moveToNext()) {
                names.add(cursor.getString(0));
                numbers.add(cursor.getString(1));
            }
        } catch (SecurityException e) {
            // no permission to read contacts: the list stays empty
        }
        ListView list = findViewById(R.id.list_view);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + numbers.get(position)));
            // The body is the app name, then the share suffix text, a space, and the share address
            // from config.
            sms.putExtra("sms_body", getString(R.string.app_name) + getString(R.string.suffix_share_content)
                    + " " + coreManager.getConfig().shareUrl);
            startActivity(sms);
        });
    }
}

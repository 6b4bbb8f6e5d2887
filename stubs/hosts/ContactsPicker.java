// Stand-in for the contacts app's picker (ACTION_GET_CONTENT of vnd.android.cursor.dir/email_v2 or phone_v2): lists the Contacts provider's e-mail or phone rows that match the "query" extra and returns the ones checked.
package hosts;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Rows show the contact's name over the address or number; "OK" returns the checked rows as the
 * string lists "names" and "addresses" (e-mail addresses or phone numbers), in list order.
 */
public class ContactsPicker extends ListActivity implements View.OnClickListener {

    private final ArrayList<String> names = new ArrayList<String>();
    private final ArrayList<String> addresses = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        boolean phones = "vnd.android.cursor.dir/phone_v2".equals(getIntent().getType());
        String query = getIntent().getStringExtra("query");
        Uri uri = phones ? Phone.CONTENT_URI : Email.CONTENT_URI;
        if (!TextUtils.isEmpty(query)) {
            uri = Uri.withAppendedPath(phones ? Phone.CONTENT_FILTER_URI : Email.CONTENT_FILTER_URI, query);
        }
        ArrayList<String> rows = new ArrayList<String>();
        Cursor cursor = getContentResolver().query(uri, new String[] { Data.DISPLAY_NAME, Data.DATA1 }, null, null,
                Data.DISPLAY_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
                addresses.add(cursor.getString(1));
                rows.add(cursor.getString(0) + "\n" + cursor.getString(1));
            }
            cursor.close();
        }
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(this);
        getListView().addFooterView(ok);
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows));
    }

    @Override
    public void onClick(View view) {
        Intent result = new Intent();
        ArrayList<String> pickedNames = new ArrayList<String>();
        ArrayList<String> pickedAddresses = new ArrayList<String>();
        SparseBooleanArray checked = getListView().getCheckedItemPositions();
        for (int i = 0; i < names.size(); i++) {
            if (checked.get(i)) {
                pickedNames.add(names.get(i));
                pickedAddresses.add(addresses.get(i));
            }
        }
        result.putStringArrayListExtra("names", pickedNames);
        result.putStringArrayListExtra("addresses", pickedAddresses);
        setResult(RESULT_OK, result);
        finish();
    }
}

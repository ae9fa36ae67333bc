/*
 * Reads every phone number from the contacts provider, sorted by display name, and lists each as a
 * name and number for multiple selection. rows and numbers are filled in the same loop, so list
 * position i matches numbers.get(i). The select-all box and the per-row checks stay loosely in
 * sync through two listeners. Done returns the checked numbers, and needs at least one checked row
 * unless select-all is ticked.
 */
package com.example.pc_6.video_ringtones_for_incoming_call;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * The phone's contacts to pick from. Done returns the picked numbers in "Data_V", or
 * "CheckAllSelect" true when select all is ticked.
 */
public class ContactList extends AppCompatActivity {
    public ListView listView;
    public CheckBox selectAll;
    /**
     * Parallel to the adapter's rows: index i is the number shown in row i.
     */
    public ArrayList<String> numbers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        ((TextView) findViewById(R.id.my_header_text)).setText(R.string.select_contacts);
        findViewById(R.id.ivoption).setVisibility(View.GONE);
        listView = findViewById(R.id.contactList);
        selectAll = findViewById(R.id.selectAll);

        ArrayList<String> rows = new ArrayList<>();
        // The Phone table has one row per number, so a contact with two numbers appears twice.
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is the name and column 1 the number, in the order of the projection.
                rows.add(cursor.getString(0) + "\n" + cursor.getString(1));
                numbers.add(cursor.getString(1));
            }
            cursor.close();
        }
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.row_contact, rows));

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticks or unticks every row to match the box.
                for (int i = 0; i < numbers.size(); i++) {
                    listView.setItemChecked(i, selectAll.isChecked());
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unticking any row clears select-all; ticking every row by hand does not set it.
                if (!listView.isItemChecked(position)) {
                    selectAll.setChecked(false);
                }
            }
        });
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> picked = new ArrayList<>();
                for (int i = 0; i < numbers.size(); i++) {
                    if (listView.isItemChecked(i)) {
                        picked.add(numbers.get(i));
                    }
                }
                // With select-all ticked, a result is returned even when nothing is picked, e.g.
                // with no contacts at all: "CheckAllSelect" is true and "Data_V" is empty.
                if (!selectAll.isChecked() && picked.isEmpty()) {
                    Toast.makeText(ContactList.this, R.string.no_contact_selected, Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("CheckAllSelect", selectAll.isChecked()).putExtra("Data_V", picked));
                finish();
            }
        });
    }

    public void back(View view) {
        // Finishing without setResult makes the caller receive RESULT_CANCELED.
        finish();
    }
}

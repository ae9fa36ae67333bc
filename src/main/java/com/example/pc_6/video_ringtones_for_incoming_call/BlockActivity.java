/*
 * Edits a list of blocked phone numbers. The list is loaded once in onCreate into an in-memory
 * JSONArray. Every add or remove changes that array, then save writes the whole array back under
 * "blockList", and showList rebuilds every row from it. Numbers are neither checked for duplicates
 * nor validated, so the same number can be added twice.
 */
package com.example.pc_6.video_ringtones_for_incoming_call;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.pc_6.video_ringtones_for_incoming_call.Utils.Preference;

import org.json.JSONArray;
import org.json.JSONException;

/** The blocked numbers, kept in Preference as a JSON array under "blockList". */
public class BlockActivity extends AppCompatActivity {
    public Preference preference;
    public JSONArray numbers;
    public EditText numberEdit;
    public LinearLayout listLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block);
        ((TextView) findViewById(R.id.my_header_text)).setText(R.string.call_block);
        findViewById(R.id.ivoption).setVisibility(View.GONE);
        preference = new Preference(this);
        try {
            // The "[]" default makes a first run parse as an empty list.
            numbers = new JSONArray(preference.getString("blockList", "[]"));
        } catch (JSONException e) {
            // Unparsable stored text falls back to an empty list, and the next save overwrites it.
            numbers = new JSONArray();
        }
        numberEdit = findViewById(R.id.etnumber);
        listLayout = findViewById(R.id.llblock);
        findViewById(R.id.btnadd).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty.
                String number = numberEdit.getText().toString().trim();
                if (number.isEmpty()) {
                    Toast.makeText(BlockActivity.this, R.string.enter_number, Toast.LENGTH_SHORT).show();
                    return;
                }
                numbers.put(number);
                numberEdit.setText("");
                save();
            }
        });
        showList();
    }

    /**
     * Every change goes through here, so the stored value and the shown rows always reflect the
     * same array.
     */
    public void save() {
        preference.setString("blockList", numbers.toString());
        showList();
    }

    public void showList() {
        // All rows are rebuilt from scratch, so old rows are cleared first to avoid showing them
        // twice.
        listLayout.removeAllViews();
        for (int i = 0; i < numbers.length(); i++) {
            // The captured index stays correct only because each removal triggers a full rebuild
            // that assigns fresh indices.
            final int index = i;
            View row = getLayoutInflater().inflate(R.layout.item_block, listLayout, false);
            ((TextView) row.findViewById(R.id.tvnumber)).setText(numbers.optString(i));
            row.findViewById(R.id.btnremove).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Removing shifts later entries down, e.g. removing 1 from [a, b, c] leaves
                    // [a, c]; the rebuild gives c's row index 1.
                    numbers.remove(index);
                    save();
                }
            });
            listLayout.addView(row);
        }
    }

    public void back(View view) {
        onBackPressed();
    }
}

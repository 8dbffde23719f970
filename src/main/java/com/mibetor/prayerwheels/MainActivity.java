/*
 * Builds the wheel list from the string resource ids in DataSource's pool, one row per id in pool
 * order, so row i names pool entry i. A tap stores the row's zero-based position in the static
 * song_id and only then starts FixedWheel, so the choice is in place before that screen is
 * created.
 */
package com.mibetor.prayerwheels;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.mibetor.prayerwheels.fixedwheel.FixedWheel;

import java.util.ArrayList;

/**
 * The launcher: the list of prayer wheels. The picked position is the wheel that FixedWheel shows.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static, so it is shared with FixedWheel instead of travelling in the Intent. It holds the
     * last tapped row, and stays 0 until a row is tapped.
     */
    public static int song_id = 0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        ArrayList<String> names = new ArrayList<>();
        // Each pool entry is a string resource id, resolved here so the adapter gets plain text.
        for (int name : new DataSource().getmQuotePool()) {
            names.add(getString(name));
        }

        ListView listView = findViewById(R.id.listView1);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.list_item_layout, R.id.text, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                song_id = position;
                startActivity(new Intent(MainActivity.this, FixedWheel.class));
            }
        });
    }
}

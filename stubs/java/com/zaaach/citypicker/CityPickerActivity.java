package com.zaaach.citypicker;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.jimeiweather.ListenerManager;

import java.util.Arrays;

/**
 * Stand-in for the CityPicker library's city list screen (com.zaaach:citypicker 1.x, not served by
 * Maven Central): the cities of its data file (R.array.citypicker_cities), a box that filters them
 * by name, and a tap that hands the city to the weather screens through ListenerManager and
 * returns.
 */
public class CityPickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                Arrays.asList(getResources().getStringArray(R.array.citypicker_cities)));
        EditText search = new EditText(this);
        search.setHint("输入城市名");
        search.setSingleLine();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListenerManager.getInstance().sendBroadCast(adapter.getItem(position));
                finish();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(search);
        root.addView(list);
        setContentView(root);
    }
}

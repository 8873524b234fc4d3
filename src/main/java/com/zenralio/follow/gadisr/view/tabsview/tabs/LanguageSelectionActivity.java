/*
 * Lets the user pick the app language from a two-row list and reports whether the choice changed.
 * The tapped label is compared with the stored setting: a match finishes with result 0, and any
 * other label is saved as the new language before finishing with result 1. The caller can
 * therefore tell from the result code whether anything changed.
 */
package com.zenralio.follow.gadisr.view.tabsview.tabs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenralio.follow.gadisr.GroupComplaints.CustomListViewAdapter;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.settings.SettingsSetterGetter;

import java.util.ArrayList;
import java.util.Arrays;

public class LanguageSelectionActivity extends AppCompatActivity {

    ListView languagesListView;
    CustomListViewAdapter customListViewAdapter;
    SettingsSetterGetter settingsSetterGetter;
    DataBaseController db;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        settingsSetterGetter = new SettingsSetterGetter(this);
        db = DataBaseController.getInstance(this);

        setContentView(R.layout.activity_language_selection);
        setTitle("Languages");

        languagesListView = (ListView) findViewById(R.id.id_fab_listview);
        languagesListView.setDivider(null);

        // The label text itself is stored as the language value, so the stored setting matches a
        // row only when the text is identical.
        String[] strings = {"ಕನ್ನಡ", "English"};
        ArrayList<String> listItems = new ArrayList<String>(Arrays.asList(strings));

        customListViewAdapter = new CustomListViewAdapter(this, listItems);
        languagesListView.setAdapter(customListViewAdapter);

        languagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // equals is called on the stored value, so getLanguage must return a non-null
                // string here. Result 0 has the same value as RESULT_CANCELED.
                if (settingsSetterGetter.getLanguage().equals(customListViewAdapter.getItem(i).toString())) {
                    setResult(0);
                    finish();

                } else {

                    settingsSetterGetter.setLanguage(customListViewAdapter.getItem(i).toString());
                    setResult(1);
                    finish();
                }
            }
        });

    }

}

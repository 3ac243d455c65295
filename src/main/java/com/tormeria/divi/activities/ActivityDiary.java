/*
 * Shows the stored meals of one day. It reads the date from the launching intent and titles the
 * screen with it. It then lists what FoodDataSource returns for that date through AdapterDiary,
 * and shows a placeholder view when the list is empty. The toolbar's up arrow acts as the back
 * key.
 */
package com.tormeria.divi.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import com.tormeria.divi.R;
import com.tormeria.divi.adapters.AdapterDiary;
import com.tormeria.divi.data.datasources.FoodDataSource;

import java.util.Locale;

/**
 * The meals of one date, given as the extras year, month (Calendar's, from 0) and day.
 */
public class ActivityDiary extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary);
        // A missing extra falls back to 0, so an intent with no date asks for year 0, month 0, day
        // 0.
        int year = getIntent().getIntExtra("year", 0);
        int month = getIntent().getIntExtra("month", 0);
        int day = getIntent().getIntExtra("day", 0);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The month is 0-based as in Calendar, hence the +1: year 2026, month 11, day 17 gives
        // 17.12.2026. Locale.US keeps the digits Latin whatever the device locale.
        setTitle(String.format(Locale.US, "%02d.%02d.%d", day, month + 1, year));

        ListView listView = (ListView) findViewById(R.id.diary_lv);
        // The empty view is shown by the ListView only while the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.empty));
        listView.setAdapter(new AdapterDiary(this, FoodDataSource.getInstance().getMeatUnitByDate(year, month, day)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

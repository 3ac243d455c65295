/*
 * Hosts the app's screens in one container, starting with FragmentMain, and moves between them in
 * answer to bus events. Menu picks, a chosen ingestion, a chosen group list and a dish click each
 * swap the container's fragment through open(). open() keeps the previous fragment on the back
 * stack and tags the new one with its class's simple name. The bus registration follows onResume
 * and onPause, so events posted while the activity is paused are not handled here.
 */
package com.tormeria.divi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.squareup.otto.Subscribe;
import com.tormeria.divi.R;
import com.tormeria.divi.data.datasources.FoodDataSource;
import com.tormeria.divi.data.entities.Ingestion;
import com.tormeria.divi.event.BusProvider;
import com.tormeria.divi.event.EventDishClick;
import com.tormeria.divi.event.EventFoodPartRemoved;
import com.tormeria.divi.event.EventGroupListSelected;
import com.tormeria.divi.event.EventIngestionSelected;
import com.tormeria.divi.event.EventMenuSelected;
import com.tormeria.divi.fragments.DialogIngestion;
import com.tormeria.divi.fragments.FragmentDish;
import com.tormeria.divi.fragments.FragmentEating;
import com.tormeria.divi.fragments.FragmentIngestionList;
import com.tormeria.divi.fragments.FragmentMain;
import com.tormeria.divi.fragments.FragmentSettings;

import java.util.Calendar;

/**
 * Hosts the fragments and, while resumed, answers the events they post on the bus.
 */
public class ActivityMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start: after recreation the fragment manager restores its fragments
        // itself, and adding here again would put a second FragmentMain in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new FragmentMain()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause, so no subscriber method runs once pausing has begun.
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * Replaces the shown screen on the back stack, so back returns to the one before.
     */
    private void open(Fragment fragment) {
        // The tag is the fragment class's simple name; onFoodPartRemoved finds FragmentEating by
        // that tag.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(null)
                .commit();
    }

    @Subscribe
    public void onMenuSelected(EventMenuSelected event) {
        switch (event.getMenuItem()) {
            case EAT:
                // Eating first asks for the meal in a dialog, while drinking goes straight to the
                // list of the fixed drink ingestion.
                new DialogIngestion().show(getSupportFragmentManager(), null);
                break;
            case DRINK:
                open(FragmentIngestionList.getInstance(FoodDataSource.getInstance().getIngestionById(Ingestion.DRINK)));
                break;
            case DIARY:
                // The diary opens on today's date, with the month passed as Calendar's 0-based
                // value, as ActivityDiary expects.
                Calendar c = Calendar.getInstance();
                Intent intent = new Intent(this, ActivityDiary.class);
                intent.putExtra("year", c.get(Calendar.YEAR));
                intent.putExtra("month", c.get(Calendar.MONTH));
                intent.putExtra("day", c.get(Calendar.DAY_OF_MONTH));
                startActivity(intent);
                break;
            case INFO:
                new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                        .setTitle(R.string.info)
                        .setMessage(R.string.info_text)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                break;
            case SETTINGS:
                open(new FragmentSettings());
                break;
        }
    }

    @Subscribe
    public void onIngestionSelected(EventIngestionSelected event) {
        open(FragmentIngestionList.getInstance(event.getIngestion()));
    }

    @Subscribe
    public void onGroupListSelected(EventGroupListSelected event) {
        open(FragmentEating.getInstance(event.getGroupListId(), event.getIngestion()));
    }

    @Subscribe
    public void onDishClick(EventDishClick event) {
        open(FragmentDish.getInstance(event.getIngestion(), event.getMeatList()));
    }

    /**
     * FragmentEating waits on the back stack under the dish; it drops the food from its picked list.
     */
    @Subscribe
    public void onFoodPartRemoved(EventFoodPartRemoved event) {
        FragmentEating eating = (FragmentEating) getSupportFragmentManager()
                .findFragmentByTag(FragmentEating.class.getSimpleName());
        // Nothing happens when no fragment carries that tag.
        if (eating != null) {
            eating.foodPartRemoved(event.getFood());
        }
    }
}

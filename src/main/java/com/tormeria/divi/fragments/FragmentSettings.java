/*
 * Settings screen with a toolbar and three actions: clearing user history after a confirmation,
 * toggling a stored "sound" variable, and opening a publisher search in the store. History and the
 * sound flag both go through the FoodDataSource singleton taken in onCreateView. The toolbar's up
 * arrow is routed to the activity's back press.
 */
package com.tormeria.divi.fragments;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tormeria.divi.R;
import com.tormeria.divi.data.datasources.FoodDataSource;

public class FragmentSettings extends Fragment {

  private FoodDataSource mDataBase;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    View fragment = inflater.inflate(R.layout.fragment_settings, null);
    initToolbar(fragment);
    mDataBase = FoodDataSource.getInstance();

    Button clearHistory = (Button) fragment.findViewById(R.id.settingsClearHistory);
    clearHistory.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // History is cleared only from the positive button; the negative button just closes the
        // dialog.
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
          .setTitle(getString(R.string.diary_delete))
          .setMessage(getString(R.string.diary_delete_confirm))
          .setNegativeButton("Нет", null)
          .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
              mDataBase.clearUserHistory();
            }
          })
          .create();
        dialog.show();
      }
    });

    final Button stopSound = (Button) fragment.findViewById(R.id.sound);
    // A stored "1" means sound is on, so the button offers to turn it off. Any other value, null
    // included, counts as off.
    if ("1".equals(mDataBase.getVarValueByName("sound"))){
      stopSound.setText(getString(R.string.off_sound));
    } else {
      stopSound.setText(getString(R.string.on_sound));
    }
    stopSound.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The stored value is read again on each click rather than cached, so the label and the
        // stored flag stay in step.
        if ("1".equals(mDataBase.getVarValueByName("sound"))){
          mDataBase.updateVarValue("sound", "0");
          stopSound.setText(getString(R.string.on_sound));
        } else {
          mDataBase.updateVarValue("sound", "1");
          stopSound.setText(getString(R.string.off_sound));
        }
      }
    });

    Button star = (Button) fragment.findViewById(R.id.star);
    star.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String pubId = "ExamplePublisher";
        // The market: scheme needs an app that handles it, such as the Play Store app. Without
        // one, startActivity throws ActivityNotFoundException and the same search opens as a web
        // URL.
        try {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse("market://search?q=pub:" + pubId));
          startActivity(intent);
        } catch (ActivityNotFoundException e) {
          Intent browserIntent = new Intent(Intent.ACTION_VIEW,
              Uri.parse("http://play.google.com/store/search?q=pub:" + pubId));
          startActivity(browserIntent);
        }
      }
    });

    return fragment;
  }

  private void initToolbar(View view) {
    // Without this, onOptionsItemSelected would not receive the home item for this fragment.
    this.setHasOptionsMenu(true);

    Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
    // The host activity must be an AppCompatActivity or this cast fails.
    AppCompatActivity activity = (AppCompatActivity) getActivity();
    activity.setSupportActionBar(toolbar);
    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setTitle(R.string.settings);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;
    switch (item.getItemId()) {
      // The home id comes from the up arrow enabled in initToolbar.
      case android.R.id.home:
        getActivity().onBackPressed();
        handled = true;
        break;
      default:
        handled = false;
    }
    return handled;
  }
}

/*
 * Lists ingestion types from FoodDataSource by name and, when a row is tapped, posts
 * EventIngestionSelected with the matching Ingestion. An item list built with setItems closes the
 * dialog after the tap.
 */
package com.tormeria.divi.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.tormeria.divi.R;
import com.tormeria.divi.data.datasources.FoodDataSource;
import com.tormeria.divi.data.entities.Ingestion;
import com.tormeria.divi.event.BusProvider;
import com.tormeria.divi.event.EventIngestionSelected;

import java.util.List;

public class DialogIngestion extends DialogFragment {


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Context context = getActivity();
        FoodDataSource dataBase = FoodDataSource.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        
        //Выделяем список всех приемов пищи
        final List<Ingestion> ingestions = dataBase.getAllIngestion(Ingestion.DRINK);
        // The names array is filled in list order, so the tapped index maps back to the same
        // object; an empty list shows only the title.
        String[] items = new String[ingestions.size()];
        for (int i=0; i<ingestions.size(); i++) {            
            Ingestion ingestion = ingestions.get(i);
            items[i] = ingestion.getName();
        }
        builder.setItems(items, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {                

                // ingestions is final so the anonymous listener can read it; which is the tapped
                // row's position.
                Ingestion ingestion = ingestions.get(which);                
                BusProvider.getInstance().post(new EventIngestionSelected(ingestion));
            }
        });

        builder.setTitle(R.string.select_meals);
        // Create the AlertDialog object and return it
        return builder.create();
    }

}

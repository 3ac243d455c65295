/*
 * Shows a food's calories, proteins, fats, carbohydrates and time, using the Food and Ingestion
 * passed through getInstance's argument bundle. In input mode the positive button's click is
 * replaced after the dialog shows. An empty weight then shows an error and keeps the dialog open,
 * while a filled one is posted on the bus as EventFoodPartAdded and the dialog dismisses.
 * Otherwise the weight field is hidden and the button just closes.
 */
package com.tormeria.divi.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tormeria.divi.R;
import com.tormeria.divi.data.entities.Food;
import com.tormeria.divi.data.entities.Ingestion;
import com.tormeria.divi.event.BusProvider;
import com.tormeria.divi.event.EventFoodPartAdded;

public class DialogFoodInfo extends DialogFragment {

    /**
     * Argument-bundle keys shared by getInstance, which writes them, and onCreateDialog, which
     * reads them.
     */
    private static String BUNDLE_SHOW_INPUT_FIELD = "show_input_filed";
    private static String BUNDLE_FOOD = "bundle_food_id";
    private static String BUNDLE_INGESTION = "ingestion";

    private Food mFood;
    private Ingestion mIngestion;
    private boolean mShowInputField;
    private EditText mETWeight;
    private TextInputLayout mTILWeight;
    /**
     * Clears the weight error on any edit, so the empty-field message from checkAndAddFood
     * disappears once the user types.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mTILWeight.setError(null);
        }
    };
    private AlertDialog alertDialog;

    /**
     * Data travels in the arguments bundle so the fragment still finds it after the framework
     * recreates it. putSerializable requires Food and Ingestion to be Serializable.
     */
    public static DialogFoodInfo getInstance(Food food, Ingestion ingestion, boolean showInputField) {
        DialogFoodInfo f = new DialogFoodInfo();

        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_SHOW_INPUT_FIELD, showInputField);
        bundle.putSerializable(BUNDLE_FOOD, food);
        bundle.putSerializable(BUNDLE_INGESTION, ingestion);
        f.setArguments(bundle);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mFood = (Food) getArguments().getSerializable(BUNDLE_FOOD);
        mShowInputField = getArguments().getBoolean(BUNDLE_SHOW_INPUT_FIELD);
        mIngestion = (Ingestion) getArguments().getSerializable(BUNDLE_INGESTION);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);

        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_food_info, null);
        TextView kkal = (TextView) view.findViewById(R.id.calories);
        kkal.setText(mFood.getCc() + " ккал");

        TextView proteins = (TextView) view.findViewById(R.id.proteins);
        proteins.setText(mFood.getProteins() + " гр.");

        TextView fats = (TextView) view.findViewById(R.id.fats);
        fats.setText(mFood.getFats() + " гр.");

        TextView carbohydrates = (TextView) view.findViewById(R.id.carbohydrates);
        carbohydrates.setText(mFood.getCarbohydrates() + " гр.");

        TextView time = (TextView) view.findViewById(R.id.time);
        time.setText(mFood.getTime() + " минут");

        String vvod;
        // The hint asks for milliliters when the ingestion is a drink and grams otherwise; a null
        // ingestion would throw here.
        if (!mIngestion.isDrink()) vvod = "Введите количество в граммах";
        else vvod = "Введите количество в миллилитрах";

        mTILWeight = (TextInputLayout) view.findViewById(R.id.til_weight);
        mTILWeight.setHint(vvod);

        mETWeight = (EditText) view.findViewById(R.id.et_weight);
        mETWeight.addTextChangedListener(mTextWatcher);

        builder.setView(view);
        builder.setTitle(mFood.getName());
        // The null listener keeps the button's default click, which closes the dialog; in input
        // mode that click is replaced once the dialog is shown.
        builder.setPositiveButton(mShowInputField ? "Добавить" : "\u041e\u043a", null);
        alertDialog = builder.create();
        if (mShowInputField) {
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    // getButton returns the button only after the dialog is shown, hence the
                    // handler is attached in onShow. The replaced click no longer closes the
                    // dialog by itself, so an empty field keeps it open.
                    Button btnOk = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            checkAndAddFood();
                        }
                    });
                }
            });
        } else {
            mTILWeight.setVisibility(View.GONE);
        }
        return alertDialog;
    }

    private void checkAndAddFood() {
        // Integer.valueOf accepts "0" and negative numbers, and throws NumberFormatException for
        // text such as "12.5" or values beyond the int range.
        String weight = mETWeight.getText().toString();
        if (weight.isEmpty()) {
            mTILWeight.setError("Поле не заполнено");
        } else {
            //Добавляем продукт и его вес к тому, что уже в текущем приеме пищи
            onPositiveButtonClick(Integer.valueOf(weight));
        }
    }

    private void onPositiveButtonClick(Integer weight) {

        // The subscriber receives ingestion, food and weight together; dismiss follows the post,
        // so the dialog closes only after a non-empty entry.
        BusProvider.getInstance().post(new EventFoodPartAdded(mIngestion, mFood, weight));
        dismiss();
    }
}

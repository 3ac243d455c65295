/*
 * Dialog for adding a food item to one of the food groups of a list, with the list id passed in
 * through the arguments bundle. onCreate loads that list's groups. onCreateDialog builds the form
 * and hooks the OK button once the dialog is shown. Tapping the group field opens a popup whose
 * choice sets mSelectedGroup. On OK, checkInputsAndCreateFood runs the fill check, then number
 * parsing, then the macronutrient-sum check; only when all pass does it insert the food through
 * FoodDataSource, close the dialog and post EventNewFoodCreated on the bus, and any failing step
 * reports through a field error or a toast while the dialog stays open.
 */
package com.tormeria.divi.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tormeria.divi.R;
import com.tormeria.divi.data.datasources.FoodDataSource;
import com.tormeria.divi.data.entities.Food;
import com.tormeria.divi.data.entities.FoodGroup;
import com.tormeria.divi.event.BusProvider;
import com.tormeria.divi.event.EventNewFoodCreated;

import java.util.ArrayList;
import java.util.List;

public class FragmentNewFood extends DialogFragment implements View.OnClickListener {

  private static final String BUNDLE_LIST = "list_id";
  private EditText mETGroup, mETName, mETCalories, mETProteins, mETFats, mETCarbohydrates, mETTime;
  private TextInputLayout mTILGroup, mTILName, mTILCalories, mTILProteins, mTILFats, mTILCarbohydrates, mTILTime;
  private AlertDialog alertDialog;
  /**
   * Any edit in any of the seven fields clears the errors on all of them, so an error set by
   * isInputsFilled goes away as soon as the user types again.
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
      mTILGroup.setError(null);
      mTILName.setError(null);
      mTILCalories.setError(null);
      mTILProteins.setError(null);
      mTILFats.setError(null);
      mTILCarbohydrates.setError(null);
      mTILTime.setError(null);
    }
  };
  private int mListId;
  private List<FoodGroup> mFoodGroupList;
  /**
   * Stays null until a group is picked in the popup; isInputsFilled reads null as "no group
   * chosen", whatever text the group field holds.
   */
  private FoodGroup mSelectedGroup;

  /**
   * The list id goes into the arguments so it is kept when the fragment is recreated; onCreate
   * reads it back under the same key.
   */
  public static FragmentNewFood getInstance(int list) {
    FragmentNewFood f = new FragmentNewFood();
    Bundle bundle = new Bundle();
    bundle.putInt(BUNDLE_LIST, list);
    f.setArguments(bundle);
    return f;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments is only set when the fragment comes from getInstance; building it another way
    // leaves it null here.
    mListId = getArguments().getInt(BUNDLE_LIST);
    mFoodGroupList = FoodDataSource.getInstance().getGroups(mListId);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder =
        new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
    View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_new_food, null);

    mETGroup = (EditText) view.findViewById(R.id.group);
    mETGroup.setOnClickListener(this);
    mETName = (EditText) view.findViewById(R.id.name);
    mETCalories = (EditText) view.findViewById(R.id.calories);
    mETProteins = (EditText) view.findViewById(R.id.proteins);
    mETFats = (EditText) view.findViewById(R.id.fats);
    mETCarbohydrates = (EditText) view.findViewById(R.id.carbohydrates);
    mETTime = (EditText) view.findViewById(R.id.time);

    mETGroup.addTextChangedListener(mTextWatcher);
    mETName.addTextChangedListener(mTextWatcher);
    mETCalories.addTextChangedListener(mTextWatcher);
    mETProteins.addTextChangedListener(mTextWatcher);
    mETFats.addTextChangedListener(mTextWatcher);
    mETCarbohydrates.addTextChangedListener(mTextWatcher);
    mETTime.addTextChangedListener(mTextWatcher);

    mTILGroup = (TextInputLayout) view.findViewById(R.id.til_group);
    mTILName = (TextInputLayout) view.findViewById(R.id.til_name);
    mTILCalories = (TextInputLayout) view.findViewById(R.id.til_calories);
    mTILProteins = (TextInputLayout) view.findViewById(R.id.til_proteins);
    mTILFats = (TextInputLayout) view.findViewById(R.id.til_fats);
    mTILCarbohydrates = (TextInputLayout) view.findViewById(R.id.til_carbohydrates);
    mTILTime = (TextInputLayout) view.findViewById(R.id.til_time);

    builder.setView(view);
    builder.setTitle(R.string.title_new_food);
    builder.setPositiveButton("ОК", null);
    builder.setNegativeButton("Отмена", null);
    alertDialog = builder.create();

    // The positive button was given a null listener, and a default button click would close the
    // dialog. Replacing the button's own click listener once the dialog is shown keeps it open
    // when validation fails.
    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        Button btnOk = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnOk.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            checkInputsAndCreateFood();
          }
        });
      }
    });

    return alertDialog;
  }

  private void checkInputsAndCreateFood() {
    String name = mETName.getText().toString();
    String calories = mETCalories.getText().toString();
    String proteins = mETProteins.getText().toString();
    String fats = mETFats.getText().toString();
    String carbohydrates = mETCarbohydrates.getText().toString();
    String time = mETTime.getText().toString();

    // Emptiness is checked before parsing, so an empty field gets a field error rather than the
    // "must be numbers" toast.
    boolean inputfilled = isInputsFilled(mSelectedGroup, name, calories, proteins, fats,
        carbohydrates, time);
    if (inputfilled) {
      double caloriesValue, proteinsValue, fatsValue, carbohydratesValue;
      int timeValue;
      // Double.valueOf rejects input such as "2,5", and Integer.valueOf rejects a time such as
      // "1.5". Any failure shows one toast and returns with the dialog still open.
      try {
        caloriesValue = Double.valueOf(calories);
        proteinsValue = Double.valueOf(proteins);
        fatsValue = Double.valueOf(fats);
        carbohydratesValue = Double.valueOf(carbohydrates);
        timeValue = Integer.valueOf(time);
      } catch (NumberFormatException e) {
        Toast.makeText(getActivity(), "Значения должны быть числами.", Toast.LENGTH_LONG).show();
        return;
      }

      // Calories are parsed but take no part in this range check.
      boolean values_are_ok = isValuesOk(proteinsValue, fatsValue, carbohydratesValue);
      if (values_are_ok) {
        // The insert happens before dismissing and posting the event, so subscribers to
        // EventNewFoodCreated can already read the new row.
        createNewFood(name, caloriesValue, proteinsValue, fatsValue, carbohydratesValue, timeValue);
        alertDialog.dismiss();
        BusProvider.getInstance().post(new EventNewFoodCreated());
      }
    }
  }

  private boolean isInputsFilled(FoodGroup selectedGroup, String name, String calories,
      String proteins, String fats, String carbohydrates, String time) {
    // Fields are checked in a fixed order and only the first empty one is flagged. For example, a
    // filled name, no group and empty calories yields only the group error.
    boolean inputfilled = false;
    if (name.isEmpty()) {
      mTILName.setError("Название не заполнено.");
    } else if (selectedGroup == null) {
      mTILGroup.setError("Группа не выбрана.");
    } else if (calories.isEmpty()) {
      mTILCalories.setError("Количество калорий не заполнено.");
    } else if (proteins.isEmpty()) {
      mTILProteins.setError("Количество белков не заполнено.");
    } else if (fats.isEmpty()) {
      mTILFats.setError("Количество жиров не заполнено.");
    } else if (carbohydrates.isEmpty()) {
      mTILCarbohydrates.setError("Количество углеводов не заполнено.");
    } else if (time.isEmpty()) {
      mTILTime.setError("Время переваривания не заполнено.");
    } else {
      inputfilled = true;
    }
    return inputfilled;
  }

  private boolean isValuesOk(double proteinsValue, double fatsValue, double carbohydratesValue) {
    boolean values_are_ok = true;
    // Only a sum strictly above 100 is rejected: 40+30+30 passes, while 40+30+31=101 shows the
    // toast and returns false.
    double sum = proteinsValue + fatsValue + carbohydratesValue;
    if (sum > 100) {
      String errormsg = "Сумма белков, жиров и углеводов на 100 гр продукта не должно превышать " +
          "100!";
      Toast.makeText(getActivity(), errormsg, Toast.LENGTH_LONG).show();
      values_are_ok = false;
    }
    return values_are_ok;
  }

  private void createNewFood(String name, double caloriesValue, double proteinsValue,
      double fatsValue, double carbohydratesValue, int timeValue) {
    // mSelectedGroup is non-null here because isInputsFilled passed; the toast shows the name held
    // by the Food returned from insertFood.
    FoodDataSource dataBase = FoodDataSource.getInstance();
    Food food = dataBase
        .insertFood(mSelectedGroup.getId(), name, caloriesValue, proteinsValue, fatsValue,
            carbohydratesValue, timeValue);
    Toast.makeText(getActivity(), " '" + food.getName() + "' успешно добавлен",
        Toast.LENGTH_LONG).show();
  }

  @Override
  public void onClick(View v) {
    // Only the group field registers this fragment as its click listener, so other ids fall
    // through with no action.
    switch (v.getId()) {
      case R.id.group:
        PopupGroups popupGroups = new PopupGroups(getActivity(), v);
        popupGroups.show();
        break;
    }
  }

  private class PopupGroups extends PopupMenu implements PopupMenu.OnMenuItemClickListener {

    private List<MenuItem> mMenuItems;

    public PopupGroups(Context context, View view) {
      super(context, view);
      addItems();
      this.setOnMenuItemClickListener(this);
    }

    private void addItems() {
      mMenuItems = new ArrayList<>();

      // Items are added in list order, so an item's index in mMenuItems equals its group's index
      // in mFoodGroupList, which onMenuItemClick relies on.
      for (int i = 0; i < mFoodGroupList.size(); i++) {
        FoodGroup group = mFoodGroupList.get(i);
        MenuItem menuItem = this.getMenu().add(group.getName());
        mMenuItems.add(menuItem);
      }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
      int position = mMenuItems.indexOf(item);
      mSelectedGroup = mFoodGroupList.get(position);
      // Setting the text fires the shared watcher, which also clears a pending "no group" error.
      mETGroup.setText(mSelectedGroup.getName());
      return true;
    }
  }
}

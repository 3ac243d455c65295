/*
 * Renders each MeatUnit as a diary card: a title made of the upper-cased ingestion name and the
 * unit's time, one inflated row per MeatPart showing food name and weight, and totals taken from
 * the unit's info. Row views are recycled, and their child lookups are cached in a ViewHolder
 * stored in the view's tag, so findViewById runs only when a view is first inflated. The food rows
 * inside a card are not recycled; they are rebuilt on every bind.
 */
package com.tormeria.divi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormeria.divi.R;
import com.tormeria.divi.Utils;
import com.tormeria.divi.data.entities.Food;
import com.tormeria.divi.data.entities.MeatPart;
import com.tormeria.divi.data.entities.MeatUnit;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

public class AdapterDiary extends ArrayAdapter<MeatUnit> {
    private final Context context;
    private final List<MeatUnit> meatUnits;
    private LayoutInflater inflater;
    private DecimalFormat df;

    public AdapterDiary(Context context, List<MeatUnit> meatUnits) {
        super(context, R.layout.list_single, meatUnits);
        this.context = context;
        this.meatUnits = meatUnits;
        inflater = LayoutInflater.from(context);
        // The "0.0" pattern keeps exactly one fractional digit. The separator is forced to '.'
        // because default symbols follow the device locale and may use a comma. For example, 12.36
        // becomes "12.4".
        df = new DecimalFormat("0.0");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means nothing can be reused, so the layout is inflated and its children are
        // looked up once. A recycled view gets its holder back from the tag instead.
        if (view == null) {
            view = inflater.inflate(R.layout.list_diary, null);
            // configure view holder
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.container = (ViewGroup) view.findViewById(R.id.container);
            holder.totalWeight = (TextView) view.findViewById(R.id.totalWeight);
            holder.total_calories = (TextView) view.findViewById(R.id.total_calories);
            holder.proteins = (TextView) view.findViewById(R.id.proteins);
            holder.fats = (TextView) view.findViewById(R.id.fats);
            holder.carbohydrates = (TextView) view.findViewById(R.id.carbohydrates);
            holder.time = (TextView) view.findViewById(R.id.time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MeatUnit meatUnit = getItem(position);
        String title = meatUnit.getIngestion().getName().toUpperCase() + " - " + meatUnit.getTime();
        holder.title.setText(title);
        // Recycled cards still hold the previous unit's food rows. Without this clear, rows from
        // earlier positions would pile up under the new title.
        holder.container.removeAllViews();
        List<MeatPart> meatParts = meatUnit.getMeatParts();

        for (MeatPart meatPart : meatParts) {
            Food food = meatPart.getFood();
            // A new row is inflated for each part on every bind, so the cost grows with the number
            // of parts per unit.
            View foodView = View.inflate(context, R.layout.list_diary_food, null);

            TextView foodTitle = (TextView) foodView.findViewById(R.id.title);
            foodTitle.setText(food.getName());
            TextView foodWeight = (TextView) foodView.findViewById(R.id.weight);
            foodWeight.setText(meatPart.getWeight() + " гр.");
            holder.container.addView(foodView);
        }
        MeatUnit.MeatUnitInfo info = meatUnit.getInfo();
        // The total weight is concatenated as returned, without df, unlike the macro totals below,
        // which go through the one-decimal format.
        holder.totalWeight.setText(info.getTotalWeight() + " гр.");
        holder.total_calories.setText(df.format(info.getTotalKkal()) + " ккал.");
        holder.proteins.setText(df.format(info.getTotalProteins()) + " гр.");
        holder.fats.setText(df.format(info.getTotalFats()) + " гр.");
        holder.carbohydrates.setText(df.format(info.getTotalCarbohydrates()) + " гр.");
        holder.time.setText(Utils.getTimeString(info.getMaxTime()));
        return view;
    }

    /**
     * Caches the card's child views so a recycled view skips the findViewById calls.
     */
    private static class ViewHolder {
        public TextView title;
        public ViewGroup container;
        public TextView totalWeight;
        public TextView total_calories;
        public TextView proteins;
        public TextView fats;
        public TextView carbohydrates;
        public TextView time;
    }
}

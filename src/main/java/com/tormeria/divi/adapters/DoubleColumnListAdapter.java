/*
 * Lists the MeatItems of one ingestion as rows showing food name and weight, with the unit chosen
 * as millilitres for a drink ingestion and grams otherwise. Every row's root and delete button
 * share one click listener. It reads the MeatItem back from the tapped view's tag and forwards it
 * to the optional IClickListener: row taps after a 200 ms delay, delete taps at once. While no
 * listener is set, taps are ignored.
 */
package com.tormeria.divi.adapters;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormeria.divi.R;
import com.tormeria.divi.data.entities.Ingestion;
import com.tormeria.divi.data.entities.MeatItem;

import java.util.List;

/**
 * В адаптере храниться связка еда - продукт(mMeatList) и соответствинно приём
 *
 */
public class DoubleColumnListAdapter
        extends ArrayAdapter<MeatItem> {

    private List<MeatItem> mMeatList;
    private Ingestion mIngestion;

    private IClickListener listener;

    private FragmentActivity context;

    public DoubleColumnListAdapter(FragmentActivity context,
                                   Ingestion ingestion,
                                   List<MeatItem> meatList) {
        super(context, R.layout.dish_item, meatList);
        mMeatList = meatList;
        mIngestion = ingestion;
        this.context = context;
    }

    /**
     * A single instance serves all rows. It tells the two targets apart by view id and gets the
     * item from the tag that getView sets on both views.
     */
    private View.OnClickListener mOnViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final MeatItem meatItem = (MeatItem) v.getTag();
            switch (v.getId()) {
                case R.id.root:
                    if (listener != null) {
                        // The delayed Runnable reads the listener field when it runs, not at tap
                        // time, so it calls whatever listener is set 200 ms later.
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.onClickRow(meatItem);
                            }
                        }, 200);
                    }
                    break;
                case R.id.deleteFood:
                    if (listener != null) {
                        listener.onClickMinus(meatItem);
                    }
                    break;
            }
        }
    };

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View rowView;
        // The recycled view is ignored. A fresh row is inflated on each call, so scrolling
        // inflates a new layout for every row shown.
        rowView = context.getLayoutInflater().inflate(R.layout.dish_item, null, true);

        MeatItem meatItem = mMeatList.get(position);

        TextView foodTv = (TextView) rowView.findViewById(R.id.food);
        foodTv.setText(meatItem.getFood().getName());

        TextView weight = (TextView) rowView.findViewById(R.id.weight);

        String gr;
        // The unit depends only on the ingestion given at construction, so all rows share it. A
        // drink ingestion with weight 250 shows "250 " followed by the ml string.
        if (mIngestion.isDrink()) {
            gr = context.getString(R.string.ml);
        } else {
            gr = context.getString(R.string.gr);
        }
        weight.setText(meatItem.getWeight() + " " + gr);

        View minus = rowView.findViewById(R.id.deleteFood);
        minus.setOnClickListener(mOnViewClickListener);
        minus.setTag(meatItem);

        View root = rowView.findViewById(R.id.root);
        root.setOnClickListener(mOnViewClickListener);
        root.setTag(meatItem);


        return rowView;
    }

    /**
     * Replaces any earlier listener. Passing null turns both tap actions off.
     */
    public void setListener(IClickListener listener) {
        this.listener = listener;
    }

    public interface IClickListener {

        void onClickRow(MeatItem meatItem);

        void onClickMinus(MeatItem meatItem);
    }
}

/*
 * Shows food groups as headers with their foods as children, all held in one flat list that the
 * RecyclerView indexes directly. Collapsing a header moves its following child items out of the
 * flat list into the header's own children list. Expanding puts them back right after the header
 * and sets that list to null again, so a null children list means expanded. Both steps send range
 * notifications so that positions stay in sync. A tap on a child posts EventFoodSelected on the
 * bus 200 ms later, through a static Handler that every new adapter replaces.
 */
package com.tormeria.divi.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormeria.divi.R;
import com.tormeria.divi.data.entities.Food;
import com.tormeria.divi.data.entities.FoodGroup;
import com.tormeria.divi.event.BusProvider;
import com.tormeria.divi.event.EventFoodSelected;

import java.util.ArrayList;
import java.util.List;

public class ExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each header's visible children follow it contiguously up to the next header. The collapse
     * loop relies on this ordering.
     */
    private List<Item> data;


    private static class ViewHolderHeader extends RecyclerView.ViewHolder {
        public ImageView btnExpand;
        public TextView title;
        public View root;
        /**
         * Used to look up the header's current position at click time, because positions shift as
         * other groups expand or collapse.
         */
        public Item refferalItem;

        public ViewHolderHeader(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.root);
            title = (TextView) itemView.findViewById(R.id.header_title);
            btnExpand = (ImageView) itemView.findViewById(R.id.btn_expand_toggle);
        }

    }

    private static class ViewHolderChild extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View root;
        public TextView title;

        public ViewHolderChild(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.rootView);
            root.setOnClickListener(this);
            title = (TextView) itemView.findViewById(R.id.food);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rootView:
                    final Food food = (Food) v.getTag();
                    // The static handler runs the post on the Looper of the thread that built the
                    // most recent adapter.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BusProvider.getInstance().post(new EventFoodSelected(food));
                        }
                    }, 200);
                    break;
            }
        }
    }

    /**
     * A HEADER carries a FoodGroup and a CHILD carries a Food in data. children is non-null only
     * while a header is collapsed.
     */
    public static class Item {
        public int type;
        public Object data;
        public List<Item> children;

        public static final int HEADER = 0;
        public static final int CHILD = 1;

        public Item(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    /**
     * Static, so it is shared by all instances. new Handler() binds to the constructing thread's
     * Looper and throws if that thread has none.
     */
    private static Handler mHandler;

    public ExpandableAdapter(List<Item> data) {
        this.data = data;
        mHandler = new Handler();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        // Remains null for any type other than HEADER or CHILD.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
        View v = null;
        switch (type) {
            case Item.HEADER:
                v = inflater.inflate(R.layout.list_food_group, parent, false);
                holder = new ViewHolderHeader(v);
                break;
            case Item.CHILD:
                v = inflater.inflate(R.layout.list_food_child, parent, false);
                holder = new ViewHolderChild(v);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Item item = data.get(position);
        switch (item.type) {
            case Item.HEADER:
                final FoodGroup group = (FoodGroup) item.data;

                final ViewHolderHeader viewHolder = (ViewHolderHeader) holder;
                viewHolder.refferalItem = item;
                viewHolder.title.setText(group.getName());

                // No stored children means the group is expanded, so the minus icon is shown.
                if (item.children == null) {
                    viewHolder.btnExpand.setImageResource(R.drawable.circle_minus);
                } else {
                    viewHolder.btnExpand.setImageResource(R.drawable.circle_plus);
                }

                // Set again on each bind, so the listener always captures the item now bound to
                // this holder.
                viewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.children == null) {
                            item.children = new ArrayList<>();

                            int count = 0;
                            int pos = data.indexOf(viewHolder.refferalItem);
                            // Removes consecutive children until the next header or the end of the
                            // list. For a header at 3 with children at 4, 5 and 6, index 4 is
                            // removed three times, so count is 3 and notifyItemRangeRemoved(4, 3)
                            // is sent.
                            while (data.size() > pos + 1 && data.get(pos + 1).type == Item.CHILD) {
                                item.children.add(data.remove(pos + 1));
                                count++;
                            }

                            notifyItemRangeRemoved(pos + 1, count);
                            viewHolder.btnExpand.setImageResource(R.drawable.circle_plus);
                        } else {
                            int pos = data.indexOf(viewHolder.refferalItem);
                            int index = pos + 1;
                            // Reinserts in the original order. With the header at 3 and three
                            // children, index ends at 7, and 7 - 3 - 1 = 3 items are reported
                            // inserted at 4.
                            for (Item i : item.children) {
                                data.add(index, i);
                                index++;
                            }
                            notifyItemRangeInserted(pos + 1, index - pos - 1);
                            viewHolder.btnExpand.setImageResource(R.drawable.circle_minus);
                            item.children = null;
                        }
                    }
                });
                break;
            case Item.CHILD:
                final Food food = (Food) item.data;
                final ViewHolderChild viewHolderChild = (ViewHolderChild) holder;
                viewHolderChild.title.setText(food.getName());
                // Read back in ViewHolderChild.onClick to build the selection event.
                viewHolderChild.root.setTag(food);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type equals Item.type, so the switch in onCreateViewHolder receives HEADER or
        // CHILD.
        return data.get(position).type;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}

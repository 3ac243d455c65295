/*
 * Shows a list of GroupList captions, each with an image. Captions and image resource ids are
 * parallel lists indexed by position. Row views are recycled through a ViewHolder in the tag. A
 * tap makes the row unclickable, then after 200 ms makes it clickable again and reports the tapped
 * GroupList to the optional listener.
 */
package com.tormeria.divi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormeria.divi.R;
import com.tormeria.divi.data.entities.GroupList;

import java.util.List;

public class ImageListAdapter extends ArrayAdapter<GroupList> {
    private final Context context;
    private final List<GroupList> captions;
    /**
     * Must hold at least as many entries as captions, because getView indexes it by the same
     * position.
     */
    private final List<Integer> imageIds;
    private LayoutInflater inflater;
    private IClickListener clickListener;

    public ImageListAdapter(Context context, List<GroupList> captions, List<Integer> imageIds) {
        super(context, R.layout.list_single, captions);
        this.context = context;
        this.captions = captions;
        this.imageIds = imageIds;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_single, null);
            // configure view holder
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.txt);
            holder.imageView = (ImageView) view.findViewById(R.id.img);
            holder.root = view.findViewById(R.id.item_root);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        GroupList item = getItem(position);
        // Text comes from the caption's toString. The image id is taken from the parallel list at
        // the same index.
        holder.title.setText(captions.get(position).toString());
        holder.imageView.setImageResource(imageIds.get(position));

        // The tag is rewritten on every bind, so a recycled row reports the item now shown rather
        // than the old one.
        holder.root.setTag(item);
        holder.root.setOnClickListener(rootClickListener);

        return view;
    }

    protected View.OnClickListener rootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {

            final GroupList data = (GroupList) view.getTag();
            // With no listener set, the tap does nothing and the view stays clickable.
            if (clickListener != null) {
                // Blocks repeat taps during the delay. Clickability comes back just before the
                // callback, so the row can be tapped again once the item is reported.
                view.setClickable(false);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                        clickListener.onItemSelected(data);
                    }
                }, 200);
            }
        }
    };

    public void setClickListener(IClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface IClickListener {
        void onItemSelected(GroupList item);
    }

    private static class ViewHolder {
        public TextView title;
        public ImageView imageView;
        public View root;
    }
}

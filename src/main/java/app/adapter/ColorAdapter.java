/*
 * Turns ColorItem entries into color swatch rows using the item_color layout, filling each row's
 * imcolor view with the item's parsed colorCode. setItems swaps in a new set and refreshes the
 * list, and rows are recycled through a ColorHolder stored as the view tag.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import model.ColorItem;

import nortero.picmixphotocollagemaker.R;

import java.util.ArrayList;

public class ColorAdapter extends BaseAdapter {
    /**
     * The adapter's own list; callers' entries are copied in, and the caller's list object is not
     * kept.
     */
    private ArrayList<ColorItem> items = new ArrayList<ColorItem>();
    private LayoutInflater inflater;

    public ColorAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ColorItem itemAt(int position) {
        return items.get(position);
    }

    /**
     * Clears first, so a failed copy, for example from a null argument, leaves no entries;
     * notifyDataSetChanged runs even then.
     */
    public void setItems(ArrayList<ColorItem> items_temp) {
        try {
            items.clear();
            items.addAll(items_temp);
        } catch (Exception e) {
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorHolder holder;
        // Only a fresh row is inflated and has its view looked up; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            holder = new ColorHolder();
            convertView = inflater.inflate(R.layout.item_color, null);
            holder.image = (ImageView) convertView.findViewById(R.id.imcolor);
            convertView.setTag(holder);
        } else {
            holder = (ColorHolder) convertView.getTag();
        }
        try {
            // A code that Color.parseColor rejects throws and is swallowed, so the reused row
            // shows its previous color instead of failing.
            holder.image.setBackgroundColor(Color.parseColor(items.get(position).colorCode));
        } catch (Exception e) {
        }
        return convertView;
    }

    public class ColorHolder {
        ImageView image;
    }
}

/*
 * Supplies swatch rows from ColorItem entries. Each row's image is painted with the background
 * color parsed from the item's colorCode. setItems replaces the list and refreshes it, itemAt and
 * getItem return the entry at a position, and getView reuses rows through a holder stored in the
 * view tag.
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

public class BackColorAdapter extends BaseAdapter {
    private ArrayList<ColorItem> items = new ArrayList<ColorItem>();
    private LayoutInflater inflater;
        Context context;

    public BackColorAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
    }

    public ColorItem itemAt(int position) {
        return items.get(position);
    }

    /**
     * Clears and copies items_temp; a null argument is swallowed and leaves an empty list, and
     * observers are notified in every case.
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
        BackColorHolder holder;
        if (convertView == null) {
            holder = new BackColorHolder();
            convertView = inflater.inflate(R.layout.item_backcolor, null);
            holder.image = (ImageView) convertView.findViewById(R.id.imgebackColor);
            convertView.setTag(holder);
        } else {
            holder = (BackColorHolder) convertView.getTag();
        }
        try {
            // colorCode must be in a form Color.parseColor accepts, such as "#RRGGBB" or
            // "#AARRGGBB"; an invalid or null code is swallowed, and a recycled row keeps the
            // color it last showed.
            holder.image.setBackgroundColor(Color.parseColor(items.get(position).colorCode));
        } catch (Exception e) {
        }
        return convertView;
    }

    public class BackColorHolder {
        ImageView image;
    }
}

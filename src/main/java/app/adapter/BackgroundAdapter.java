/*
 * Lists BackgroundItem thumbnails that Glide loads from the app's packaged assets, each item's
 * path being relative to the asset root. setItems replaces the list and refreshes it, and getView
 * binds the image into a row reused through a holder kept in the view tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import model.BackgroundItem;

import nortero.picmixphotocollagemaker.R;

import java.util.ArrayList;

public class BackgroundAdapter extends BaseAdapter {
    private ArrayList<BackgroundItem> items = new ArrayList<BackgroundItem>();
    private LayoutInflater inflater;
    Context context;

    public BackgroundAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    public BackgroundItem itemAt(int position) {
        return items.get(position);
    }

    /**
     * Copies entries from items_temp after clearing; an exception such as one from a null list is
     * swallowed, leaving the adapter empty, and the change is announced either way.
     */
    public void setItems(ArrayList<BackgroundItem> items_temp) {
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
        BackgroundHolder holder;
        if (convertView == null) {
            holder = new BackgroundHolder();
            // Uses the item_backgroud layout but looks up the same imgebackColor view id as
            // BackColorAdapter.
            convertView = inflater.inflate(R.layout.item_backgroud, null);
            holder.image = (ImageView) convertView.findViewById(R.id.imgebackColor);
            convertView.setTag(holder);
        } else {
            holder = (BackgroundHolder) convertView.getTag();
        }
        try {
            Glide.with(context).load("file:///android_asset/" + items.get(position).path).dontAnimate().centerCrop().into(holder.image);
        } catch (Exception e) {
        }
        return convertView;
    }

    public class BackgroundHolder {
        ImageView image;
    }
}

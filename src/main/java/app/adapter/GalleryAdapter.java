/*
 * Supplies gallery thumbnails from GalleryItem entries, loading each path with Glide and showing a
 * badge on items whose selected flag is set. Selection lives on the items themselves, and
 * getSelectedItems collects the marked ones. Badges are set only when a row is bound, so code that
 * toggles an item's flag must call notifyDataSetChanged for the change to show.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import model.GalleryItem;

import nortero.picmixphotocollagemaker.R;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
    /**
     * Package-visible, unlike the other adapters' lists, so code in app.adapter can reach it
     * directly.
     */
    ArrayList<GalleryItem> items = new ArrayList<GalleryItem>();
    private LayoutInflater inflater;
    Context context;

    public GalleryAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    public GalleryItem itemAt(int position) {
        return items.get(position);
    }

    /**
     * Returns a new list holding the same GalleryItem objects in list order; it is empty when none
     * are selected.
     */
    public ArrayList<GalleryItem> getSelectedItems(){
        ArrayList<GalleryItem> selectedItems = new ArrayList<>();
        for(GalleryItem item:items){
            if(item.selected){
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    /**
     * Clears, then copies items_temp; an exception such as one from a null argument is swallowed,
     * leaving the gallery empty, and the view is refreshed regardless.
     */
    public void setItems(ArrayList<GalleryItem> items_temp) {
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
        GalleryHolder holder;
        if (convertView == null) {
            holder = new GalleryHolder();
            convertView = inflater.inflate(R.layout.item_gallery, null);
            holder.image = (ImageView) convertView.findViewById(R.id.imageview);
            holder.badge = (LinearLayout) convertView.findViewById(R.id.img_emmark);
            convertView.setTag(holder);
        } else {
            holder = (GalleryHolder) convertView.getTag();
        }
        try {
            String link = items.get(position).path;
            // The path is passed to Glide as it is, so it must be a string Glide can resolve, such
            // as a file path or URI.
            Glide.with(context).load(link).into(holder.image);
            // Both branches set visibility, so a recycled row never keeps the previous item's
            // badge; INVISIBLE keeps the badge's space in the layout.
            if (items.get(position).selected) {
                holder.badge.setVisibility(View.VISIBLE);
            } else {
                holder.badge.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // Unlike the other adapters, which swallow binding errors, this one prints the stack
            // trace.
            e.printStackTrace();
        }
        return convertView;
    }

    public class GalleryHolder {
        ImageView image;
        LinearLayout badge;
    }
}

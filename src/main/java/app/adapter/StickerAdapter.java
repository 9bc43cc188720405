/*
 * Shows sticker thumbnails from assets that the user toggles by tapping. Each tap flips the item's
 * selected flag, shows or hides the check mark directly on the row, and reports the sticker path
 * and new state to the StickerSelectListener. Selection is stored on the StickerItem objects, so
 * it persists across row recycling and across setItems with the same objects, until clearSelection
 * resets it.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import model.StickerItem;

import nortero.picmixphotocollagemaker.R;

import callbacks.StickerSelectListener;

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {
    private ArrayList<StickerItem> items = new ArrayList<StickerItem>();
    private LayoutInflater inflater;
    Context context;
    /**
     * Receives every toggle; it must be non-null, since the click handler calls it
     * unconditionally.
     */
    StickerSelectListener listener;

    public StickerAdapter(Context context, StickerSelectListener listener) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.listener = listener;

    }

    public StickerItem itemAt(int position) {
        return items.get(position);
    }

    // Unmarks every sticker; the returned list is always empty.
    public ArrayList<StickerItem> clearSelection(){
        ArrayList<StickerItem> selectedItems = new ArrayList<>();
        // Does not call notifyDataSetChanged, so check marks already on screen stay visible until
        // their rows are bound again.
        for(StickerItem item:items){
             item.selected=false;
        }
        return selectedItems;
    }

    /**
     * Clears, then copies the given stickers, keeping their selected flags; a null argument is
     * swallowed with the list left empty, and the list is refreshed either way.
     */
    public void setItems(ArrayList<StickerItem> items_temp) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final StickerHolder holder;
        if (convertView == null) {
            holder = new StickerHolder();
            convertView = inflater.inflate(R.layout.item_sticker, null);
            holder.image = (ImageView) convertView.findViewById(R.id.imageview);
            holder.check = (ImageView) convertView.findViewById(R.id.img_emmark);
            convertView.setTag(holder);
        } else {
            holder = (StickerHolder) convertView.getTag();
        }
        try {
            Glide.with(context).load(Uri.parse("file:///android_asset/" + items.get(position).path)).dontAnimate().skipMemoryCache(false).into(holder.image);
            // The check mark follows the stored flag on every bind, so a recycled row does not
            // keep a stale mark.
            if (items.get(position).selected) {
                holder.check.setVisibility(View.VISIBLE);
            } else {
                holder.check.setVisibility(View.INVISIBLE);
            }
            // The listener is replaced on each bind and captures this position and holder, so a
            // recycled row toggles its current item.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates the visible mark at once instead of waiting for a rebind, then
                    // notifies the listener with the new state; for example, tapping an unselected
                    // sticker reports its path with true.
                    if (items.get(position).selected) {
                        holder.check.setVisibility(View.INVISIBLE);
                        items.get(position).selected = false;
                    } else {
                        holder.check.setVisibility(View.VISIBLE);
                        items.get(position).selected = true;
                    }
                    listener.onStickerSelected(items.get(position).path, items.get(position).selected);
                }
            });

        } catch (Exception e) {
        }

        return convertView;
    }

    public class StickerHolder {
        ImageView image;
        ImageView check;
    }
}

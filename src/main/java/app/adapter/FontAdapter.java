/*
 * Shows one sample row per FontItem: each row displays the label "Font" rendered in the typeface
 * loaded from the assets folder "fonts/" plus the item's fontFile. setItems replaces the entries
 * and refreshes the list, and getView reuses rows through a FontHolder stored in the view tag.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import model.FontItem;

import nortero.picmixphotocollagemaker.R;

import java.util.ArrayList;

public class FontAdapter extends BaseAdapter {
    private ArrayList<FontItem> items = new ArrayList<FontItem>();
    private LayoutInflater inflater;
    /**
     * Needed in getView for getAssets when building each typeface.
     */
    Context context;

    public FontAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    public FontItem itemAt(int position) {
        return items.get(position);
    }

    /**
     * Replaces the entries with a copy of items_temp; a null argument is swallowed after the
     * clear, so the list ends up empty, and observers are always notified.
     */
    public void setItems(ArrayList<FontItem> items_temp) {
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
        FontHolder holder;
        if (convertView == null) {
            // Fresh rows get their label and container looked up once; recycled rows read them
            // back from the tag.
            holder = new FontHolder();
            convertView = inflater.inflate(R.layout.item_font, null);
            holder.label = (TextView) convertView.findViewById(R.id.textview);
            holder.container = (LinearLayout) convertView.findViewById(R.id.lnrlayout);
            convertView.setTag(holder);
        } else {
            holder = (FontHolder) convertView.getTag();
        }
        try {
            holder.label.setText("Font");
            // A Typeface is created from assets on every bind; for example, fontFile "a.ttf" loads
            // fonts/a.ttf. A missing or unreadable file throws and is swallowed, leaving the label
            // in its previous typeface.
            Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + items.get(position).fontFile);
            holder.label.setTypeface(myTypeface);

        } catch (Exception e) {
        }
        return convertView;
    }

    public class FontHolder {
        TextView label;
        LinearLayout container;
    }
}

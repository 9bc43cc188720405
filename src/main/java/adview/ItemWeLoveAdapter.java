/*
 * Backs a list of WeLoveRespone entries in which row 0 is an extra, unfilled item_welove row and
 * each later row shows the banner image and description of the entry one position earlier.
 * getCount adds one to the data size for that leading row, and addAll replaces the contents and
 * refreshes the list.
 */
package adview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import nortero.picmixphotocollagemaker.R;

import java.util.ArrayList;

public class ItemWeLoveAdapter extends BaseAdapter {
    private ArrayList<WeLoveRespone.weLove> data = new ArrayList<WeLoveRespone.weLove>();
    private LayoutInflater inflater;
    Context context;

    public ItemWeLoveAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * Replaces the current data with temp; an exception such as one from a null temp is swallowed,
     * leaving data cleared, and observers are notified either way.
     */
    public void addAll(ArrayList<WeLoveRespone.weLove> temp) {
        try {
            data.clear();
            data.addAll(temp);
        } catch (Exception e) {
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // One extra row for the leading position 0; with three entries the list shows four rows.
        return data.size() + 1;
    }

    @Override
    public WeLoveRespone.weLove getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused; position 0 gets the
        // bare layout with nothing bound.
        View view = null;
        if (position == 0) {
            view = inflater.inflate(R.layout.item_welove, null);
        } else {
            ViewHolder holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_welove, null);
            holder.imgWeLove = (ImageView) view.findViewById(R.id.imgWeLove);
            holder.txtWeLove = (TextView) view.findViewById(R.id.txtWeLove);
            try {
                // Row 1 maps to data index 0, row 2 to index 1, and so on; image or text failures
                // are swallowed, so the row stays partly empty.
                Glide.with(context).load(data.get(position - 1).banner).centerCrop().into(holder.imgWeLove);
                holder.txtWeLove.setText("" + data.get(position - 1).desc);
            } catch (Exception e) {
            }

        }
        return view;
    }

    public class ViewHolder {
        ImageView imgWeLove;
        TextView txtWeLove;
    }
}

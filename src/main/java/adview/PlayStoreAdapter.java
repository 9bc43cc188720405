/*
 * Supplies rows for the promoted-app list. Each row shows a PlayStore entry's name, a fixed "Get
 * it on Google Play" caption and the entry's image loaded through Glide, and tapping the row opens
 * that entry's link through AppUtils.openLink. addAll replaces the contents and refreshes, and
 * getView reuses recycled rows through a ViewHolder kept in the view's tag.
 */
package adview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import utils.AppUtils;

import nortero.picmixphotocollagemaker.R;

import java.util.ArrayList;

public class PlayStoreAdapter extends BaseAdapter {
    private ArrayList<PlayStoreResponse.PlayStore> data = new ArrayList<PlayStoreResponse.PlayStore>();
    /**
     * Must be an Activity, since the click handler casts it for AppUtils.openLink.
     */
    Context context;
    private LayoutInflater inflater;

    public PlayStoreAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Clears, then copies the elements of temp, so the caller's list is not kept; a failure such
     * as a null temp leaves the list empty, and the list is refreshed regardless.
     */
    public void addAll(ArrayList<PlayStoreResponse.PlayStore> temp) {
        try {
            data.clear();
            data.addAll(temp);
        } catch (Exception e) {
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PlayStoreResponse.PlayStore getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are inflated and looked up only for a fresh row; recycled rows get their
        // cached holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.addviewitem, null);
            holder = new ViewHolder();
            holder.txtname = (TextView) convertView.findViewById(R.id.txtname);
            holder.txtdescription = (TextView) convertView.findViewById(R.id.txtdescription);
            holder.imgimage = (ImageView) convertView.findViewById(R.id.imgimage);
            holder.adviewPlay = (LinearLayout) convertView.findViewById(R.id.adviewPlay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        try {
            holder.txtname.setText("" + data.get(position).name);
            holder.txtdescription.setText("Get it on Google Play");
            // The image is requested at 200 by 200 with the launcher icon shown until it loads;
            // binding errors are swallowed.
            Glide.with(context).load(data.get(position).image).centerCrop().override(200,200).placeholder(R.mipmap.ic_launcher).into(holder.imgimage);
        } catch (Exception e) {
        }

        // A new listener is set on each bind, so a recycled row opens the link at its current
        // position, read from data at click time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openLink((Activity) context, data.get(position).link);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        TextView txtname;
        TextView txtdescription;
        ImageView imgimage;
        LinearLayout adviewPlay;
    }
}

/*
 * Lets the user pick photos from all images in the device's media store and sends the picks to
 * PhotoMixerActivity. Images load newest first into a grid, each tap flips an item's selected
 * flag, and the next button passes the adapter's selected items on and finishes this screen,
 * asking first when nothing is picked. onCreate must bind views before setupViews uses imgnext,
 * and it creates and loads an interstitial ad once, shown only after leaving and only if loading
 * finished.
 */
package nortero.picmixphotocollagemaker;

import app.adapter.GalleryAdapter;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import model.GalleryItem;

import java.util.ArrayList;

import view.ConfirmDialog;

public class GalleryView extends BaseActivity {
    GridView gridView;
    GalleryAdapter adapter;
    @Bind(R.id.imgnext)
    Button imgnext;
    private InterstitialAd interstitialAd;
    ArrayList<GalleryItem> images = new ArrayList<>();
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (images.get(position).selected) // if already selected then unselect it
                images.get(position).selected = false;
            else
                images.get(position).selected = true; // select if already unselected

            // notify adapter to reload the views
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * All listener callbacks are empty, so a failed load leaves the ad unloaded,
     * showInterstitialAd then does nothing, and nothing reloads the ad after it has been shown.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.admobfull));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdClosed() {
            }
        });
        return ad;
    }

    /**
     * Shows the ad only when it exists and has finished loading; otherwise the call does nothing.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public void setupViews() {
        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new GalleryAdapter(getApplicationContext());
        gridView.setAdapter(adapter);
        // loadImages runs after the adapter is set, because it hands the list to that adapter.
        loadImages();
        gridView.setOnItemClickListener(itemClickListener);
        imgnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With at least one pick, the selection goes to PhotoMixerActivity under the
                // "arraylist_gallery" key, the same key PhotoPickActivity uses for a camera photo;
                // this screen finishes and the ad shows if loaded.
                if (adapter.getSelectedItems().size() != 0) {
                    Intent panelIntent = new Intent(getApplicationContext(), PhotoMixerActivity.class);
                    panelIntent.putExtra("arraylist_gallery", adapter.getSelectedItems());
                    startActivity(panelIntent);
                    GalleryView.this.finish();
                    showInterstitialAd();
                } else {
                    // With no picks, a confirm dialog asks first; yes continues exactly as above
                    // with the empty selection, and no only closes the dialog.
                    final ConfirmDialog dialog = new ConfirmDialog(getActivity());
                    dialog.show();
                    dialog.setMessage(R.string.dialog_card);
                    dialog.setPositiveButton(R.string.yes, new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent panelIntent = new Intent(getApplicationContext(), PhotoMixerActivity.class);
                            panelIntent.putExtra("arraylist_gallery", adapter.getSelectedItems());
                            startActivity(panelIntent);
                            GalleryView.this.finish();
                            showInterstitialAd();
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeButton(R.string.no, new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    public void loadImages() {
        final String[] columns = {MediaStore.Images.Media.DATA};
        final String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        // Only the file-path column is requested, with no selection, so every image the media
        // store lists on external storage comes back, most recently modified first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
                null, orderBy);
        if (cursor != null) {
            // Rows are read by position, so the list keeps the query's newest-first order.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                try {
                    GalleryItem item = new GalleryItem();
                    item.path = path;
                    item.selected = false;
                    images.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            cursor.close();
        }
        // Called even when the query returns null, which leaves the grid empty.
        adapter.setItems(images);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Binding must come before setupViews, which sets a listener on imgnext.
        ButterKnife.bind(this);
        setupViews();

        // Create the InterstitialAd and set it up.
        interstitialAd = createInterstitialAd();
        // Loads once here; the ad can only be shown after this load completes.
        loadInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        // Requests garbage collection twice before the normal teardown.
        Runtime.getRuntime().gc();
        System.gc();
        super.onDestroy();
    }
}

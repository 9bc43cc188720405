/*
 * Acts as the start screen: tiles open the photo picker, the camera, the saved-work album, the
 * store page, a link for this app and a share chooser. When online, it fetches a list of apps over
 * HTTP, parses it with Gson into weLoveList and fills a horizontal strip with clickable items. A
 * camera shot comes back through onActivityResult and goes to PhotoMixerActivity as a one-item
 * list under the key the picker uses. An interstitial ad is loaded in onCreate, shown after the
 * gallery, album and camera navigations and reloaded whenever it closes, and a native ad replaces
 * the banner image once it loads.
 */
package nortero.picmixphotocollagemaker;

import adview.AdViewActivity;
import adview.WeLoveRespone;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import model.GalleryItem;

import utils.AdConfig;
import utils.AppUtils;
import utils.PathUtils;

import java.io.File;
import java.util.ArrayList;

public class PhotoPickActivity extends BaseActivity {
    /**
     * Camera output file; set when the camera is launched, and replaced in onActivityResult when
     * the camera did not write to it.
     */
    private File tempFile;
    /**
     * Apps from the web response; created in setupListeners before the request starts, so
     * onSuccess always has a list to add to.
     */
    private ArrayList<WeLoveRespone.weLove> weLoveList;
    @Bind(R.id.lymoreapps)
    LinearLayout lymoreapps;
    @Bind(R.id.lymywork)
    LinearLayout lymywork;
    @Bind(R.id.lygallery)
    LinearLayout lygallery;
    @Bind(R.id.lycamera)
    LinearLayout lycamera;
    @Bind(R.id.lypick1)
    LinearLayout lypick1;
    @Bind(R.id.lypick2)
    LinearLayout lypick2;
    @Bind(R.id.imgbanner)
    ImageView imgbanner;
    @Bind(R.id.hl_itemwelove)
    LinearLayout hl_itemwelove;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.horizontalsv)
    HorizontalScrollView horizontalsv;
    @Bind(R.id.lyNewApps)
    LinearLayout lyNewApps;

    private InterstitialAd interstitialAd;

    private void setupListeners() {
        weLoveList = new ArrayList<>();
        // Offline, no request is made and lyNewApps keeps the visibility the layout gives it.
        if (AppUtils.isOnline(getApplicationContext())) {
            fetchWeLoveApps();
        }
        lygallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen stays open behind the gallery; the interstitial shows only if one is
                // loaded.
                Intent intent = new Intent(getApplicationContext(), GalleryView.class);
                startActivity(intent);
                showInterstitialAd();
            }
        });
        lycamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);
                // Request code 103 ties this launch to onActivityResult. When createImageFile
                // returns null, the camera is not started at all.
                tempFile = AppUtils.createImageFile();
                if (tempFile != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    startActivityForResult(intent, 103);
                }
            }
        });
        lymywork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AlbumsActivity.class);
                startActivity(intent);
                showInterstitialAd();
            }
        });

        lymoreapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store's developer page for the account named by R.string.account.
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.account));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.account))));
                }
            }
        });
        // Both tiles share one listener that tells them apart by view identity.
        lypick1.setOnClickListener(clickListener);
        lypick2.setOnClickListener(clickListener);

    }

    private void fetchWeLoveApps() {
        RequestParams params = new RequestParams();
        // The app's own package name is sent as the "link" parameter, and the request gives up
        // after 5000 ms.
        params.put("link", getApplicationContext().getPackageName());
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        client.get(AdConfig.weLoveUrl, params, new WeLoveHandler());
    }

    /**
     * Created on the main thread, so AsyncHttpResponseHandler delivers these callbacks on the main
     * looper and they can change views directly.
     */
    public class WeLoveHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
            try {
                // An empty body does nothing. Malformed JSON, or a response without the list,
                // throws inside the try and is only printed, leaving the strip's visibility
                // unchanged.
                String response = new String(responseBody, "UTF-8");
                if (response.length() > 0) {
                    Gson gson = new Gson();
                    WeLoveRespone weLoveResponse = gson.fromJson(response, WeLoveRespone.class);
                    if (weLoveResponse.weLoveArrayList.size() > 0) {
                        weLoveList.addAll(weLoveResponse.weLoveArrayList);
                        // Item views are built from weLoveList before the strip is made visible.
                        populateWeLoveViews();
                        lyNewApps.setVisibility(View.VISIBLE);
                    } else {
                        // An empty app list hides the strip, as a failed request does.
                        lyNewApps.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable throwable) {
            // Any failure, a 5000 ms timeout included, lands here and hides the strip.
            Log.e("", "throwable " + throwable.getMessage());
            lyNewApps.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates item_welove once per list entry and appends each to hl_itemwelove.
     */
    private void populateWeLoveViews() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        for (final WeLoveRespone.weLove item : weLoveList) {
            View itemView = inflater.inflate(R.layout.item_welove, null);
            ImageView imgwelove = (ImageView) itemView.findViewById(R.id.imgWeLove);
            TextView txtwelove = (TextView) itemView.findViewById(R.id.txtWeLove);
            try {
                Glide.with(this).load(item.banner).centerCrop().into(imgwelove);
                // Concatenating with an empty string turns a null desc into the text "null"
                // instead of throwing.
                txtwelove.setText(item.desc + "");
            } catch (Exception exception) {
            }
            // Reached even when the image or text step threw, so every entry gets a clickable view
            // that opens its link.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openLink(getActivity(), item.link);
                }
            });
            hl_itemwelove.addView(itemView);
        }

    }

    /**
     * A field initializer, so it exists before onCreate runs setupListeners, which attaches it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (lypick1 == view) {
                // lypick1 opens a link for this app's own package through AppUtils.openLink.
                AppUtils.openLink(getActivity(), getPackageName());
            } else if (lypick2 == view) {
                //share
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text names the app from R.string.share_appname and ends with the
                // store details link for this package.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Download Free on Play store " + getResources().getString(R.string.share_appname) + " app \n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share link!"));
            }
        }
    };

    /**
     * Unlike GalleryView's copy, closing the ad starts a new load, so an ad can appear again on
     * later navigations.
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
                loadInterstitialAd();
            }
        });
        return ad;
    }

    /**
     * Does nothing when the ad has not been created or has not finished loading.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Needs interstitialAd to be set; onCreate calls it right after createInterstitialAd.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    @SuppressLint("ShowToast")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result other than RESULT_OK is ignored.
        if (resultCode == RESULT_OK) {
            Log.e("", "requestCode" + requestCode);
            // Request 102 with data does nothing; 102 with null data and any code other than 102
            // or 103 fall through to the toast.
            if (requestCode == 102 && data != null) {

            } else if (requestCode == 103) {
                try {
                    // If the camera did not write to tempFile, the path is taken from the returned
                    // data URI. A null data throws here and the catch asks for a photo.
                    if (tempFile == null || !tempFile.exists()) {
                        Uri uri = data.getData();
                        // If PathUtils.getPath returns null, new File(null) throws
                        // NullPointerException and the catch shows the toast.
                        String path = PathUtils.getPath(getApplicationContext(), uri);
                        tempFile = new File(path);
                    }
                    // Checked again because a path taken from the data URI may name a file that
                    // does not exist; then nothing happens.
                    if (tempFile != null && tempFile.exists()) {
                        // Opens the editor with the photo, handed on as the gallery hands on
                        // its picks.
                        Intent intent = new Intent(getApplicationContext(), PhotoMixerActivity.class);
                        GalleryItem photo = new GalleryItem();
                        photo.path = tempFile.getAbsolutePath();
                        ArrayList<GalleryItem> photos = new ArrayList<>();
                        photos.add(photo);
                        intent.putExtra("arraylist_gallery", photos);
                        startActivity(intent);
                        // The ad shows after the editor starts, only if loaded, and this screen is
                        // not finished.
                        showInterstitialAd();
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "Please select your photo", Toast.LENGTH_SHORT).show();
                }

            } else
                Toast.makeText(getApplicationContext(), "Please select your photo", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; when online, AdViewActivity is started after it.
        super.onBackPressed();
        if (AppUtils.isOnline(getApplicationContext())) {
            startActivity(new Intent(getApplicationContext(), AdViewActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photopickactivity);
        // Binding must come before setupListeners, which uses every bound layout.
        ButterKnife.bind(this);
        setupListeners();
        // Created after the listeners are set, so a click before this point finds a null ad and
        // showInterstitialAd skips it.
        interstitialAd = createInterstitialAd();
        loadInterstitialAd();

        // The native ad view is looked up by id here; it is not one of the bound fields.
        final NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.admobadView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                // Once an ad loads it is shown and imgbanner is hidden; INVISIBLE keeps the
                // banner's space in the layout.
                adView.setVisibility(View.VISIBLE);
                imgbanner.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        adView.invalidate();
    }
}

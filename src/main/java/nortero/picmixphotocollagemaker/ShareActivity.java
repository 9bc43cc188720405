/*
 * Drives the screen shown after a collage is made. It displays AdConfig.bitmap, and each share
 * layout routes to one target: a save preview dialog, a share by package name, or a general share
 * of AdConfig.imageFile. It may show a rating prompt once. When the user leaves through the home
 * button or back, it shows an interstitial ad if one has loaded. onCreate wires the views before
 * it creates and loads the ad, so the ad field is still null during setupViews.
 */
package nortero.picmixphotocollagemaker;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import utils.AdConfig;
import utils.AppUtils;
import view.ConfirmDialog;

import java.io.File;

public class ShareActivity extends BaseActivity {
    LinearLayout savePhotoLayout;
    LinearLayout shareInstaLayout;
    LinearLayout shareTwitterLayout;
    LinearLayout shareFacebookLayout;
    LinearLayout shareWhatsappLayout;
    LinearLayout shareMsgLayout;
    LinearLayout shareMoreLayout;
    ImageView shareImageView;
    ImageView homeImageView;
    ImageView dialogImageView;
    private InterstitialAd interstitialAd;

    /**
     * The ad is shown before finish only if it has already loaded; otherwise the screen just
     * closes.
     */
    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showInterstitialAd();
            finish();
        }
    };
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are matched by identity against the fields set in setupViews, so one listener
            // serves all seven layouts; a view not in the chain does nothing.
            if (v == savePhotoLayout) {
                showShareDialog(AdConfig.imageFile);
            } else if (v == shareInstaLayout) {
                // These targets are chosen by package name through AppUtils.shareToApp, while
                // WhatsApp and the general share pass the image file directly.
                AppUtils.shareToApp(getActivity(), "com.instagram.android");
            } else if (v == shareTwitterLayout) {
                AppUtils.shareToApp(getActivity(), "com.twitter.android");
            } else if (v == shareFacebookLayout) {
                AppUtils.shareToApp(getActivity(), "com.facebook.katana");
            } else if (v == shareWhatsappLayout) {
                AppUtils.shareToWhatsapp(getActivity(), AdConfig.imageFile);
            } else if (v == shareMsgLayout) {
                AppUtils.shareToApp(getActivity(), "com.facebook.orca");
            } else if (v == shareMoreLayout) {
                AppUtils.shareImage(getActivity(), AdConfig.imageFile);
            }
        }
    };

    private void showShareDialog(final File file) {
        Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_shareimage);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialogImageView = (ImageView) window.findViewById(R.id.dialog_image);
        // Loading is posted to the image view so it runs after the dialog content is attached; a
        // null or missing file leaves the preview empty.
        dialogImageView.post(new Runnable() {
            public void run() {
                if (file == null || !file.exists()) {
                    return;
                }
                Glide.with(ShareActivity.this.getActivity()).load(file.getPath()).into(dialogImageView);
            }
        });
        dialog.show();
    }

    /**
     * Only one ad is requested per activity, in onCreate, and this listener takes no action on
     * load, failure or close, so at most that single loaded ad can be shown.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getString(R.string.admobfull));
        interstitialAd.setAdListener(new AdListener() {
                                         @Override
                                         public void onAdLoaded() {
                                         }

                                         @Override
                                         public void onAdFailedToLoad(int i) {
                                         }

                                         @Override
                                         public void onAdClosed() {
                                         }
                                     }
        );
        return interstitialAd;
    }

    private void showInterstitialAd() {
        // The null check covers calls made before onCreate assigns the ad, and isLoaded skips an
        // ad whose request has not finished or failed.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public void setupViews() {
        this.savePhotoLayout = (LinearLayout) findViewById(R.id.lysavephoto);
        this.shareInstaLayout = (LinearLayout) findViewById(R.id.lyshareinsta);
        shareTwitterLayout = (LinearLayout) findViewById(R.id.lysharetwitter);
        shareFacebookLayout = (LinearLayout) findViewById(R.id.lysharefacebook);
        shareWhatsappLayout = (LinearLayout) findViewById(R.id.lysharewhatsapp);
        shareMsgLayout = (LinearLayout) findViewById(R.id.lysharemsg);
        shareMoreLayout = (LinearLayout) findViewById(R.id.lysharemore);
        shareImageView = (ImageView) findViewById(R.id.shareImageView);
        homeImageView = (ImageView) findViewById(R.id.imagehome);
        savePhotoLayout.setOnClickListener(this.shareClickListener);
        shareInstaLayout.setOnClickListener(this.shareClickListener);
        shareTwitterLayout.setOnClickListener(this.shareClickListener);
        shareFacebookLayout.setOnClickListener(this.shareClickListener);
        shareWhatsappLayout.setOnClickListener(this.shareClickListener);
        shareMsgLayout.setOnClickListener(this.shareClickListener);
        shareMoreLayout.setOnClickListener(this.shareClickListener);

        shareImageView.post(new Runnable() {
            public void run() {
                // Posting defers setting the shared bitmap until the view has been attached.
                shareImageView.setImageBitmap(AdConfig.bitmap);
            }
        });

        // Count visits and ask for a rating on the second one
        if(AdConfig.rateDialogEnabled&&AppUtils.isOnline(getActivity())){
            // The "Rateus" count rises once per visit, counted only when the prompt is enabled and
            // the device is online. The first visit sets it from 0 to 1 and the second sets it to
            // 2, which shows the dialog; later visits go past 2, so the prompt appears at most
            // once.
            if(AppUtils.getIntPref(getActivity(),"Rateus",0)==0){
                AppUtils.setIntPref(getActivity(),"Rateus",1);
            }else{
                int count=AppUtils.getIntPref(getActivity(),"Rateus",0);
                AppUtils.setIntPref(getActivity(),"Rateus",count+1);
            }

            if(AppUtils.getIntPref(getActivity(),"Rateus",0)==2){
                final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
                confirmDialog.show();
                confirmDialog.setMessage(R.string.dialog_rate_review);
                confirmDialog.setPositiveButton(R.string.dialog_rateus, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.openStorePage(getActivity(), getPackageName());
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setNegativeButton(R.string.cancle, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                });
            }
        }

        homeImageView.setOnClickListener(closeClickListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitialAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setupViews();
        // The ad is created and its load started only after setupViews has run.
        interstitialAd = createInterstitialAd();
        loadInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        Runtime.getRuntime().gc();
        System.gc();
        super.onDestroy();
    }
}

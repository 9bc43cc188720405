/*
 * Shows a list of promoted apps fetched from a remote endpoint, with a native express ad in a
 * non-selectable header row above them. onCreate builds the list, adapter and header, starts the
 * asynchronous request and then loads the ad. GetPlayStoreListHandler receives the response,
 * parses it with Gson into PlayStoreResponse, and pushes the entries into the shared playstorelist
 * and the adapter. Back presses are gated by ExitAdGate: when it refuses exit, a timer is started
 * and a toast asks for another tap.
 */
package adview;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import utils.AdConfig;
import utils.ExitAdGate;

import nortero.picmixphotocollagemaker.BaseActivity;
import nortero.picmixphotocollagemaker.R;

import java.util.ArrayList;

public class AdViewActivity extends BaseActivity {
    /**
     * Shared between onCreate and the response handler; the handler appends parsed entries here
     * and then hands the whole list to the adapter.
     */
    private ArrayList<PlayStoreResponse.PlayStore> playstorelist = new ArrayList<>();
    private ListView lstplaystorelist;
    private PlayStoreAdapter playStoreAdapter;
    ViewGroup header;

    /**
     * Sends the app's package name as the "link" query parameter to AdConfig.playStoreUrl with a
     * 5000 ms timeout; the call returns at once and results arrive later through
     * GetPlayStoreListHandler.
     */
    private void getPlayStoreList() {
        RequestParams params = new RequestParams();
        params.put("link", getApplicationContext().getPackageName());
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        client.get(AdConfig.playStoreUrl, params, new GetPlayStoreListHandler());
    }


    @Override
    public void onBackPressed() {
        // When the gate refuses, a 3000 ms exit timer starts and the user is prompted to tap
        // again; otherwise normal back handling closes the activity.
        if (ExitAdGate.canExit()) {
            super.onBackPressed();
        } else {
            ExitAdGate.startExitTimer(3000L);
            Toast.makeText(getApplicationContext(), "Tap Again to exit",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addviewactivity);
        playstorelist = new ArrayList<>();
        playStoreAdapter = new PlayStoreAdapter(this);
        lstplaystorelist = (ListView) findViewById(R.id.lstplaystorelist);

        // Inflated with the list as parent but not attached, so its layout params come from the
        // ListView; it is then added as a header with no data object that cannot be selected.
        header = (ViewGroup) getLayoutInflater().inflate(R.layout.nativeadviewitem, lstplaystorelist, false);
        lstplaystorelist.addHeaderView(header, null, false);
        lstplaystorelist.setAdapter(playStoreAdapter);

        // The request is asynchronous, so playstorelist is still the empty list from onCreate here
        // and this addAll shows no rows; entries appear once onSuccess runs.
        getPlayStoreList();
        playStoreAdapter.addAll(playstorelist);

        final NativeExpressAdView adView = (NativeExpressAdView) header.findViewById(R.id.admobadView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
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
                // The ad view is made visible only after an ad has loaded; the other callbacks
                // just defer to the superclass.
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        adView.invalidate();
    }

    public class GetPlayStoreListHandler extends AsyncHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
            Log.e("", "throwable " + throwable.getMessage());
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        /**
         * Decodes the bytes as UTF-8; an empty body is ignored, a payload with no entries closes
         * the activity, and any exception from decoding or parsing is printed and otherwise
         * ignored.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                String str = new String(response, "UTF-8");
                if (str.length() > 0) {
                    PlayStoreResponse data = new Gson().fromJson(str, PlayStoreResponse.class);
                    if (data.playstorelist.size() > 0) {
                        // Entries accumulate in the shared list, and the adapter then replaces its
                        // own contents with that full list.
                        playstorelist.addAll(data.playstorelist);
                        playStoreAdapter.addAll(playstorelist);
                    } else {
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

/*
 * Drives the launcher activity, PhotoPickActivity, under Robolectric and checks what each home
 * control starts. Before each test, a CatalogueServer is started on a free loopback port and
 * AdConfig.weLoveUrl is pointed at it before the activity is built, and tearDown stops the server.
 * Started intents are read back one at a time from the activity's shadow, in the order they were
 * started, so each click is checked before the next. apps() rereads the catalogue file so
 * expectations follow its content, and answer() swaps the server for a bare socket so a test can
 * choose the reply.
 */
package nortero.picmixphotocollagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adview.AdViewActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import catalogue.CatalogueServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import model.GalleryItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    static final String PKG = "nortero.picmixphotocollagemaker";
    private CatalogueServer server;
    private PhotoPickActivity home;

    @Before
    public void setUp() throws IOException {
        server = CatalogueServer.start(0);
        // Set before the activity is built at the next steps, because the tests poll for the list
        // right after setup and the request must reach this server.
        AdConfig.weLoveUrl = "http://127.0.0.1:" + server.getPort() + "/welove";
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(PKG);
        // Confirms that the manifest's launcher entry is PhotoPickActivity, so the test opens home
        // the way the phone does.
        assertEquals(PhotoPickActivity.class.getName(), launch.getComponent().getClassName());
        home = Robolectric.buildActivity(PhotoPickActivity.class, launch).setup().visible().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The catalogue's apps except this one, as the server should answer. */
    static List<JsonObject> apps() throws IOException {
        List<JsonObject> apps = new ArrayList<>();
        try (Reader in = new FileReader(CatalogueServer.DEFAULT_CATALOGUE)) {
            for (JsonElement app : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("AdActivity")) {
                if (!app.getAsJsonObject().get("link").getAsString().equals(PKG)) {
                    apps.add(app.getAsJsonObject());
                }
            }
        }
        return apps;
    }

    /**
     * Consumes one queued intent per call, then expects a VIEW intent whose data has query
     * parameter id equal to pkg.
     */
    static void assertStorePage(Activity activity, String pkg) {
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(pkg, view.getData().getQueryParameter("id"));
    }

    private Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void launcherOpensHomeWithItsButtons() {
        for (int id : new int[]{R.id.lygallery, R.id.lycamera, R.id.lymywork, R.id.lymoreapps, R.id.lypick1,
                R.id.lypick2, R.id.imgbanner}) {
            assertTrue(home.findViewById(id).isShown());
        }
    }

    @Test
    public void appsWeLoveListTheCatalogueAndOpenStorePages() throws Exception {
        // Gives the background fetch up to 100 rounds of settle(50) to add rows, and stops early
        // once any row exists.
        for (int i = 0; i < 100 && home.hl_itemwelove.getChildCount() == 0; i++) {
            AppTestSupport.settle(50);
        }
        List<JsonObject> apps = apps();
        // Count and order both matter, because the loop below pairs row i with catalogue entry i.
        assertEquals(apps.size(), home.hl_itemwelove.getChildCount());
        assertEquals(View.VISIBLE, home.lyNewApps.getVisibility());
        for (int i = 0; i < apps.size(); i++) {
            View row = home.hl_itemwelove.getChildAt(i);
            assertEquals(apps.get(i).get("desc").getAsString(),
                    ((TextView) row.findViewById(R.id.txtWeLove)).getText().toString());
            // Each click must start one store intent, which assertStorePage takes off the queue
            // before the next row is checked.
            row.performClick();
            assertStorePage(home, apps.get(i).get("link").getAsString());
        }
    }

    @Test // an empty list keeps home open; empty or failed answers hide the strip
    public void emptyOrFailedAnswerHidesTheStrip() throws Exception {
        answer("{\"AdActivity\":[]}");
        assertFalse(home.isFinishing());
        // Passing null makes answer close the listener without accepting, so the request fails
        // instead of getting a reply.
        answer(null);
    }

    /** Reopens home against a socket that holds its request, then answers body (null: fails it). */
    private void answer(String body) throws Exception {
        // A bare listener with backlog 1 lets the test decide exactly when, and whether, a reply
        // is sent.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // accept() then throws SocketTimeoutException after 10 s if the activity never
            // connects, instead of hanging.
            socket.setSoTimeout(10000);
            AdConfig.weLoveUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/welove";
            home = Robolectric.buildActivity(PhotoPickActivity.class).setup().visible().get();
            // Forces the strip visible, so the wait below can end only when the app hides it.
            home.lyNewApps.setVisibility(View.VISIBLE);
            if (body != null) {
                try (Socket client = socket.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    // Reads header lines up to the blank line that ends the request, before
                    // replying.
                    while (!in.readLine().isEmpty()) {
                    }
                    // A minimal HTTP/1.0 reply with no headers, and closing the client socket
                    // marks the end of the body.
                    client.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\n" + body).getBytes());
                }
            }
        }
        // Up to 200 rounds of settle(50) for the reply to be handled; the assertion then fails if
        // the strip is still shown.
        for (int i = 0; i < 200 && home.lyNewApps.getVisibility() == View.VISIBLE; i++) {
            AppTestSupport.settle(50);
        }
        assertEquals(View.GONE, home.lyNewApps.getVisibility());
    }

    @Test
    public void galleryMyWorkAndBackOpenTheirScreens() {
        home.lygallery.performClick();
        assertEquals(GalleryView.class.getName(), next().getComponent().getClassName());
        home.lymywork.performClick();
        assertEquals(AlbumsActivity.class.getName(), next().getComponent().getClassName());
        // Back must both finish home and start AdViewActivity, which is the last intent checked.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertEquals(AdViewActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void moreAppsRateAndShareOpenTheirLinks() {
        home.lymoreapps.performClick();
        Intent more = next();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().contains(home.getString(R.string.account)));
        home.lypick1.performClick();
        assertStorePage(home, PKG);
        home.lypick2.performClick();
        // Share goes through a chooser, and the SEND intent is wrapped as its EXTRA_INTENT.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(PKG));
    }

    /** The phone's MediaStore answering a file scan (SDK 30+ scans a file:// EXTRA_OUTPUT) with that file's Uri. */
    public static class ScanningMedia extends AppTestSupport.MediaProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    @Test
    public void cameraPhotoOpensInTheEditor() throws Exception {
        // Registers ScanningMedia under the MediaStore authority, so the app's scan of the
        // captured file gets that file's Uri back.
        Robolectric.setupContentProvider(ScanningMedia.class, MediaStore.AUTHORITY);
        home.lycamera.performClick();
        Intent capture = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The app picks the output file, and the test writes an 80x60 blue image there to play the
        // camera's part.
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        AppTestSupport.writePhoto(photo, Color.BLUE, 80, 60);
        // RESULT_OK with an empty data intent, since the photo is already at EXTRA_OUTPUT.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Intent edit = next();
        assertEquals(PhotoMixerActivity.class.getName(), edit.getComponent().getClassName());
        List<?> items = (List<?>) edit.getSerializableExtra("arraylist_gallery");
        assertEquals(1, items.size());
        assertEquals(photo.getAbsolutePath(), ((GalleryItem) items.get(0)).path);
        PhotoMixerActivity editor = Robolectric.buildActivity(PhotoMixerActivity.class, edit).setup().visible().get();
        // After settle(500) the editor should hold exactly one child in lyFrontView for the single
        // photo.
        AppTestSupport.settle(500);
        assertEquals(1, editor.lyFrontView.getChildCount());
    }
}

/*
 * Runs the exit screen, AdViewActivity, against a CatalogueServer serving a catalogue file. It
 * checks the app list under an ad header, the store links, the double-back rule and closing on an
 * empty catalogue. open() sets ExitAdGate's private static exitDeadline to 0 by reflection and
 * points AdConfig.playStoreUrl at the server's port. It then polls until the list has at least two
 * children or the activity is finishing. Every test calls open, so the server exists for tearDown
 * to stop.
 */
package nortero.picmixphotocollagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adview.AdViewActivity;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import catalogue.CatalogueServer;

import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import utils.AdConfig;
import utils.ExitAdGate;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {
    private CatalogueServer server;
    private AdViewActivity exit;
    private ListView list;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the exit screen against a server on this catalogue; waits for its rows or its leaving. */
    private void open(String catalogue) throws Exception {
        Field deadline = ExitAdGate.class.getDeclaredField("exitDeadline");
        deadline.setAccessible(true);
        // exitDeadline is static and lives across tests in one JVM; setting it to 0 before each
        // open keeps a value from an earlier test from carrying over.
        deadline.setLong(null, 0);
        // Port 0 lets the system pick a free port, which getPort then reads back for the URL.
        server = CatalogueServer.start(0, catalogue);
        AdConfig.playStoreUrl = "http://127.0.0.1:" + server.getPort() + "/playstore";
        exit = Robolectric.buildActivity(AdViewActivity.class).setup().visible().get();
        list = (ListView) exit.findViewById(R.id.lstplaystorelist);
        // Up to 100 rounds of 50 ms; two children means the header plus at least one app row.
        for (int i = 0; i < 100 && list.getChildCount() < 2 && !exit.isFinishing(); i++) {
            AppTestSupport.settle(50);
        }
    }

    @Test
    public void listsTheCatalogueUnderTheAdHeaderAndOpensStorePages() throws Exception {
        open(CatalogueServer.DEFAULT_CATALOGUE);
        List<JsonObject> apps = HomeTest.apps();
        assertEquals(1, list.getHeaderViewsCount());
        assertNotNull(list.getChildAt(0).findViewById(R.id.admobadView));
        // The count includes the header, so it is one more than the catalogue's apps.
        assertEquals(apps.size() + 1, list.getCount());
        for (int i = 0; i < apps.size(); i++) {
            // Rows start at index 1 because the header holds index 0.
            View row = list.getChildAt(i + 1);
            assertEquals(apps.get(i).get("name").getAsString(), text(row, R.id.txtname));
            assertEquals("Get it on Google Play", text(row, R.id.txtdescription));
            // Each row's click must open the store page for that app's link.
            row.performClick();
            HomeTest.assertStorePage(exit, apps.get(i).get("link").getAsString());
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test // back twice within 3 s leaves; after 3 s a back only warns again
    public void backTwiceWithinThreeSecondsLeaves() throws Exception {
        open(CatalogueServer.DEFAULT_CATALOGUE);
        exit.onBackPressed();
        // The first back only warns with a toast.
        assertEquals("Tap Again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(exit.isFinishing());
        // Four seconds of fake time pass, beyond the three-second window, so the next back counts
        // as a first one again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        exit.onBackPressed();
        // The second warning shows as a second toast.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(exit.isFinishing());
        // A back within three seconds of the last warning leaves.
        exit.onBackPressed();
        assertTrue(exit.isFinishing());
    }

    @Test // an empty list closes the exit screen
    public void emptyListClosesTheExitScreen() throws Exception {
        File empty = File.createTempFile("catalogue", ".json");
        empty.deleteOnExit();
        // The catalogue has an empty AdActivity array, so the list gets no rows.
        Files.writeString(empty.toPath(), "{\"AdActivity\":[]}");
        open(empty.getPath());
        assertTrue(exit.isFinishing());
    }
}

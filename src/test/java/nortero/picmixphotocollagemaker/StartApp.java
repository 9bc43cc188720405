/*
 * Runs as a single test and reports through standard output and a PNG. Both ad URLs in AdConfig
 * point at a CatalogueServer on a free port before the activity is built, so list and image
 * requests go to that server. The main looper is idled in steps while the fetch completes, then
 * collectLabels walks the view tree and the decor view is drawn into a bitmap. The class-level
 * NATIVE graphics mode is what makes draw() paint real pixels.
 */
package nortero.picmixphotocollagemaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import catalogue.CatalogueServer;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import utils.AdConfig;

/**
 * The start command: launches the manifest's launcher activity as the phone would, against the
 * catalogue stand-in server, prints what the home screen shows and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        CatalogueServer server = CatalogueServer.start(0);
        AdConfig.weLoveUrl = "http://127.0.0.1:" + server.getPort() + "/welove";
        AdConfig.playStoreUrl = "http://127.0.0.1:" + server.getPort() + "/playstore";
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class comes from the manifest rather than being named here, and asSubclass
        // throws ClassCastException if it is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(type, launch).setup().visible().get();
        LinearLayout rows = (LinearLayout) home.findViewById(R.id.hl_itemwelove);
        // Each round sleeps 50 ms of real time so the network thread can run, then advances the
        // looper 50 ms so posted work runs; it ends early once a row exists.
        for (int i = 0; i < 100 && rows.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A further fixed 20 rounds, about 1 s each way, so work posted after the first row also
        // runs before the capture.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        StringBuilder labels = new StringBuilder();
        collectLabels(home.getWindow().getDecorView(), labels);
        System.out.println("Home screen (" + type.getSimpleName() + "): " + labels);
        System.out.println("Apps we love rows: " + rows.getChildCount());
        View screen = home.getWindow().getDecorView();
        // Sized to the laid-out decor view, and a zero width or height would make createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/home.png");
        server.stop();
    }

    /**
     * Walks depth-first in child order; a view that is not VISIBLE is skipped along with all its
     * children, and each TextView with text adds it as [text].
     */
    private static void collectLabels(View view, StringBuilder labels) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            labels.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLabels(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }
}

/*
 * Serves as a base activity: onCreate prepares a reusable toast and the image loader, and
 * initializes the ad SDK for subclasses. Static helpers decode downsampled bitmaps in two passes,
 * delete the cache directory recursively and render views into bitmaps. NameComparator gives a
 * natural ordering where numeric runs compare by value.
 */
package nortero.picmixphotocollagemaker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.ads.MobileAds;

import utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseActivity extends Activity {
    ImageLoader imageLoader;
    Toast toast;
    /**
     * Splits a string into alternating runs of digits and non-digits, so "img12.png" becomes
     * "img", "12", ".png".
     */
    Pattern splitter = Pattern.compile("(\\d+|\\D+)");

    // Orders names so that embedded numbers compare by value
    public class NameComparator implements Comparator {
        ArrayList tokenize(String string) {
            ArrayList list = new ArrayList();
            Matcher matcher = BaseActivity.this.splitter.matcher(string);
            while (matcher.find()) {
                list.add(matcher.group(1));
            }
            return list;
        }

        @Override
        public int compare(Object object, Object object2) {
            int result = 0;
            String string = (String) object;
            String string2 = (String) object2;
            ArrayList tokens = this.tokenize(string);
            ArrayList tokens2 = this.tokenize(string2);
            // Token-wise comparison applies only when both names split into the same nonzero
            // number of tokens; otherwise plain string order decides.
            if (tokens.size() != 0 && tokens.size() == tokens2.size()) {
                String part = "";
                String part2 = "";
                int index;
                for (index = 0; index < tokens.size(); ++index) {
                    part = (String) tokens.get(index);
                    part2 = (String) tokens2.get(index);
                    if (part.equals(part2)) continue;
                    break;
                }
                if (index != tokens.size()) {
                    int number;
                    int number2;
                    int next;
                    try {
                        // The first differing tokens must both parse as ints; letters, or digits
                        // too long for an int, make parseInt throw, and the code falls back to
                        // string order.
                        number = Integer.parseInt(part);
                        number2 = Integer.parseInt(part2);
                        next = index + 1;
                    }
                    catch (NumberFormatException e) {
                        return string.compareTo(string2);
                    }
                    for (; next < tokens.size(); ++next) {
                        if (tokens.get(next).equals(tokens2.get(next))) continue;
                        return string.compareTo(string2);
                    }
                    // The numeric result counts only if every later token matches: "img2.png"
                    // against "img10.png" differs at "2" and "10", so it gives -1, where plain
                    // string order would put it after.
                    return number < number2 ? -1 : number > number2 ? 1 : string.compareTo(string2);
                }
                // The loop found no differing token, so the names are equal and result is still 0.
                return result;
            }
            result = string.compareTo(string2);
            return result;
        }
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // This returns a power of two and stays 1 when the image already fits. For 4000x3000 with
        // 1000x1000 requested, the halved sizes are 2000 and 1500; 1500/1 > 1000 raises the factor
        // to 2, and 1500/2 = 750 stops the loop, giving 2.
        if (height > reqHeight || width > reqWidth) {
            width /= 2;
            for (height /= 2; height / inSampleSize > reqHeight && width / inSampleSize > reqWidth; inSampleSize *= 2) {
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = BaseActivity.calculateInSampleSize(options, reqWidth, reqHeight);
        // The first pass only fills outWidth and outHeight; this flag must be reset or the second
        // decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void deleteCache(Context context) {
        try {
            BaseActivity.deleteDir(context.getCacheDir());
        }
        catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, because a directory can only be removed once it is empty; the first
     * child that fails stops the walk and gives false, leaving the remaining entries.
     */
    public static boolean deleteDir(File file) {
        boolean deleted = false;
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (int n = 0; n < children.length; n++) {
                if (!BaseActivity.deleteDir(new File(file, children[n]))) {
                    return deleted;
                }
            }
            return file.delete();
        }
        if (file != null && file.isFile()) {
            deleted = file.delete();
        }
        return deleted;
    }

    public static Bitmap loadBitmapFromView(View view) {
        Bitmap bitmap;
        // A view that has not been measured is measured with no size limit and laid out at (0,0),
        // so it can be drawn before it is attached.
        if (view.getMeasuredHeight() <= 0) {
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(measureSpec, measureSpec);
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(canvas);
        } else {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            view.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Lets anonymous classes refer to the activity, where this means the inner class.
     */
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // One toast is reused, so a new message replaces the visible one instead of queueing.
        this.toast = Toast.makeText(this.getActivity(), "", Toast.LENGTH_LONG);
        this.imageLoader = AppUtils.getImageLoader(this.getApplicationContext());
        MobileAds.initialize(this.getApplicationContext(), this.getResources().getString(R.string.admob));
    }

    public void showToast(final String message, final int duration) {
        // Posting to the UI thread makes this callable from background threads.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                BaseActivity.this.toast.setText(message);
                BaseActivity.this.toast.setDuration(duration);
                BaseActivity.this.toast.show();
            }
        });
    }

    public Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

}

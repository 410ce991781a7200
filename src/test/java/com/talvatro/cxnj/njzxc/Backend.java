package com.talvatro.cxnj.njzxc;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

/** Runs the backend stand-in on the port of Api.BASE_URL (the setting njzxc.base.url) for one test; waits for replies on the main looper. */
public class Backend extends ExternalResource {

    public BackendStandIn server;

    @Override
    protected void before() throws Throwable {
        // The port comes from the app's own base URL, so the app's requests reach this server
        // without any address being rewritten.
        server = new BackendStandIn(java.net.URI.create(com.talvatro.cxnj.njzxc.http.Api.BASE_URL).getPort()).start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Idles the main looper until the condition holds (replies arrive from xUtils' threads). */
    public static void waitFor(BooleanSupplier condition) {
        // A 30-second deadline makes a lost reply fail the test instead of hanging it.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The sleep gives xUtils' worker threads time to post their replies. Idling then
                // runs those posts on the main looper, where the callbacks touch views.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles the main looper until the view shows this picture as xUtils decodes it (RGB_565). */
    public static void waitForPicture(ImageView view, byte[] picture) {
        BitmapFactory.Options asXUtils = new BitmapFactory.Options();
        asXUtils.inPreferredConfig = Bitmap.Config.RGB_565;
        // The bitmap is decoded with the same config as the app's because sameAs also compares the
        // config, not just the pixels.
        Bitmap shown = BitmapFactory.decodeByteArray(picture, 0, picture.length, asXUtils);
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(shown));
    }
}

/*
 * Drives the app from its launcher screen through the privacy dialog, the splash, and the main
 * screen's home and service-guide tabs, dumping each screen on the way. Robolectric records
 * started activities but does not open them, so start() builds the next screen by hand from the
 * captured intent. show() prints the visible texts of a view tree and renders that tree into a
 * numbered PNG. The shots counter is the only state shared between calls. NATIVE graphics mode
 * makes draw() produce real pixels for the files.
 */
package com.talvatro.cxnj.njzxc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.activity.LoadingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app from its launcher as a user does, with the backend stand-in, and shows each
 * screen: its visible texts on stdout and a PNG in target/screens/. Run by the README's start
 * command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Rule
    public Backend backend = new Backend();

    /**
     * Rising screenshot counter used as the file name prefix, so the files sort in the order the
     * screens were shown, e.g. 1-privacy-dialog.png, then 2-splash.png.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        // setup() runs create, start and resume; the next line expects the privacy dialog to have
        // been shown by then, as the latest dialog.
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        show("privacy dialog", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.btn_enter).performClick();
        // The click leads to a started activity only after some delay, so this waits until one has
        // been recorded.
        Backend.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        show("splash", loading.getWindow().getDecorView());
        // getNextStartedActivity consumes the recorded intent; the main screen is built from that
        // same intent so any extras it carries reach it.
        Intent next = shadowOf(loading).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Runs the tasks queued on the main looper so fragments and posted updates are in place
        // before the screen is captured.
        shadowOf(Looper.getMainLooper()).idle();
        show("home tab", main.getWindow().getDecorView());
        main.findViewById(R.id.home_btn_card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        show("service guide tab", main.getWindow().getDecorView());
    }

    private void show(String name, View root) throws Exception {
        System.out.println("== " + name);
        printTexts(root);
        // A view that was never laid out reports a width and height of 0, so the PNG falls back to
        // 480 x 800.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Spaces in the name become dashes, so "home tab" as the third shot gives 3-home-tab.png.
        File png = new File(dir, (++shots) + "-" + name.replace(' ', '-') + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (" + png.getPath() + ")");
    }

    /**
     * Walks the tree depth first and skips any subtree that is not shown. It prints the text of
     * every non-empty TextView, which includes Buttons, since Button extends TextView.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Finds the app's single launcher activity through the package manager and starts it under
 * Robolectric with native graphics. It then gathers every visible, non-empty text from that window
 * and from any dialog still showing. collectTexts walks each view tree depth first, so the printed
 * list gives the window's texts first, then the dialog's, each in layout order. writePng renders
 * the same two trees into one bitmap, dimming the screen before drawing the dialog over it. The
 * test passes only if at least one text was found.
 */
package com.syteza.zhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way Android does: the Application (Robolectric creates it from the
 * manifest), then the manifest's launcher activity. Writes a PNG of the screen to
 * target/start.png (or -Dstart.png=FILE) and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startShowsTheLauncherScreen() throws Exception {
        // Restricting the intent to the app's own package keeps launcher activities of other
        // installed packages out of the query.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // Exactly one match is required so the class to start is not ambiguous; a manifest with
        // two launcher entries fails here.
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume, and the launch intent
        // becomes the activity's own intent.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Running the main looper's queued work lets anything posted during startup, such as
        // showing a dialog, happen before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was created but has since been dismissed is ignored, so only what is on
        // screen is read and drawn.
        View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;

        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        if (dialogRoot != null) {
            collectTexts(dialogRoot, texts);
        }
        System.out.println("Screen " + launcher.getName() + " shows:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        writePng(root, dialogRoot, new File(System.getProperty("start.png", "target/start.png")));
        assertFalse(texts.isEmpty());
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree, since its
        // children cannot be seen either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so a blank label adds no empty line to the printed list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen, and a dialog over it when one shows, centred as a window manager would. */
    static void writePng(View root, View dialogRoot, File file) throws Exception {
        // A decor view that was never laid out reports a size of zero; 480 by 800 is used then so
        // the bitmap can still be created.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialogRoot != null) {
            canvas.drawColor(0x99000000);
            // Shifting the canvas by half the spare space centres the dialog: a 400 by 300 dialog
            // on a 480 by 800 screen is drawn at 40, 250.
            canvas.translate((width - dialogRoot.getWidth()) / 2f, (height - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        // Parent folders are created first because the path may point into a directory that does
        // not exist yet, such as target on a fresh build.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}

/*
 * Finds the app's launcher activity through the package manager, starts it under Robolectric,
 * prints the visible texts of its view tree and renders the window into a 480x800 PNG. The
 * launcher is resolved from a MAIN/LAUNCHER intent limited to the app's own package, so the test
 * follows whichever activity the manifest marks rather than a hard-coded class. printTexts then
 * walks the decor view depth first. Native graphics mode is what lets draw produce real pixels for
 * the saved screenshot.
 */
package com.calrolix.xuhangjiaxgh;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command: Android (here Robolectric) starts the launcher activity that the manifest
 * names, as the host does; this prints the texts on its screen and saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void startLauncher() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Takes the first match only; if the manifest declares no launcher activity the list is
        // empty and get(0) throws, which fails the test.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // The resolved class is set on the intent so the activity receives the same explicit
        // intent it is built with.
        launch.setClassName(RuntimeEnvironment.getApplication(), launcher.getName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + launcher.getSimpleName() + ":");
        printTexts(root);

        // The decor view is measured and laid out at exactly 480 by 800, the bitmap's size, before
        // drawing; without a layout pass of its own the draw could paint nothing or be clipped.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
        assertNotNull(activity);
    }

    private static void printTexts(View view) {
        // Views that are invisible or gone are skipped along with all their children, so only what
        // is on screen is listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty TextView with a hint prints the hint in brackets, e.g. an empty field
            // hinted "Password" prints "[Password]"; a view with text, or with no hint, prints its
            // text, and an empty result prints nothing.
            String shown = text.getText().length() > 0 || text.getHint() == null
                    ? text.getText().toString() : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

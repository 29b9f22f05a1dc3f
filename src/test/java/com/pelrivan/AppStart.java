/*
 * Starts Host's shared HTTP server and binds RecognizerIntentService, then builds MainActivity and
 * announces an online Wi-Fi network. It runs the main looper for about one second of real time,
 * renders the decor view into a bitmap and saves it as PNG. Last, it walks the view tree and
 * prints each visible non-empty text.
 */
package com.pelrivan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrivan.view.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (mvn test -Dtest=AppStart): plays the host, opens the launcher screen, waits past the
 * splash, writes target/screens/main.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.useStandIn();
        // Registered before the activity is built, so a bindService call made during setup finds
        // the service.
        Host.bindRecognizerService(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.announceNetwork(activity, true);
        // The deadline is fixed here, one second ahead; idleUntil advances the looper in 50 ms
        // steps until it passes, well inside the 2000 ms timeout.
        long end = System.currentTimeMillis() + 1000;
        Host.idleUntil(() -> System.currentTimeMillis() > end, 2000);
        View root = activity.getWindow().getDecorView();
        File screens = new File("target/screens");
        screens.mkdirs();
        File png = new File(screens, "main.png");
        // createBitmap throws on a zero width or height, so this needs the decor view to have been
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Depth-first and parent before children; an invisible or gone view returns at once, so its
     * whole subtree is skipped even if its children are marked visible.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Screen text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Launches MainActivity under Robolectric with the recognizer service bound and checks its opening
 * screen, the first-run choice of language and the dialog after a failed recognition. One test
 * changes the JVM default Locale, so restoreLocale puts back the value captured when the test
 * instance was made and later tests see the usual default. Time is moved by idling the main looper
 * for a set Duration rather than by waiting.
 */
package com.pelrivan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nuapp.easyspelling.R;
import com.pelrivan.EasySpellingApplication;
import com.pelrivan.Host;
import com.pelrivan.persistence.PreferenceManager;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Captured before any test body runs, since JUnit builds a new instance for each test.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static MainActivity launch() {
        Host.bindRecognizerService(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startsWithTheMicAndASplashThatLeaves() {
        Host.bindRecognizerService(RuntimeEnvironment.getApplication());
        // Stops at resume without visible(), so the splash is still attached when first checked.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).create().start().resume();
        MainActivity activity = controller.get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // MainView is taken as the last child added to the content frame.
        MainView mainView = (MainView) content.getChildAt(content.getChildCount() - 1);
        SplashView splash = mainView.getSplashView();
        assertSame(mainView, splash.getParent());

        controller.visible();
        // One second of looper time passes, after which the splash has left its parent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(splash.getParent());
        assertTrue(activity.getApplication() instanceof EasySpellingApplication);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mic_button).getVisibility());
        assertEquals("Touch mic & talk",
                ((TextView) activity.findViewById(R.id.touch_talk)).getText().toString());
    }

    @Test
    public void firstRunTakesTheLanguageFromTheDeviceOnlyOnce() {
        // A UK default locale is stored as en-GB on the first launch.
        Locale.setDefault(Locale.UK);
        launch();
        PreferenceManager preferences = new PreferenceManager(RuntimeEnvironment.getApplication());
        assertEquals("en-GB", preferences.getLanguageCode());
        assertFalse(preferences.getTouchmicrophoneEnabled());

        // A second launch under France leaves en-GB in place, so the device language is only taken
        // while no code is stored.
        Locale.setDefault(Locale.FRANCE);
        launch();
        assertEquals("en-GB", preferences.getLanguageCode());
    }

    @Test
    public void aFailedRecognitionShowsTryAgainForThreeSeconds() {
        MainActivity activity = launch();
        activity.onError();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mic_button).getVisibility());
        // 3100 ms moves just past the three seconds after which the dialog is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertFalse(dialog.isShowing());
    }
}

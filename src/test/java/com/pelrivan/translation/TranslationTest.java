/*
 * Drives MainActivity through one recognition result with translation turned on and follows it
 * either to the Intent for ResultPage or to an AlertDialog. recognise stores the preferences,
 * binds the recognizer service, builds the activity, reports a network through
 * Host.announceNetwork and hands onComplete an item, then idles until either an activity start or
 * a dialog appears, so each test checks the outcome it expects. A third test looks up every code
 * of the app's language list through Language.
 */
package com.pelrivan.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nuapp.easyspelling.R;
import com.pelrivan.Host;
import com.pelrivan.businessobject.SpeechRecognizerResultItem;
import com.pelrivan.googleapi.translate.Language;
import com.pelrivan.persistence.PreferenceManager;
import com.pelrivan.view.MainActivity;
import com.pelrivan.view.ResultPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A recognised English text, with translation on, goes through TranslationTask to ResultPage. */
@RunWith(RobolectricTestRunner.class)
public class TranslationTest {

    /**
     * Robolectric's application, used for preferences, service binding and resource lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Hands MainActivity the text as SpeechRecognizer does, to English or the given language. */
    private MainActivity recognise(String toLanguage) throws Exception {
        PreferenceManager prefs = new PreferenceManager(app);
        prefs.setTranslations(true);
        prefs.setLanguageCode("en-US");
        prefs.setToLanguageCode(toLanguage);
        prefs.setTextToSpeech(false);
        Host.bindRecognizerService(app);
        Host.useStandIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.announceNetwork(activity, true);
        SpeechRecognizerResultItem item = new SpeechRecognizerResultItem();
        item.output = "I like green apples";
        // The item's language code matches the en-US source code stored above.
        item.language_code = "en-US";
        activity.onComplete(item);
        // Idles up to 20000 ms for either outcome; peekNextStartedActivity leaves the Intent
        // queued so a test can still take it with getNextStartedActivity.
        Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null
                || ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
        return activity;
    }

    @Test
    public void resultPageShowsTheOriginalAndTheStandInsSpanishTranslation() throws Exception {
        // With es as target, the Intent carries the original, the Spanish text obtained after
        // Host.useStandIn, and the target code.
        Intent started = shadowOf(recognise("es")).getNextStartedActivity();
        assertEquals(ResultPage.class.getName(), started.getComponent().getClassName());
        assertEquals("I like green apples", started.getStringExtra("Result"));
        assertEquals("Me gustan las manzanas verdes", started.getStringExtra("TranslatedResult"));
        assertEquals("es", started.getStringExtra("TranslationCode"));

        ResultPage page = Robolectric.buildActivity(ResultPage.class, started).setup().get();
        String shown = ((TextView) page.findViewById(R.id.text_view)).getText().toString();
        // The original and the translation stand on separate lines, each ending in a newline;
        // contains allows other text around them.
        assertTrue(shown, shown.contains("I like green apples\nMe gustan las manzanas verdes\n"));
    }

    @Test
    public void aPairTheServiceRefusesShowsTheTryAgainDialog() throws Exception {
        // With fr as target no activity starts and a dialog is shown instead.
        MainActivity activity = recognise("fr");
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The message is read from the first child of the dialog's view, which must be a TextView
        // for this cast.
        TextView message = (TextView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        assertEquals(app.getString(R.string.try_again), message.getText().toString());
    }

    @Test
    public void everyLanguageCodeOfTheListIsKnownOnceEnglishIsReduced() {
        for (String code : app.getResources().getStringArray(R.array.language_code_list)) {
            // Any code starting with en, such as en-US or en-GB, is reduced to en before lookup;
            // other codes are looked up as they are.
            String reduced = code.startsWith("en") ? "en" : code;
            Language language = Language.fromString(reduced);
            assertNotNull(code, language);
            // toString gives back the same code, so the lookup works both ways.
            assertEquals(reduced, language.toString());
        }
        // An unknown code yields null rather than an exception.
        assertNull(Language.fromString("xx"));
    }
}

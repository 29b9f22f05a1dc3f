/*
 * Checks the history that ResultPage writes and HistoryLog lists. Opening ResultPage with
 * fromMainOrNot true stores the result, HistoryLog shows the rows newest first as the text, a
 * newline and the translation, and a row clicked there reopens ResultPage with fromMainOrNot
 * false, which stores nothing new. The cap test opens sixteen pages and reads the table through
 * DatabaseHelper.
 */
package com.pelrivan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.nuapp.easyspelling.R;
import com.pelrivan.Host;
import com.pelrivan.database.DatabaseHelper;
import com.pelrivan.persistence.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryLogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * With fromMain true this is how a new result gets stored.
     */
    private void showResult(String text, String translation, String translationCode, boolean fromMain) {
        Intent intent = new Intent(app, ResultPage.class).putExtra("Result", text)
                .putExtra("TranslatedResult", translation).putExtra("output_language", "en-US")
                .putExtra("TranslationCode", translationCode).putExtra("fromMainOrNot", fromMain);
        Robolectric.buildActivity(ResultPage.class, intent).setup();
    }

    @Test
    public void listsResultsNewestFirstAndReopensOneWithoutANewRow() {
        new PreferenceManager(app).setTextToSpeech(false);
        showResult("the cat sat on the mat", "", "", true);
        showResult("I like green apples", "me gustan las manzanas verdes", "es", true);

        // MainActivity is built only after the recognizer service is bound, as in every test here
        // that opens it.
        Host.bindRecognizerService(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.history_log).performClick();
        Intent toHistory = shadowOf(main).getNextStartedActivity();
        HistoryLog history = Robolectric.buildActivity(HistoryLog.class, toHistory).setup().get();

        ListView list = (ListView) history.findViewById(R.id.history_list);
        assertEquals(2, list.getAdapter().getCount());
        // Item 0 is the later result: text and translation joined by a newline; an entry with no
        // translation keeps the trailing newline, as item 1 shows.
        assertEquals("I like green apples\nme gustan las manzanas verdes", list.getAdapter().getItem(0));
        assertEquals("the cat sat on the mat\n", list.getAdapter().getItem(1));

        shadowOf(list).performItemClick(0);
        Intent reopened = shadowOf(history).getNextStartedActivity();
        assertEquals("I like green apples", reopened.getStringExtra("Result"));
        assertEquals("me gustan las manzanas verdes", reopened.getStringExtra("TranslatedResult"));
        assertEquals("es", reopened.getStringExtra("TranslationCode"));
        // The default true makes the check fail if the extra is missing, so it proves the extra is
        // present and false.
        assertFalse(reopened.getBooleanExtra("fromMainOrNot", true));
        Robolectric.buildActivity(ResultPage.class, reopened).setup();
        // Still two rows after the reopened page is built, so a page shown from history isn't
        // stored again.
        assertEquals(2, new DatabaseHelper(app).getCount());
    }

    @Test
    public void historyKeepsAtMostFifteenResults() {
        new PreferenceManager(app).setTextToSpeech(false);
        // Sixteen results against a cap of fifteen, so the oldest, result 1, is dropped.
        for (int i = 1; i <= 16; i++) {
            showResult("result " + i, "", "", true);
        }
        DatabaseHelper db = new DatabaseHelper(app);
        assertEquals(15, db.getCount());
        // Row 0 is the newest and row 14 the oldest kept; each content ends in a newline since no
        // translation was given.
        assertEquals("result 16\n", db.getDataFromDatabase().get(0).getContent());
        assertEquals("result 2\n", db.getDataFromDatabase().get(14).getContent());
    }
}

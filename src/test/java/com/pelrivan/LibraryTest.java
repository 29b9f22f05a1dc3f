/*
 * Robolectric checks, each on its own, of the history database, the background list adapter,
 * language-code mapping, tracking labels and typeface lookup, all built on the same test
 * Application.
 */
package com.pelrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nuapp.easyspelling.R;
import com.pelrivan.adapter.BackGroundSelectAdapter;

import com.pelrivan.database.DatabaseHelper;
import com.pelrivan.googleapi.translate.LanguageCompact;
import com.pelrivan.tracker.TrackParameter;
import com.pelrivan.utils.TypeFaceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library calls that work on their own. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void databaseDeletesByKeyOrTheLowest() {
        // A fresh database, so the three rows get the first three keys in insertion order.
        DatabaseHelper db = new DatabaseHelper(app);
        db.WriteToHistoryLog("one\n", "en-US", "", "");
        db.WriteToHistoryLog("two\n", "en-US", "", "");
        // Only this row carries a translation and a country code; the first two pass empty
        // strings.
        db.WriteToHistoryLog("three\nTres", "en-US", "Tres", "es");
        assertEquals(3, db.getCount());

        // -1 removes the row with the lowest key ("one"), and the list then starts with the newest
        // row; deleting key 3 works once and then returns false because no row matches.
        assertTrue(db.deleteSQLEntries(-1));
        assertEquals("three\nTres", db.getDataFromDatabase().get(0).getContent());
        assertEquals("es", db.getDataFromDatabase().get(0).getTranslationCountryCode());
        assertTrue(db.deleteSQLEntries(3));
        assertFalse(db.deleteSQLEntries(3));
        assertEquals(1, db.getCount());
        assertEquals("two\n", db.getDataFromDatabase().get(0).getContent());
    }

    @Test
    public void aRecycledSwatchRowBecomesAPlainTextRow() {
        // Position 3 with no convertView inflates a new row, and that row shows the bg_clr_1
        // swatch.
        BackGroundSelectAdapter adapter = new BackGroundSelectAdapter(app);
        ListView list = new ListView(app);
        View row = adapter.getView(3, null, list);
        TextView label = row.findViewById(R.id.background);
        assertEquals(app.getColor(R.color.bg_clr_1), ((ColorDrawable) label.getBackground()).getColor());

        // Reusing the swatch row for position 0 must both set the text and reset the background to
        // transparent; otherwise the old colour would stay under the text.
        assertSame(row, adapter.getView(0, row, list));
        assertEquals("No writing lines", label.getText().toString());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) label.getBackground()).getColor());
    }

    @Test
    public void codesAndLabels() {
        // zh-CN and iw are remapped, and a code without a mapping, such as fr, comes back
        // unchanged.
        assertEquals("zh-CHS", LanguageCompact.getMicrosoftLangCode("zh-CN"));
        assertEquals("he", LanguageCompact.getMicrosoftLangCode("iw"));
        assertEquals("fr", LanguageCompact.getMicrosoftLangCode("fr"));

        // The instance is discarded; only its construction with app comes before the static call.
        new TrackParameter(app);
        assertEquals("Selected Language:English UK;Selected Writing Style:Vicmorg;"
                + "Selected Background StyleWriting Lines 3",
                TrackParameter.getTrackingParameters("en-GB", 0, 1));

        TypeFaceLoader fonts = new TypeFaceLoader(app);
        // Marks the top end of the lookup: index 11 gives a typeface and 12 gives null instead of
        // throwing.
        assertNotNull(fonts.getCurrentTypeface(11));
        assertNull(fonts.getCurrentTypeface(12));
    }
}

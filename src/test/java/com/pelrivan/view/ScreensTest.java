/*
 * Builds MainActivity, SettingsPage and ResultPage with the app's resources and checks layout, the
 * writing-style list and the guide lines drawn behind the result text. setUp turns speaking off
 * before each test, and each test stores its own settings before building the screen it reads. The
 * NATIVE drawing tests render ResultPage's text view into a bitmap and count pixels of two guide
 * colours, while the LEGACY test reads the text calls recorded by ShadowCanvas.
 */
package com.pelrivan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nuapp.easyspelling.R;
import com.pelrivan.Host;
import com.pelrivan.adapter.FontStyleItem;
import com.pelrivan.persistence.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

/** The three screens open with the app's resources and show what their settings ask for. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Made fresh in setUp for each test; tests write through it before building a screen.
     */
    private PreferenceManager prefs;

    @Before
    public void setUp() {
        prefs = new PreferenceManager(app);
        prefs.setTextToSpeech(false);
    }

    @Test
    public void mainActivityShowsTheMicInASquare() {
        Host.bindRecognizerService(app);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Idling runs posted layout work so the sizes read below are measured.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, main.findViewById(R.id.mic_button).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.done_button).getVisibility());
        View square = main.findViewById(R.id.rel_lay);
        assertTrue(square.getWidth() > 0);
        // A width above zero shows layout has run; equal height makes the mic area square.
        assertEquals(square.getWidth(), square.getHeight());
    }

    @Test
    public void australianStylesAreOfferedAndThePickedOneIsShown() {
        // en-AU selects the set of writing styles checked below.
        prefs.setLanguageCode("en-AU");
        Activity settings = Robolectric.buildActivity(SettingsPage.class).setup().visible().get();
        ListView styles = settings.findViewById(R.id.select_font_style_listview);

        List<String> offered = new ArrayList<>();
        for (int i = 0; i < styles.getAdapter().getCount(); i++) {
            // Each adapter item is a FontStyleItem; only names are compared, in list order.
            offered.add(((FontStyleItem) styles.getAdapter().getItem(i)).name);
        }
        assertEquals(Arrays.asList("VIC modern cursive", "NSW foundation manuscript", "QLD beginner",
                "SA beginner", "TAS beginner", "NZ basic script"), offered);

        settings.findViewById(R.id.select_font_style_button).performClick();
        assertEquals(View.VISIBLE, styles.getVisibility());
        int tas = offered.indexOf("TAS beginner");
        // performItemClick needs a row view, the position and the id; getView with a null
        // convertView builds a fresh row.
        styles.performItemClick(styles.getAdapter().getView(tas, null, styles), tas,
                styles.getAdapter().getItemId(tas));

        assertEquals("TAS beginner",
                ((TextView) settings.findViewById(R.id.writing_style_select)).getText().toString());
        assertEquals(View.GONE, styles.getVisibility());
        // TAS beginner is stored as writing style 9.
        assertEquals(9, prefs.getWritingStyle());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void threeWritingLinesDrawTheGuides() {
        prefs.setBackgroundStyle(1);
        Bitmap page = drawResult();
        // Colours are compared as exact ARGB values; at least one pixel of each guide colour must
        // appear.
        assertTrue(count(page, 0xFF03B9FF) > 0);
        assertTrue(count(page, 0xFFFFA719) > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void noWritingLinesDrawNoGuides() {
        prefs.setBackgroundStyle(0);
        Bitmap page = drawResult();
        // Background style 0 leaves no pixel of either guide colour.
        assertEquals(0, count(page, 0xFF03B9FF));
        assertEquals(0, count(page, 0xFFFFA719));
    }

    /** With both cases shown, a blank line stands between the upper-case and the lower-case line. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void theTextRepaintedOverTheGuidesKeepsItsLine() {
        prefs.setBackgroundStyle(1);
        prefs.setUppercase(true);
        TextView text = openResult();
        Canvas canvas = new Canvas(Bitmap.createBitmap(text.getWidth(), text.getHeight(),
                Bitmap.Config.ARGB_8888));
        text.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        int repainted = 0;
        // ShadowCanvas keeps each drawText call in order; only the repaint of the text with its
        // surrounding spaces and newline is checked.
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent event = drawn.getDrawnTextEvent(i);
            if (event.text.equals(" The cat sat\n ")) {
                assertEquals(text.getLineBounds(2, new Rect()), (int) event.y);
                repainted++;
            }
        }
        // Exactly one such repaint is drawn.
        assertEquals(1, repainted);
    }

    /**
     * Opens ResultPage with fromMainOrNot false and the stored settings, idles until laid out, and
     * checks the text is shown before returning the view for drawing.
     */
    private TextView openResult() {
        Intent intent = new Intent(app, ResultPage.class)
                .putExtra("Result", "The cat sat")
                .putExtra("TranslatedResult", "")
                .putExtra("output_language", "en-US")
                .putExtra("TranslationCode", "")
                .putExtra("fromMainOrNot", false);
        Activity result = Robolectric.buildActivity(ResultPage.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = result.findViewById(R.id.text_view);
        assertTrue(text.getText().toString().contains("The cat sat"));
        return text;
    }

    private Bitmap drawResult() {
        View text = openResult();
        // The bitmap takes the view's laid-out size; createBitmap throws on a width or height of
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(text.getWidth(), text.getHeight(),
                Bitmap.Config.ARGB_8888);
        text.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Counts pixels exactly equal to the colour; a pixel differing in any channel, e.g. from
     * anti-aliasing, isn't counted.
     */
    private static int count(Bitmap bitmap, int colour) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == colour) {
                    n++;
                }
            }
        }
        return n;
    }
}

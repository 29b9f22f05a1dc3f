/*
 * Checks how SettingsPage's choices reach preferences and ResultPage. setUp turns speaking off;
 * tests then either go from ResultPage's settings button to SettingsPage and hand the result back
 * with receiveResult, or store preferences first and build SettingsPage directly. background reads
 * a view's ColorDrawable colour so backgrounds can be compared with colour resources.
 */
package com.pelrivan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.nuapp.easyspelling.R;
import com.pelrivan.adapter.LanguageItem;
import com.pelrivan.customdialog.CustomDialog;
import com.pelrivan.persistence.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    private Application app;
    /**
     * Written before screens are built and read back after clicks.
     */
    private PreferenceManager preferences;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        preferences = new PreferenceManager(app);
        preferences.setTextToSpeech(false);
    }

    private ResultPage openResult() {
        Intent intent = new Intent(app, ResultPage.class)
                .putExtra("Result", "the sun is hot").putExtra("TranslatedResult", "")
                .putExtra("output_language", "en-US").putExtra("TranslationCode", "")
                .putExtra("fromMainOrNot", false);
        return Robolectric.buildActivity(ResultPage.class, intent).setup().get();
    }

    private static int background(Activity activity, int id) {
        // The cast holds only for a view whose background is a plain colour.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void aBackgroundPickedInSettingsReachesResultPageOnDone() {
        ResultPage result = openResult();
        result.findViewById(R.id.result_setting).performClick();
        // The settings button starts SettingsPage for a result, so the Intent comes from the
        // for-result queue and is used both to build SettingsPage and to deliver the result back.
        Intent toSettings = shadowOf(result).getNextStartedActivityForResult().intent;
        ActivityController<SettingsPage> controller =
                Robolectric.buildActivity(SettingsPage.class, toSettings).setup();
        SettingsPage settings = controller.get();

        settings.findViewById(R.id.background_selection).performClick();
        ListView backgrounds = (ListView) settings.findViewById(R.id.background_select_listview);
        // Position 4 of the background list is picked; it is stored as background style 4.
        shadowOf(backgrounds).performItemClick(4);
        settings.findViewById(R.id.done_button).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // A new instance reads what SettingsPage stored.
        assertEquals(4, new PreferenceManager(app).getBackgroundStyle());
        // Delivering RESULT_OK makes ResultPage apply the stored style, and style 4 shows colour
        // bg_clr_2.
        shadowOf(result).receiveResult(toSettings, Activity.RESULT_OK, null);
        assertEquals(app.getResources().getColor(R.color.bg_clr_2),
                background(result, R.id.result_container));
    }

    @Test
    public void whileDyslexiaIsOnTheBackgroundRowOnlyShowsTheNote() {
        preferences.setIsDyslexiaEnabled(true);
        // With dyslexia on and id 4, the background row opens a CustomDialog with the common
        // message instead of the list.
        preferences.setDyslexiaId(4);
        SettingsPage settings = Robolectric.buildActivity(SettingsPage.class).setup().get();
        settings.findViewById(R.id.background_selection).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.custom_dialog_common),
                ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
        dialog.findViewById(R.id.custom_dialog_ok).performClick();
        assertFalse(dialog.isShowing());

        ResultPage result = openResult();
        // The page background follows the dyslexia setting, dyslexia_pink, not a background style.
        assertEquals(app.getResources().getColor(R.color.dyslexia_pink),
                background(result, R.id.result_container));
    }

    @Test
    public void turningTranslationOnHidesTheTargetFromTheSourceList() {
        SettingsPage settings = Robolectric.buildActivity(SettingsPage.class).setup().get();
        settings.findViewById(R.id.translation_toggle_button).performClick();
        // Idling lets work posted by the click run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(preferences.isTranslationEnabled());
        // Turning translation on stores ar as the target and 6 as the writing style.
        assertEquals("ar", preferences.getToLanguageCode());
        assertEquals(6, preferences.getWritingStyle());
        ListView sources = (ListView) settings.findViewById(R.id.select_language_listview);
        for (int i = 0; i < sources.getAdapter().getCount(); i++) {
            // No source item may carry the target code ar, so the target is left out of the source
            // list.
            assertFalse(((LanguageItem) sources.getAdapter().getItem(i)).languageCode.equals("ar"));
        }
    }
}

/*
 * Turns stored preference codes into readable labels and joins them into one string for analytics
 * events. The constructor stores the given Context in a static field that every call shares.
 * selectedlanguage reads resource arrays through that Context, so an instance must be built before
 * getTrackingParameters is called; MainActivity builds one in onCreate for this reason.
 * writingStyle and backgroundstyle map fixed integer codes with a switch and return an empty
 * string for any code they don't list.
 */
package com.pelrivan.tracker;

import android.content.Context;

import com.nuapp.easyspelling.R;
import com.pelrivan.adapter.LanguageItem;

public class TrackParameter {

    /**
     * Static, so the Context from the most recent constructor call is used by every static method,
     * including calls made from other classes.
     */
    static Context context;

    public TrackParameter(Context context) {
        TrackParameter.context = context;
    }

    /**
     * Maps the stored writing-style index to a label. For example, code 3 gives "Print-Regular",
     * and an unlisted code such as 7 gives "".
     */
    public static String writingStyle(int writing_style_code) {
        String writing_style = "";
        switch (writing_style_code) {
            case 0:
                writing_style = "Vicmorg";
                break;
            case 1:
                writing_style = "CCW Cursive Writing 7";
                break;
            case 2:
                writing_style = "dnealiancursive";
                break;
            case 3:
                writing_style = "Print-Regular";
                break;

            default:
                break;
        }

        return writing_style;
    }

    /**
     * Maps the background-style index to a label the same way: 0 to 2 are listed, and anything
     * else returns "".
     */
    public static String backgroundstyle(int background_style_code) {
        String background_style = "";
        switch (background_style_code) {
            case 0:
                background_style = "White";
                break;
            case 1:
                background_style = "Writing Lines 3";
                break;
            case 2:
                background_style = "Writing Lines 4";
                break;

            default:
                break;
        }

        return background_style;
    }

    /**
     * Walks language_code_list and reads language_list at the same index, so the name array must
     * be at least as long as the code array. The loop does not break on a match, so the last
     * matching entry wins. A code that is absent, such as an empty preference, returns "".
     */
    public static String selectedlanguage(String selectedlanguage_code) {
        String language = "";
        LanguageItem item = new LanguageItem();
        String languageCodes[] = context.getResources()
                .getStringArray(R.array.language_code_list);
        String languagenames[] = context.getResources().getStringArray(R.array.language_list);
        for (int i = 0; i < languageCodes.length; i++) {
            item.languageCode = languageCodes[i];
            item.languageName = languagenames[i];
            if (item.languageCode.equals(selectedlanguage_code)) {
                language = item.languageName;
            }
        }

        return language;
    }

    public static String getTrackingParameters(String language, int writing_style_code,
            int background_style_code)

    {
        // Produces one semicolon-separated string, for example "Selected Language:<name>;Selected
        // Writing Style:Print-Regular;Selected Background StyleWhite" for style codes 3 and 0.
        return "Selected Language:" + selectedlanguage(language) + ";Selected Writing Style:"
                + writingStyle(writing_style_code) + ";Selected Background Style"
                + backgroundstyle(background_style_code);

    }
}

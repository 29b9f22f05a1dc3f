/*
 * Application subclass that creates one PreferenceManager and one TypeFaceLoader in onCreate and
 * keeps them for the life of the process. getPreferenceManager hands out the first, and
 * getCurrentTypeface passes a style number straight to the second, so both depend on onCreate
 * having run.
 */
package com.pelrivan;

import android.app.Application;
import android.graphics.Typeface;

import com.pelrivan.persistence.PreferenceManager;
import com.pelrivan.utils.TypeFaceLoader;

public class EasySpellingApplication extends Application {

    PreferenceManager preferenceManager;


    public PreferenceManager getPreferenceManager() {
        return preferenceManager;
    }

    Typeface typeface;
    TypeFaceLoader typeFaceLoader;
    @Override
    public void onCreate() {
        super.onCreate();

        preferenceManager = new PreferenceManager(this);
        typeFaceLoader  = new TypeFaceLoader(this);

    }

    public Typeface getCurrentTypeface(int currentStyle){
        return typeFaceLoader.getCurrentTypeface(currentStyle);
    }


}

/*
 * Loads every font listed in R.array.font_path from assets once and keys each one by its position
 * in that array. Style code i therefore maps to the i-th path. getCurrentTypeface returns null for
 * any code outside 0 to n-1, where n is the number of paths.
 */
package com.pelrivan.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.nuapp.easyspelling.R;

import java.util.HashMap;

/*
* Holds all the Typefaces used in the app
*
* */
public class TypeFaceLoader {

    private HashMap<Integer, Typeface> typefaceHashMap;
    /**
     * Holds the next key to assign. After the constructor finishes, it equals the number of fonts
     * loaded.
     */
    private int counter = 0;

    public TypeFaceLoader(Context context){

        typefaceHashMap = new HashMap<Integer, Typeface>();

        String[] fontPaths = context.getResources().getStringArray(R.array.font_path);

        for(String path: fontPaths){
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), path);
            typefaceHashMap.put(counter, typeface);
            counter++;
        }

    }

    public Typeface getCurrentTypeface(int currentStyle){

        return typefaceHashMap.get(currentStyle);
    }

}

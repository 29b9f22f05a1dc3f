/*
 * A Parcelable holder for one speech recognition result: the recognized text, its language code
 * and a confidence score. Android rebuilds it from a Parcel through CREATOR, and the Parcel
 * constructor reads the fields in the same order that writeToParcel writes them.
 */
package com.pelrivan.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeechRecognizerResultItem implements Parcelable {

    public String output;
    public String language_code;
    public double confidence;

    @Override
    public int describeContents() {
        return 0;
    }

    public SpeechRecognizerResultItem() {
    }


    /**
     * Reads output, then language_code, then confidence. This order must match writeToParcel, or
     * values land in the wrong fields.
     */
    public SpeechRecognizerResultItem(Parcel src) {
        output = src.readString();
        language_code = src.readString();
        confidence = src.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(output);
        dest.writeString(language_code);
        dest.writeDouble(confidence);
    }



    /**
     * Android calls this to rebuild items, and arrays of items, from a Parcel.
     */
    public static final Creator<SpeechRecognizerResultItem> CREATOR = new Creator<SpeechRecognizerResultItem>() {
        @Override
        public SpeechRecognizerResultItem createFromParcel(Parcel source) {
            return new SpeechRecognizerResultItem(source);
        }

        @Override
        public SpeechRecognizerResultItem[] newArray(int size) {
            return new SpeechRecognizerResultItem[size];
        }
    };

}

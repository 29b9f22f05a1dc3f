/*
 * Supplies six fixed rows that preview the same "ABCDEF abcdef" sample in one asset font at size
 * 20, each row with its own pair of background and text colours. The tick shows on the row whose
 * position equals the public selected_item. The rows carry no data: getItem returns null and
 * getItemId returns 0 for every position, so callers work with the position itself.
 */
package com.pelrivan.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nuapp.easyspelling.R;

public class DyslexiaAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    Context mContext;
    private ImageView checkImage;

    public DyslexiaAdapter(Context context) {

        mContext = context;
    }

    @Override
    public int getCount() {
        // Must stay in step with cases 0 to 5 in getView; a higher position falls to default and
        // keeps whatever colours the recycled view already had.
        return 6;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Looked up here on each call because the constructor leaves the inflater unset.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dyslexia_style_cell, null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.dyslexia_style_cell_textview);
        checkImage = (ImageView) convertView.findViewById(R.id.imagecheck);

        // Loaded from assets on every call; createFromAsset throws if the file name does not match
        // an asset.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenDyslexicAlta-Regular.otf");


        // Each case sets both the background and the text colour, so a recycled row never keeps
        // part of the previous row's pair; positions 2 and 3 share the white background and differ
        // only in text colour.
        switch (position) {

            case 0:
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.dyslexia_dark_yellow));
                textView.setTextColor(mContext.getResources().getColor(R.color.black));
                break;
            case 1:
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.dyslexia_yellow));
                textView.setTextColor(mContext.getResources().getColor(R.color.black));
                break;
            case 2:
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                textView.setTextColor(mContext.getResources().getColor(R.color.dyslexia_dark_blue_text_color));
                break;
            case 3:
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                textView.setTextColor(mContext.getResources().getColor(R.color.black));
                break;
            case 4:
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.dyslexia_pink));
                textView.setTextColor(mContext.getResources().getColor(R.color.black));
                break;
            case 5:
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.dyslexia_blue));
                textView.setTextColor(mContext.getResources().getColor(R.color.black));
                break;


            default:
                break;
        }

        // Compared with the position directly, since getItemId gives 0 for every row.
        if (position == selected_item) {
            checkImage.setVisibility(View.VISIBLE);
        } else {
            checkImage.setVisibility(View.INVISIBLE);
        }

        textView.setText("ABCDEF abcdef");
        textView.setTextSize(20);
        textView.setTypeface(tf);

        return convertView;
    }

    /**
     * Row index of the ticked style; the default 0 ticks the first row.
     */
    public int selected_item = 0;
}

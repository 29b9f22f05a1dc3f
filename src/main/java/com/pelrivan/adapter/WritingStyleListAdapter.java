/*
 * Renders a list of FontStyleItem rows, each drawn in the font its fontid selects, with a text
 * size and label set per font. getView maps ids 0 to 11 to asset font files: ids 0 and 7 to 11
 * show the item's own name, while ids 1 to 6 show fixed labels. Item ids are font ids rather than
 * positions, so the public selectedItem holds a font id, and the tick lands on the row carrying
 * that id wherever it sits in the list.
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

import java.util.ArrayList;

public class WritingStyleListAdapter extends BaseAdapter {


    LayoutInflater inflater;
    Context mContext;
    /**
     * Supplied by the caller; its order sets the row order, and getItemId reads fontid from it.
     */
    ArrayList<FontStyleItem> fontStyles = new ArrayList<>();
    ImageView checkImage;

    public WritingStyleListAdapter(Context context, ArrayList<FontStyleItem> fontStyles) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        this.fontStyles = fontStyles;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.writing_style_cell, null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.writing_style_cell_textview);
        checkImage = (ImageView) convertView.findViewById(R.id.imagecheck);

        // Default face kept for any fontid outside 0 to 11; such a row also keeps the text and
        // size it had when inflated or recycled.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Print-Regular.otf");

        // Each branch loads its file from assets on every call, and createFromAsset throws unless
        // the name matches an asset exactly, spaces included.
        if (fontStyles.get(position).fontid == 0) {
            textView.setTextSize(19);
            tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Vicmorg_.ttf");
            textView.setText(fontStyles.get(position).name);
        }
        else if (fontStyles.get(position).fontid == 1) {
            tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/NSW Manuscript GT.otf");
            textView.setTextSize(24);

            // Fixed label, so the item's own name is never shown for ids 1 to 6.
            textView.setText("NSW foundation manuscript");

        } else if (fontStyles.get(position).fontid == 2) {
            tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Jarman.ttf");
            textView.setTextSize(22);

            textView.setText("Jarman");

        } else if (fontStyles.get(position).fontid == 3) {
            tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/CCW Cursive Writing 7.ttf");
            textView.setTextSize(17);

            textView.setText("UK cursive");
        } else if (fontStyles.get(position).fontid == 4) {
            tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/dnealianmanuscript.ttf");
            textView.setTextSize(21);

            textView.setText("US d'nealian manuscript");
        } else if (fontStyles.get(position).fontid == 5) {
            tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/dnealiancursive.ttf");
            textView.setTextSize(21);

            textView.setText("US d'nealian cursive");

        } else if (fontStyles.get(position).fontid == 6) {
            tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/NotoSans-Regular.ttf");
            textView.setTextSize(17);

            textView.setText("Noto Sans");

        } else if (fontStyles.get(position).fontid == 7) {
            tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/QLD Beginner GT.otf");
            textView.setTextSize(24);
            textView.setText(fontStyles.get(position).name);

        } else if (fontStyles.get(position).fontid == 8) {
            tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/SA Beginner GT.otf");
            textView.setTextSize(24);
            textView.setText(fontStyles.get(position).name);

        } else if (fontStyles.get(position).fontid == 9) {
            tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/TAS Beginner GT.otf");
            textView.setTextSize(24);
            textView.setText(fontStyles.get(position).name);

        } else if (fontStyles.get(position).fontid == 10) {
            tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/NZ Basic Script GT.otf");
            textView.setTextSize(24);
            textView.setText(fontStyles.get(position).name);

        } else if (fontStyles.get(position).fontid == 11) {
            tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/newathu5.ttf");
            textView.setTextSize(19);
            textView.setText(fontStyles.get(position).name);

        }

        // For a list of fontids [3, 0] with selectedItem 0, the tick goes on the second row, not
        // the first.
        if (getItemId(position) == selectedItem) {
            checkImage.setVisibility(View.VISIBLE);
        } else {
            checkImage.setVisibility(View.INVISIBLE);
        }

        textView.setTypeface(tf);
        return convertView;
    }

    @Override
    public int getCount() {
        return fontStyles.size();
    }

    @Override
    public Object getItem(int position) {
        return fontStyles.get(position);
    }

    /**
     * The fallback reads fontStyles.get(0), so an empty list makes this throw; a position of -1 in
     * a list starting with fontid 3 returns 3.
     */
    @Override
    public long getItemId(int position) {
        // The id is the font id; out-of-range positions fall back to the first font
        return (position < fontStyles.size() && position >= 0) ? fontStyles.get(position).fontid : fontStyles.get(0).fontid;
    }

    /**
     * Holds a font id compared against getItemId; the default 0 ticks the row whose fontid is 0,
     * if the list has one.
     */
    public long selectedItem = 0;

}

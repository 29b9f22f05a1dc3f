/*
 * Supplies the eight rows of a background picker. The first three rows show a text label for a
 * writing-lines option, and the last five show an empty label filled with a colour resource. A
 * tick image marks the row whose id equals the public selected_item, so the owner can move the
 * tick by changing that field and refreshing the list.
 */
package com.pelrivan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nuapp.easyspelling.R;

public class BackGroundSelectAdapter extends ArrayAdapter<String> {

    LayoutInflater inflater;
    Context mContext;
    ImageView checkImage;

    public BackGroundSelectAdapter(Context context) {
        // No items are stored in the ArrayAdapter; getView builds every row from its position
        // alone.
        super(context, R.layout.background);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    @Override
    public int getCount() {
        // Fixed at eight to match cases 0 to 7 in getView, so changing one means changing the
        // other.
        return 8;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Stays empty for the colour rows 3 to 7, so those rows show only their colour.
        String string = "";

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.background, null);
        }

        final TextView textView = (TextView) convertView.findViewById(R.id.background);
        checkImage = (ImageView) convertView.findViewById(R.id.back_check);

        // A recycled swatch row keeps its colour unless it is cleared here.
        textView.setBackgroundColor(Color.TRANSPARENT);
        switch (position) {
            case 0:
                string = "No writing lines";

                break;
            case 1:
                string = "3 writing lines";
                break;
            case 2:
                string = "4 writing lines";

                break;
            case 3:
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_clr_1));
                break;
            case 4:
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_clr_2));
                break;
            case 5:
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_clr_3));
                break;
            case 6:
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_clr_4));
                break;
            case 7:
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_clr_5));
                break;
            default:
                break;
        }

        // ArrayAdapter's getItemId returns the position, so selected_item holds a row index; for
        // example, 4 ticks the second colour swatch.
        if (getItemId(position) == selected_item) {
            checkImage.setVisibility(View.VISIBLE);
        } else {
            checkImage.setVisibility(View.INVISIBLE);
        }

        textView.setText(string);
        return convertView;
    }

    /**
     * Defaults to 0, which ticks the first row.
     */
    public long selected_item = 0;

}

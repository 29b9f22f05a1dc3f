/*
 * Shows language rows with a flag, a name and a tick for selectedLanguageCode, and filters them
 * against the item given to setCurrentLanguage, which must be set before filtering. On its first
 * run the filter copies the list into orginalData. When the current language is English it
 * rewrites the first entry, then keeps every item whose code is not a prefix of the current code.
 * publishResults swaps the visible list, reports false to the FilterListener and redraws.
 */
package com.pelrivan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nuapp.easyspelling.R;
import com.pelrivan.listeners.FilterListener;

import java.util.ArrayList;

public class ToLanguageAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    Context mContext;
    private ArrayList<LanguageItem> languageItems = new ArrayList<>();
    private int englishFlagId = 0;
    public String selectedLanguageCode = "";
    /**
     * Snapshot from the first filter run that later runs reuse; it holds the same item objects the
     * caller passed, so rewriting entry 0 changes the caller's item too.
     */
    ArrayList<LanguageItem> orginalData;
    private LanguageItem currentLanguage;
    private FilterListener filterListener;

    public ToLanguageAdapter(Context context, ArrayList<LanguageItem> languageItems) {
        this.languageItems = languageItems;
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return languageItems.size();
    }

    @Override
    public LanguageItem getItem(int position) {
        return languageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.language_layout, parent, false);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.lang_flag);
        imageView.setImageResource(getItem(position).flagId);

        TextView textView = (TextView) convertView.findViewById(R.id.lang_selection);
        textView.setText(getItem(position).languageName);

        ImageView check = (ImageView) convertView.findViewById(R.id.checkmark);

        // Set on both branches because a recycled row may still show an earlier tick.
        if (getItem(position).languageCode.equals(selectedLanguageCode)) {
            check.setVisibility(View.VISIBLE);
        } else {
            check.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }


    public void setCurrentLanguage(LanguageItem currentLanguage) {
        this.currentLanguage = currentLanguage;
    }
    Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results  =new FilterResults();
            ArrayList<LanguageItem>FilteredArrList = new ArrayList<>();

            if (orginalData == null){
                orginalData = new ArrayList<>(languageItems);
            }

            // The first entry stands for English and takes over the current English variant
            if (currentLanguage.languageCode.startsWith("en")) {

                // Needs at least one item. With a current code of "en-AU", entry 0 becomes
                // "English" with code "en-AU" and that flag, and the loop then drops it because
                // the code matches; "en-US" stays because "en-AU" does not start with it.
                orginalData.get(0).languageName = "English";
                orginalData.get(0).languageCode = currentLanguage.languageCode;
                orginalData.get(0).flagId = currentLanguage.flagId;
            }

            for (LanguageItem p :orginalData){

                if (currentLanguage!= null){
                    // The test is the reverse of CustomListAdapter's: an item is dropped when the
                    // current code starts with the item's code, so a current code of "pt-BR" drops
                    // "pt" and "pt-BR" but keeps "pt-PT".
                    if (!currentLanguage.languageCode.startsWith(p.languageCode)){

                        FilteredArrList.add(p);

                    }
                }
              // Reassigned on every pass; an empty snapshot leaves values null, so publishResults
              // skips the update.
              results.count = FilteredArrList.size();
                results.values = FilteredArrList;

            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            if (null != filterResults.values){
                languageItems = (ArrayList<LanguageItem>) filterResults.values;
                // Passing false separates this callback from CustomListAdapter's, which passes
                // true.
                filterListener.onFilterCompleted(false);
                notifyDataSetChanged();
            }
        }


    };

    public void setFilterListener(FilterListener filterListener){
        this.filterListener = filterListener;
    }

    public void setFlagId(int flagId) {
        englishFlagId = flagId;
    }
}

/*
 * Shows language rows (flag, name and a tick for selectedLanguageCode) and filters them against
 * the chosen target language. On its first run the filter copies the current list into
 * orginalData. It then keeps each item whose code does not start with the stored target code,
 * widened to "en" when the target is an English variant. publishResults swaps the visible list,
 * calls the FilterListener with true and redraws.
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
import com.pelrivan.EasySpellingApplication;
import com.pelrivan.listeners.FilterListener;
import com.pelrivan.persistence.PreferenceManager;

import java.util.ArrayList;

public class CustomListAdapter extends BaseAdapter implements Filterable {


    private LayoutInflater inflater;
    Context mContext;
    EasySpellingApplication mApp;
    ArrayList<LanguageItem> languageItems = new ArrayList<>();
    /**
     * Snapshot taken on the first filter run; every later run filters from it, so items hidden by
     * one run can come back in the next.
     */
    ArrayList<LanguageItem> orginalData;
    /**
     * Compared with equals, so it must match a languageCode exactly for the tick to show.
     */
    public String selectedLanguageCode = "";
    PreferenceManager preferenceManager;
    LanguageItem currentToLanguage;
    private FilterListener filterListener;

    public CustomListAdapter(Context context, ArrayList<LanguageItem> languageItems, PreferenceManager preferenceManager) {
        this.languageItems = languageItems;
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.preferenceManager = preferenceManager;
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

        ImageView flag = (ImageView) convertView.findViewById(R.id.lang_flag);
        flag.setImageResource(getItem(position).flagId);

        TextView textView = (TextView) convertView.findViewById(R.id.lang_selection);
        textView.setText(getItem(position).languageName);

        ImageView check = (ImageView) convertView.findViewById(R.id.checkmark);

        // Visibility is set on both branches because convertView may be a recycled row that still
        // shows an earlier tick.
        if (getItem(position).languageCode.equals(selectedLanguageCode)) {
            check.setVisibility(View.VISIBLE);
        } else {
            check.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Must be set before filtering, since performFiltering reads its code ahead of the loop.
     */
    public void setCurrentToLanguage(LanguageItem currentToLanguage) {
        this.currentToLanguage = currentToLanguage;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            ArrayList<LanguageItem>FilteredArrList=new ArrayList<>();

            if (orginalData==null){
                orginalData = new ArrayList<LanguageItem>(languageItems);
            }

            // Any English variant as target hides every English entry
            String currentLanguageCode = preferenceManager.getToLanguageCode();
            if (currentToLanguage.languageCode.startsWith("en")) {
                currentLanguageCode = "en";
            }

            // With a target of "en-GB" the prefix becomes "en", so "en-US" and "en-AU" are dropped
            // while "fr" stays; with a stored code of "de", only codes beginning with "de" are
            // dropped.
            for (LanguageItem p : orginalData) {

                if (currentToLanguage != null) {

                    if (!p.languageCode.startsWith(currentLanguageCode)) {

                        FilteredArrList.add(p);

                    }
                }
                // Reassigned on every pass, so after the loop they hold the final list; an empty
                // orginalData leaves values null and publishResults does nothing.
                results.count = FilteredArrList.size();
                results.values = FilteredArrList;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            if (null != filterResults.values){
                // getCount and getView now read the filtered list, while orginalData keeps the
                // full set.
                languageItems= (ArrayList<LanguageItem>) filterResults.values;
                // Passing true here separates this adapter's callback from ToLanguageAdapter's,
                // which passes false.
                filterListener.onFilterCompleted(true);
                notifyDataSetChanged();
            }

        }


    };

    public void setFilterListener(FilterListener filterListener){
        this.filterListener = filterListener;
    }
}

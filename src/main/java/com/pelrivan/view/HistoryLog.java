/*
 * Loads every history row once in onCreate and shows each row's content in a plain list. The rows
 * stay in the same order as the list, so a tapped position maps straight back to its HistoryItem.
 * On a tap, it strips the appended translation from the content, sets the rotation flag, and
 * starts ResultPage with the row's fields.
 */
package com.pelrivan.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nuapp.easyspelling.R;
import com.pelrivan.EasySpellingApplication;
import com.pelrivan.database.DatabaseHelper;
import com.pelrivan.model.HistoryItem;

import java.util.ArrayList;

/**
 * Lists the past results, newest first. Tapping one opens ResultPage as MainActivity does, but
 * with fromMainOrNot false, so no new history row is written.
 */
public class HistoryLog extends Activity implements AdapterView.OnItemClickListener {

    private ArrayList<HistoryItem> historyItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_page);
        // The rows are read only here, so rows saved later appear only after the activity is
        // created again.
        historyItems = new DatabaseHelper(this).getDataFromDatabase();
        ArrayList<String> contents = new ArrayList<String>();
        for (HistoryItem item : historyItems) {
            // The list shows the stored content, which may still include the translation after a
            // line break.
            contents.add(item.getContent());
        }
        ListView listView = (ListView) findViewById(R.id.history_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                contents));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HistoryItem item = historyItems.get(position);
        // ResultPage stored the recognised text followed by "\n" and the translation.
        String content = item.getContent();
        String appended = "\n" + item.getTranslatedContent();
        // For example, content "hello\nhola" with translation "hola" becomes "hello". Content that
        // does not end with the translation passes through unchanged.
        if (content.endsWith(appended)) {
            content = content.substring(0, content.length() - appended.length());
        }
        ((EasySpellingApplication) getApplication()).getPreferenceManager().rotationcontroller(true);
        Intent intent = new Intent(this, ResultPage.class);
        intent.putExtra("Result", content);
        intent.putExtra("TranslatedResult", item.getTranslatedContent());
        intent.putExtra("output_language", item.getCountryCode());
        intent.putExtra("TranslationCode", item.getTranslationCountryCode());
        intent.putExtra("fromMainOrNot", false);
        startActivity(intent);
    }
}

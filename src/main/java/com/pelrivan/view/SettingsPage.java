/*
 * Settings screen for the spelling app that shows and saves the learner's source language,
 * translation language, writing style, writing-line background, dyslexia colour scheme and several
 * on/off switches, each stored through the application's PreferenceManager. onCreate calls
 * initiViews first, which binds the views and obtains the PreferenceManager, and then
 * initControllers, which builds the list adapters, attaches listeners and sets each switch from
 * the saved values. The selected language items, the isLanguageChange and initialCase flags and
 * the fontStyles list are shared state: every path that changes the source language ends in
 * getListOfStylesForLocale, which rebuilds the writing-style list and decides which style to show.
 * The language adapters report back through onFilterCompleted after each filter, and that callback
 * sizes their list views to the new row count. Analytics events go out to EasyTracker and
 * AppsFlyer as the user moves through the rows.
 */
package com.pelrivan.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.kyleduo.switchbutton.SwitchButton;
import com.nuapp.easyspelling.R;
import com.pelrivan.EasySpellingApplication;
import com.pelrivan.adapter.BackGroundSelectAdapter;
import com.pelrivan.adapter.CustomListAdapter;
import com.pelrivan.adapter.DyslexiaAdapter;
import com.pelrivan.adapter.FontStyleItem;
import com.pelrivan.adapter.LanguageItem;
import com.pelrivan.adapter.ToLanguageAdapter;
import com.pelrivan.adapter.WritingStyleListAdapter;
import com.pelrivan.customdialog.CustomDialog;
import com.pelrivan.listeners.FilterListener;
import com.pelrivan.persistence.PreferenceManager;
import com.pelrivan.tracker.TrackParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The SettingsPage. Gives the user options to select the language, the
 * translation language, the writing style of the letters, the background
 * and the dyslexia settings. Features - Display language list with flags,
 * Text to speech, Show both cases option, Writing style selection,
 * Writing line backgrounds, Instructions
 * 
 */
public class SettingsPage extends Activity implements
		OnItemClickListener, AnimationListener, FilterListener {

	/**
	 * The custom list adapter.
	 */
	private CustomListAdapter languageListAdapter;
	
	/**
	 * The translation language list adapter.
	 */
	private ToLanguageAdapter toLanguageListAdapter;

	/**
	 * The writing style list adapter .
	 */
	private WritingStyleListAdapter writingStyleListAdapter;
	
	/**
	 * The back ground style list adapter.
	 */
	private BackGroundSelectAdapter backGroundSelectAdapter;

    /**
     * Lists the dyslexia colour schemes; its selected_item is kept in step by setDyslexiaFonts,
     * which stores the scheme id there.
     */
    private DyslexiaAdapter dyslexiaAdapter;

	
	/**
	 * True while the source language has just changed; getListOfStylesForLocale then chooses a
	 * default writing style instead of showing the saved one, and clears the flag when it
	 * finishes. It starts true, so the first rebuild goes through the language-change branch.
	 */
	private boolean isLanguageChange = true;
	
	/**
	 * Guards the first rebuild only: for an English source language, the first pass keeps the
	 * saved writing style rather than replacing it with the first style in the list. It is cleared
	 * after that pass.
	 */
	private boolean initialCase = true;

	/**
	 * The done button.
	 */
	private TextView done_button;
	
	/**
	 * Preview text in the dyslexia row; setDyslexiaFonts sets its colours, sample letters and the
	 * OpenDyslexic typeface.
	 */
	private TextView select_dyslexia;

	/**
	 * The language name and style.
	 */
	private TextView languageSelection,ToLanguageSelection,Background;
    /**
     * Label that shows the current writing style name in that style's own typeface, written by
     * setFonts or setTheFont.
     */
    private TextView fontStyleSelection;

	/**
	 * The arrow, flag and back button images.
	 */
	private ImageView imageView_font_style,flagImage,backButton,toFlagImage;
	
	/**
	 * Arrow icons for the expandable rows; each one switches between right_arrow (collapsed) and
	 * down_arrow (expanded) as its list is hidden or shown.
	 */
	private ImageView imageView_instructions,imageview_language_select,imageview_language_to,imageView_background_Style,dyslexia_arrow_imageview;
	
	/**
	 * The language list.
	 */
	private ArrayList<LanguageItem> languages = new ArrayList<LanguageItem>();
	
	/**
	 * Candidates for the translation language, filled by getItems: one English entry first,
	 * followed by every language whose code does not start with "en".
	 */
	private ArrayList<LanguageItem> toLanguages = new ArrayList<LanguageItem>();
	
	/**
	 * The same list object is handed to WritingStyleListAdapter, so getListOfStylesForLocale
	 * clears and refills it in place, and the adapter sees the new rows after
	 * notifyDataSetChanged.
	 */
	private ArrayList<FontStyleItem> fontStyles = new ArrayList<FontStyleItem>();
	
	/**
	 * The list views.
	 */
	ListView languageListView,toLanguageListView,selectFontStyleListview,backGroundSelectListview;

	/**
	 * Hidden list of dyslexia colour schemes; it can only be reached while the dyslexia row is
	 * shown.
	 */
	private ListView dyslexiaList;
	
	/**
	 * The switch buttons.
	 */
	private SwitchButton  toggleButton ,  selectTranslationLanguage,reverseTranslation, toggleButtonDyslexia,toggleUppercase;

	
	/**
	 * The application instance.
	 */
	EasySpellingApplication mApp;
	
	
	/**
	 * Text of the selected background style.
	 */
	private String style;

	/**
	 * The instructions text view.
	 */
	WebView instructionsTextView;
	
	boolean isAlreadyInvisible=false;
	
	/**
	 * The selected language item.
	 */
	private LanguageItem selectedLanguageItem, selectedToLanguageItem;
	
	/**
	 * The language code.
	 */
	private String languageCode;
	
	/**
	 * The background row itself; its background colour follows the chosen background style, white
	 * for the line styles and a tint for styles 3 to 7.
	 */
	LinearLayout backGroundStyleContainer;

	/**
	 * Bound to the same view id as the clickable dyslexia row. The whole row is hidden while
	 * dyslexia mode is off, and its colour previews the chosen scheme.
	 */
	private LinearLayout dyslexiaContainer;
	
	/**
	 * The preference manager.
	 */
	private PreferenceManager preferenceManager;
	
	/**
	 * Typeface last fetched from the application for the writing style on display; reused by the
	 * bold setTypeface call.
	 */
	private Typeface typeface;
	
	/**
	 * Google Analytics tracker. Each button-press event carries parameters built by TrackParameter
	 * from the current language code, writing style and background style.
	 */
	EasyTracker easyTracker;

	/**
	 * The custom dialog.
	 */
	CustomDialog customDialog;
		
	/**
	 * Reports the activity start to the analytics tracker before the normal lifecycle work; it
	 * pairs with activityStop in onStop.
	 */
	@Override
    protected void onStart() {
        EasyTracker.getInstance(this).activityStart(this);
        super.onStart();
    }

    /**
     * Closes the analytics session opened in onStart.
     */
    @Override
    protected void onStop() {
        EasyTracker.getInstance(this).activityStop(this);
        super.onStop();
    }
    
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake while the settings screen is in the foreground.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.settings_page);
		Log.e("In", "settings page");
		// initiViews must run before initControllers: it sets preferenceManager, languageCode and
		// every view field that initControllers dereferences.
		initiViews();
		initControllers();
		
		// The Done label and the back arrow both end the activity with RESULT_OK, as onBackPressed
		// does, so every way out reports the same result.
		done_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "SettingsViewBackButtonTapped", "User tapped the back button in Settings page");
				finish();
			}
		});
        backButton.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "SettingsViewBackButtonTapped", "User tapped the back button in Settings page");
                finish();
            }
        });

		// Each expandable row toggles its list and flips the arrow to match. The analytics event
		// is sent on every tap, whether the tap opens or closes the list.
		findViewById(R.id.select_language).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (languageListView.getVisibility() == View.VISIBLE) {
					languageListView.setVisibility(View.GONE);
					imageview_language_select.setImageResource(R.drawable.right_arrow);
				} else {
					languageListView.setVisibility(View.VISIBLE);
					imageview_language_select.setImageResource(R.drawable.down_arrow);
				}
				easyTracker.send(MapBuilder
						.createEvent(
								"Button Press", // Event category (required)
								"Select Your Language ", // Event action (required)
											TrackParameter.getTrackingParameters(
													preferenceManager.getLanguageCode(),
													preferenceManager.getWritingStyle(),
													preferenceManager.getBackgroundStyle()), null).build());
			}
		});
		// Same toggle for the translation-language list; this event reports the saved translation
		// language code in place of the source code.
		findViewById(R.id.to_language).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (toLanguageListView.getVisibility() == View.VISIBLE) {
					toLanguageListView.setVisibility(View.GONE);
					imageview_language_to.setImageResource(R.drawable.right_arrow);
				} else {
					toLanguageListView.setVisibility(View.VISIBLE);
					imageview_language_to.setImageResource(R.drawable.down_arrow);
				}
				easyTracker.send(MapBuilder
						.createEvent(
								"Button Press", // Event category (required)
								"Selected Translation Language ", // Event action (required)
								TrackParameter.getTrackingParameters(
										preferenceManager.getToLanguageCode(),
										preferenceManager.getWritingStyle(),
										preferenceManager.getBackgroundStyle())
								, null).build());
			}
		});


        // While dyslexia mode is on, the background row is locked: the shared note dialog is
        // shown, and the list neither opens nor sends an event.
        findViewById(R.id.background_selection).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(preferenceManager.getIsDyslexiaEnabled()){
                    customDialog.setTitle("Note!");
                    customDialog.setMessage(getResources().getString(R.string.custom_dialog_common));
                    customDialog.show();
                }else {
                    if (backGroundSelectListview.getVisibility() == View.VISIBLE) {
                        backGroundSelectListview.setVisibility(View.GONE);
                        imageView_background_Style.setImageResource(R.drawable.right_arrow);
                    } else {
                        backGroundSelectListview.setVisibility(View.VISIBLE);
                        imageView_background_Style.setImageResource(R.drawable.down_arrow);
                    }
                    easyTracker.send(MapBuilder
                            .createEvent(
                                    "Button Press", // Event category (required)
                                    "Select A Background ", // Event action (required)
                                    TrackParameter.getTrackingParameters(
                                            preferenceManager.getLanguageCode(),
                                            preferenceManager.getWritingStyle(),
                                            preferenceManager.getBackgroundStyle())
                                    , null).build());
                }
            }
        });
        // The dyslexia row toggles its scheme list and sends no analytics event.
        findViewById(R.id.dyslexia_selection).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dyslexiaList.getVisibility() == View.VISIBLE){
                    dyslexiaList.setVisibility(View.GONE);
                    dyslexia_arrow_imageview.setImageResource(R.drawable.right_arrow);
                }else {
                    dyslexiaList.setVisibility(View.VISIBLE);
                    dyslexia_arrow_imageview.setImageResource(R.drawable.down_arrow);
                }
            }
        });

		
		/**
		 * Shows or hides the writing style list
		 */
		findViewById(R.id.select_font_style_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // Same dyslexia lock as the background row: while the mode is on, writing styles
                // cannot be changed from here.
                if(preferenceManager.getIsDyslexiaEnabled()){
                    customDialog.setTitle("Note!");
                    customDialog.setMessage(getResources().getString(R.string.custom_dialog_common));
                    customDialog.show();
                }else {
				    if (selectFontStyleListview.getVisibility() == View.VISIBLE) {
					    selectFontStyleListview.setVisibility(View.GONE);
					    imageView_font_style.setImageResource(R.drawable.right_arrow);
				    } else {
					    selectFontStyleListview.setVisibility(View.VISIBLE);
					    imageView_font_style.setImageResource(R.drawable.down_arrow);
				    }
				    easyTracker.send(MapBuilder
						.createEvent(
								"Button Press", // Event category (required)
								"Select Your Writing Style ", // Event action (required)
											TrackParameter.getTrackingParameters(
													preferenceManager.getLanguageCode(),
													preferenceManager.getWritingStyle(),
													preferenceManager.getBackgroundStyle()), null).build());
                }
			}
		});

		findViewById(R.id.instructionsets).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The instructions web view loads its page once, in initiViews; this only shows or
				// hides it.
				if(instructionsTextView.getVisibility()==View.VISIBLE){
					instructionsTextView.setVisibility(View.GONE);
					imageView_instructions.setImageResource(R.drawable.right_arrow);
				}
				else{
                    isAlreadyInvisible=false;
					instructionsTextView.setVisibility(View.VISIBLE);
					imageView_instructions.setImageResource(R.drawable.down_arrow);
				}

			}
		});

        // Click listener to close webView
        findViewById(R.id.dummyContainer).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets the arrow back to right before the toggle, whatever the web view's current
                // visibility is.
                imageView_instructions.setImageResource(R.drawable.right_arrow);
                toggleVisibility(instructionsTextView);
            }
        });
	}
	
	/**
	 * Shows the saved writing style. Ids 0 to 11 each map to a display name and text size, for
	 * example 6 to "Noto Sans" at 16 and 1 to "NSW foundation manuscript" at 24. Any other id
	 * leaves the label text unchanged but still applies the typeface. It ends by reapplying the
	 * saved background, so one call refreshes both rows.
	 */
	private void setFonts(){
		 typeface = mApp.getCurrentTypeface(preferenceManager.getWritingStyle());
         
         if(preferenceManager.getWritingStyle()==0){
         	fontStyleSelection.setTextSize(19);
         	fontStyleSelection.setText("VIC modern cursive");
         }
         else if(preferenceManager.getWritingStyle()==1){
         	fontStyleSelection.setTextSize(24);
         	fontStyleSelection.setText("NSW foundation manuscript");
         }else if(preferenceManager.getWritingStyle()==2){
         	fontStyleSelection.setTextSize(22);
         	fontStyleSelection.setText("Jarman");
         }else if(preferenceManager.getWritingStyle()==3){
         	fontStyleSelection.setTextSize(17);
         	fontStyleSelection.setText("UK cursive");
         }else if(preferenceManager.getWritingStyle()==4){
         	fontStyleSelection.setTextSize(21);
         	fontStyleSelection.setText("US d'nealian manuscript");
         }
         else if(preferenceManager.getWritingStyle()==5){
         	fontStyleSelection.setTextSize(21);
         	fontStyleSelection.setText("US d'nealian cursive");
         }else if(preferenceManager.getWritingStyle()==6){
         	fontStyleSelection.setTextSize(16);
         	fontStyleSelection.setText("Noto Sans");
         }else if(preferenceManager.getWritingStyle()==7){
         	fontStyleSelection.setTextSize(24);
         	fontStyleSelection.setText("QLD beginner");
         }
         else if(preferenceManager.getWritingStyle()==8){
         	fontStyleSelection.setTextSize(24);
         	fontStyleSelection.setText("SA beginner");
         }else if(preferenceManager.getWritingStyle()==9){
         	fontStyleSelection.setTextSize(24);
         	fontStyleSelection.setText("TAS beginner");
         }else if(preferenceManager.getWritingStyle()==10){
         	fontStyleSelection.setTextSize(24);
         	fontStyleSelection.setText("NZ basic script");
         }
         else if(preferenceManager.getWritingStyle()==11){
         	fontStyleSelection.setTextSize(19);
         	fontStyleSelection.setText("New Athena Unicode");
         }

         // Applied after the name and size, so the label is always drawn bold in the typeface of
         // the style it names.
         fontStyleSelection.setTypeface(typeface,Typeface.BOLD);
         setTheBackGroundStyle(preferenceManager.getBackgroundStyle());
	}

	/**
	 * Set the adapter for the list views.
	 */
	private void initControllers() {

		// getItems also fills toLanguages and sets selectedLanguageItem and
		// selectedToLanguageItem, so it has to run before the to-language adapter is built and
		// before filterLanguage.
		languages = getItems();
		languageListAdapter = new CustomListAdapter(this, languages, preferenceManager);
		languageListView.setAdapter(languageListAdapter);
		languageListAdapter.setFilterListener(this);
		
		toLanguageListAdapter = new ToLanguageAdapter(this, toLanguages);
		toLanguageListView.setAdapter(toLanguageListAdapter);
		toLanguageListAdapter.setFilterListener(this);
		
		// Both language adapters must exist by this point: filterLanguage passes each one the
		// other side's selection and starts both filters, and their completion resizes the lists
		// through onFilterCompleted.
		filterLanguage();
		
		languageListAdapter.selectedLanguageCode = languageCode;
		
		// selectedLanguageItem is only set when the saved language code matched an entry in
		// getItems, and it is dereferenced here.
		flagImage.setImageResource(selectedLanguageItem.flagId);

		languageSelection.setText(selectedLanguageItem.languageName);
		
		// The adapter is created before getListOfStylesForLocale because that method writes
		// writingStyleListAdapter.selectedItem.
		writingStyleListAdapter = new WritingStyleListAdapter(this, fontStyles);
		getListOfStylesForLocale();
		selectFontStyleListview.setAdapter(writingStyleListAdapter);
		
		backGroundSelectAdapter = new BackGroundSelectAdapter(this);
		// The highlighted background row starts from the saved background style id.
		backGroundSelectAdapter.selected_item=preferenceManager.getBackgroundStyle();
		backGroundSelectListview.setAdapter(backGroundSelectAdapter);

        dyslexiaAdapter = new DyslexiaAdapter(this);
        dyslexiaList.setAdapter(dyslexiaAdapter);

        // The dyslexia row and its extra divider line are only shown while the mode is enabled.
        if(preferenceManager.getIsDyslexiaEnabled()){
            dyslexiaContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.extra_line).setVisibility(View.VISIBLE);
        }else{
            dyslexiaContainer.setVisibility(View.GONE);
            findViewById(R.id.extra_line).setVisibility(View.GONE);
        }
		
		// Every switch listener is attached here, before the switches are set from the saved
		// preferences further down.
		toggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				preferenceManager.setTextToSpeech(b);
				AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "SettingsViewSpeakSwitchChanged", "User changes the speak switch");
			
			}
		});
		
		
		// Each flip of this switch, in either direction, swaps the source and translation
		// languages. For example, French to "en-GB" becomes "en-GB" to French. The English item on
		// the translation side is labelled just "English", so once it moves to the source side it
		// is renamed from its code: "en-GB" becomes "English UK". Codes outside the four listed
		// keep their current name.
		reverseTranslation.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			private LanguageItem tempItem;

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					tempItem=selectedLanguageItem;
					selectedLanguageItem=selectedToLanguageItem;
						selectedToLanguageItem = tempItem;
					if(selectedLanguageItem.languageCode.startsWith("en")){
						switch (selectedLanguageItem.languageCode) {
							case "en-AU":
								selectedLanguageItem.languageName = "English Australian";
								break;
							case "en-GB":
								selectedLanguageItem.languageName = "English UK";
								break;
							case "en-US":
								selectedLanguageItem.languageName = "English US";
								break;
							case "en-CA":
								selectedLanguageItem.languageName = "English Canadian";
								break;
						}
					}
					languageSelection.setText(selectedLanguageItem.languageName);
					preferenceManager.setLanguageCode(selectedLanguageItem.languageCode);
					flagImage.setImageResource(getResourcesFromName(selectedLanguageItem.languageCode));
					languageListAdapter.selectedLanguageCode = selectedLanguageItem.languageCode;
					ToLanguageSelection.setText(selectedToLanguageItem.languageName);
					// When an English code lands on the translation side, the label shows plain
					// "English", matching the single English entry in toLanguages.
					if(selectedToLanguageItem.languageCode.startsWith("en"))
						ToLanguageSelection.setText("English");
					preferenceManager.setToLanguageCode(selectedToLanguageItem.languageCode);
					toFlagImage.setImageResource(selectedToLanguageItem.flagId);
					toLanguageListAdapter.selectedLanguageCode = selectedToLanguageItem.languageCode;
					// Each adapter is told the other side's language, and both filters run again
					// with an empty constraint so their rows are rebuilt for the new pair;
					// onFilterCompleted then resizes both lists.
					if(languageListAdapter!=null)languageListAdapter.setCurrentToLanguage(selectedToLanguageItem);
					if(toLanguageListAdapter!=null)toLanguageListAdapter.setCurrentLanguage(selectedLanguageItem);
					languageListAdapter.getFilter().filter("");
					toLanguageListAdapter.getFilter().filter("");
					// Marks a language change so that the style rebuild picks a default for the
					// new source language: the first listed style for English, Noto Sans
					// otherwise.
					isLanguageChange = true;
					getListOfStylesForLocale();
			}
		});
		selectTranslationLanguage.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Reads the saved flag before setTranslations updates it, so this block runs when
				// translation is being switched on. Example: the saved value is false and the user
				// turns it on, so Noto Sans (id 6) is applied first and true is saved afterwards.
				if(!preferenceManager.isTranslationEnabled()){
					setCurrentStyleToNoto();
						fontStyleSelection.setTextSize(16);
						fontStyleSelection.setText("Noto Sans");
					writingStyleListAdapter.notifyDataSetChanged();
					}
				preferenceManager.setTranslations(isChecked);
				toggleTranslationVisibility(isChecked);
			}
		});

        toggleUppercase.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                preferenceManager.setUppercase(b);
                AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "SettingsViewShowBothCasesSwitchChanged", "User changes the Show Both cases switch");
            }
        });
        // Turning the mode on shows the dyslexia row with the saved scheme, resets the background
        // to 0 (no lines) and collapses the background and style lists. Turning it off only hides
        // the row and its list; the earlier background is not restored.
        toggleButtonDyslexia.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "SettingsViewDyslexicSwitchChanged", "User changes the Dyslexic Switch");
                if(b){
                    preferenceManager.setIsDyslexiaEnabled(true);
                    dyslexiaContainer.setVisibility(View.VISIBLE);
                    findViewById(R.id.extra_line).setVisibility(View.VISIBLE);
                    setDyslexiaFonts(preferenceManager.getDyslexiaId());
                    // Background 0 is stored directly, and the row is given the look of style 0
                    // below without calling setTheBackGroundStyle.
                    preferenceManager.setBackgroundStyle(0);
                    if(backGroundSelectListview.getVisibility() == View.VISIBLE) {
                        backGroundSelectListview.setVisibility(View.GONE);
                    }
                    if(selectFontStyleListview.getVisibility() ==View.VISIBLE) {
                        selectFontStyleListview.setVisibility(View.GONE);
                    }
                    Background.setText("No Writing Lines");
                    backGroundStyleContainer.setBackgroundColor(getResources().getColor(R.color.white));
                }else{
                    preferenceManager.setIsDyslexiaEnabled(false);
                    dyslexiaContainer.setVisibility(View.GONE);
                    findViewById(R.id.extra_line).setVisibility(View.GONE);
                    if(dyslexiaList.getVisibility() == View.VISIBLE) {
                        dyslexiaList.setVisibility(View.GONE);
                    }
                }
            }
        });
		
		// Shows or hides the translation rows from the saved flag; this calls filterLanguage a
		// second time, now that both adapters exist.
		toggleTranslationVisibility(preferenceManager.isTranslationEnabled());
		
		toggleButton.setChecked(preferenceManager.getTextToSpeech());
        toggleUppercase.setChecked(preferenceManager.isUpperCaseSelected());
        selectTranslationLanguage.setChecked(preferenceManager.isTranslationEnabled());
        toggleButtonDyslexia.setChecked(preferenceManager.getIsDyslexiaEnabled());

		// One handler serves all five lists; onItemClick tells them apart by the list view's id.
		languageListView.setOnItemClickListener(this);
		toLanguageListView.setOnItemClickListener(this);
		selectFontStyleListview.setOnItemClickListener(this);
		backGroundSelectListview.setOnItemClickListener(this);
		dyslexiaList.setOnItemClickListener(this);
		// The first rebuild cleared isLanguageChange, so unless a switch listener set it again,
		// this pass takes the branch that shows the saved style through setFonts.
		getListOfStylesForLocale();
        // Reapplies the saved dyslexia scheme to the preview, after setFonts may have changed the
        // rows around it.
        if(preferenceManager.getIsDyslexiaEnabled())
            setDyslexiaFonts(preferenceManager.getDyslexiaId());
	}

	/**
	 * Initialises the different views.
	 */
	private void initiViews() {

		// Creates TrackParameter with this context before its static getTrackingParameters is used
		// below; the instance itself is not kept.
		new TrackParameter(this);
        easyTracker = EasyTracker.getInstance(SettingsPage.this);
		languageListView = (ListView) findViewById(R.id.select_language_listview);
		toLanguageListView = (ListView) findViewById(R.id.to_language_listview);
		languageSelection = (TextView) findViewById(R.id.language_selection);
		ToLanguageSelection = (TextView) findViewById(R.id.language_selection_to);
		done_button = (TextView) findViewById(R.id.done_button);
		backGroundStyleContainer= (LinearLayout) findViewById(R.id.background_selection);
		toggleButton = (SwitchButton) findViewById(R.id.toggle_button);
		toggleUppercase = (SwitchButton) findViewById(R.id.toggle_btn_upper);
        toggleButtonDyslexia = (SwitchButton) findViewById(R.id.toggle_button_dyslexia);
		reverseTranslation = (SwitchButton) findViewById(R.id.rev_trans_button);
		selectTranslationLanguage = (SwitchButton) findViewById(R.id.translation_toggle_button);

		mApp = (EasySpellingApplication) this.getApplication();
		// Every later read of saved settings goes through this manager, so it has to be assigned
		// before anything in this class reads a preference.
		preferenceManager = mApp.getPreferenceManager();
		
		// Snapshot of the saved source language. getItems uses it to find selectedLanguageItem,
		// and it is refreshed when the user picks a source language.
		languageCode = preferenceManager.getLanguageCode();
		
		AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "SettingsViewAppeared", "Settings View is shown to the User");
		
		// Logs the screen view with the current language, writing style and background as
		// parameters.
		easyTracker.send(MapBuilder
				.createEvent("ui_action", // Event category (required)
						"Settings Page", // Event action (required)
						TrackParameter.getTrackingParameters(
								preferenceManager.getLanguageCode(),
								preferenceManager.getWritingStyle(),
								preferenceManager.getBackgroundStyle()),
						null).build());

		fontStyleSelection = (TextView) findViewById(R.id.writing_style_select);
		
		Background = (TextView) findViewById(R.id.background_style);
		
		selectFontStyleListview = (ListView) findViewById(R.id.select_font_style_listview);
		backGroundSelectListview = (ListView) findViewById(R.id.background_select_listview);
		
		flagImage = (ImageView) findViewById(R.id.language_flag);
		toFlagImage = (ImageView) findViewById(R.id.language_flag_to);
		imageView_font_style=(ImageView) findViewById(R.id.right_arrow_style);
		imageview_language_select=(ImageView) findViewById(R.id.right_arrow_language);
		imageview_language_to=(ImageView) findViewById(R.id.right_arrow_language_to);
		imageView_instructions=(ImageView) findViewById(R.id.imageview_instruction);
		imageView_background_Style=(ImageView) findViewById(R.id.background_imageview);
        dyslexia_arrow_imageview=(ImageView) findViewById(R.id.dyslexia_arrow_imageview);
		backButton=(ImageView) findViewById(R.id.back_button);

		instructionsTextView = (WebView) findViewById(R.id.instructions_textview);
		// Loads the bundled instructions page from the app's assets. The web view stays hidden
		// until the instructions row is tapped.
		instructionsTextView.loadUrl("file:///android_asset/easy_spelling.html");
        dyslexiaContainer= (LinearLayout) findViewById(R.id.dyslexia_selection);
        dyslexiaList = (ListView) findViewById(R.id.background_select_dyslexia);
        select_dyslexia = (TextView) findViewById(R.id.dyslexia_style);
        // A single dialog instance is reused by both locked rows, which set its title and message
        // again before each show.
        customDialog = new CustomDialog(this);



	}
	
	/**
	 * Fills the font style list for the current locale and shows the
	 * selected writing style.
	 */
	private void getListOfStylesForLocale() {
		// Cleared in place rather than replaced, because the adapter holds this same list object.
		if(fontStyles!=null && fontStyles.size()>0)
			fontStyles.clear();
		// Resource names cannot contain hyphens, so the language code is mapped to an array name:
		// "en-AU" becomes "en_AU". Every language code therefore needs a string array of that
		// name; getIdentifier returns 0 otherwise, and getStringArray(0) throws
		// Resources.NotFoundException.
		String locale=preferenceManager.getLanguageCode().replace("-", "_");
		Log.e("tag","locale::"+locale);
		int resourceId = getResources().getIdentifier(locale, "array", getPackageName());
		String[] fontSylesLocale = getResources().getStringArray(resourceId);
		// font_styles and font_style_id are parallel arrays: the style name at index i has its
		// numeric id at the same index in font_style_id.
		String[] fontStylesString = getResources().getStringArray(R.array.font_styles);
		String[] fontSyleId = getResources().getStringArray(R.array.font_style_id);
		List<String> fontItems = Arrays.asList(fontStylesString);
		// Style names in the locale array that are missing from font_styles are skipped, and the
		// list keeps the order of the locale array. For example, a locale entry found at index 3
		// of font_styles becomes an item whose id is parsed from font_style_id[3].
		for (String aFontSylesLocale : fontSylesLocale) {
			int index = fontItems.indexOf(aFontSylesLocale);
			if (index != -1) {
				FontStyleItem fontStyleItem = new FontStyleItem();
				fontStyleItem.name = aFontSylesLocale;
				fontStyleItem.fontid = Integer.parseInt(fontSyleId[index]);
				fontStyles.add(fontStyleItem);
			}
		}
		// On a language change, an English source keeps the saved style on the very first pass; on
		// later passes it takes the first style in its list and saves it. A non-English source is
		// set to Noto Sans. Without a language change, the saved style is shown.
		if (isLanguageChange) {
			if (preferenceManager.getLanguageCode().startsWith("en")) {
				if(initialCase) {
					setFonts();
                    writingStyleListAdapter.selectedItem=preferenceManager.getWritingStyle();
					initialCase = false;
				}else{
					// This requires the English locale array to yield at least one known style; an
					// empty fontStyles would make get(0) throw.
					setTheFont(fontStyles.get(0));
                    writingStyleListAdapter.selectedItem=fontStyles.get(0).fontid;
					preferenceManager.setWritingStyle(fontStyles.get(0).fontid);
				}
			}else {
				setCurrentStyleToNoto();
			}
		}else{
            setFonts();
            writingStyleListAdapter.selectedItem=preferenceManager.getWritingStyle();
        }
		if (writingStyleListAdapter != null) {
            // Each style row is sized at 50dp. Example: four styles at density 2.0 give 100px per
            // row, so the list height is set to 400px.
            int height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
                            .getDisplayMetrics());
            height = height * fontStyles.size();
            selectFontStyleListview.getLayoutParams().height = height;
            writingStyleListAdapter.notifyDataSetChanged();
            isLanguageChange = false;
        }
    }

	/**
	 * Forces writing style id 6, which setTheFont maps to "Noto Sans" at 16. It updates the label,
	 * the adapter's highlight and the saved preference but does not notify the adapter; its
	 * callers do that.
	 */
	public void setCurrentStyleToNoto(){
		FontStyleItem fontStyleItem1 = new FontStyleItem();
		fontStyleItem1.name="Noto Sans";
		fontStyleItem1.fontid = 6;
		setTheFont(fontStyleItem1);
		writingStyleListAdapter.selectedItem=fontStyleItem1.fontid;
		preferenceManager.setWritingStyle(fontStyleItem1.fontid);
	}

	/**
	 * Get the flag image resource id.
	 * 
	 * @param name
	 *            The country code
	 * @return the resources from name
	 */
	private int getResourcesFromName(String name) {
		// Builds a drawable name from a language code: "en-GB" becomes "flag_en_GB" and is then
		// lowercased to "flag_en_gb" using the default locale.
		String s = "flag_" + name.replace("-", "_");
		int resourceId = this.getResources().getIdentifier(s.toLowerCase(Locale.getDefault()), "drawable",
				this.getPackageName());
		// getIdentifier returns 0 when no drawable has that name, so a language without a flag
		// shows the launcher icon instead.
		if (resourceId < 1) {
			resourceId = R.drawable.ic_launcher;
		}
		return resourceId;
	}

	/**
	 * Gets the language items.
	 *
	 * @return the items
	 */
	private ArrayList<LanguageItem> getItems() {
		// The translation list opens with one English item that uses the en-GB flag. If the saved
		// translation code is English, for example "en-US", the list is reset to that same item
		// carrying the saved code and flag, and it becomes the selected translation item.
		LanguageItem defaultItem = new LanguageItem();
		defaultItem.languageCode = "en-GB";
		defaultItem.languageName="English";
			defaultItem.flagId = getResourcesFromName("en-GB");
		toLanguages.add(defaultItem);
		if(preferenceManager.getToLanguageCode().startsWith("en")){
			toLanguages.clear();
			defaultItem.languageCode=preferenceManager.getToLanguageCode();
			defaultItem.flagId = getResourcesFromName(preferenceManager.getToLanguageCode());
			toLanguages.add(defaultItem);
			selectedToLanguageItem = defaultItem;
		}
		ArrayList<LanguageItem> items = new ArrayList<>();
		// The language name and code arrays are parallel resource arrays, read once and cached in
		// fields for later calls.
		if (languagename == null) {
			languagename = getResources().getStringArray(R.array.language_list);
			language_code = getResources().getStringArray(R.array.language_code_list);
		}
		for (int i = 0; i < languagename.length; i++) {
			LanguageItem item = new LanguageItem();
			item.languageName = languagename[i];
			item.languageCode = language_code[i];
			item.flagId = getResourcesFromName(language_code[i]);
			items.add(item);
			// Only a non-English saved translation code is matched against the full list; English
			// codes were handled by the default item above.
			if (item.languageCode.equals(preferenceManager.getToLanguageCode())&&!preferenceManager.getToLanguageCode().startsWith("en")) {
				selectedToLanguageItem = item;
			}
			// If no entry matches languageCode, selectedLanguageItem keeps its previous value,
			// which is null on the first run.
			if (item.languageCode.equals(languageCode)) {
				selectedLanguageItem = item;
			}
			// English variants stay out of the translation list, where the single "English" entry
			// stands for all of them.
			if(!item.languageCode.startsWith("en")) {
				toLanguages.add(item);
			}
		}
		return items;
	}

	String[] languagename = null,
	language_code;

	public ArrayList<LanguageItem> getItemsInitialCase() {
		ArrayList<LanguageItem> items = new ArrayList<>();
		if (languagename == null) {
			languagename = getResources().getStringArray(R.array.language_list);
			language_code = getResources().getStringArray(R.array.language_code_list);
		}
		for (int i = 0; i < languagename.length; i++) {
			LanguageItem item = new LanguageItem();
			item.languageName = languagename[i];
			item.languageCode = language_code[i];
			item.flagId = getResourcesFromName(language_code[i]);
			items.add(item);
			if (item.languageCode.equals(languageCode)) {
				selectedLanguageItem = item;
			}
		}
		return items;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked list is identified by its view id; each case updates the row label, saves
		// the choice, collapses the list and refreshes the highlight.
		switch (parent.getId()) {
		case R.id.select_language_listview:
			// Picking a source language tells the translation list about the new source, filters
			// that list again, then marks a language change and rebuilds the styles, so the
			// writing style is reset as getListOfStylesForLocale decides.
			languageCode = ((LanguageItem) parent.getItemAtPosition(position)).languageCode;
			selectedLanguageItem = ((LanguageItem) parent.getItemAtPosition(position));
			toLanguageListAdapter.setCurrentLanguage(selectedLanguageItem);
			imageview_language_select.setImageResource(R.drawable.right_arrow);
			String languagename = ((LanguageItem) parent.getItemAtPosition(position)).languageName;
			int languageid = ((LanguageItem) parent.getItemAtPosition(position)).flagId;
			languageSelection.setText(languagename);
			flagImage.setImageResource(languageid);
			preferenceManager.setLanguageCode(((LanguageItem) parent.getItemAtPosition(position)).languageCode);
			toggleVisibility(languageListView);
			languageListAdapter.selectedLanguageCode = languageListAdapter.getItem(position).languageCode;
			toLanguageListAdapter.getFilter().filter("");
			languageListAdapter.notifyDataSetChanged();
			isLanguageChange = true;
			getListOfStylesForLocale();
			break;
		// Picking a translation language mirrors the source case on the other adapter; it leaves
		// the writing style alone.
		case R.id.to_language_listview:
			imageview_language_to.setImageResource(R.drawable.right_arrow);
			selectedToLanguageItem = ((LanguageItem) parent.getItemAtPosition(position));
			languageListAdapter.setCurrentToLanguage(selectedToLanguageItem);
			String toLanguagename = ((LanguageItem) parent.getItemAtPosition(position)).languageName;
			int toLanguageId = ((LanguageItem) parent.getItemAtPosition(position)).flagId;
			ToLanguageSelection.setText(toLanguagename);
			toFlagImage.setImageResource(toLanguageId);
			preferenceManager.setToLanguageCode(((LanguageItem) parent.getItemAtPosition(position)).languageCode);
			toggleVisibility(toLanguageListView);
			toLanguageListAdapter.selectedLanguageCode = toLanguageListAdapter.getItem(position).languageCode;
			languageListAdapter.getFilter().filter("");
			toLanguageListAdapter.notifyDataSetChanged();
			break;
		case R.id.select_font_style_listview :
			// The style is read from the adapter's item, and its fontid, not the row position, is
			// what gets saved.
			FontStyleItem fontStyleItem = (FontStyleItem) selectFontStyleListview.getAdapter().getItem(position);
			imageView_font_style.setImageResource(R.drawable.right_arrow);
			setTheFont(fontStyleItem);
            toggleVisibility(selectFontStyleListview);
			preferenceManager.setWritingStyle(fontStyleItem.fontid);
            writingStyleListAdapter.selectedItem = writingStyleListAdapter.getItemId(position);
             writingStyleListAdapter.notifyDataSetChanged();
			break;
		// The row position doubles as the background style id, from 0 to 7; it is saved and shown
		// through setTheBackGroundStyle.
		case R.id.background_select_listview:
			imageView_background_Style.setImageResource(R.drawable.right_arrow);
			setTheBackGroundStyle(position);
			toggleVisibility(backGroundSelectListview);
			preferenceManager.setBackgroundStyle(position);
            backGroundSelectAdapter.selected_item=backGroundSelectAdapter.getItemId(position);
            backGroundSelectAdapter.notifyDataSetChanged();
			break;
        // The row position is the dyslexia scheme id, from 0 to 5; it is passed to
        // setDyslexiaFonts and saved.
        case R.id.background_select_dyslexia:
            dyslexia_arrow_imageview.setImageResource(R.drawable.right_arrow);
            setDyslexiaFonts(position);
            toggleVisibility(dyslexiaList);
            preferenceManager.setDyslexiaId(position);
            dyslexiaAdapter.notifyDataSetChanged();
            break;
		default:
			break;
		}
	}

	/**
	 * Sets the the back ground style.
	 */
	private void setTheBackGroundStyle(int id) {
		// The label is reset first, so ids 3 to 7, which only tint the row, and any unknown id
		// show an empty label. Ids 0 to 2 are the line styles shown on white.
		style = "";
		switch (id) {
		case 0:
			style = "No writing lines";
			backGroundStyleContainer.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case 1:
			style = "3 writing lines";
			backGroundStyleContainer.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case 2:
			style = "4 writing lines";
			backGroundStyleContainer.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case 3:
			backGroundStyleContainer.setBackgroundColor(getResources().getColor(R.color.bg_clr_1));
			break;
		case 4:
			backGroundStyleContainer.setBackgroundColor(getResources().getColor(R.color.bg_clr_2));
			break;
		case 5:
			backGroundStyleContainer.setBackgroundColor(getResources().getColor(R.color.bg_clr_3));
			break;
		case 6:
			backGroundStyleContainer.setBackgroundColor(getResources().getColor(R.color.bg_clr_4));
			break;
		case 7:
			backGroundStyleContainer.setBackgroundColor(getResources().getColor(R.color.bg_clr_5));
			break;
		default:
			break;
		
		
		
		}

		Background.setText(style);

	}

    /**
     * Ids 0 to 5 each set the row's background and the preview's text colour; any other id keeps
     * the previous colours. Every call then sets the sample text, a size of 20, the OpenDyslexic
     * font loaded from the assets, and the adapter's selected scheme.
     */
    private void setDyslexiaFonts(int id){
        switch (id){
            case 0:
                dyslexiaContainer.setBackgroundColor(getResources().getColor(R.color.dyslexia_dark_yellow));
                select_dyslexia.setTextColor(getResources().getColor(R.color.black));
                break;
            case 1:
                dyslexiaContainer.setBackgroundColor(getResources().getColor(R.color.dyslexia_yellow));
                select_dyslexia.setTextColor(getResources().getColor(R.color.black));
                break;
            case 2:
                dyslexiaContainer.setBackgroundColor(getResources().getColor(R.color.white));
                select_dyslexia.setTextColor(getResources().getColor(R.color.dyslexia_dark_blue_text_color));
                break;
            case 3:
                dyslexiaContainer.setBackgroundColor(getResources().getColor(R.color.white));
                select_dyslexia.setTextColor(getResources().getColor(R.color.black));
                break;
            case 4:
                dyslexiaContainer.setBackgroundColor(getResources().getColor(R.color.dyslexia_pink));
                select_dyslexia.setTextColor(getResources().getColor(R.color.black));
                break;
            case 5:
                dyslexiaContainer.setBackgroundColor(getResources().getColor(R.color.dyslexia_blue));
                select_dyslexia.setTextColor(getResources().getColor(R.color.black));
                break;
        }
        select_dyslexia.setText("ABCDEF abcdef");
        select_dyslexia.setTextSize(20);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/OpenDyslexicAlta-Regular.otf");
        select_dyslexia.setTypeface(tf);
        dyslexiaAdapter.selected_item=id;
    }
	
	/**
	 * 
	 * @param fontStyleItem the font style to show as selected
	 */
	private void setTheFont(FontStyleItem fontStyleItem) {
		// Uses the same id-to-name-and-size table as setFonts, but takes the id from the given
		// item; it does not save the preference or touch the background. The two tables have to be
		// changed together.
		typeface = mApp.getCurrentTypeface(fontStyleItem.fontid);

		if(fontStyleItem.fontid==0){
            fontStyleSelection.setTextSize(19);
        	fontStyleSelection.setText("VIC modern cursive");
        }
        else if(fontStyleItem.fontid==1){
        	fontStyleSelection.setTextSize(24);
        	fontStyleSelection.setText("NSW foundation manuscript");
        }else if(fontStyleItem.fontid==2){
        	fontStyleSelection.setTextSize(22);
        	fontStyleSelection.setText("Jarman");
        }else if(fontStyleItem.fontid==3){
        	fontStyleSelection.setTextSize(17);
        	fontStyleSelection.setText("UK cursive");
        }else if(fontStyleItem.fontid==4){
        	fontStyleSelection.setTextSize(21);
        	fontStyleSelection.setText("US d'nealian manuscript");
        }
        else if(fontStyleItem.fontid==5){
        	fontStyleSelection.setTextSize(21);
        	fontStyleSelection.setText("US d'nealian cursive");
        }else if(fontStyleItem.fontid==6){
        	fontStyleSelection.setTextSize(16);
        	fontStyleSelection.setText("Noto Sans");
        }else if(fontStyleItem.fontid==7){
        	fontStyleSelection.setTextSize(24);
        	fontStyleSelection.setText("QLD beginner");
        }
        else if(fontStyleItem.fontid==8){
        	fontStyleSelection.setTextSize(24);
        	fontStyleSelection.setText("SA beginner");
        }else if(fontStyleItem.fontid==9){
        	fontStyleSelection.setTextSize(24);
        	fontStyleSelection.setText("TAS beginner");
        }else if(fontStyleItem.fontid==10){
        	fontStyleSelection.setTextSize(24);
        	fontStyleSelection.setText("NZ basic script");
        }
        else if(fontStyleItem.fontid==11){
        	fontStyleSelection.setTextSize(19);
        	fontStyleSelection.setText("New Athena Unicode");
        }
        
        fontStyleSelection.setTypeface(typeface,Typeface.BOLD);
		
	}

	/**
	 * Toggles the visibility.
	 */
	public void toggleVisibility(View v) {

		// A view that is INVISIBLE as well as GONE counts as not visible here, so it becomes
		// VISIBLE.
		if (v.getVisibility() == View.VISIBLE) {
			v.setVisibility(View.GONE);
		} else {
			v.setVisibility(View.VISIBLE);
		}
	}
	

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onBackPressed() {
		// The system back key returns RESULT_OK, the same as the Done and back-arrow buttons.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onFilterCompleted(boolean fromCustomListViewAdapter) {
		// The flag tells which adapter finished filtering. Each list is sized to hold all its rows
		// at 45dp plus 1dp per row for the divider. Example: 10 rows at density 2.0 give 900px +
		// 20px = 920px.
		if(fromCustomListViewAdapter){
			int rowNumbers = languageListAdapter.getCount();
			languageListView.getLayoutParams().height = (int) ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rowNumbers * 45, getResources().getDisplayMetrics()) + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rowNumbers, getResources().getDisplayMetrics()));
		}else{
			int rowNumbers = toLanguageListAdapter.getCount();
			toLanguageListView.getLayoutParams().height = (int) ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rowNumbers * 45, getResources().getDisplayMetrics()) + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rowNumbers, getResources().getDisplayMetrics()));
		}
	}
	
	/**
	 * When switched on, it saves the selected translation code. With no item selected and a blank
	 * saved code, it defaults to "ar", or to "nl" when the source is already Arabic, then shows
	 * the four translation views. When switched off, it hides them and the open list. Both
	 * branches end with filterLanguage.
	 */
	public void toggleTranslationVisibility(boolean visibility){
		if(visibility){
			if(selectedToLanguageItem!=null)
				preferenceManager.setToLanguageCode(selectedToLanguageItem.languageCode);
			else if(TextUtils.isEmpty(preferenceManager.getToLanguageCode().trim())){
				if (!preferenceManager.getLanguageCode().equals("ar")) {
					  preferenceManager.setToLanguageCode("ar");
				  } else {
					  preferenceManager.setToLanguageCode("nl");
				  }
			}
			
			findViewById(R.id.to_language).setVisibility(View.VISIBLE);
			findViewById(R.id.reverse_container).setVisibility(View.VISIBLE);
			findViewById(R.id.select_container_view).setVisibility(View.VISIBLE);
			findViewById(R.id.rev_view).setVisibility(View.VISIBLE);
			filterLanguage();
		}else{
			// A single space marks translation as off; the trim check in the on branch treats it
			// as blank.
			preferenceManager.setToLanguageCode(" ");
			findViewById(R.id.to_language).setVisibility(View.GONE);
			findViewById(R.id.reverse_container).setVisibility(View.GONE);
			findViewById(R.id.select_container_view).setVisibility(View.GONE);
			findViewById(R.id.rev_view).setVisibility(View.GONE);
			if(toLanguageListView.getVisibility()==View.VISIBLE)
				toLanguageListView.setVisibility(View.GONE);
			filterLanguage();
		}
	}
	
	/**
	 * Sets the translation adapter's highlight from the saved code and redraws the translation
	 * label and flag. If no translation item is selected while translation is on, it builds one:
	 * Arabic, or Dutch when the source is Arabic, and saves that code.
	 */
	public void filterLanguage(){
		toLanguageListAdapter.selectedLanguageCode = preferenceManager.getToLanguageCode();
		if(selectedToLanguageItem!=null){
			toFlagImage.setImageResource(selectedToLanguageItem.flagId);
			ToLanguageSelection.setText(selectedToLanguageItem.languageName);
		}
		// When this runs from the translation switch, setTranslations has already stored the new
		// flag, so the check sees the current state.
		if(selectedToLanguageItem==null&&preferenceManager.isTranslationEnabled()){
			if (!preferenceManager.getLanguageCode().equals("ar")) {
			      selectedToLanguageItem = new LanguageItem();
			      preferenceManager.setToLanguageCode("ar");
			      selectedToLanguageItem.languageCode = preferenceManager.getToLanguageCode();
			      selectedToLanguageItem.languageName = "Arabic";
			      ToLanguageSelection.setText(selectedToLanguageItem.languageName);
			      selectedToLanguageItem.flagId = getResourcesFromName(preferenceManager.getToLanguageCode());
				  toFlagImage.setImageResource(selectedToLanguageItem.flagId);
			    } else {
			    	   selectedToLanguageItem = new LanguageItem();
				       preferenceManager.setToLanguageCode("nl");
				       selectedToLanguageItem.languageCode = preferenceManager.getToLanguageCode();
				       selectedToLanguageItem.languageName = "Dutch";
				       selectedToLanguageItem.flagId = getResourcesFromName(preferenceManager.getToLanguageCode());
				       ToLanguageSelection.setText(selectedToLanguageItem.languageName);
				       toFlagImage.setImageResource(selectedToLanguageItem.flagId);
				  }
		}
		// The selected translation item can still be null here while translation is off; it is
		// passed on as it is, and then both filters run, which leads to onFilterCompleted resizing
		// the lists.
		languageListAdapter.setCurrentToLanguage(selectedToLanguageItem);
		toLanguageListAdapter.setCurrentLanguage(selectedLanguageItem);
		languageListAdapter.getFilter().filter("");
		toLanguageListAdapter.getFilter().filter("");
	}


}

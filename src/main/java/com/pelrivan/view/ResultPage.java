/*
 * Shows a spelling result in a full-screen text view whose font, colours, size and line spacing
 * come from stored preferences, and can speak it aloud. onCreate reads the original text, the
 * translation and the language codes from the launching intent. When the screen is opened from the
 * main screen, it also logs the result to history. It then starts speech through the custom
 * TextToSpeech task and builds the padded display string. Completion callbacks chain speech of the
 * original text to speech of the translation and keep audio bytes for the replay button. Returning
 * from settings with RESULT_OK re-applies every style setting and rebuilds the text.
 */
package com.pelrivan.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nuapp.easyspelling.R;
import com.pelrivan.EasySpellingApplication;
import com.pelrivan.database.DatabaseHelper;
import com.pelrivan.listeners.TextToSpeechListener;
import com.pelrivan.persistence.PreferenceManager;
import com.pelrivan.tracker.TrackParameter;

import java.util.Locale;

public class ResultPage extends Activity implements
		android.speech.tts.TextToSpeech.OnInitListener, TextToSpeechListener {

	TextView textView, easy_spelling_result;
	ImageView settings, return_to_main, background_style1, replaySound;
	Typeface typeface, easy_typeface;
	/**
	 * True when the intent carried a non-empty translation code; it picks the translation path in
	 * the speaker and in the replay button.
	 */
	boolean isTranslation;
	/**
	 * translationCode is replaced in onCreate by the intent extra, which can be null;
	 * TextUtils.isEmpty treats null and "" alike, so both mean no translation.
	 */
	String translationCode = "", output_language, translatingText,
			translatedResult,lowercaseString,upperCaseString;
	EasyTracker easyTracker;
	com.pelrivan.texttospeech.TextToSpeech textToSpeech;
	TextToSpeechListener textToSpeechListener;
	/**
	 * Bytes received by onTextToSpeechCompleted when the translation is queued, kept so the replay
	 * button can pass them to playTranslatingBaf.
	 */
	byte[] translatedBaf;
	RelativeLayout resultContainer;
	/**
	 * Only when this is true is the result written to the history database.
	 */
	boolean fromMain = true;
	EasySpellingApplication mApp;
	PreferenceManager preferenceManager;
	private TextToSpeech tts;
	DatabaseHelper mDbHelper;
	/**
	 * sampleText holds the original text, a newline and the translation; ResultString is that text
	 * with an optional upper-case copy and trailing blank lines, and is what the text view shows.
	 */
	String sampleText = "",  ResultString="";
	DisplayMetrics metrics;
	/**
	 * Filled from MainActivity in onCreate; onActivityResult computes its own local value instead
	 * and leaves this field unchanged.
	 */
	int screenInches=0, densityDpi;
	private int commonStyle = 0;
	/**
	 * Set once speech of the original text starts. The completion callbacks and onInit read it to
	 * decide whether the translation is spoken next, and it is cleared when that second part is
	 * queued so the chain runs once.
	 */
	boolean textToSpeechForTranslatingText = false;
	boolean forReplayButtonOnly = false;

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while the result is shown or spoken.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.result_page);

		new TrackParameter(ResultPage.this);

		textToSpeechListener = this;

		easyTracker = EasyTracker.getInstance(this);
		mApp = (EasySpellingApplication) getApplication();
		AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(),
				"ResultViewAppeared", "Results page Shown to User");
		preferenceManager = mApp.getPreferenceManager();
		Intent intent = getIntent();
		easy_spelling_result = (TextView) findViewById(R.id.easy_spelling_result);
		replaySound = (ImageView) findViewById(R.id.replay_sound);
		resultContainer = (RelativeLayout) findViewById(R.id.result_container);
		// Requires the intent to carry extras; getExtras() is dereferenced directly for every
		// value below.
		translatingText = intent.getExtras().getString("Result");
		translatedResult = intent.getExtras().getString("TranslatedResult");
		translationCode = intent.getExtras().getString("TranslationCode");
		String Result = translatingText + "\n" + translatedResult;
		output_language = intent.getExtras().getString("output_language");
		fromMain = intent.getExtras().getBoolean("fromMainOrNot");
		// A null or empty TranslationCode extra makes this false.
		isTranslation = !TextUtils.isEmpty(translationCode);

		// The listener is attached further down, before execute is called, so completion events
		// reach this activity.
		textToSpeech = new com.pelrivan.texttospeech.TextToSpeech(ResultPage.this, isTranslation);
		// Must run after replaySound and easy_spelling_result are looked up above, because it
		// toggles their visibility.
		checkForReplayButton();
		sampleText = Result;
		if (fromMain) {
			// History is capped: at 15 or more stored rows, deleteSQLEntries(-1) runs before the
			// new row is written.
			mDbHelper = new DatabaseHelper(ResultPage.this);
			if (mDbHelper.getCount() >= 15) {
				mDbHelper.deleteSQLEntries(-1);
			}

			mDbHelper.WriteToHistoryLog(Result, preferenceManager
					.getLanguageCode(), translatedResult, translationCode);
		}

		textToSpeech.setTextToSpeechListener(this);
		// Track the results page view with the current preferences
		easyTracker.send(MapBuilder.createEvent(
				"ui_action",
				"Result Page",
				TrackParameter.getTrackingParameters(
						preferenceManager.getLanguageCode(),
						preferenceManager.getWritingStyle(),
						preferenceManager.getBackgroundStyle()), null).build());

		// Speaks only if speech is enabled, the stored rotation-controller flag is set and there
		// is text. Clearing that flag right after means a later onCreate does not speak again
		// while it stays false.
		if (preferenceManager.getTextToSpeech()) {
			if (preferenceManager.getrotationcontroller() && translatingText.length() > 0) {
				textToSpeech.execute(translatingText, output_language);
				textToSpeechForTranslatingText = true;
				preferenceManager.rotationcontroller(false);
			}
		}
		checkForPlayAgain();
		// lowercaseString keeps the text as written. upperCaseString is filled only when upper
		// case is selected, and drawingExtraLines reads both fields.
		lowercaseString = Result;
		if (preferenceManager.isUpperCaseSelected()) {
			upperCaseString = Result.toUpperCase(Locale.getDefault());
		}else{
			upperCaseString ="";
		}
		screenInches = MainActivity.screenInches;
		textView = (TextView) findViewById(R.id.text_view);

		settings = (ImageView) findViewById(R.id.result_setting);
		return_to_main = (ImageView) findViewById(R.id.return_to);

		Log.e("Tag", "selected writing style:"
				+ preferenceManager.getWritingStyle());
		Log.e("Tag", "selected background style:"
				+ preferenceManager.getBackgroundStyle());

		// Dyslexia mode replaces both the writing-style font and the background choice with a
		// dyslexia colour scheme and font.
		if (!preferenceManager.getIsDyslexiaEnabled()) {
			seTheFonts();
			setTheBackGroundStyle(preferenceManager.getBackgroundStyle());
		} else {
			setDyslexiaFonts(preferenceManager.getDyslexiaId());
		}

		// This font is applied only to the label, not to the main text view.
		easy_typeface = Typeface.createFromAsset(getAssets(),
				"fonts/Print-Regular.otf");

		Log.e("screenInches", "screenInches" + screenInches);
		easy_spelling_result.setTypeface(easy_typeface);
		textView.setTypeface(typeface);
		// For these five language codes, the text is always upper-cased with the default locale
		// and followed by a fixed run of blank lines. Screen size and the upper-case preference
		// are ignored. Every other language goes through drawingExtraLines.
		if (preferenceManager.getLanguageCode().equals("zh")||preferenceManager.getLanguageCode().equals("ja")||
				preferenceManager.getLanguageCode().equals("ko")||preferenceManager.getLanguageCode().equals("fa")||
				preferenceManager.getLanguageCode().equals("ar")) {
			lowercaseString="";
			upperCaseString = Result.toUpperCase(Locale.getDefault());
			ResultString = upperCaseString + "\n\n \n \n \n \n \n \n \n \n \n \n \n \n \n";

		}
		else
		{
			drawingExtraLines(screenInches);
		}

		// Runs after ResultString is built by one of the two branches above.
		textView.setText(ResultString);
		settings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(),
						"ResultViewSettingsButtonTapped",
						"User tapped the settings Button on the Results page");

				// Request code 100 is the only one onActivityResult reacts to, and only with
				// RESULT_OK.
				Intent intent = new Intent(ResultPage.this, SettingsPage.class);
				startActivityForResult(intent, 100);

			}
		});

		return_to_main.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(),
						"ResultViewBackButtonTapped",
						"User tapped on the Back button on the result view");

				// Closing the screen triggers onPause, which stops any speech still playing.
				finish();

			}
		});

	}

	/**
	 * Builds ResultString from sampleText plus trailing blank lines. The padding grows with screen
	 * size, and on 6-inch-or-larger screens with background style 1; an upper-case copy goes first
	 * when selected. Example: screenInches 7, upper case on, background 1 gives the upper copy, a
	 * newline, sampleText and the longest padding of that case. screenInches 2 with upper case off
	 * gives the short last branch.
	 */
	private void drawingExtraLines(int screenInches) {
		// Clearing upperCaseString when upper case is off keeps a copy from an earlier call from
		// showing after the setting changes in settings. The copy is derived only when it is still
		// empty.
		if (preferenceManager.isUpperCaseSelected()) {
			if(TextUtils.isEmpty(upperCaseString)){
				upperCaseString = lowercaseString.toUpperCase(Locale.getDefault());
			}

		}else{
			upperCaseString = "";
		}
		// Thresholds work on whole inches: 6 and up, 3 to 5, and anything smaller including 0.
		if (screenInches >= 6) {
			if (preferenceManager.isUpperCaseSelected()) {
				if(preferenceManager.getBackgroundStyle()==1){
					ResultString = upperCaseString + "\n" + sampleText + "\n \n \n \n \n \n \n \n \n \n \n \n \n \n";

				}
				else{
				ResultString = upperCaseString + "\n" + sampleText + "\n \n \n \n \n \n \n \n \n \n \n";
				}
			} else {
				if(preferenceManager.getBackgroundStyle() ==1){
					ResultString = sampleText + "\n \n \n \n \n \n \n \n \n \n \n \n \n \n \n \n \n \n";
				}
				else{
				ResultString = sampleText + "\n \n \n \n \n \n \n \n \n \n \n \n \n \n";
				}
			}

		} else if (screenInches >= 3) {
			if (preferenceManager.isUpperCaseSelected()){
				ResultString = upperCaseString + "\n" + sampleText + "\n \n \n \n \n \n \n \n \n \n \n \n";

			}else{
					ResultString = sampleText + "\n \n \n \n \n \n \n \n \n \n";
			}

		} else {
			if (preferenceManager.isUpperCaseSelected()){
				ResultString = upperCaseString + "\n" + sampleText + "\n \n \n \n";
			} else {
				ResultString = sampleText + "\n \n \n \n \n \n";
			}
		}
	}

	private void checkForPlayAgain() {
		// The replay button either replays audio that was already fetched or, with no speaker
		// present, starts a new speaker for the original text.
		replaySound.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(),
						"ResultViewRepeatSpeechButtonTapped",
						"User taps the repeat speech button");

				if (textToSpeech != null) {
					// Without a translation the last audio is replayed. With one, the saved bytes
					// are played, and the flag set next makes the completion callback follow with
					// the translated audio.
					if (!isTranslation) {
						textToSpeech.playAgain();
					} else {
						textToSpeech.playTranslatingBaf(true, translatedBaf);
						// Makes onTextToSpeechCompletedForReplay play the translated audio after
						// this replay, and only after a replay.
						forReplayButtonOnly = true;
					}
				} else {
					// The new speaker is created in non-translation mode and speaks the original
					// text in output_language. It runs only when speech is enabled in preferences.
					if (preferenceManager.getTextToSpeech()
							&& textToSpeech == null) {
						textToSpeech = new com.pelrivan.texttospeech.TextToSpeech(ResultPage.this,
								false);
						textToSpeech
								.setTextToSpeechListener(textToSpeechListener);
						textToSpeech.execute(translatingText, output_language);
					}
				}
			}
		});

	}

	/**
	 * Called from onCreate and again after settings return, so turning speech on or off in
	 * settings swaps the replay icon and the label.
	 */
	private void checkForReplayButton() {

		if (preferenceManager.getTextToSpeech()) {
			replaySound.setVisibility(View.VISIBLE);
			easy_spelling_result.setVisibility(View.GONE);
		} else {
			replaySound.setVisibility(View.GONE);
			easy_spelling_result.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only stores the typeface for the writing style; callers apply it with setTypeface. The text
	 * colour is set to transparent.
	 */
	private void seTheFonts() {

		typeface = mApp.getCurrentTypeface(preferenceManager.getWritingStyle());
		textView.setTextColor(getResources().getColor(
				android.R.color.transparent));

	}

	@Override
	protected void onStart() {
		// Starts the analytics activity session; onStop closes it.
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		// The platform engine exists only after EnableDefaultAndroidTextSpeech; shutting it down
		// here releases the engine when the screen is no longer visible.
		if (tts != null) {
			tts.shutdown();
		}
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e("tasg", "onConfiguration Changed");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-applies every display setting, since any of them may have changed in the settings
		// screen opened with request code 100.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				Log.e("Tag", "onActivity");
				checkForReplayButton();
				metrics = getResources().getDisplayMetrics();
				// DENSITY_DEFAULT is 160, so a density of 1.5 gives 240, 2.0 gives 320 and 3.0
				// gives 480.
				densityDpi = (int) (metrics.density * DisplayMetrics.DENSITY_DEFAULT);
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int dens = displaymetrics.densityDpi;
				double wi = (double) displaymetrics.widthPixels / (double) dens;
				double hi = (double) displaymetrics.heightPixels / (double) dens;
				double x = Math.pow(wi, 2);
				double y = Math.pow(hi, 2);
				// Diagonal in whole inches from pixel size and density. Example: 1080x1920 at 480
				// dpi gives 2.25 and 4.0 inches, sqrt(5.06+16) = 4.59, truncated to 4. This local
				// value shadows the field, which setLineSpaceForDyslexia still reads.
				int screenInches = (int) Math.sqrt(x + y);
				// commonStyle is 0 from its declaration and this is its only assignment, so the
				// next block runs for every background style. The style 1 and style 2 blocks after
				// it then overwrite its spacing.
				if (preferenceManager.getBackgroundStyle() == 0
						|| preferenceManager.getBackgroundStyle() == 3
						|| preferenceManager.getBackgroundStyle() == 4
						|| preferenceManager.getBackgroundStyle() == 5
						|| preferenceManager.getBackgroundStyle() == 6
						|| preferenceManager.getBackgroundStyle() == 7) {
					commonStyle = 0;
				}

				// A density of about 1.33 yields 213. Mapping it to 240 makes it share the 240
				// rows of the spacing tables below.
				if (densityDpi == 213) {
					densityDpi = 240;
				}
				if (!preferenceManager.getIsDyslexiaEnabled()) {
					setTheBackGroundStyle(preferenceManager.getBackgroundStyle());
					// Each setLineSpacing call replaces the previous one: 35 pixels are removed
					// from every line and the multiplier comes from the table. The
					// writing-style-11 check comes last so it overrides the general rows. A
					// density such as 400 matches none of the exact comparisons in chains without
					// a final else, so those chains leave the earlier spacing unchanged.
					if (commonStyle == 0) {
						if (preferenceManager.getWritingStyle() == 0
								|| preferenceManager.getWritingStyle() == 5
								|| preferenceManager.getWritingStyle() == 4
								|| preferenceManager.getWritingStyle() == 2) {

							if (densityDpi >= 480)
								textView.setLineSpacing(-35.0f, 1.8f);
							else if (densityDpi == 320)
								textView.setLineSpacing(-35.0f, 2.0f);
							else if (densityDpi == 240)
								textView.setLineSpacing(-35.0f, 2.1f);
							else if (densityDpi == 160)
								textView.setLineSpacing(-35.0f, 2.2f);

						} else {
							if (densityDpi == 160)
								textView.setLineSpacing(-35.0f, 1.8f);

							else if (densityDpi == 240)
								textView.setLineSpacing(-35.0f, 1.6f);
							else
								textView.setLineSpacing(-35.0f, 1.4f);
						}
						if (preferenceManager.getWritingStyle() == 11) {
							if (densityDpi >= 480)
								textView.setLineSpacing(-35.0f, 2.2f);
							else if (densityDpi == 320)
								textView.setLineSpacing(-35.0f, 2.3f);
							else if (densityDpi == 240)
								textView.setLineSpacing(-35.0f, 2.4f);
							else if (densityDpi == 160)
								textView.setLineSpacing(-35.0f, 2.6f);
						}
					}
					// Background style 1 has its own spacing table by writing style and density.
					// Styles not listed fall to the two density rows at the end.
					if (preferenceManager.getBackgroundStyle() == 1) {
						if (preferenceManager.getWritingStyle() == 11) {
							if (densityDpi >= 480)
								textView.setLineSpacing(-35.0f, 2.2f);
							else if (densityDpi == 320)
								textView.setLineSpacing(-35.0f, 2.3f);
							else if (densityDpi == 240)
								textView.setLineSpacing(-35.0f, 2.4f);
							else if (densityDpi == 160)
								textView.setLineSpacing(-35.0f, 2.6f);
						} else if (preferenceManager.getWritingStyle() == 0
								|| preferenceManager.getWritingStyle() == 6) {
							if (densityDpi >= 480)
								textView.setLineSpacing(-35.0f, 1.54f);
							else if (densityDpi == 320)
								textView.setLineSpacing(-35.0f, 1.64f);
							else if (densityDpi == 240)
								textView.setLineSpacing(-35.0f, 1.84f);
							else if (densityDpi == 160)
								textView.setLineSpacing(-35.0f, 2.04f);
						} else if (preferenceManager.getWritingStyle() == 5
								|| preferenceManager.getWritingStyle() == 4) {
							if (densityDpi >= 480)
								textView.setLineSpacing(-35.0f, 1.5f);
							else if (densityDpi == 320)
								textView.setLineSpacing(-35.0f, 1.6f);
							else if (densityDpi == 240)
								textView.setLineSpacing(-35.0f, 1.8f);
							else if (densityDpi == 160)
								textView.setLineSpacing(-35.0f, 2.0f);

						}

						else if (preferenceManager.getWritingStyle() == 2) {
							if (densityDpi >= 480)
								textView.setLineSpacing(-35.0f, 1.7f);
							else if (densityDpi == 320)
								textView.setLineSpacing(-35.0f, 1.8f);
							else if (densityDpi == 240)
								textView.setLineSpacing(-35.0f, 2.0f);
							else if (densityDpi == 160)
								textView.setLineSpacing(-35.0f, 2.2f);
						} else if (preferenceManager.getWritingStyle() == 1
								|| preferenceManager.getWritingStyle() == 7
								|| preferenceManager.getWritingStyle() == 8
								|| preferenceManager.getWritingStyle() == 9
								|| preferenceManager.getWritingStyle() == 10) {
							if (densityDpi == 480)
								textView.setLineSpacing(-35.0f, 1.2f);

							else if (densityDpi == 320)
								textView.setLineSpacing(-35.0f, 1.3f);

							else if (densityDpi == 240)
								textView.setLineSpacing(-35.0f, 1.4f);
							else
								textView.setLineSpacing(-35.0f, 1.8f);
						} else if (preferenceManager.getWritingStyle() == 3) {
							if (densityDpi == 480)
								textView.setLineSpacing(-35.0f, 1.35f);

							else if (densityDpi == 320)
								textView.setLineSpacing(-35.0f, 1.45f);

							else if (densityDpi == 240)
								textView.setLineSpacing(-35.0f, 1.55f);
							else
								textView.setLineSpacing(-35.0f, 1.95f);
						}

						else if (densityDpi == 160)
							textView.setLineSpacing(-35.0f, 1.8f);
						else
							textView.setLineSpacing(-35.0f, 1.46f);
					}
					// Background style 2 uses the same pattern with a separate, mostly larger set
					// of multipliers.
					if (preferenceManager.getBackgroundStyle() == 2) {
						if (preferenceManager.getWritingStyle() == 11) {
							if (densityDpi >= 480)
								textView.setLineSpacing(-35.0f, 2.4f);
							else if (densityDpi == 320)
								textView.setLineSpacing(-35.0f, 2.5f);
							else if (densityDpi == 240)
								textView.setLineSpacing(-35.0f, 2.6f);
							else if (densityDpi == 160)
								textView.setLineSpacing(-35.0f, 2.8f);
						} else if (preferenceManager.getWritingStyle() == 0
								|| preferenceManager.getWritingStyle() == 5
								|| preferenceManager.getWritingStyle() == 4
								|| preferenceManager.getWritingStyle() == 6) {
							if (densityDpi >= 480)
								textView.setLineSpacing(-35.0f, 1.8f);
							else if (densityDpi == 320)
								textView.setLineSpacing(-35.0f, 1.9f);
							else if (densityDpi == 240)
								textView.setLineSpacing(-35.0f, 2.0f);
							else if (densityDpi == 160)
								textView.setLineSpacing(-35.0f, 2.4f);
						} else if (preferenceManager.getWritingStyle() == 3) {
							if (densityDpi == 480)
								textView.setLineSpacing(-35.0f, 1.6f);

							else if (densityDpi == 320)
								textView.setLineSpacing(-35.0f, 1.7f);

							else if (densityDpi == 240)
								textView.setLineSpacing(-35.0f, 1.8f);
							else
								textView.setLineSpacing(-35.0f, 2.2f);
						} else if (preferenceManager.getWritingStyle() == 2) {
							if (densityDpi >= 480)
								textView.setLineSpacing(-35.0f, 2.2f);
							else if (densityDpi == 320)
								textView.setLineSpacing(-35.0f, 2.3f);
							else if (densityDpi == 240)
								textView.setLineSpacing(-35.0f, 2.4f);
							else if (densityDpi == 160)
								textView.setLineSpacing(-35.0f, 2.6f);
						} else if (preferenceManager.getWritingStyle() == 1
								|| preferenceManager.getWritingStyle() == 7
								|| preferenceManager.getWritingStyle() == 8
								|| preferenceManager.getWritingStyle() == 9
								|| preferenceManager.getWritingStyle() == 10) {
							if (densityDpi == 480)
								textView.setLineSpacing(-35.0f, 1.4f);

							else if (densityDpi == 320)
								textView.setLineSpacing(-35.0f, 1.5f);

							else if (densityDpi == 240)
								textView.setLineSpacing(-35.0f, 1.6f);
							else
								textView.setLineSpacing(-35.0f, 1.7f);
						}

						else if (densityDpi == 480)
							textView.setLineSpacing(-35.0f, 1.54f);
						else if (densityDpi == 320)
							textView.setLineSpacing(-35.0f, 1.64f);
						else if (densityDpi == 240)
							textView.setLineSpacing(-35.0f, 1.74f);
						else
							textView.setLineSpacing(-35.0f, 2.04f);
					}
					// Reloads the typeface for the current writing style after the settings
					// change; it is applied after both branches.
					seTheFonts();
					// setTextSize(float) uses sp units. Sizes depend on the writing-style group
					// and on whether the local screenInches is exactly 6, above 6 or below; for
					// example, style 3 on a 7-inch screen gets 57 sp.
					if (preferenceManager.getWritingStyle() == 6) {
						if (screenInches == 6) {
							textView.setTextSize(52.0f);
						} else if (screenInches > 6) {
							textView.setTextSize(62.0f);
						} else {
							textView.setTextSize(34.0f);
						}

					} else if (preferenceManager.getWritingStyle() == 3) {
						if (screenInches == 6) {
							textView.setTextSize(52.0f);
						} else if (screenInches > 6) {
							textView.setTextSize(57.0f);
						} else {
							textView.setTextSize(34.0f);
						}

					} else if (preferenceManager.getWritingStyle() == 1
							|| preferenceManager.getWritingStyle() == 7
							|| preferenceManager.getWritingStyle() == 8
							|| preferenceManager.getWritingStyle() == 9
							|| preferenceManager.getWritingStyle() == 10) {
						if (screenInches == 6) {
							textView.setTextSize(80.0f);
						} else if (screenInches > 6) {
							textView.setTextSize(90.0f);
						} else {
							textView.setTextSize(50.0f);
						}

					} else {
						if (screenInches == 6) {
							textView.setTextSize(60.0f);
						} else if (screenInches > 6) {
							textView.setTextSize(70.0f);
						} else {
							textView.setTextSize(40.0f);
						}

					}
				} else {
					// This 35 sp size is replaced straight away, because setLineSpaceForDyslexia
					// always sets a size of its own.
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
					setDyslexiaFonts(preferenceManager.getDyslexiaId());
					setLineSpaceForDyslexia();
				}
				textView.setTypeface(typeface);
				textView.setTextIsSelectable(true);
				if (preferenceManager.getLanguageCode().equals("zh")||preferenceManager.getLanguageCode().equals("ja")||
						preferenceManager.getLanguageCode().equals("ko")||preferenceManager.getLanguageCode().equals("fa")||
						preferenceManager.getLanguageCode().equals("ar")) {
					lowercaseString="";
					upperCaseString = sampleText;
					ResultString = upperCaseString + "\n \n \n \n \n \n \n \n \n \n \n \n \n \n \n";
				}
				else
				{
					drawingExtraLines(screenInches);
						textView.setText(ResultString);
				}
				// Scrolls back to the top so the rebuilt text starts from its first line.
				textView.scrollTo(0, 0);
			}
		}
	}

	/**
	 * Sizes come from the screenInches field set in onCreate. Line spacing changes only for 6
	 * inches and up; smaller screens keep their current spacing.
	 */
	private void setLineSpaceForDyslexia() {

		if (screenInches == 6) {
			textView.setTextSize(52.0f);
		} else if (screenInches > 6) {
			textView.setTextSize(62.0f);
		} else {
			textView.setTextSize(34.0f);
		}
		if (screenInches >= 6) {
			textView.setLineSpacing(-35.0f, 1.46f);
		}
	}

	@Override
	protected void onPause() {
		Log.e("TAG", "onPause");
		// Stops the current speech request and its playback so audio does not continue when the
		// screen leaves the foreground.
		if (textToSpeech != null) {
			textToSpeech.cancel(true);
			textToSpeech.pausePlayback(false);
		}
		super.onPause();
	}

	/**
	 * Positions 0 to 5 pick a background and text colour, and any other value falls back to white
	 * with black text. The dyslexia font is always loaded, and the caller applies it with
	 * setTypeface.
	 */
	private void setDyslexiaFonts(int position) {
		switch (position) {
		case 0:
			resultContainer.setBackgroundColor(getResources().getColor(
					R.color.dyslexia_dark_yellow));
			textView.setTextColor(getResources().getColor(R.color.black));
			break;
		case 1:
			resultContainer.setBackgroundColor(getResources().getColor(
					R.color.dyslexia_yellow));
			textView.setTextColor(getResources().getColor(R.color.black));
			break;
		case 2:
			resultContainer.setBackgroundColor(getResources().getColor(
					R.color.white));
			textView.setTextColor(getResources().getColor(
					R.color.dyslexia_dark_blue_text_color));
			break;
		case 3:
			resultContainer.setBackgroundColor(getResources().getColor(
					R.color.white));
			textView.setTextColor(getResources().getColor(R.color.black));
			break;
		case 4:
			resultContainer.setBackgroundColor(getResources().getColor(
					R.color.dyslexia_pink));
			textView.setTextColor(getResources().getColor(R.color.black));
			break;
		case 5:
			resultContainer.setBackgroundColor(getResources().getColor(
					R.color.dyslexia_blue));
			textView.setTextColor(getResources().getColor(R.color.black));
			break;
		default:
			resultContainer.setBackgroundColor(getResources().getColor(
					R.color.white));
			textView.setTextColor(getResources().getColor(R.color.black));
			break;
		}
		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/OpenDyslexicAlta-Regular.otf");
	}

	private void setTheBackGroundStyle(int position) {

		// Styles 0 to 2 are white and 3 to 7 use palette colours; any other value leaves the
		// background as it was.
		switch (position) {
		case 0:
			resultContainer.setBackgroundColor(getResources().getColor(
					R.color.white));
			break;
		case 1:
			resultContainer.setBackgroundColor(getResources().getColor(
					R.color.white));
			break;
		case 2:
			resultContainer.setBackgroundColor(getResources().getColor(
					R.color.white));
			break;
		case 3:

			resultContainer.setBackgroundColor(getResources().getColor(
					R.color.bg_clr_1));
			break;
		case 4:
			resultContainer.setBackgroundColor(getResources().getColor(
					R.color.bg_clr_2));
			break;
		case 5:
			resultContainer.setBackgroundColor(getResources().getColor(
					R.color.bg_clr_3));
			break;
		case 6:
			resultContainer.setBackgroundColor(getResources().getColor(
					R.color.bg_clr_4));
			break;
		case 7:
			resultContainer.setBackgroundColor(getResources().getColor(
					R.color.bg_clr_5));
			break;
		}
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			Locale locale;
			// The same condition picks both the locale and the text, so the original text is
			// spoken in output_language and the translation in the to-language. Codes such as
			// "en-US" give their language part, since Locale(String) takes a language alone.
			if (!preferenceManager.isTranslationEnabled()
					&& textToSpeechForTranslatingText) {
				locale = new Locale(output_language.split("-")[0]);
			} else {
				locale = new Locale(preferenceManager.getToLanguageCode().split("-")[0]);
			}
			// The rate of 0.8 makes speech slower than the engine's normal rate of 1.0.
			int result = tts.setLanguage(locale);
			tts.setSpeechRate(0.8f);
			// On missing or unsupported language data nothing is spoken; the failure is only
			// logged.
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "This Language is not supported");
			} else {
				if (!preferenceManager.isTranslationEnabled()
						&& textToSpeechForTranslatingText) {
					tts.speak(sampleText, TextToSpeech.QUEUE_FLUSH, null);
				} else {
					// Clearing the flag here means a later init speaks the translation again
					// rather than the original text.
					tts.speak(translatedResult, TextToSpeech.QUEUE_FLUSH, null);
					textToSpeechForTranslatingText = false;
				}
			}
		} else {
			Log.e("TTS", "Initilization Failed!");
		}
	}

	@Override
	public void onTextToSpeechCompleted(byte[] tra) {

		if (preferenceManager.isTranslationEnabled()&& textToSpeechForTranslatingText) {
			textToSpeech = new com.pelrivan.texttospeech.TextToSpeech(ResultPage.this, false);
			textToSpeech.setTextToSpeechListener(this);
			textToSpeech.execute(translatedResult,translationCode);
			textToSpeechForTranslatingText = false;
			translatedBaf = tra;
		}

		// Covers screens opened from history, where translation may be off in preferences but a
		// translation code was stored. The first block clears the flag, so at most one of the two
		// blocks runs per callback.
		if (!fromMain && !TextUtils.isEmpty(translationCode) &&  textToSpeechForTranslatingText) {

			textToSpeech = new com.pelrivan.texttospeech.TextToSpeech(ResultPage.this, false);
			textToSpeech.setTextToSpeechListener(this);
			textToSpeech.execute(translatedResult,translationCode);
			textToSpeechForTranslatingText = false;
			translatedBaf = tra;
		}
	}

	@Override
	public void EnableDefaultAndroidTextSpeech() {
		// Uses the platform engine instead of the custom speaker; onInit runs once the engine is
		// ready and chooses the locale and the text.
		tts = new TextToSpeech(this, this);

	}

	@Override
	public void onTextToSpeechCompletedForReplay() {
		// Runs after a replay finishes. The translated audio follows only when the replay came
		// from the replay button in translation mode, and the flag is cleared so it plays once.
		if (textToSpeech != null) {
			if (forReplayButtonOnly) {
				textToSpeech.playTranslatedBaf();
				forReplayButtonOnly = false;
			}
		}
	}
}

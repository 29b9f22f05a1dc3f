/*
 * Main screen of the app. A mic tap records speech through the bound RecognizerIntentService, and
 * the service is polled until the speaker pauses. The audio is then sent to SpeechRecognizer,
 * optionally translated by TranslationTask, and the result opens ResultPage, while empty or failed
 * results show a short try-again dialog. Shared state ties this together: mIsBound and mService
 * track the binding, mStartRecording holds a start requested before the service connected, and
 * stoprecording is true only while recording. Binding happens in onStart and unbinding in onStop,
 * and the network receiver lives from onCreate to onDestroy.
 */
package com.pelrivan.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nuapp.easyspelling.R;
import com.pelrivan.EasySpellingApplication;
import com.pelrivan.adapter.LanguageItem;
import com.pelrivan.businessobject.SpeechRecognizerResultItem;
import com.pelrivan.listeners.TranslationListener;
import com.pelrivan.network.InternetReceiver;
import com.pelrivan.network.OnNetworkChangeListener;
import com.pelrivan.persistence.PreferenceManager;
import com.pelrivan.speechRecognizer.RecognizerIntentService;
import com.pelrivan.speechRecognizer.RecordingListener;
import com.pelrivan.speechRecognizer.SpeechRecogniserOncompleteListener;
import com.pelrivan.speechRecognizer.SpeechRecognizer;
import com.pelrivan.texttospeech.TextToSpeech;
import com.pelrivan.tracker.TrackParameter;
import com.pelrivan.translation.TranslationTask;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends Activity implements Animation.AnimationListener, View.OnClickListener,
        SpeechRecogniserOncompleteListener , TranslationListener, OnNetworkChangeListener {
    /**
     * Set when the mic is tapped before the service is bound. onServiceConnected consumes it and
     * clears it before it starts recording.
     */
    private boolean mStartRecording = false;
    /**
     * Wait in milliseconds before the first pause check after recording starts. After that,
     * mRunnableStop re-checks every TASK_STOP_INTERVAL milliseconds.
     */
    private static final int TASK_STOP_DELAY = 1000;
    private static final int TASK_STOP_INTERVAL = 500;
    /**
     * Whole-inch screen diagonal, truncated, written by getScreenInchesOfTheDevice. It is static
     * so that other screens can read it.
     */
    public static int screenInches=0;
    private TextView easy_spelling_launch,talk_view,done_button,touch;
    private ImageView image_to_Rotate,micButton,talkButton;
    ImageView historyLog;
    private Handler mHandlerStop = new Handler();
    private Animation animRotate;
    /**
     * True only between startRecording and stopRecording. It guards stopRecording so that the done
     * button, the service callback and the pause poll together stop the recording just once.
     */
    boolean stoprecording = false;
    TextToSpeech textToSpeech;
    private ImageView settings_button;
    private String languageCode;
    ProgressDialog progressDialog;
    SpeechRecognizer speechRecognizer;
    private String selectedLanguage_code, language_code,country_code;
    private String translationCode = "";
    LanguageItem item;
    PreferenceManager preferenceManager;
    private RecognizerIntentService mService;
    private InternetReceiver receiver;
    View transparentBg;
    ArrayList<SpeechRecognizerResultItem> arrayList;
    CountDownTimer timer;
    private boolean mIsBound = false;
    EasyTracker easyTracker;
    TranslationTask translationTask;
    EasySpellingApplication mApp;
    AlertDialog dialog;
    String[] languageCodes;
    /**
     * Starts false and changes only through onNetworkChange. While it is false, a mic tap on a
     * bound service shows a toast instead of recording.
     */
    private boolean havenetworkConnection=false;
    /**
     * Keeps the recognized text between onComplete and OnTranslationCompleteListener, because the
     * translation callback receives only the translated string.
     */
    String translatingText="";


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake so that it does not sleep while the user is speaking or waiting
        // for processing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        // The launch splash lies over the content and removes itself when it ends.
        addContentView(new MainView(this), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //easyTracker google analytics
        new TrackParameter(MainActivity.this);
        easyTracker = EasyTracker.getInstance(MainActivity.this);
        //Preference instance for getting the field values
        mApp = (EasySpellingApplication) getApplication();
        // AppsFlyer tracking
        AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "MainViewAppeared",
                "View Shown to the User ");

        arrayList = new ArrayList<SpeechRecognizerResultItem>();
        easy_spelling_launch = (TextView) findViewById(R.id.easy_spelling_launch);
        image_to_Rotate = (ImageView) findViewById(R.id.image_rotate);
        settings_button = (ImageView) findViewById(R.id.settings_button);
        done_button = (TextView) findViewById(R.id.done_button);
        talk_view = (TextView) findViewById(R.id.talk);
        touch = (TextView) findViewById(R.id.touch_talk);
        transparentBg = findViewById(R.id.transparent_bg);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Print-Regular.otf");
        touch.setTypeface(typeface);
        touch.setText("Touch mic & talk");
        talk_view.setTypeface(typeface);
        easy_spelling_launch.setTypeface(typeface);
        micButton = (ImageView) findViewById(R.id.mic_button);
        talkButton = (ImageView) findViewById(R.id.mic_button1);
        historyLog = (ImageView) findViewById(R.id.history_log);
        animRotate = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.rotate);
        animRotate.setAnimationListener(this);
        image_to_Rotate.startAnimation(animRotate);
        settings_button.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        done_button.setOnClickListener(this);
        historyLog.setOnClickListener(this);
        //Preference object for getting the field values

        preferenceManager = mApp.getPreferenceManager();
        item = new LanguageItem();


        // Takes the shorter screen side so the rel_lay square fits in either orientation. For
        // example, 1080x1920 gives a 1080x1080 layout.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        int real_width;
        if (height > width) {
            real_width = width;
        } else {
            real_width = height;
        }
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rel_lay);
        LinearLayout.LayoutParams rel_btn = new LinearLayout.LayoutParams(real_width,
                real_width);
        rl.setLayoutParams(rel_btn);

        // Listens for connectivity broadcasts so that havenetworkConnection follows the device
        // state. The receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new InternetReceiver();
        receiver.setOnNetworkChangeListener(this);
        registerReceiver(receiver, filter);

        // On the first run, adopts the device locale as the recognition language if the app lists
        // it. English keeps its country, for example "en" plus "US" gives "en-US", while other
        // languages such as "fr" are matched bare. The flag is then cleared, so this runs once
        // even when no code matches.
        if (preferenceManager.getTouchmicrophoneEnabled()) {
            language_code = Locale.getDefault().getLanguage();
            country_code = Locale.getDefault().getCountry();
            if (language_code.equals("en"))
                language_code += "-" + country_code;

            languageCodes = getResources()
                    .getStringArray(R.array.language_code_list);
            for (String languageCode : languageCodes) {
                item.languageCode = languageCode;
                if (item.languageCode.equals(language_code)) {
                    preferenceManager.setLanguageCode(language_code);
                }
            }

            preferenceManager.setTouchmicrophoneEnabled(false);
        }
        easyTracker.send(MapBuilder
                .createEvent(
                        "ui_action",
                        "Main Screen",
                        TrackParameter.getTrackingParameters(
                                preferenceManager.getLanguageCode(),
                                preferenceManager.getWritingStyle(),
                                preferenceManager.getBackgroundStyle()), null).build());

        getScreenInchesOfTheDevice();

    }

    /**
     * Computes the diagonal from the pixel size divided by densityDpi. For example, 720x1280 at
     * 320 dpi gives 2.25 and 4.0 inches, and sqrt(5.0625 + 16) is about 4.59, which is stored as
     * 4.
     */
    private void getScreenInchesOfTheDevice() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y);
        MainActivity.screenInches = (int) screenInches;

    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res
     * .Configuration)
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // timer is non-null only after showTryAgain has run, and that method also creates the
        // dialog. The try-again dialog and its countdown are closed when the device rotates.
        if (timer != null) {
            dialog.dismiss();
            timer.cancel();

        }

        // Hides the prompt and the title in landscape and shows them again in portrait.
        // getHighConfidencedResult applies the same rule to the prompt.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            touch.setVisibility(View.GONE);
            easy_spelling_launch.setVisibility(View.GONE);
        } else {
            touch.setVisibility(View.VISIBLE);
            easy_spelling_launch.setVisibility(View.VISIBLE);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    protected void onStart() {
        EasyTracker.getInstance(this).activityStart(this);
        // Binding starts here, and mIsBound becomes true at once, before onServiceConnected
        // supplies mService.
        doBindService();
        super.onStart();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    protected void onResume() {
        super.onResume();

    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    protected void onPause() {
        super.onPause();
        
        // Cancels the recognizer and text-to-speech tasks so that their results do not arrive
        // while the screen is in the background.
        if(speechRecognizer != null){
            speechRecognizer.cancel(true);
        }
        if(textToSpeech != null){
            textToSpeech.cancel(true);
        }

        if (mService != null)
            mService.releaseResources();
        
        // If the screen was left in the recording layout, it is reset to the idle mic layout so
        // that the user can start again on return.
        if(micButton.getVisibility() != View.VISIBLE){
            touch.setVisibility(View.VISIBLE);
            micButton.setVisibility(View.VISIBLE);
            talkButton.setVisibility(View.GONE);
            talk_view.setVisibility(View.GONE);
            done_button.setVisibility(View.GONE);
            
        }

    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    protected void onStop() {
        EasyTracker.getInstance(this).activityStop(this);
        if (mService != null)
            mService.releaseResources();

        // Removes any pending pause check before unbinding, because mRunnableStop reads mService.
        stopAllTasks();

        // Unbinding clears mService and mIsBound, so the next mic tap rebinds through
        // doBindService.
        doUnbindService();
        super.onStop();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    protected void onDestroy() {
        super.onDestroy();

        // The receiver was registered in onCreate, so it is unregistered here at the matching
        // point in the lifecycle.
        if (receiver != null)
            unregisterReceiver(receiver);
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
    public void onClick(View v) {

        switch (v.getId()) {

            // Switches to the recording layout before recording starts. The no-network branch
            // below restores the idle layout.
            case R.id.mic_button:
                touch.setVisibility(View.GONE);
                micButton.setVisibility(View.GONE);
                talkButton.setVisibility(View.VISIBLE);
                talk_view.setVisibility(View.VISIBLE);
                done_button.setVisibility(View.VISIBLE);
                transparentBg.setVisibility(View.VISIBLE);

                // AppsFlyer tracking
                AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(),
                        "MainViewRecordButtonTapped", "User Tapped the record Button ");

                easyTracker.send(MapBuilder
                        .createEvent(
                                "Button Press",
                                "Mic Button",
                                TrackParameter.getTrackingParameters(
                                        preferenceManager.getLanguageCode(),
                                        preferenceManager.getWritingStyle(),
                                        preferenceManager.getBackgroundStyle()), null)
                        .build());
                // If the service is not bound, or the recording flag is set, it rebinds and sets
                // mStartRecording, and onServiceConnected then starts the recording once mService
                // exists. Otherwise, it records only when the network is known to be available.
                if (!mIsBound || stoprecording) {
                    doBindService();
                    mStartRecording = true;
                } else {
                    System.out.println("start again");
                    if (havenetworkConnection) {
                        startRecording();
                    } else {
                        Toast.makeText(MainActivity.this, "You don't have a network connection",
                                Toast.LENGTH_SHORT).show();
                        // Returns every view changed above to its idle state so that the mic can
                        // be tapped again.
                        touch.setVisibility(View.VISIBLE);
                        micButton.setVisibility(View.VISIBLE);
                        talkButton.setVisibility(View.GONE);
                        talk_view.setVisibility(View.GONE);
                        done_button.setVisibility(View.GONE);
                        transparentBg.setVisibility(View.GONE);
                    }
                }
                break;

            // Both the done label and the second mic image end the recording through the same
            // path.
            case R.id.done_button:
            case R.id.mic_button1:
                stopRecording();
                // AppsFlyer tracking
                AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(),
                        "MainViewRecordFinishButtonTapped",
                        "User finished recording, tapped the Done button\n");
                break;

            case R.id.settings_button:
                // AppsFlyer tracking
                AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(),
                        "MainViewSettingsButtonTapped", "User Tapped the Settings Button ");
                Intent intent = new Intent(this, SettingsPage.class);
                startActivity(intent);
                break;

            case R.id.history_log:
                Intent intent1 = new Intent(this, HistoryLog.class);
                startActivity(intent1);
                break;

            default:
                break;
        }

    }
    
    /**
     * Does nothing until the service is connected. It clears the previous results, starts the
     * service, and marks recording active. It then registers a callback so that the service can
     * end the recording itself, and finally starts the pause polling through setGui.
     */
    private void startRecording() {
        if (mService != null) {
            arrayList.clear();
            mService.start(16000);
            stoprecording = true;
            mService.setSpeechRecognitionListener(new RecordingListener() {
                @Override
                public void onStopRecording() {
                    stopRecording();
                    Toast.makeText(MainActivity.this, "recording stopped", Toast.LENGTH_SHORT)
                            .show();
                    
                }
            });
            setGui();
        }
    }

    private void setGui() {
        if (mService != null) {
            // Pause polling starts only when the service reports RECORDING. In any other state, no
            // automatic stop is scheduled.
            switch (mService.getState()) {
                case RECORDING:
                    setGuiRecording();
                    break;
                default:
                    break;
            }
        }
    }

    // Gui when recording speech
    private void setGuiRecording() {
        startAllTasks();
    }

    private void startAllTasks() {
        mHandlerStop.postDelayed(mRunnableStop, TASK_STOP_DELAY);
    }

    /**
     * Runs only while recording, so repeated calls are ignored. It looks up the stored language
     * code in language_code_list. If the code is not listed, selectedLanguage_code keeps the value
     * it already held. It then starts SpeechRecognizer, whose result arrives in onComplete.
     */
    private void stopRecording() {

        if (mService != null && stoprecording) {
            mService.stop();
            stoprecording = false;
            String languagename[] = getResources().getStringArray(
                    R.array.language_list);
            String language_code[] = getResources()
                    .getStringArray(R.array.language_code_list);
            languageCode = preferenceManager.getLanguageCode();
            for (int i = 0; i < languagename.length; i++) {
                item.languageName = languagename[i];
                item.languageCode = language_code[i];
                if (item.languageCode.equals(languageCode)) {
                    selectedLanguage_code = item.languageCode;
                }
            }

            speechRecognizer = new SpeechRecognizer(MainActivity.this,
                    selectedLanguage_code);
            speechRecognizer
                    .setSpeechRecogniserOncompleteListener(MainActivity.this);
            // The progress dialog stays up until getHighConfidencedResult or onError dismisses it.
            progressDialog = ProgressDialog.show(MainActivity.this, "",
                    "Processing..");

            talk_view.setVisibility(View.GONE);

            done_button.setVisibility(View.GONE);

            transparentBg.setVisibility(View.GONE);
   
            // Hides the recording controls before recognition runs. The mic button stays hidden
            // until showTryAgain or onPause shows it again.
            speechRecognizer.execute();

        }

    }

    /**
     * The service is both started and bound, so it is not tied only to this binding. mIsBound is
     * set before the connection arrives, and mService can still be null right after this call.
     */
    void doBindService() {
        startService(new Intent(this, RecognizerIntentService.class));
        bindService(new Intent(this, RecognizerIntentService.class), mConnection,
                Context.BIND_AUTO_CREATE);
        mIsBound = true;
        Log.i("TAG", "Service is bound");
    }

    /**
     * Clears mService together with the binding so that the null checks elsewhere treat the
     * service as gone.
     */
    void doUnbindService() {
        if (mIsBound) {
            // Detach our existing connection.
            unbindService(mConnection);
            mIsBound = false;
            mService = null;
            Log.i("TAG", "Service is UNBOUND");
        }
    }

    /**
     * Delivers mService. A start that was requested while binding runs only if the service is not
     * already working; in every other case, the layout follows the service state through setGui.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            Log.i("TAG", "Service connected");
            mService = ((RecognizerIntentService.RecognizerBinder) binder).getService();
            // If recording was requested but the service is not working, the flag is cleared and
            // the recording starts; otherwise the UI follows the service state.
            if (mStartRecording && !mService.isWorking()) {
                mStartRecording = false;
                startRecording();
            } else {
                setGui();
            }
        }

        // Called when the service process goes away unexpectedly. Only mService is cleared, so
        // mIsBound stays true.
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            Log.i("TAG", "Service disconnected");
        }
    };

    /**
     * Removes queued runs of mRunnableStop so that no pause check fires after onStop.
     */
    private void stopAllTasks() {
        mHandlerStop.removeCallbacks(mRunnableStop);
    }

    /**
     * Polls the service: it stops recording when the speaker pauses and otherwise checks again
     * after 500 ms. When mService is null, it stops without rescheduling.
     */
    Runnable mRunnableStop = new Runnable() {
        @Override
        public void run() {
            if (mService != null) {
                if (mService.isPausing()) {
                    Log.i("TAG", "Speaker finished speaking");
                    stopRecording();
                } else {
                    mHandlerStop.postDelayed(this, TASK_STOP_INTERVAL);
                }
            }
        }
    };
    
    /**
     * The recognizer's code is reduced to "en" for any English variant before translation,
     * matching what TranslationTask does. When translation is disabled, the result goes straight
     * to onResults.
     */
    @Override
    public void onComplete(SpeechRecognizerResultItem resultItem) {
        translatingText = resultItem.output;
        Log.d("output", "output : "+ resultItem.output);
        Log.d("TAG", "language_code : "+ resultItem.language_code);
        String lang =resultItem.language_code;
        if(resultItem.language_code.startsWith("en")){
            lang="en";
        }
        if (preferenceManager.isTranslationEnabled()) {
            translationTask = new TranslationTask(MainActivity.this, resultItem.output,
                    lang, preferenceManager.getToLanguageCode());
            translationTask.setTranslationListener(this);
            translationTask.execute();
        } else {
            onResults(resultItem);
        }
    }

    public void onResults(SpeechRecognizerResultItem results) {
        getHighConfidencedResult(results.language_code, results.output,"");
    }

    /**
     * Shared end of both the direct path and the translated path. It dismisses the progress dialog
     * and records the target code, which is "" when translation is off. Non-empty text opens
     * ResultPage with both texts; empty text shows the try-again dialog instead.
     */
    private void getHighConfidencedResult(String outputLng,String translatingText,String translatedText) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (preferenceManager.isTranslationEnabled())
            translationCode = preferenceManager.getToLanguageCode();
        else
            translationCode = "";

        if (translatingText.length() > 0) {
            Intent intent = new Intent(this, ResultPage.class);
            intent.putExtra("Result", translatingText);
            intent.putExtra("TranslatedResult", translatedText);
            preferenceManager.rotationcontroller(true);
            intent.putExtra("output_language", outputLng);
            intent.putExtra("TranslationCode", translationCode);
            intent.putExtra("fromMainOrNot", true);
            startActivity(intent);
        } else {
            showTryAgain();
        }

        // Restores the touch prompt for the current orientation, which the mic tap had hidden.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            touch.setVisibility(View.GONE);
        } else {
            touch.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onNetworkChange(Boolean isOnline) {
        havenetworkConnection = isOnline;
    }

    @Override
    public void OnTranslationCompleteListener(String translatedText) {
        // On the translated path, the output language comes from the stored preference rather than
        // from the recognizer result, and the source text comes from translatingText.
        getHighConfidencedResult(preferenceManager.getLanguageCode(), translatingText, translatedText);
    }

    @Override
    public void onError() {
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        showTryAgain();
    }

    /**
     * Shows the mic again and a custom dialog that a 3000 ms countdown dismisses. dialog and timer
     * are kept in fields so that onConfigurationChanged can close them early.
     */
    private void showTryAgain() {
        micButton.setVisibility(View.VISIBLE);
        talkButton.setVisibility(View.GONE);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layView = layoutInflater.inflate(R.layout.customdialoguebox, null);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layView);
        dialog = builder.create();
        dialog.show();
             
        timer = new CountDownTimer(3000,3000) {
            
            @Override
            public void onTick(long arg0) {
                
            }
            
            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        };
        timer.start();
    }

}

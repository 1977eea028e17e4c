/*
 * Process-wide text to speech front end for the two dictionary languages. initialize asks the
 * platform to check voice data through startActivityForResult, and the hosting activity passes
 * that result to handleCheckResult. handleCheckResult either offers a dialog to install voices or
 * builds a TtsEngine with the two locales. TtsInitListener later sets ready and notifies
 * observers, and speak reaches the engine only when canSpeak confirms voices, engine and locale.
 * shutdown may arrive before the engine finishes starting, so the shuttingDown flag is shared with
 * the init listener.
 */
package com.mibetia.dict;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.mibetia.dict.enghun.free.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Observable;

public class Speaker extends Observable {
    /**
     * Log tag shared by the other speech classes in this package.
     */
    static final String TAG = Speaker.class.getName();
    /**
     * Set by TtsInitListener from the engine's init status, cleared by TtsEngine.shutdown, and
     * read by TtsEngine.isAvailable.
     */
    boolean ready;
    /**
     * Set when the user presses the dismiss button, so the install dialog is not offered again
     * while this process lives.
     */
    boolean userDeclined;
    /**
     * Set by shutdown and cleared by initialize; it stops handleCheckResult from building an
     * engine and makes the init listener shut down an engine that finishes starting late.
     */
    boolean shuttingDown;
    private static final Speaker INSTANCE = new Speaker();
    private boolean initialized;
    /**
     * While true, handleCheckResult ignores every check result.
     */
    private boolean initFailed;
    /**
     * Allows at most one install dialog per process, even if check results repeat.
     */
    private boolean dialogShown;
    private TtsEngine engine;
    /**
     * Index 0 holds the lang0 locale and index 1 the lang1 locale; speak and canSpeak take this
     * index.
     */
    private Locale[] locales = new Locale[2];
    /**
     * True only after a check reported usable voice data.
     */
    private boolean voicesAvailable;

    private Speaker() {
    }

    public static Speaker getInstance() {
        return INSTANCE;
    }

    // Makes setChanged reachable for the init listener in this package.
    @Override
    protected synchronized void setChanged() {
        super.setChanged();
    }

    /**
     * Starts the voice data check only while not initialized. The answer is handled in
     * handleCheckResult, which asks to install voices only while asking is enabled.
     */
    public void initialize(Activity parentActivity) {
        synchronized (this) {
            // Cleared first, so a check started after a shutdown can build a new engine.
            shuttingDown = false;
            if (!this.initialized) {
                try {
                    Log.d("Speaker", "start init...");
                    Intent checkIntent = new Intent();
                    checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                    // The platform returns the answer to the activity with request code 63535.
                    parentActivity.startActivityForResult(checkIntent, 63535);
                    // Reset on each successful launch, so a later check recovers from an earlier
                    // failure.
                    this.initFailed = false;
                } catch (Exception e) {
                    this.initFailed = true;
                    Log.e(TAG, "Error while trying to launch activity for ACTION_CHECK_TTS_DATA!", e);
                }
            }
        }
    }

    public void handleCheckResult(Activity parentActivity, int resultCode, Intent data) {
        synchronized (this) {
            if (!this.initFailed) {
                AppSettings appSettings = AppSettings.getInstance();

                ArrayList<String> availableVoices = null;
                if ((data != null) && (data.getExtras() != null))
                    availableVoices = data
                            .getExtras()
                            .getStringArrayList("availableVoices");
                // Voices count as missing only when the result is not a pass and availableVoices
                // is absent or empty; a pass, or a failed check that still lists at least one
                // voice, goes to the engine branch.
                if ((resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
                        && ((availableVoices == null) || (availableVoices
                        .size() == 0))) {
                    this.voicesAvailable = false;
                    if (appSettings.isNook() || appSettings.isAmazon()
                            || !appSettings.isTtsAskAgain() || this.userDeclined
                            || this.dialogShown) {
                        // Nook or Amazon device, asking disabled, or the user was already asked
                    } else {
                        // Set before the dialog is shown, so a repeated check result cannot open a
                        // second one.
                        this.dialogShown = true;

                        AlertDialog alertDialog = new AlertDialog.Builder(
                                parentActivity).create();
                        alertDialog.setTitle(parentActivity
                                .getString(R.string.abTitle));
                        alertDialog.setMessage(parentActivity
                                .getString(R.string.abText));
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, parentActivity
                                        .getString(R.string.abButton1),

                                new InstallTtsDataListener(this,
                                        parentActivity));

                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, parentActivity
                                        .getString(R.string.abButton3),

                                new TtsSettingsDialogListener(this, appSettings));

                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, parentActivity
                                        .getString(R.string.abButton2),

                                new TtsDismissListener(this));

                        alertDialog.show();
                    }
                } else if (!this.shuttingDown) {
                    this.voicesAvailable = true;
                    postInit(parentActivity.getApplicationContext());
                }
            }
        }
    }

    /**
     * Runs once per initialize cycle; shutdown clears initialized, so the next successful check
     * rebuilds the locales and the engine.
     */
    private void postInit(Context context) {
        if (!this.initialized) {
            Log.d(TAG, "Post initializing...");

            this.locales[0] = new Locale(context
                    .getString(R.string.lang0));
            // Portuguese as lang1 is tied to the country Brazil; every other lang1 code is used
            // with no country.
            if (context.getString(R.string.lang1).equalsIgnoreCase("pt")) {
                this.locales[1] = new Locale(context
                        .getString(R.string.lang1), "BR");
            } else {
                this.locales[1] = new Locale(context
                        .getString(R.string.lang1));
            }
            // The engine starts asynchronously, and canSpeak waits for ready, which
            // TtsInitListener sets once the engine reports its init result.
            this.engine = new TtsEngine(this, context);
            this.initialized = true;
        }
    }

    /**
     * index 0 speaks in lang0 and 1 in lang1; the text is silently dropped when canSpeak is false.
     */
    public void speak(Context context, String text, int index) {
        if (canSpeak(index)) {
            this.engine.speak(context, text, this.locales[index]);
        }
    }

    /**
     * TtsEngine.shutdown releases only a ready engine; an engine still starting is dropped here
     * and later shut down by TtsInitListener, because shuttingDown is now set.
     */
    public void shutdown() {
        synchronized (this) {
            this.initialized = false;
            this.shuttingDown = true;
            Log.d(TAG, "Shutdown speaker is called!");
            if (this.engine != null) {
                this.engine.shutdown();
                this.engine = null;
            }
        }
    }

    /**
     * Only interrupts the current speech; the engine stays usable.
     */
    public void stop() {
        if (this.engine != null)
            this.engine.stop();
    }

    /**
     * Needs all three: a passed voice check, an existing engine, and an engine that is ready and
     * accepts the locale at that index.
     */
    public boolean canSpeak(int index) {
        return (this.voicesAvailable)
                && (this.engine != null)
                && (this.engine.isAvailable(this.locales[index]));
    }
}

/*
 * Wraps one platform TextToSpeech instance for Speaker. Construction starts the engine with a
 * TtsInitListener, and availability checks depend on Speaker.ready. stop and shutdown catch engine
 * errors and only log them.
 */
package com.mibetia.dict;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

class TtsEngine {
    TextToSpeech engine;
    final Speaker speaker;

    public TtsEngine(Speaker speaker, Context context) {
        this.engine = null;
        this.speaker = speaker;
        // The listener gets this wrapper, so it can clear engine or shut it down once init
        // reports.
        this.engine = new TextToSpeech(context, new TtsInitListener(this, speaker));
    }

    public boolean isAvailable(Locale locale) {
        boolean available = false;
        try {
            // isLanguageAvailable returns a negative code when the language data is missing or
            // unsupported; zero or more means some level of support.
            if (this.engine != null && speaker.ready && this.engine.isLanguageAvailable(locale) >= 0) {
                available = true;
            }
        } catch (Exception e) {
            Log.e(Speaker.TAG, "Error while querying language from tts", e);
        }
        return available;
    }

    /**
     * Language, rate and pitch are reapplied before each utterance. QUEUE_FLUSH cuts off
     * anything still speaking.
     */
    public void speak(Context context, String text, Locale locale) {
        if (this.engine != null) {
            this.engine.setLanguage(locale);
            this.engine.setSpeechRate(AppSettings.getInstance().getVoiceSpeed());
            this.engine.setPitch(AppSettings.getInstance().getVoicePitch());
            this.engine.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    public void stop() {
        try {
            if (this.engine != null) {
                this.engine.stop();
            }
        } catch (Exception e) {
            Log.e(Speaker.TAG, "Error while stopping speaker!", e);
        }
    }

    public void shutdown() {
        try {
            Log.d(Speaker.TAG, "Shutdown is called!");
            // An engine whose init has not reported yet is left alone here; TtsInitListener shuts
            // it down later if Speaker is shutting down.
            if (this.engine != null && this.speaker.ready) {
                this.engine.stop();
                this.engine.shutdown();
                // Clearing ready makes isAvailable return false and makes a second shutdown call
                // do nothing.
                this.speaker.ready = false;
                this.engine = null;
            }
        } catch (Exception e) {
            Log.e(Speaker.TAG, "Error while trying to shut down speaker", e);
        }
    }
}

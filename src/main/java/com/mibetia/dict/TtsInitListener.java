/*
 * Completes TtsEngine startup. It stores in Speaker.ready whether the engine started and notifies
 * Speaker's observers. It then drops a failed engine, or shuts down one that finished after
 * shutdown was requested.
 */
package com.mibetia.dict;

import android.speech.tts.TextToSpeech;
import android.util.Log;

class TtsInitListener implements TextToSpeech.OnInitListener
{
    final Speaker speaker;
    final TtsEngine wrapper;

    TtsInitListener(TtsEngine ttsEngine, Speaker speaker)
    {
        this.wrapper = ttsEngine;
        this.speaker = speaker;
    }

    /**
     * Observers are notified whether init succeeded or not.
     */
    @Override
    public void onInit(int status) {
        this.wrapper.speaker.ready = (status == TextToSpeech.SUCCESS);
        // Without setChanged, notifyObservers sends nothing.
        this.wrapper.speaker.setChanged();
        this.wrapper.speaker.notifyObservers();
        if (!this.wrapper.speaker.ready) {
            Log.d(Speaker.TAG, "Unable to initialize texttospeech");
            this.wrapper.engine = null;
        }
        else if (this.wrapper.speaker.shuttingDown) {
            Log.d(Speaker.TAG, "Shutdown is called from onInit!");
            this.wrapper.shutdown();
        }
    }
}

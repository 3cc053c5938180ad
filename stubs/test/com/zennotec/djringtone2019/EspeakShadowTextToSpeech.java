// Stand-in for the device's TextToSpeech engine, a Robolectric shadow registered for every run in
// robolectric.properties: it speaks the text into the file with the host's espeak-ng (Debian's
// package), then reports the utterance's start and end on the main looper, as an engine does later.
package com.zennotec.djringtone2019;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.IOException;

@Implements(TextToSpeech.class)
public class EspeakShadowTextToSpeech extends ShadowTextToSpeech {

    @Implementation
    @Override
    protected int synthesizeToFile(CharSequence text, Bundle params, File file, String utteranceId)
            throws IOException {
        // Synthesis runs to the end on the calling thread before the method returns, whereas the
        // platform method only queues the request and returns at once.
        Process espeak = new ProcessBuilder("espeak-ng", "-w", file.getPath(), text.toString())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            if (espeak.waitFor() != 0) {
                return TextToSpeech.ERROR;
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            UtteranceProgressListener listener = getUtteranceProgressListener();
            if (listener != null) {
                listener.onStart(utteranceId);
                listener.onDone(utteranceId);
            }
        });
        return TextToSpeech.SUCCESS;
    }
}

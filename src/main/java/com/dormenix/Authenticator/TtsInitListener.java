package com.dormenix.Authenticator;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

/**
 * Marks TTS ready once init has reported, even when Chinese is unsupported or init failed. When
 * Chinese is unsupported the engine is shut down, and the null checks skip speech.
 */
class TtsInitListener implements TextToSpeech.OnInitListener {
    final LiveBodyAuthenticator owner;

    TtsInitListener(LiveBodyAuthenticator owner) {
        this.owner = owner;
    }

    @Override
    public void onInit(int i) {
        if (i == TextToSpeech.SUCCESS) {
            int result = owner.tts.setLanguage(Locale.CHINESE);
            owner.ttsReady = true;
            Log.d(owner.logTag, "onInit: result = " + result);
            if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                if (owner.tts != null) {
                    owner.tts.stop();
                    owner.tts.shutdown();
                    owner.tts = null;
                }
            }
        } else {
            // Without a speech engine the session still runs; speak() then only returns ERROR.
            owner.ttsReady = true;
        }
    }
}

/*
 * Wraps the platform SpeechRecognizer for Arabic dictation and turns its callbacks into a smaller
 * listener interface. createSpeechRecognizer must run first: it builds the recognizer, registers
 * this object as its RecognitionListener and prepares the intent that startRecognizer sends. Until
 * then, start, stop and kill do nothing because speech is null. Speech start and end, level
 * changes, results and errors are forwarded to the listener, with error codes turned into string
 * resources through the stored context. Runtime exceptions from the recognizer are swallowed.
 */
package eldenix.fatiha.com.eqra.android.moallem.recognition.listener;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import eldenix.fatiha.R;

import java.io.IOException;
import java.util.ArrayList;

public class GoogleSpeechRecognition implements RecognitionListener {
    private GoogleSpeechRecognitionListener listener;
    private SpeechRecognizer speech = null;
    private String LOG_TAG = "GoogleSpeechRecognition";
    private Intent recognizerIntent;
    /**
     * Set only by createSpeechRecognizer; onError needs it to load error text and reports nothing
     * while it is null.
     */
    private Context context;


    public GoogleSpeechRecognition(GoogleSpeechRecognitionListener callback) {
        LoaderListener(callback);
    }

    public void createSpeechRecognizer(Context context) {
        this.context = context;
        speech = SpeechRecognizer.createSpeechRecognizer(context);
        speech.setRecognitionListener(this);
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Requests Arabic with the Jordanian locale tag, at most three candidate transcripts, and
        // 5000 ms of silence before input counts as complete or possibly complete.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "ar");
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ar-JO");
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 5000);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 5000);
    }

    public void startRecognizer() {
        try {
            if (speech != null) {
                speech.startListening(recognizerIntent);
                // The listener hears onStartGoogleRecognizer here, right after the request, and
                // again from onBeginningOfSpeech once speech is detected.
                listener.onStartGoogleRecognizer();
            }
        } catch (IllegalArgumentException e) {
        } catch (RuntimeException e) {
        }
    }

    public void stopRecognizer() {
        try {
            // Stop and kill also require a listener, so with none set they leave the recognizer
            // running.
            if (speech != null && listener != null)
                speech.stopListening();
        } catch (IllegalArgumentException e) {
        } catch (RuntimeException e) {
        }
    }

    public void killRecognizer() {
        try {
            // speech keeps its reference after destroy; calling createSpeechRecognizer again
            // builds a new recognizer and intent.
            if (speech != null && listener != null)
                speech.destroy();
        } catch (IllegalArgumentException e) {
        } catch (RuntimeException e) {
        }
    }

    /**
     * Runs one ping through a shell process and gives true only when the process exits with code
     * zero; an I/O failure, an interruption or any other exception gives false.
     */
    private boolean isConnected() {
        boolean mExitValue;
        Runtime mRuntime = Runtime.getRuntime();
        try {
            Process mProcess = mRuntime.exec("/system/bin/ping -c 1 8.8.8.8");
            int mExit = mProcess.waitFor();
            if (mExit == 0) {
                Log.e("@", "isOnline: --------------------true-------------");
            } else {
                Log.e("@", "isOnline: --------------------false-------------");
            }
            return mExitValue = mExit == 0;
        } catch (IOException | InterruptedException mE) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onBeginningOfSpeech() {
        if (listener != null)
            listener.onStartGoogleRecognizer();
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        Log.e(LOG_TAG, "onBufferReceived: " + buffer);
    }

    @Override
    public void onEndOfSpeech() {
        if (listener != null)
            listener.onStopGoogleRecognizer();
    }

    @Override
    public void onError(int errorCode) {
        if (context != null && listener != null) {
            // Maps the platform code to a localized message before handing it on, so the listener
            // gets text rather than the numeric code.
            String error = getErrorText(errorCode, context);
            listener.onErrorGoogleRecognizer(error);
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onResults(Bundle results) {
        Log.e(LOG_TAG, "onResults");
        // matches is null when the bundle has no recognition list, and it is passed on unchanged.
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        if (listener != null)
            listener.onResultsGoogleRecognizer(matches);
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        if (listener != null)
            listener.onRmsChanged(rmsdB);
    }

    private static String getErrorText(int errorCode, Context context) {
        String message;
        Resources resources = context.getResources();
        // For example ERROR_SPEECH_TIMEOUT gives no_speech_input_error; network, network timeout
        // and server errors all share server_error, and any code not listed here gives
        // didnt_understand_error.
        switch (errorCode) {
            case SpeechRecognizer.ERROR_AUDIO:
                message = resources.getString(R.string.audio_recording_error);
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                message = resources.getString(R.string.client_side_error);
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                message = resources.getString(R.string.insufficient_permissions_error);
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                message = resources.getString(R.string.server_error);
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                message = resources.getString(R.string.server_error);
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                message = resources.getString(R.string.no_result_found_error);
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                message = resources.getString(R.string.recognition_service_busy_error);
                break;
            case SpeechRecognizer.ERROR_SERVER:
                message = resources.getString(R.string.server_error);
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                message = resources.getString(R.string.no_speech_input_error);
                break;
            default:
                message = resources.getString(R.string.didnt_understand_error);
                break;
        }
        return message;
    }

    public void LoaderListener(GoogleSpeechRecognitionListener callback) {
        // Also called by the constructor; the callbacks above check for a null listener before
        // using it.
        listener = callback;
    }

    public interface GoogleSpeechRecognitionListener {
        void onResultsGoogleRecognizer(ArrayList<String> matches);

        void onErrorGoogleRecognizer(String error);

        void onStartGoogleRecognizer();

        void onStopGoogleRecognizer();

        void onRmsChanged(float rmsdB);
    }
}

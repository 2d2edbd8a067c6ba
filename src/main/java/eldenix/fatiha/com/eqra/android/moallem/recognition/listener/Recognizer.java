/*
 * Ties the microphone recorder to a streaming recognition socket and reports to one
 * RecognizerListener. startRecognizer opens the connection, and onOpenConnection then starts
 * recording. Each mic chunk is written to the socket and echoed to the listener; when a normal
 * stop ends the take, the whole stream is stored and the socket is flushed. The final result comes
 * from the socket and is passed on with that stored stream and the instance's random id.
 * isForceStop, set by killRecognizer, silences most callbacks until the next startRecognizer.
 */
package eldenix.fatiha.com.eqra.android.moallem.recognition.listener;

import eldenix.fatiha.com.eqra.android.moallem.recognition.audio.WavRecorder;
import eldenix.fatiha.com.eqra.android.moallem.recognition.util.RecognizerTypes;
import eldenix.fatiha.com.eqra.android.moallem.recognition.util.URLBean;
import eldenix.fatiha.com.eqra.android.moallem.recognition.webservice.RecognizerSocket;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;

import org.json.JSONObject;

public class Recognizer implements WavRecorder.WavRecorderListener, RecognizerSocket.RecognizerSocketListener {
    private WavRecorder recorder;
    private RecognizerSocket service;
    private RecognizerListener listener;
    private ByteArrayOutputStream memoryOStream;
    private boolean isForceStop = false;
    /**
     * Refers to this instance; every member access below goes through it.
     */
    private Recognizer recognizer = this;
    private String randomId;

    public Recognizer(RecognizerListener callback) {
        LoaderRecognitionStatus(callback);
        recognizer.recorder = new WavRecorder(recognizer);
        recognizer.service = new RecognizerSocket(recognizer);
        recognizer.memoryOStream = new ByteArrayOutputStream();
        // 130 random bits written in base 32, so at most 26 characters; fixed for the instance and
        // sent with every final result.
        randomId = new BigInteger(130, new SecureRandom()).toString(32);
    }

    public void startRecognizer(URLBean url, RecognizerTypes recognizerTypes) {
        recognizer.isForceStop = false;
        // Recording does not start here but only after the socket reports the connection open
        // through onOpenConnection.
        recognizer.service.openConnection(url, recognizerTypes);
    }

    public void stopRecognizer() {
        // After a kill this does nothing; otherwise the recorder's normal stop leads to
        // onStopRecorder and then to onEndMicBuffer.
        if (!recognizer.isForceStop)
            recognizer.recorder.stopRecording();
    }

    public void killRecognizer() {
        // Runs once per take: the flag is set last, after the recorder is killed quietly and the
        // connection is closed, and it blocks every guarded callback that follows.
        if (!recognizer.isForceStop) {
            recognizer.recorder.killRecording();
            recognizer.service.killConnection();
            recognizer.isForceStop = true;
        }
    }

    public void pause() {
        if (recognizer != null)
            if (recognizer.recorder != null)
                recognizer.recorder.pause();
    }

    public void resume() {
        if (recognizer != null)
            if (recognizer.recorder != null)
                recognizer.recorder.resume();
    }

    @Override
    public void onOpenConnection() {
        if (!recognizer.isForceStop) {
            recognizer.recorder.startRecording();
        }
    }

    @Override
    public void onStartRecorder() {
        if (!recognizer.isForceStop)
            recognizer.listener.onStartRecognizer(recognizer);
    }

    @Override
    public void onReadMicBuffer(byte[] buffer, int offset, int readBytes) {
        if (!recognizer.isForceStop) {
            recognizer.service.writeStreaming(buffer, offset, readBytes);
            recognizer.listener.onReadMicBufferRecognizer(buffer, offset, readBytes);
        }
    }

    @Override
    public void onStopRecorder() {
        if (!recognizer.isForceStop)
            recognizer.listener.onStopRecognizer(recognizer);
    }

    @Override
    public void onEndMicBuffer(ByteArrayOutputStream memoryOutputStream) {
        // The stream is kept even after a kill, but the socket is flushed only when the take was
        // not force-stopped.
        recognizer.memoryOStream = memoryOutputStream;
        if (!recognizer.isForceStop)
            recognizer.service.flushOStream();
    }

    @Override
    public void onPartialResult(String message) {
        if (!recognizer.isForceStop)
            recognizer.listener.onPartialResult(recognizer, message);
    }

    @Override
    public void onFinalResult(String message) {
        // memoryOStream holds the last take only once onEndMicBuffer has stored it; before that it
        // is the empty stream made by the constructor.
        if (!recognizer.isForceStop)
            recognizer.listener.onFinalResultRecognizer(recognizer, message, memoryOStream, randomId);
    }

    @Override
    public void onCloseConnection() {
    }

    @Override
    public void onPauseRecorder() {
        // Pause, resume and recorder errors reach the listener even after a kill, since these
        // callbacks do not check isForceStop.
        recognizer.listener.onPauseRecognizer();
    }

    @Override
    public void onResumeRecorder() {
        recognizer.listener.onResumeRecognizer();
    }

    @Override
    public void onErrorConnection(String message) {
        if (!recognizer.isForceStop) {
            recognizer.listener.onErrorRecognizer(recognizer, getRejectMsg(500, SysConstants.SERVER_ERR + " " + message, SysConstants.WRONG_SERVER_JSON));
            // The error is reported first; the kill then sets isForceStop, so later callbacks from
            // this take are dropped.
            killRecognizer();
        }
    }

    @Override
    public void onErrorRecorder(String message) {
        recognizer.listener.onErrorRecognizer(recognizer, getRejectMsg(500, SysConstants.MICROPHONE_ERR + " " + message, "wrong_microphone"));
    }

    /*################################################# Parsing #################################################*/
    private String getRejectMsg(int statusCode, String message, String status) {
        // Builds a rejection with the status code, 500 at both call sites, at the top level and a
        // body holding isAccepted false, the message and the status, under keys from SysConstants;
        // if building the JSON fails, the bare message is returned.
        try {
            JSONObject json = new JSONObject();
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("isAccepted", false);
            jsonBody.put(SysConstants.MESSAGE_JSON, message);
            jsonBody.put(SysConstants.STATUS_JSON, status);
            json.put(SysConstants.STATUS_CODE_JSON, statusCode);
            json.put(SysConstants.BODY_JSON, jsonBody);
            return json.toString();
        } catch (Exception ex) {
            return message;
        }
    }

    /*################################################# Others #################################################*/
    public void LoaderRecognitionStatus(RecognizerListener callback) {
        recognizer.listener = callback;
    }

    public interface RecognizerListener {

        void onFinalResultRecognizer(Recognizer recognizer, String message, ByteArrayOutputStream memoryOutputStream, String id);

        void onPartialResult(Recognizer recognizer, String partialResult);

        void onStartRecognizer(Recognizer recognizer);

        void onStopRecognizer(Recognizer recognizer);

        void onPauseRecognizer();

        void onResumeRecognizer();

        void onErrorRecognizer(Recognizer recognizer, String message);

        void onReadMicBufferRecognizer(byte[] buffer, int offset, int readBytes);
    }
}

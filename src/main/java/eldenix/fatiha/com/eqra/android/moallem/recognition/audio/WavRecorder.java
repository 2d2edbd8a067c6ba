/*
 * Records 16 kHz mono 16-bit PCM from the microphone on a background thread and keeps the whole
 * take in memory. startRecording builds the AudioRecord and starts a thread whose read loop hands
 * each chunk to the listener and then appends it to a ByteArrayOutputStream. A stop ends that loop
 * by clearing isRecording, while a kill or an error sets isForceStop. Only a normal stop delivers
 * the full stream through onEndMicBuffer.
 */
package eldenix.fatiha.com.eqra.android.moallem.recognition.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.IOError;

public class WavRecorder {
    private WavRecorderListener listener;
    private AudioRecord recorder = null;
    /**
     * Set once from getMinBufferSize and used both as the AudioRecord buffer size and as the size
     * of each read; at 16000 samples a second of 2 bytes each, audio arrives at 32000 bytes a
     * second.
     */
    private int bufferSize = 0;
    private final int RECORDER_SAMPLERATE = 16000;
    private final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    private final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Volatile, like isForceStop and isPause, because the caller's thread sets these flags while
     * the recording thread polls them on every pass of the read loop.
     */
    private volatile boolean isRecording = false;
    private ByteArrayOutputStream memoryOutputStream;
    private volatile boolean isForceStop = false;
    private volatile boolean isPause = false;

    public WavRecorder(WavRecorderListener callback) {
        LoaderRecognitionStatus(callback);
        // getMinBufferSize returns a negative code for an unsupported format; the AudioRecord
        // constructor then rejects that size with IllegalArgumentException, which startRecording
        // passes to stackTrace.
        bufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);
    }

    public void startRecording() {
        // Each take starts from a fresh recorder and stream and clears an earlier forced stop, so
        // the object can record again after killRecording.
        recorder = null;
        memoryOutputStream = null;
        isForceStop = false;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING,
                    bufferSize);
            memoryOutputStream = new ByteArrayOutputStream();
            // An uninitialized recorder is released here; the startRecording call below then
            // throws IllegalStateException, and the catch blocks send it to stackTrace.
            if (recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
                recorder.release();
            }
            recorder.startRecording();

            isRecording = true;
            listener.onStartRecorder();
            Thread recordingThread = new Thread() {
                @Override
                public void run() {
                    synchronized (this) {
                        writeAudioDataToFile();
                    }
                }
            };
            recordingThread.start();
        } catch (IllegalArgumentException ex) {
            stackTrace(ex.toString());
        } catch (IllegalStateException ex) {
            stackTrace(ex.toString());
        } catch (OutOfMemoryError ex) {
            stackTrace(ex.toString());
        } catch (NullPointerException ex) {
            stackTrace(ex.toString());
        } catch (Exception ex) {
            stackTrace(ex.toString());
        } catch (StackOverflowError ex) {
            stackTrace(ex.toString());
        } catch (IOError ex) {
            stackTrace(ex.toString());
        }
    }

    private void writeAudioDataToFile() {
        try {
            byte data[] = new byte[bufferSize];
            int read = 0;
            // Ends when a stop clears isRecording, a kill sets isForceStop, or the error path
            // nulls recorder. While paused nothing is read, but the loop keeps checking these
            // flags.
            while (!isForceStop && recorder != null && isRecording) {
                if (!isPause) {
                    read = recorder.read(data, 0, bufferSize);
                    // Error codes, all negative, are filtered here. Each accepted chunk goes to the
                    // listener before it is appended to the stream.
                    if (read > 0) {
                        listener.onReadMicBuffer(data, 0, read);
                        memoryOutputStream.write(data, 0, read);
                    }
                }
            }
            // Closing a ByteArrayOutputStream leaves its contents readable, so the listener still
            // gets the whole take.
            memoryOutputStream.close();
            if (!isForceStop) {
                listener.onEndMicBuffer(memoryOutputStream);
            }

        } catch (IllegalArgumentException ex) {
            stackTrace(ex.toString());
        } catch (IllegalStateException ex) {
            stackTrace(ex.toString());
        } catch (OutOfMemoryError ex) {
            stackTrace(ex.toString());
        } catch (NullPointerException ex) {
            stackTrace(ex.toString());
        } catch (Exception ex) {
            stackTrace(ex.toString());
        } catch (StackOverflowError ex) {
            stackTrace(ex.toString());
        } catch (IOError ex) {
            stackTrace(ex.toString());
        }
    }

    public void stopRecording() {
        normalStopRecording();
    }

    public void killRecording() {
        // Set before the shared stop so that its finally block skips onStopRecorder and nulls the
        // recorder, and the read loop skips onEndMicBuffer.
        isForceStop = true;
        normalStopRecording();
    }

    public void normalStopRecording() {
        try {
            // Skips stop and release when no take has started or the recorder never initialized;
            // the finally block still notifies the listener and ends the read loop.
            if (recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                recorder.stop();
                recorder.release();

            }
        } catch (IllegalArgumentException ex) {
            return;
        } catch (IllegalStateException ex) {
            return;
        } catch (OutOfMemoryError ex) {
            return;
        } catch (NullPointerException ex) {
            return;
        } catch (Exception ex) {
            return;
        } catch (StackOverflowError ex) {
            return;
        } catch (IOError ex) {
            return;
        } finally {
            if (!isForceStop)
                listener.onStopRecorder();
            isRecording = false;
            if (isForceStop)
                recorder = null;
        }
    }

    public void resume() {
        // Pause and resume act only while a recorder exists, from startRecording until a kill or
        // an error nulls it.
        if (recorder != null) {
            isPause = false;
            listener.onResumeRecorder();
        }
    }

    public void pause() {
        if (recorder != null) {
            isPause = true;
            listener.onPauseRecorder();
        }
    }

    /**
     * Error path of startRecording and of the read loop. It marks the take as forced so no
     * end-of-buffer callback follows, tears the recorder down, and always reports the error text.
     */
    private void stackTrace(String error) {
        isForceStop = true;
        try {
            if (recorder != null) {
                if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                    recorder.stop();
                    recorder.release();
                }
                isRecording = false;
            }
        } catch (IllegalArgumentException ex) {
        } catch (IllegalStateException ex) {
        } catch (OutOfMemoryError ex) {
        } catch (NullPointerException ex) {
        } catch (Exception ex) {
        } catch (StackOverflowError ex) {
        } catch (IOError ex) {
        } finally {
            isRecording = false;
            recorder = null;
            listener.onErrorRecorder(error.toString());
        }
    }

    public void LoaderRecognitionStatus(WavRecorderListener callback) {
        // Also called by the constructor; calling it later swaps the listener for all following
        // callbacks, including those made from the recording thread.
        listener = callback;
    }

    public interface WavRecorderListener {
        void onReadMicBuffer(byte[] buffer, int offset, int readBytes);

        void onErrorRecorder(String message);

        void onStopRecorder();

        void onStartRecorder();

        void onEndMicBuffer(ByteArrayOutputStream memoryOutputStream);

        void onResumeRecorder();

        void onPauseRecorder();
    }
}

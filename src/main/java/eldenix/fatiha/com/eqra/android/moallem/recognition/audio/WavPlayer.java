/*
 * Plays a recorded file named by an audio id with a ".flac" suffix under AUDIO_ME_DIR on external
 * storage. initPlayer prepares synchronously and reports prepared or error. play starts playback,
 * and when it finishes the listener gets the end and the same file is prepared again, so the
 * recording can be replayed. stop takes the same end-and-reprepare path even when nothing is
 * playing, while kill releases the player without any end callback.
 */
package eldenix.fatiha.com.eqra.android.moallem.recognition.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;

import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.io.IOException;

public class WavPlayer {

    private MediaPlayer player;
    /**
     * Kept so that completion and stop can prepare the same file again.
     */
    private String audioId;

    public interface WavPlayerListener {
        void onWavStartPlayer();
        void onWavPreparedPlayer();
        void onWavEndPlayer();
        void onWavErrorPlayer(String sysErrorMsg);
    }

    private WavPlayerListener listener;

    public void LoaderRecognitionStatus(WavPlayerListener listener) {
        this.listener = listener;
    }

    public WavPlayer(WavPlayerListener listener) {
        LoaderRecognitionStatus(listener);
    }

    /**
     * Releases any earlier player first. If preparation fails the error goes to the listener, but
     * the unprepared player stays set, so a later play() fails with an IllegalStateException that
     * is also reported.
     */
    public void initPlayer(String audioId) {
        this.audioId = audioId;
        String path = Environment.getExternalStorageDirectory().getAbsolutePath().concat(SysConstants.AUDIO_ME_DIR).concat("/" + audioId + ".flac");
        if (player != null) player.release();
        player = new MediaPlayer();
        Log.e("@initPlayer WAV: ", "" + path);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            player.setDataSource(path);
            player.prepare(); // might take long! (for buffering, etc)
            listener.onWavPreparedPlayer();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            listener.onWavErrorPlayer(e.toString());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            listener.onWavErrorPlayer(e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            listener.onWavErrorPlayer(e.toString());
        }
    }

    public void play() {
        try {
            if (player != null) {
                player.start();
                listener.onWavStartPlayer();
                // The completion listener is set again on every play, on the player that was just
                // started.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        listener.onWavEndPlayer();
                        // Builds a new player for the same id; initPlayer releases this finished
                        // one first.
                        initPlayer(audioId);
                    }
                });
            } else {
                listener.onWavErrorPlayer("Unable start player for null value");
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            listener.onWavErrorPlayer(e.toString());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            listener.onWavErrorPlayer(e.toString());
        }
    }

    /**
     * Reports the end and prepares again even when nothing was playing, so the player is ready for
     * the next play.
     */
    public void stop() {
        try {
            if (player != null && player.isPlaying()) {
                player.stop();
            }
            listener.onWavEndPlayer();
            initPlayer(audioId);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            listener.onWavErrorPlayer(e.toString());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            listener.onWavErrorPlayer(e.toString());
        }
    }

    public void kill() {
        try {
            if (player != null && player.isPlaying()) {
                player.stop();
            }
            // After this, play() reports an error until initPlayer is called again.
            if (player != null) player.release();
            player = null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            listener.onWavErrorPlayer(e.toString());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            listener.onWavErrorPlayer(e.toString());
        }
    }

    public boolean isPlaying() {
        if (player == null)
            return false;
        // A null player counts as not playing.
        return player.isPlaying();
    }
}

/*
 * Plays short bundled sounds, a beep and a page flip, each on its own thread with a fresh
 * MediaPlayer that releases itself when the sound completes. The page flip plays only when the
 * stored preference allows it.
 */
package eldenix.fatiha.com.eqra.android.moallem.recognition.audio;

import android.content.Context;
import android.media.MediaPlayer;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;

public class SoundUtil {

    public void beep(final Context context) {
        new Thread() {
            public void run() {
                try {
                    // MediaPlayer.create returns null when it fails, so start() then throws a
                    // NullPointerException, which is caught and the sound is skipped silently.
                    final MediaPlayer beepPlayer = MediaPlayer.create(context, R.raw.beep);
                    beepPlayer.start();
                    // Listener to release the player
                    beepPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            beepPlayer.release();
                        }
                    });
                } catch (IllegalStateException | NullPointerException err) {
                }
            }
        }.start();
    }

    public void pageFlip(final Context context) {
        // The preference is read on the caller's thread before any thread is started.
        if (new SharedPreferencesIO(context).isPageFlip()) {
            new Thread() {
                public void run() {
                    try {
                        final MediaPlayer beepPlayer = MediaPlayer.create(context, R.raw.pageflip);
                        beepPlayer.start();
                        //Listener to release the player
                        beepPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                beepPlayer.release();
                            }
                        });
                    } catch (IllegalStateException | NullPointerException err) {
                    }
                }
            }.start();
        }
    }
}

/*
 * Plays one verse or token recording through MediaPlayer and reports start, pause, resume, end,
 * errors, duration and playback position to a single listener. The init methods build a local path
 * and/or URL and call initPlayer, which releases any earlier player, resets the flags and prepares
 * a new one; play then waits for isLoaded, which only onPrepared sets, before starting and
 * launching a thread that polls the position. onCompletion uses the shared isErr, currentPosition
 * and duration to choose between reloading the verse, resuming, or finishing. The flags, mPlayer
 * and currentPosition are read and written both by the calling thread and by the polling and retry
 * threads.
 */
package eldenix.fatiha.com.eqra.android.moallem.recognition.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;

import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Each new MediaPlayer registers this one instance as its prepared, completion and error listener,
 * so all three callbacks share the fields below.
 */
public class MP3Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private MediaPlayer mPlayer;
    /**
     * isLoaded gates play(); isPause keeps the polling thread alive while paused; isErr, set by
     * onError and stackTrace, forces a reload in onCompletion.
     */
    private boolean isLoaded, isPause, isErr;
    /**
     * surahIndex and ayahIndex are kept so a failed verse can be reloaded; currentPosition is in
     * milliseconds and is used as the seek target for resume and retry; countErr counts reloads.
     */
    private int surahIndex, ayahIndex, currentPosition, duration, countErr;
    /**
     * Kept for reloads from onCompletion; it stays null until one of the verse init methods has
     * run.
     */
    private Context context;

    public interface MP3PlayerListener {

        void onMp3StartPlayer();

        void onMp3PausePlayer();

        void onMp3ResumePlayer();

        void onMp3EndPlayer();

        void onMp3ErrorPlayer(String sysErrorMsg);

        void onMp3Duration(int duration);

        void onMp3CurrentPosition(int currentPosition);
    }

    private MP3PlayerListener listener;

    /**
     * The listener is called without a null check everywhere, so it must be set before any
     * playback or error path runs.
     */
    public void LoaderRecognitionStatus(MP3PlayerListener listener) {
        this.listener = listener;
    }

    public MP3Player(MP3PlayerListener listener) {
        LoaderRecognitionStatus(listener);
    }

    /**
     * Clears the flags, duration and position, but neither countErr nor mPlayer, so the retry
     * count survives a reload.
     */
    private void reset() {
        Log.e("#@MP3Player","Reset Values");
        isErr = false;
        isLoaded = false;
        isPause = false;
        duration = 0;
        currentPosition = 0;
    }

    /**
     * Passes no local path, so this verse is always streamed from the URL.
     */
    public void initPlayerVerse(Context context, int surahIndex, int ayahIndex) {
        this.context = context;
        this.surahIndex = surahIndex;
        this.ayahIndex = ayahIndex;
        //SURAH VERSE URL
        String mp3URL = SysConstants.VERSE_MP3_URL(surahIndex, ayahIndex, new SharedPreferencesIO(context).getReciterId());
        initPlayer(null, mp3URL);
    }

    public void initPlayerVerseByReciter(Context context, int surahIndex, int ayahIndex) {
        this.context = context;
        this.surahIndex = surahIndex;
        this.ayahIndex = ayahIndex;
        //SURAH VERSE URL
        String mp3URL = SysConstants.VERSE_MP3_URL(surahIndex, ayahIndex, new SharedPreferencesIO(context).getReciterId());
        //LOCAL MP3 VERSE
        String mp3Name = "10" + new DecimalFormat("000", new DecimalFormatSymbols(Locale.US)).format(surahIndex) + new DecimalFormat("000", new DecimalFormatSymbols(Locale.US)).format(ayahIndex) + "-" + new SharedPreferencesIO(context).getReciterId() + ".mp3";
        // The name is "10" plus the surah and ayah as three digits each (Locale.US keeps the
        // digits ASCII), then "-" and the reciter id; surah 2, ayah 5 gives "10002005-" + id +
        // ".mp3" under AUDIO_RECITERS_DIR.
        String localMp3Path = Environment.getExternalStorageDirectory().getAbsolutePath().concat(SysConstants.AUDIO_RECITERS_DIR).concat("/" + mp3Name);
        initPlayer(localMp3Path, mp3URL);
    }

    /**
     * Leaves context, surahIndex and ayahIndex as they were, so a reload after a token failure
     * replays the last verse set through initPlayerVerseByReciter.
     */
    public void initPlayerTokens(Context context, int surahIndex, int ayahIndex, int index) {
        //SURAH TOKENS URL
        String mp3URL = SysConstants.TOKEN_MP3_URL(surahIndex, ayahIndex, index);
        initPlayer(null, mp3URL);
    }

    /**
     * The local file is used only when the path is given and the file exists; otherwise the URL is
     * used. Every exception, including a failed prepare, ends in stackTrace, which kills the
     * player and notifies the listener.
     */
    private void initPlayer(String localMp3Path, String mp3URL) {
        try {
            // The player of the previous verse or token is let go before a new one is made.
            if (mPlayer != null) mPlayer.release();
            mPlayer = new MediaPlayer();
            //RESET
            mPlayer.reset();
            // Clearing isLoaded here makes play() wait for the new player's onPrepared rather than
            // the old one's.
            reset();
            //DATA SOURCE
            if (localMp3Path != null && new File(localMp3Path).exists()) {
                Log.e("#@MP3Player", "localMp3Path: " + localMp3Path);
                mPlayer.setDataSource(localMp3Path);
            } else if (mp3URL != null) {
                Log.e("#@MP3Player", "MP3: " + mp3URL);
                mPlayer.setDataSource(mp3URL);
            } else {
                stackTrace("Unable start player for null value");
                return;
            }
            //LISTENER
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            //PREPARE
            mPlayer.prepare(); // might take long! (for buffering, etc)
        } catch (IllegalArgumentException iae) {
            stackTrace(iae.toString());
        } catch (IllegalStateException ise) {
            stackTrace(ise.toString());
        } catch (NullPointerException ise) {
            stackTrace(ise.toString());
        } catch (IOException ioe) {
            stackTrace(ioe.toString());
        } catch (Exception ioe) {
            stackTrace(ioe.toString());
        }
    }

    /**
     * Detaching the callbacks first keeps the failing player from firing onCompletion or onError
     * again while the reload is pending.
     */
    private void tryAgainInitPlayer(final Context cContext, final int cSurahIndex, final int cAyahIndex) {
        Log.e("#@MP3Player", "--tryAgainInitPlayer  countErr:" + countErr);
        if(mPlayer!=null){
            mPlayer.setOnPreparedListener(null);
            mPlayer.setOnCompletionListener(null);
            mPlayer.setOnErrorListener(null);
        }
        while (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.release();
        }
        // countErr is cleared by onPrepared, so at most four reloads run (countErr 0 to 3) before
        // the error is reported.
        // A token that failed before any verse was loaded has no context to reload a verse with.
        if (countErr > 3 || cContext == null) {
            stackTrace("Unable start player for null value");
        } else {
            // The counter goes up before the thread starts; the reload runs one second later off
            // the calling thread and prefers the local file.
            countErr++;
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    initPlayerVerseByReciter(cContext, cSurahIndex, cAyahIndex);
                }
            }.start();
        }
    }

    //--------- MediaPlayer.OnPreparedListener ========
    @Override
    public void onPrepared(MediaPlayer mp) {
        // A successful load resets countErr, so each later failure gets a fresh set of retries;
        // getDuration gives milliseconds.
        Log.e("#@MP3Player", "--onPrepared");
        mPlayer = mp;
        if (mPlayer != null) {
            //Loaded
            isLoaded = true;
            countErr = 0;
            isErr = false;
            //Duration
            duration = mPlayer.getDuration();
            Log.e("#@MP3Player", "--onPreparedOK duration: " + duration + " isLoaded: " + isLoaded);
            listener.onMp3Duration(duration);
        }
    }

    //--------- MediaPlayer.OnCompletionListener ========
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("#@MP3Player", "--onCompletion currentPosition: " + currentPosition + " duration:" + duration);
        mPlayer = mp;
        // Position or duration of zero means playback never really ran (polling never saw
        // progress). Example: duration 8000 and currentPosition 6500 leave 1500 > 1000, so
        // playback resumes at 6500; at 7200 only 800 remain, so the player is released and the
        // listener gets 8000 and then the end.
        if (isErr || currentPosition <= 0 || duration <= 0) {
            tryAgainInitPlayer(context, surahIndex, ayahIndex);
        } else {
            if ((duration - currentPosition) > 1000){
                tryAgainResume();
            }
            else if (mPlayer != null) {
                mPlayer.release();
                Log.e("#@MP3Player", "--onCompletion End");
                listener.onMp3CurrentPosition(duration);
                listener.onMp3EndPlayer();
            }
        }
    }

    //--------- MediaPlayer.OnErrorListener ========
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("#@MP3Player", "--onError what: " + what + " extra:" + extra);
        isErr = true;
        Log.e("#@MP3Player", "--onError currentPosition: " + currentPosition + " duration:" + duration);
        // Returning false makes MediaPlayer call onCompletion next, where the isErr set above
        // routes the failure into a reload.
        return false;
    }

    public void play() {
        Log.e("#@MP3Player","--play  isLoaded: "+isLoaded);
        try {
            while (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();
                mPlayer.release();
            }
            //START
            int countLoading = 0;
            // Blocks the caller for up to 120 × 100 ms = 12 seconds waiting for onPrepared.
            while (!isLoaded && countLoading < 120) {
                countLoading++;
                Thread.sleep(100);
            }
            if (!isLoaded && countLoading >= 120) {
                stackTrace("Unable start player for null value");
            } else {
                mPlayer.start();
                Log.e("#@MP3Player", "--playOK");
                listener.onMp3StartPlayer();
                //Update Current Position
                getUpdatePosition();
            }
        } catch (IllegalArgumentException iae) {
            stackTrace(iae.toString());
        } catch (InterruptedException ise) {
            stackTrace(ise.toString());
        } catch (IllegalStateException ise) {
            stackTrace(ise.toString());
        } catch (NullPointerException ise) {
            stackTrace(ise.toString());
        } catch (Exception ise) {
            stackTrace(ise.toString());
        }
    }

    /**
     * isPause keeps the polling loop running but stops it from reading the position, so
     * currentPosition holds the pause point. Failures are swallowed, with no listener call.
     */
    public void pause() {
        Log.e("#@MP3Player", "--pause: " + currentPosition);
        try {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                isPause = true;
                Log.e("#@MP3Player", "--pauseOK");
                listener.onMp3PausePlayer();
            }
        } catch (NullPointerException | IllegalArgumentException | IllegalStateException ex) {
        } catch (Exception ioe) {
        }
    }

    public void resume() {
        Log.e("#@MP3Player", "--resume: " + currentPosition);
        try {
            if (mPlayer != null && !mPlayer.isPlaying()) {
                // The poller started by play is still running because its loop also continues
                // while isPause is true, so no new poller is started here; the seek lands on the
                // last polled position, at most about 35 ms behind.
                mPlayer.seekTo(currentPosition);
                mPlayer.start();
                isPause = false;
                Log.e("#@MP3Player", "--resumeOK");
                listener.onMp3ResumePlayer();
            }
        } catch (NullPointerException | IllegalArgumentException | IllegalStateException ex) {
        } catch (Exception ioe) {
        }
    }

    /**
     * Reached from onCompletion when playback stopped more than one second early; it restarts at
     * currentPosition with a new poller, or reloads the verse when there is no player.
     */
    private void tryAgainResume() {
        Log.e("#@MP3Player", "--tryAgainResume: " + currentPosition);
        try {
            if (mPlayer != null) {
                while (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.seekTo(currentPosition);
                mPlayer.start();
                getUpdatePosition();
                Log.e("#@MP3Player", "--tryAgainResumeOk");
            }else{
                tryAgainInitPlayer(context, surahIndex, ayahIndex);
            }
        } catch (NullPointerException | IllegalArgumentException | IllegalStateException ex) {
        } catch (Exception ioe) {
        }
    }


    /**
     * Acts only on a playing player, and keeps the released player in mPlayer.
     */
    public void stop() {
        Log.e("#@MP3Player", "--stop: " + currentPosition);
        try {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();
                mPlayer.release();
                countErr = 0;
                Log.e("#@MP3Player", "--stopOK");
            }
        } catch (IllegalArgumentException | IllegalStateException | NullPointerException ex) {
        } catch (Exception ioe) {
        }
    }

    /**
     * Releases the player, playing, paused or failed, and clears the flags and countErr.
     */
    public void kill() {
        Log.e("#@MP3Player", "--kill");
        try {
            if (mPlayer != null) {
                mPlayer.release();
                reset();
                // Dropping the reference ends the polling loop and makes isPlaying() return false.
                mPlayer = null;
                countErr = 0;
                Log.e("#@MP3Player", "--killOK");
            }
        } catch (IllegalArgumentException | IllegalStateException | NullPointerException ex) {
        } catch (Exception ioe) {
        }
    }


    /**
     * The listener is notified after the player is killed; the final reset clears the isErr set at
     * the start, so the flag is raised only for the duration of this call.
     */
    private void stackTrace(String error) {
        isErr = true;
        Log.e("#@MP3Player", "--stackTrace : " + error);
        kill();
        listener.onMp3ErrorPlayer(error.toString());
        reset();
    }

    /**
     * Reports false when there is no player or when the query throws.
     */
    public boolean isPlaying() {
        boolean isPlaying = false;
        if (mPlayer != null)
            try {
                isPlaying = mPlayer.isPlaying();
            } catch (IllegalStateException | IllegalArgumentException | NullPointerException ex) {
            } catch (Exception ioe) {
            }
        return isPlaying;
    }

    /**
     * Sends the current position at once, then every 35 ms sends it again if it changed. The loop
     * exits when mPlayer is null, or when the player has stopped and is not paused.
     */
    private void getUpdatePosition() {
        listener.onMp3CurrentPosition(currentPosition);
        new Thread() {
            public void run() {
                synchronized (this) {
                    try {
                        while (mPlayer != null && (mPlayer.isPlaying() || isPause)) {
                            Thread.sleep(35L);
                            if (!isPause) {
                                if (mPlayer != null && mPlayer.getCurrentPosition() != currentPosition) {
                                    currentPosition = mPlayer.getCurrentPosition();
                                    listener.onMp3CurrentPosition(currentPosition);
                                }
                            }
                        }
                    } catch (IllegalArgumentException ex) {
                    } catch (InterruptedException ex) {
                    } catch (IllegalStateException ex) {
                    } catch (NullPointerException ex) {
                    } catch (Exception ioe) {
                    }
                }
            }
        }.start();
    }
}

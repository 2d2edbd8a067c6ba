/*
 * Shows a small transparent popup at a touch point with three buttons: one plays the user's
 * recorded WAV, one plays the reciter's MP3 for the given surah and ayah, and one shares the
 * recording. show builds and displays the dialog, then queues work on its layout that finds the
 * buttons, prepares both players on a background thread and wires the clicks. The players report
 * back through the listener methods, which swap button icons and keep isWavPlainig and isMp3Plying
 * current. The click handlers read those two flags so that only one source plays at a time and
 * sharing waits until both are idle.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.recognition.audio.MP3Player;
import eldenix.fatiha.com.eqra.android.moallem.recognition.audio.WavPlayer;
import eldenix.fatiha.com.eqra.android.moallem.utility.GOTO;

public class PlayerPopup implements WavPlayer.WavPlayerListener, MP3Player.MP3PlayerListener {
    /**
     * Set true by onWavStartPlayer and false on WAV end or error; while true the reciter and share
     * buttons do nothing, and isMp3Plying below blocks the user and share buttons the same way.
     */
    private boolean isWavPlainig;
    private boolean isMp3Plying;
    private Dialog dialog;
    private Activity activity;
    private Context context;
    private static Resources resources;
    private WavPlayer wPlayer;
    private MP3Player mPlayer;
    private RelativeLayout mainLayout;
    private AppCompatImageView playerBtn;
    private AppCompatImageView reciterBtn;
    private AppCompatImageView sharAudioBtn;
    private int surahIndex;
    private int ayahIndex;
    /**
     * Holds this instance so the anonymous thread in initialAudio can pass the popup itself, not
     * the thread, as listener to new players.
     */
    private PlayerPopup playerPopup;

    public void show(Activity activity, float x, float y, String randomId, String wavUrl, int surahIndex, int ayahIndex, Resources resources) {
        this.playerPopup = this;
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.resources = resources;
        this.isWavPlainig = false;
        this.isMp3Plying = false;
        this.surahIndex = surahIndex;
        this.ayahIndex = ayahIndex;
        buildPopup(x, y);
        // Both posts target mainLayout, so this block runs on the UI thread after the positioning
        // Runnable that buildPopup queued.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    initialComponents(context);
                    initialAudio(randomId, wavUrl, surahIndex, ayahIndex, resources);
                    setActions(randomId, wavUrl, surahIndex, ayahIndex);
                }
            }
        });
    }

    /**
     * Each handler reads the flags at click time: the user button toggles wPlayer between play and
     * stop unless the reciter is playing, and the reciter button does the same for mPlayer unless
     * the recording is playing. A null player makes its button do nothing, as before
     * initialAudio's thread has assigned it or after onMp3ErrorPlayer clears mPlayer.
     */
    private void setActions(final String randomId, final String wavUrl, int surahIndex, int ayahIndex) {
        playerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMp3Plying) {
                    if (wPlayer != null && !wPlayer.isPlaying()) {
                        wPlayer.play();
                    } else if (wPlayer != null && wPlayer.isPlaying()) {
                        wPlayer.stop();
                    }
                }
            }
        });

        reciterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isWavPlainig) {
                    if (mPlayer != null && !mPlayer.isPlaying()) {
                        mPlayer.play();
                    } else if (mPlayer != null && mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                }
            }
        });

        sharAudioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMp3Plying && !isWavPlainig) {
                    // Dismissing fires the dismiss listener, which also stops any playing player,
                    // before wavUrl is handed to GOTO.shareAudio.
                    hide();
                    if (wPlayer != null && wPlayer.isPlaying()) {
                        wPlayer.stop();

                    }
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    new GOTO().shareAudio(activity, wavUrl);
                }
            }
        });
    }

    /**
     * On a new thread, kills any earlier players, creates fresh ones with this popup as listener,
     * resets both flags, loads the recording by randomId and then the verse by surah and ayah
     * index. The waiting dialog is hidden only after both are initialised.
     */
    private void initialAudio(final String randomId, final String wavUrl, final int surahIndex, final int ayahIndex, Resources resources) {
        final WaitingDialog wDialog = new WaitingDialog(activity, resources);
        wDialog.loading();
        new Thread() {
            @Override
            public void run() {
                if (wPlayer != null) {
                    wPlayer.kill();
                }
                wPlayer = new WavPlayer(playerPopup);
                isWavPlainig = false;
                if (wPlayer != null) {
                    wPlayer.initPlayer(randomId);
                }

                if (mPlayer != null) {
                    mPlayer.kill();
                }
                mPlayer = new MP3Player(playerPopup);
                isMp3Plying = false;
                if (mPlayer != null) {
                    mPlayer.initPlayerVerse(context, surahIndex, ayahIndex);
                }
                if (wDialog != null) {
                    wDialog.hide();
                }
            }
        }.start();
    }

    /**
     * Creates a cancelable dialog that also closes on an outside touch, and shows it before
     * positioning, because mainLayout has no height until it has been laid out.
     */
    private void buildPopup(final float x, final float y) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.custom_alert_dialog_plyer);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        mainLayout = (RelativeLayout) dialog.findViewById(R.id.mainLayoutCustomAlertPlayer);
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                // TOP|LEFT gravity makes x and y offsets from the top-left corner instead of from
                // the centre.
                wmlp.gravity = Gravity.TOP | Gravity.LEFT;
                DisplayMetrics display = activity.getResources().getDisplayMetrics();
                int width = display.widthPixels;
                int height = display.heightPixels;
                int dHeight = mainLayout.getHeight();
                int dWidth = mainLayout.getWidth();
                // The measured sizes are already in pixels. Only dHeight is used, to lift the popup
                // above the touch.
                Log.e("###", " DisplayMetrics >> width: " + width + " height: " + height);
                Log.e("###", " xy >> x: " + x + " y: " + y);
                Log.e("###", " dialog >> dWidth: " + dWidth + " dHeight: " + dHeight);
                // place the popup above the touched point
                wmlp.x = (int) x;
                wmlp.y = (int) y;
                // For a touch at (300, 800) and a layout 200 px tall, y becomes 600, so the
                // popup's bottom edge sits on the touch point.
                wmlp.y -= dHeight;
                dialog.getWindow().setAttributes(wmlp);
            }
        });
        // Back press, outside touch and hide all end here, stopping whichever player is still
        // playing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (wPlayer != null && wPlayer.isPlaying()) {
                    wPlayer.stop();
                }
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
            }
        });
        // Finds the platform title divider by name and makes it transparent only when such a view
        // is found.
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    private void initialComponents(Context context) {
        playerBtn = (AppCompatImageView) dialog.findViewById(R.id.userCustomAlertPlayer);
        reciterBtn = (AppCompatImageView) dialog.findViewById(R.id.reciterCustomAlertPlayer);
        sharAudioBtn = (AppCompatImageView) dialog.findViewById(R.id.shareCustomAlertPlayer);
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onWavPreparedPlayer() {
    }

    @Override
    public void onWavStartPlayer() {
        playerBtn.setImageResource(R.drawable.ic_stop_white);
        isWavPlainig = true;
    }

    @Override
    public void onWavEndPlayer() {
        playerBtn.setImageResource(R.drawable.ic_listen_to_my_audio_white);
        isWavPlainig = false;
    }

    @Override
    public void onWavErrorPlayer(String error) {
        isWavPlainig = false;
    }


    @Override
    public void onMp3StartPlayer() {
        reciterBtn.setImageResource(R.drawable.ic_stop_white);
        isMp3Plying = true;
    }

    @Override
    public void onMp3CurrentPosition(int currentPosition) {
    }

    @Override
    public void onMp3Duration(int duration) {
    }

    @Override
    public void onMp3PausePlayer() {
    }

    @Override
    public void onMp3ResumePlayer() {
    }

    /**
     * A fresh MP3Player is prepared for the same surah and ayah so the reciter button can play the
     * verse again.
     */
    @Override
    public void onMp3EndPlayer() {
        reciterBtn.setImageResource(R.drawable.ic_listen_to_reciter_white);
        isMp3Plying = false;
        // repeat
        mPlayer = new MP3Player(playerPopup);
        mPlayer.initPlayerVerse(context, surahIndex, ayahIndex);
    }

    /**
     * With mPlayer null, the reciter button stays inert until show prepares audio again.
     */
    @Override
    public void onMp3ErrorPlayer(String error) {
        Log.e("@onMp3ErrorPlayer", " error: " + error);
        reciterBtn.setImageResource(R.drawable.ic_listen_to_reciter_white);
        mPlayer = null;
        isMp3Plying = false;
    }
}

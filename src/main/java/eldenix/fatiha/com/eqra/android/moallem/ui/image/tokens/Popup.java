/*
 * Binds behaviour to the word images of a rendered page. Each public method walks a list of
 * TokenImageView entries, each pairing a TokenBean with its ImageView and current Bitmap, and
 * recolours the bitmap or sets click and long-click listeners that open an alert. Entries whose
 * token index is 0 are treated apart from word tokens: meaning mostly leaves them alone,
 * substantive gives them a long-press summary, and result gives them the recording player. result
 * matches JSON result entries to tokens by surah, ayah and token index, and wires the popups
 * through the two private builders.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.image.tokens;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.SubstantiveBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.TokenBean;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.TokenImageView;
import eldenix.fatiha.com.eqra.android.moallem.ui.alert.PlayerPopup;
import eldenix.fatiha.com.eqra.android.moallem.ui.alert.ResultAlert;
import eldenix.fatiha.com.eqra.android.moallem.ui.alert.SemanticsAlert;
import eldenix.fatiha.com.eqra.android.moallem.ui.alert.SubstantiveAlert;
import eldenix.fatiha.com.eqra.android.moallem.ui.alert.TafseerAlert;
import eldenix.fatiha.com.eqra.android.moallem.utility.SurahTranslate;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; every call creates fresh ColorizeTokens and alert objects, so one instance can
 * be reused for any page.
 */
public class Popup {

    /**
     * With withMeaning true, tokens that have a SemanticsBean are tinted green and a tap opens
     * their meaning. Word tokens without semantics, and all word tokens when withMeaning is false,
     * are turned black and lose their tap action. An entry with token index 0 is changed only when
     * it has semantics and withMeaning is true; otherwise it keeps its bitmap and listener.
     */
    public void meaning(
        Activity activity,
        ArrayList<TokenImageView> tokenImageViews,
        boolean withMeaning,
        Resources resources){

        if (tokenImageViews != null && !tokenImageViews.isEmpty()) {
            for (TokenImageView tokenImageViewInst : tokenImageViews) {

                final TokenBean tokenBean =
                    tokenImageViewInst.getTokenBean();
                ImageView iView =
                    tokenImageViewInst.getImageView();
                Bitmap bitmap = tokenImageViewInst.getBitmap();

                if(tokenBean.getSemanticsBean()!=null && withMeaning){

                    // The green bitmap is stored back into the entry, so a later call recolours
                    // from green rather than from the first image.
                    bitmap = new ColorizeTokens().bitmapGreen(bitmap);
                    tokenImageViewInst.setBitmap(bitmap);
                    new ColorizeTokens().setImageBitmap(iView,bitmap);
                    iView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Checked at tap time, so a meaning with no title or no body opens
                            // nothing.
                            if (activity != null && tokenBean.getSemanticsBean().getTokens() != null && tokenBean.getSemanticsBean().getContent() != null){
                                String title = tokenBean.getSemanticsBean().getTokens();
                                String msg = tokenBean.getSemanticsBean().getContent();
                                new SemanticsAlert().buildMsgPopup(activity,title,msg,true,resources);
                            }
                        }
                    });

                }else if (tokenBean.getTokenIndex() != 0 &&
                    (tokenBean.getSemanticsBean() == null || !withMeaning)){

                    bitmap =  new ColorizeTokens().bitmapBlack(bitmap);
                    tokenImageViewInst.setBitmap(bitmap);
                    new ColorizeTokens().setImageBitmap(iView,bitmap);
                    iView.setOnClickListener(null);
                }


            }

        }

    }


    /**
     * Changes no bitmaps, only tap listeners. When tafsseer is true, any entry with a TafseerBean
     * gets a tap that opens its ayah's tafseer. When it is false, only index-0 entries lose their
     * listener; word entries keep any tap action they already have, such as one set by meaning.
     */
    public void tafsser(
        Activity activity,
        ArrayList<TokenImageView> tokenImageViews,
        boolean tafsseer,
        Resources resources){

        if (tokenImageViews != null && !tokenImageViews.isEmpty()) {
            for (TokenImageView tokenImageViewInst : tokenImageViews) {

                final TokenBean tokenBean = tokenImageViewInst.getTokenBean();
                ImageView iView = tokenImageViewInst.getImageView();

                if(tokenBean.getTafseerBean()!=null && tafsseer){
                    iView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (activity != null && tokenBean.getTafseerBean().getContent() != null){
                                // Title is the surah name, then " - ", then the ayah number, for
                                // example the surah name followed by " - 7" for ayah 7.
                                String title = new SurahTranslate().getSurahName(tokenBean.getSurahIndex(),"", resources) + " - " + tokenBean.getAyahIndex();
                                String msg = tokenBean.getTafseerBean().getContent();
                                new TafseerAlert().buildMsgPopup(activity,title,msg,false,resources);
                            }
                        }
                    });

                }else if (tokenBean.getTokenIndex() == 0 && (tokenBean.getTafseerBean() == null || !tafsseer)){
                    iView.setOnClickListener(null);
                }

            }

        }

    }


    public void substantive(
        final Activity activity,
        ArrayList<TokenImageView> tokenImageViews,
        final Resources resources,
        final ArrayList<SubstantiveBean> substantiveBeans){

        if (tokenImageViews != null && !tokenImageViews.isEmpty()) {

            for (TokenImageView tokenImageViewInst : tokenImageViews) {

                TokenBean tokenBean = tokenImageViewInst.getTokenBean();
                ImageView iView = tokenImageViewInst.getImageView();

                // The index-0 entry gets a long press that lists every substantive section through
                // SubstantiveAlert.
                if(tokenBean.getTokenIndex() == 0){
                    iView.setOnLongClickListener(null);

                    iView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            new SubstantiveAlert().buildMsgPopup(activity,substantiveBeans,true, resources);
                            // The long press is consumed, so no click follows it.
                            return true;
                        }
                    });

                }else{
                    int surahIndex = tokenBean.getSurahIndex();
                    int ayahIndex = tokenBean.getAyahIndex();

                    // Stays 0 when no section covers this ayah, and that 0 is passed on to
                    // bitmapColorize as it is.
                    int color = 0;

                    for (SubstantiveBean sBean : substantiveBeans) {
                        // The first matching bean wins, and ranges include both ends: a bean for
                        // surah 2, ayahs 5 to 10, colours a token in surah 2 ayah 10 but not one
                        // in ayah 11.
                        if (sBean.getSurahIndex() == surahIndex && sBean.getAyahFromIndex() <= ayahIndex && ayahIndex <= sBean.getAyahToIndex()){
                           color=sBean.getColor();
                            break;
                        }
                    }

                    Bitmap bitmap = tokenImageViewInst.getBitmap();
                    bitmap=new ColorizeTokens().bitmapColorize(bitmap,color);
                    tokenImageViewInst.setBitmap(bitmap);
                    new ColorizeTokens().setImageBitmap(iView,bitmap);
                }
            }
        }

    }


    /**
     * Applies graded recitation results to the page. Each JSON entry names a surah, ayah and token
     * plus a result type; the matching word image is recoloured and given a long-press alert
     * explaining the grade. The index-0 entry of the same ayah gets the recording player when
     * randomId is set.
     */
    public void result(
        final Activity activity,
        Context context,
        ArrayList<TokenImageView> tokenImageViews,
        JSONArray jsonResult,
        String randomId,
        String wavUrl,
        boolean withAllTokenResult,
        Resources resources){


        // The list must be non-empty. For each JSON entry every view is scanned, so the work grows
        // with entries times views.
        if (tokenImageViews!=null && tokenImageViews.size() >=1) {
            for (int i = 0; i < jsonResult.length(); i++) {

                try {
                    JSONObject currentJson = jsonResult.getJSONObject(i);
                    int cSurah = currentJson.getInt(SysConstants.SURAH_JSON);
                    int cAyah = currentJson.getInt(SysConstants.AYAH_JSON);
                    int cToken = currentJson.getInt(SysConstants.TOKEN_JSON);

                    for (TokenImageView tokenImageViewInst : tokenImageViews) {

                        TokenBean tokenBean = tokenImageViewInst.getTokenBean();

                        if(tokenBean.getSurahIndex() == cSurah && tokenBean.getAyahIndex() == cAyah && tokenBean.getTokenIndex() == cToken){

                            ImageView iView = tokenImageViewInst.getImageView();
                            // Long-click is turned off here, but the listener that
                            // buildResultAlert sets further down turns it back on, because setting
                            // a long-click listener makes an Android view long-clickable.
                            iView.setLongClickable(false);
                            Bitmap bitmap = tokenImageViewInst.getBitmap();

                            String cType = currentJson.getString(SysConstants.TYPE_JSON);
                            String cErrorToken = ""+currentJson.getString(SysConstants.WORD_JSON);
                            String cErrorDetails = currentJson.getString(SysConstants.ERROR_JSON);

                            String cOriginToken = tokenBean.getContent();
                            String cTitle = "";
                            String cNote = "";

                            // Default colour. A type that matches none of the branches below keeps
                            // it, and the alert then shows an empty title and note with the
                            // reported word kept.
                            int cColor =  ContextCompat.getColor(context,R.color.green_dark);

                            if(cType.equals(SysConstants.NORMAL_JSON)){
                                // Bitmaps recoloured in this method are shown but not saved into
                                // the entry, so getBitmap still returns the earlier image.
                                bitmap = new ColorizeTokens().bitmapGreen(bitmap);
                                new ColorizeTokens().setImageBitmap(iView,bitmap);

                                cTitle = resources.getString(R.string.good_recitation_title);
                                cNote = resources.getString(R.string.good_recitation_msg);

                                cColor =  ContextCompat.getColor(context,R.color.green_dark);

                                // A correctly read word has no wrong form to show.
                                cErrorToken = null;
                            }else if(cType.equals(SysConstants.RECITING_JSON)){
                                // A vowel-mark mistake is shown golden. The error field picks the
                                // title and message, and an unknown mark leaves both empty.
                                bitmap = new ColorizeTokens().bitmapGolden(bitmap);
                                new ColorizeTokens().setImageBitmap(iView,bitmap);

                                cColor =  ContextCompat.getColor(context,R.color.dark_orange);

                                if (cErrorDetails.equals(SysConstants.FATEH_JSON)) {
                                    cTitle = resources.getString(R.string.fatha_title);
                                    cNote = resources.getString(R.string.fatha_msg);
                                } else if (cErrorDetails.equals(SysConstants.DAMMA_JSON)) {
                                    cTitle = resources.getString(R.string.damma_title);
                                    cNote = resources.getString(R.string.damma_msg);
                                } else if (cErrorDetails.equals(SysConstants.KASER_JSON)) {
                                    cTitle = resources.getString(R.string.kasra_title);
                                    cNote = resources.getString(R.string.kasra_msg);
                                } else if (cErrorDetails.equals(SysConstants.SUKUN_JSON)) {
                                    cTitle = resources.getString(R.string.sukun_title);
                                    cNote = resources.getString(R.string.sukun_msg);
                                }

                            }else if(withAllTokenResult){
                                // Any other type is shown red only when withAllTokenResult is
                                // true; otherwise the image keeps its colour and the defaults
                                // above are used.
                                bitmap = new ColorizeTokens().bitmapRed(bitmap);
                                new ColorizeTokens().setImageBitmap(iView,bitmap);

                                cTitle = resources.getString(R.string.error_word_title);
                                cNote = resources.getString(R.string.error_word_msg);

                                cColor =  ContextCompat.getColor(context,R.color.red);

                                cErrorToken = null;
                            }
                            buildResultAlert(activity,iView,context,cOriginToken,cErrorToken,cTitle,cNote,cColor,cSurah,cAyah,cToken,resources);
                        }else if(tokenBean.getSurahIndex() == cSurah && tokenBean.getAyahIndex() == cAyah && tokenBean.getTokenIndex() == 0){
                            if (randomId != null){
                                ImageView ivPlayer = tokenImageViewInst.getImageView();
                                buildPlayerAlert(activity,ivPlayer,context,randomId,wavUrl,cSurah,cAyah,resources);
                            }

                        }

                    }

                } catch (JSONException e) {
                    // A malformed entry is skipped after its stack trace is printed, and the
                    // remaining entries are still processed.
                    e.printStackTrace();
                }

            }
        }


    }

    /**
     * Replaces the view's long-press action with one that shows the expected word, the word as
     * read, and the grade message in the chosen colour. Returning true consumes the press.
     */
    private void buildResultAlert(
            final Activity activity,
            final ImageView onIview,
            Context context,
            final String cOriginToken,
            final String cErrorToken,
            final String cTitle,
            final String cNote,
            final int cColor,
            int cSurah,
            int cAyah,
            int cToken,
            final Resources resources){

        onIview.setOnLongClickListener(null);

        onIview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new ResultAlert().buildMsgPopup(activity,cOriginToken,cErrorToken,cTitle,cNote,cColor,false,resources);
                return true;
            }
        });
    }

    /**
     * Gives the view a long press that opens the player for this ayah's recording, identified by
     * randomId and wavUrl.
     */
    private void buildPlayerAlert(
            final Activity activity,
            final ImageView onIview,
            Context context,
            final String randomId,
            final String wavUrl,
            int cSurah,
            int cAyah,
            final Resources resources){

        onIview.setOnLongClickListener(null);
        onIview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The position is read at press time, so the popup is placed where the view is
                // now, even after scrolling or a new layout.
                int[] location = new int[2];
                onIview.getLocationInWindow(location);
                new PlayerPopup().show(activity,location[0],location[1],randomId,wavUrl,cSurah,cAyah,resources);
                return true;
            }
        });
    }
}

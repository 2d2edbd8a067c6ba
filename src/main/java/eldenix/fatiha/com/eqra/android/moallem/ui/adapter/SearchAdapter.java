/*
 * Renders search results, one SearchBean per row, as the surah name, the ayah number, and the
 * verse split across three text views: context before the match, the match, and the text after it.
 * getView binds the surah name through SurahTranslate using the shared static Resources, and
 * chooses the name's font from whether the saved locale is right-to-left. All three verse parts
 * use the Quran font. The verse splitting runs in a Runnable posted to the row's background view,
 * so it executes later on the UI thread and fills the three parts after getView has returned.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.SearchBean;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.utility.SurahTranslate;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.util.ArrayList;
import java.util.Locale;

public class SearchAdapter extends ArrayAdapter<SearchBean> {

    private Context context;
    private ArrayList<SearchBean> lBeans;
    private static Resources resources;

    /**
     * The Resources stored here are the ones getView passes to SurahTranslate. Because the field
     * is static, the most recently built adapter decides them for every instance.
     */
    public SearchAdapter(Context context,
                         Resources resources,
                         int rowViewID,
                         ArrayList<SearchBean> productInfoObjects) {
        super(context, rowViewID, productInfoObjects);
        this.context = context;
        SearchAdapter.resources = resources;
        this.lBeans = productInfoObjects;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final SearchBean lBean = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // holder is final so the posted Runnable can capture it.
        final ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_list_search, null);

            holder = new ViewHolder();

            holder.background = (LinearLayoutCompat) convertView.findViewById(R.id.backgroundSearchAdapter);
            holder.surahName = (AppCompatTextView) convertView.findViewById(R.id.surahNameSearchAdapter);
            holder.ayahNumber = (AppCompatTextView) convertView.findViewById(R.id.ayahNumberSearchAdapter);
            holder.ayahTextStartGreen = (AppCompatTextView) convertView.findViewById(R.id.ayahTextStartGreenSearchAdapter);
            holder.ayahTextRed = (AppCompatTextView) convertView.findViewById(R.id.ayahTextRedSearchAdapter);
            holder.ayahTextEndGreen = (AppCompatTextView) convertView.findViewById(R.id.ayahTextEndGreenSearchAdapter);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches below reassign this font, so the saved locale alone picks Arabic or
        // English for the surah name.
        Typeface myFont = Typeface.createFromAsset(this.context.getAssets(), SysConstants.FONT_ARABIC);
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
            myFont = Typeface.createFromAsset(this.context.getAssets(), SysConstants.FONT_ARABIC);
        } else {
            myFont = Typeface.createFromAsset(this.context.getAssets(), SysConstants.FONT_ENGLISH);
        }
        holder.surahName.setTypeface(myFont);
        holder.ayahTextStartGreen.setTypeface(Typeface.createFromAsset(this.context.getAssets(), SysConstants.FONT_QURAN));
        holder.ayahTextRed.setTypeface(Typeface.createFromAsset(this.context.getAssets(), SysConstants.FONT_QURAN));
        holder.ayahTextEndGreen.setTypeface(Typeface.createFromAsset(this.context.getAssets(), SysConstants.FONT_QURAN));

        // SurahTranslate receives the surah index, the bean's own name and the stored Resources to
        // produce the displayed name.
        holder.surahName.setText(new SurahTranslate().getSurahName(lBean.getSurahIndex(), lBean.getSurahName(), resources));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            holder.ayahNumber.setTextLocale(Locale.US);
        }

        Typeface myFont2 = Typeface.createFromAsset(this.context.getAssets(), SysConstants.FONT_ENGLISH);
        holder.ayahNumber.setTypeface(myFont2);
        // String.valueOf keeps the ayah index as plain digits, shown in the English font with a US
        // text locale where the API allows it.
        holder.ayahNumber.setText(String.valueOf(lBean.getAyahIndex()));

        // The matched part of the verse is wrapped in '*': before*match*after
        holder.background.post(new Runnable() {
            // The Runnable captures this row's holder and bean. If the row is recycled before it
            // runs, the later post for the new item also runs later on the main queue, so the
            // newest item's text ends up shown.
            @Override
            public void run() {
                synchronized (this) {
                    String verse = lBean.getSearchVerse();
                    // A null verse skips all updates, so the three verse views keep whatever text
                    // the row showed before.
                    if (verse != null) {
                        // The regex "\\*" matches a literal '*'. split drops trailing empty
                        // strings, so "a*b*" yields two tokens and changes nothing. "*b*c" keeps
                        // its leading empty token and yields three. Any other count shows the
                        // verse unmarked.
                        String[] tokens = verse.split("\\" + "*");
                        if (tokens.length == 3) {
                            String startTokens, findTokens, endTokens;

                            startTokens = "" + tokens[0];
                            findTokens = "" + tokens[1];
                            endTokens = "" + tokens[2];

                            // Trimming before splitting on single spaces keeps the outer spaces
                            // from producing empty words in the counts below.
                            startTokens = startTokens.trim();
                            findTokens = findTokens.trim();
                            endTokens = endTokens.trim();

                            String[] startTokensSplitter = startTokens.split(" ");
                            String[] findTokensSplitter = findTokens.split(" ");
                            // Only the last two words before the match are kept. For example, "a b
                            // c d" becomes "...c d".
                            if (startTokensSplitter.length > 2) {
                                startTokens = "..." + startTokensSplitter[startTokensSplitter.length - 2] + " " + startTokensSplitter[startTokensSplitter.length - 1];
                            }
                            // A longer match leaves less room for context. Five or more matched
                            // words reduce the prefix to "...". Three or four matched words keep
                            // one word: prefix "a b c d" with match "x y z" becomes "...d", while
                            // a one-word prefix "a" stays "a". These words come from the original
                            // split, not from the shortened prefix.
                            if (findTokensSplitter.length > 4) {
                                if (startTokensSplitter.length > 0) {
                                    startTokens = "...";
                                } else {
                                    startTokens = "";
                                }
                            } else if (findTokensSplitter.length > 2) {
                                if (startTokensSplitter.length > 0) {
                                    if (startTokensSplitter.length > 1) {
                                        startTokens = "...";
                                    } else {
                                        startTokens = "";
                                    }
                                    startTokens += startTokensSplitter[startTokensSplitter.length - 1];
                                }
                            }

                            // With one or two matched words, the prefix keeps the two-word cut
                            // made above, and the suffix is always shown in full.
                            holder.ayahTextStartGreen.setText(startTokens);
                            holder.ayahTextRed.setText(findTokens);
                            holder.ayahTextEndGreen.setText(endTokens);
                        } else {
                            // When the markers do not give exactly three parts, the asterisks are
                            // stripped and the whole verse goes into the first view. The other two
                            // views are cleared so that a recycled row shows no stale match.
                            holder.ayahTextStartGreen.setText(verse.replace("*", "").trim());
                            holder.ayahTextRed.setText("");
                            holder.ayahTextEndGreen.setText("");
                        }

                        // The texts change after the list has laid the row out, so invalidate and
                        // requestLayout make the row redraw and remeasure for the new lengths.
                        holder.background.invalidate();
                        holder.background.requestLayout();
                    }
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {

        LinearLayoutCompat background;
        AppCompatTextView surahName;
        AppCompatTextView ayahNumber;
        AppCompatTextView ayahTextStartGreen;
        AppCompatTextView ayahTextRed;
        AppCompatTextView ayahTextEndGreen;
    }

}

/*
 * Lists surahs from SelectorBean items, one text view per row, cached in a ViewHolder kept on the
 * recycled row's tag. getView uses the stc font when the saved latest locale is right-to-left and
 * the serif English font otherwise. It prints the bean's surah text and styles it from the bean's
 * selected flag. Callers move the highlight by changing the flags and letting the list call
 * getView again.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.SelectorBean;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.util.ArrayList;

public class SurahAdapter extends ArrayAdapter<SelectorBean> {

    private Context context;
    private ArrayList<SelectorBean> applicationBeans;
    private static Resources resources;

    /**
     * The caller's list backs ArrayAdapter directly, and the Resources argument is stored in a
     * static field that each new instance replaces.
     */
    public SurahAdapter(Context context,
                        Resources resources,
                        int rowViewID,
                        ArrayList<SelectorBean> productInfoObjects) {
        super(context, rowViewID, productInfoObjects);
        this.context = context;
        SurahAdapter.resources = resources;
        this.applicationBeans = productInfoObjects;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final SelectorBean lBean = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        // A row is inflated only when the list offers none to recycle. Otherwise the holder comes
        // back from the tag set here.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_list_surah, null);

            holder = new ViewHolder();
            holder.surahName = (AppCompatTextView) convertView.findViewById(R.id.surahNameSurahAdapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches below replace this font, so the locale test alone decides the typeface.
        Typeface myFont = Typeface.createFromAsset(this.context.getAssets(), "fonts/stc.otf");
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
            myFont = Typeface.createFromAsset(this.context.getAssets(), "fonts/stc.otf");
        } else {
            myFont = Typeface.createFromAsset(this.context.getAssets(), "fonts/DroidSerifEN.ttf");
        }
        holder.surahName.setTypeface(myFont);
        holder.surahName.setText(lBean.getSurah());
        // Both branches reset color, size and scale because a recycled row may carry the other
        // state. The 1.3 scale enlarges the drawn text without changing the row's measured height.
        if(lBean.isSelected()){
            Log.e("#####SURAH_ADPATER", "getSurahIndex: " + lBean.getSurahIndex());
            holder.surahName.setTextColor(ContextCompat.getColor(context, R.color.green_dark));
            holder.surahName.setTextSize(18);
            holder.surahName.setScaleX(1.3f);
            holder.surahName.setScaleY(1.3f);
        } else {
            holder.surahName.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.surahName.setTextSize(18);
            holder.surahName.setScaleX(1.0f);
            holder.surahName.setScaleY(1.0f);
        }

        return convertView;
    }

    private class ViewHolder {

        AppCompatTextView surahName;
    }
	
}

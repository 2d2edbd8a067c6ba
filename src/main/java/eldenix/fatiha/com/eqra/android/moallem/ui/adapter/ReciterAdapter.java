/*
 * Lists each ReciterBean by name and highlights the reciter whose id matches the one saved in
 * SharedPreferencesIO with a visible icon and dark green text. getView reuses recycled rows
 * through a ViewHolder tag. It then picks font, layout direction and gravity from whether the
 * saved latest locale is right-to-left: the stc font with right-aligned RTL rows, or the serif
 * English font with left-aligned LTR rows. The locale and the reciter id are both read from
 * preferences on every call, so the highlight follows the most recent saved choice once the list
 * redraws.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.ReciterBean;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.util.ArrayList;
import java.util.Locale;

public class ReciterAdapter extends ArrayAdapter<ReciterBean> {

    private Context context;
    private ArrayList<ReciterBean> lBeans;
    private static Resources resources;

    /**
     * The caller's list is handed to ArrayAdapter, which serves getItem and the row count from it.
     * The Resources argument goes into a static field that each new instance overwrites.
     */
    public ReciterAdapter(Context context,
                          Resources resources,
                          int rowViewID,
                          ArrayList<ReciterBean> productInfoObjects) {
        super(context, rowViewID, productInfoObjects);
        this.context = context;
        ReciterAdapter.resources = resources;
        this.lBeans = productInfoObjects;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final ReciterBean lBean = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        // New rows are inflated and their child views looked up once. Recycled rows reuse the
        // holder kept in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_list_reciter, null);

            holder = new ViewHolder();

            holder.background = (LinearLayoutCompat) convertView.findViewById(R.id.backgroundReciterAdapter);
            holder.btnLanguage = (AppCompatTextView) convertView.findViewById(R.id.btnReciterAdapter);
            holder.iconLanguage = (AppCompatImageView) convertView.findViewById(R.id.iconReciterAdapter);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This typeface is replaced in both branches below, so only the right-to-left test decides
        // which font the name gets.
        Typeface myFont = Typeface.createFromAsset(this.context.getAssets(), "fonts/stc.otf");
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
            myFont = Typeface.createFromAsset(this.context.getAssets(), "fonts/stc.otf");
            // setLayoutDirection needs API 17. Below that, only the gravity set next mirrors the
            // row.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                holder.background.setLayoutDirection(LinearLayoutCompat.LAYOUT_DIRECTION_RTL);
            }
            holder.btnLanguage.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            myFont = Typeface.createFromAsset(this.context.getAssets(), "fonts/DroidSerifEN.ttf");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                holder.background.setLayoutDirection(LinearLayoutCompat.LAYOUT_DIRECTION_LTR);
            }
            holder.btnLanguage.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        holder.btnLanguage.setTypeface(myFont);

        // The empty-string prefix turns the value returned by getName into text for setText.
        holder.btnLanguage.setText(""+lBean.getName());
        // The stored id has two digits, as ReciterActivity saves it: bean id 5 matches "05" and id
        // 11 matches "11". Both branches set visibility and color for recycled rows.
        if(new SharedPreferencesIO(context).getReciterId().equals(String.format(Locale.US, "%02d", lBean.getId()))){
            holder.iconLanguage.setVisibility(View.VISIBLE);
            holder.btnLanguage.setTextColor(ContextCompat.getColor(context, R.color.green_dark));
        } else {
            holder.iconLanguage.setVisibility(View.GONE);
            holder.btnLanguage.setTextColor(ContextCompat.getColor(context, R.color.black));
        }

        return convertView;
    }

    private class ViewHolder {

        LinearLayoutCompat background;
        AppCompatTextView btnLanguage;
        AppCompatImageView iconLanguage;
    }

}

/*
 * Shows each LanguageBean as a row with the language's display name and a check icon, marking the
 * entry whose locale equals the latest locale saved in SharedPreferencesIO. getView inflates a row
 * only when none is recycled and keeps its three child views in a ViewHolder tag. Layout direction
 * and text gravity follow whether that saved locale is right-to-left, so every row mirrors to the
 * app's chosen language, not to the language it names. The preference is read again on every call,
 * so after a change the rows update when the list next redraws.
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
import eldenix.fatiha.com.eqra.android.moallem.io.bean.LanguageBean;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.SharedPreferencesIO;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.util.ArrayList;

public class LanguageAdapter extends ArrayAdapter<LanguageBean> {

    private Context context;
    private ArrayList<LanguageBean> lBeans;
    private static Resources resources;

    /**
     * The caller's list backs ArrayAdapter directly. The Resources argument is kept in a static
     * field, so each new adapter replaces the value seen by all instances.
     */
    public LanguageAdapter(Context context,
                           Resources resources,
                           int rowViewID,
                           ArrayList<LanguageBean> productInfoObjects) {
        super(context, rowViewID, productInfoObjects);
        this.context = context;
        LanguageAdapter.resources = resources;
        this.lBeans = productInfoObjects;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final LanguageBean lBean = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        // Inflation and the three findViewById lookups happen once per new row. Recycled rows get
        // their holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_list_language, null);

            holder = new ViewHolder();

            holder.background = (LinearLayoutCompat) convertView.findViewById(R.id.backgroundLanguageAdapter);
            holder.btnLanguage = (AppCompatTextView) convertView.findViewById(R.id.btnLanguageAdapter);
            holder.iconLanguage = (AppCompatImageView) convertView.findViewById(R.id.iconLanguageAdapter);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Typeface myFont = Typeface.createFromAsset(this.context.getAssets(), "fonts/DroidSerifEN.ttf");
        // SysConstants.isRTLLocat decides the side: a right-to-left saved locale gives RTL rows
        // with right-aligned text, anything else gives LTR rows with left-aligned text.
        // setLayoutDirection needs API 17, so older devices only get the gravity change.
        if (SysConstants.isRTLLocat(new SharedPreferencesIO(context).getLatestLocale())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                holder.background.setLayoutDirection(LinearLayoutCompat.LAYOUT_DIRECTION_RTL);
            }
            holder.btnLanguage.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                holder.background.setLayoutDirection(LinearLayoutCompat.LAYOUT_DIRECTION_LTR);
            }
            holder.btnLanguage.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        holder.btnLanguage.setTypeface(myFont);

        // Prefixing an empty string converts whatever getDefaultLng returns into text for setText.
        holder.btnLanguage.setText(""+lBean.getDefaultLng());
        // equals is called on the saved locale, so that value must be non-null here. Both branches
        // set icon visibility and text color so that a recycled row cannot keep the previous row's
        // check mark.
        if(new SharedPreferencesIO(context).getLatestLocale().equals(lBean.getLocale())){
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

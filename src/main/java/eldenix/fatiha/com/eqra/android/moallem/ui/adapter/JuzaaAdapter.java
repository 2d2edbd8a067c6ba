/*
 * Renders each JuzaaBean as one list row showing its juz number, inflating the row layout only
 * when no recycled view is offered and caching the text view in a ViewHolder stored as the row's
 * tag. getView reads the bean at the given position, prints its number in a serif font, and styles
 * it from the bean's selected flag. Selection lives in the beans, so a row's styling changes only
 * when getView runs again for it.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.JuzaaBean;

import java.util.ArrayList;
import java.util.Locale;

public class JuzaaAdapter extends ArrayAdapter<JuzaaBean> {

    private Context context;
    private ArrayList<JuzaaBean> applicationBeans;
    private static Resources resources;

    /**
     * The caller's ArrayList goes straight to ArrayAdapter, so getItem and the row count read that
     * same list. The Resources argument lands in a static field shared by every instance, so the
     * most recently built adapter's value is the one held.
     */
    public JuzaaAdapter(Context context,
                               Resources resources,
                               int rowViewID,
                               ArrayList<JuzaaBean> productInfoObjects) {
        super(context, rowViewID, productInfoObjects);
        this.context = context;
        JuzaaAdapter.resources = resources;
        this.applicationBeans = productInfoObjects;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final JuzaaBean lBean = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        // A null convertView means the list has no row to recycle. Otherwise the holder saved by
        // setTag is read back, which works because every row of this list comes from this method.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_list_juzaa, null);

            holder = new ViewHolder();
            holder.juzaaNumber = (AppCompatTextView) convertView.findViewById(R.id.juzaaNumberAdapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // setTextLocale exists only from API 17, so on older devices the text view keeps its
        // default text locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            holder.juzaaNumber.setTextLocale(Locale.US);
        }

        Typeface myFont = Typeface.createFromAsset(this.context.getAssets(), "fonts/DroidSerifEN.ttf");
        holder.juzaaNumber.setTypeface(myFont);
        holder.juzaaNumber.setText(String.valueOf(lBean.getJuzaaNumber()));
        // Both branches set color, size and scale because a recycled row may still carry the other
        // state. The 1.5 scale grows the drawn view about its pivot without changing its measured
        // size, so neighbouring rows do not move.
        if(lBean.isSelected()){
            Log.e("#####JUZAA_ADPATER", "getJuzaaNumber: " + lBean.getJuzaaNumber());
            holder.juzaaNumber.setTextColor(ContextCompat.getColor(context, R.color.green_dark));
            holder.juzaaNumber.setTextSize(18);
            holder.juzaaNumber.setScaleX(1.5f);
            holder.juzaaNumber.setScaleY(1.5f);
        } else {
            holder.juzaaNumber.setTextColor(ContextCompat.getColor(context, R.color.grey2));
            holder.juzaaNumber.setTextSize(18);
            holder.juzaaNumber.setScaleX(1.0f);
            holder.juzaaNumber.setScaleY(1.0f);
        }

        return convertView;
    }

    private class ViewHolder {

        AppCompatTextView juzaaNumber;
    }
	
}

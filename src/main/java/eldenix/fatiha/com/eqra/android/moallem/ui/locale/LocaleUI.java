/*
 * Switches the app's language at run time and fills static lookup caches.
 * UpdateConfigurationResources reads the current locale through the getter that suits the API
 * level. Only when a different, non-empty language is requested does it set that language as the
 * JVM default and on the resources configuration; it then wraps the context in a new LocaleUI.
 * UpdateTmps lazily loads juz and page data into TempDataBase, so calling it again is cheap once
 * the data is filled.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.locale;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import eldenix.fatiha.R;
import eldenix.fatiha.com.eqra.android.moallem.io.bean.JuzaaBean;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.PrepareTempDataBase;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.TempDataBase;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class LocaleUI extends ContextWrapper {

    @SuppressWarnings("deprecation")
    public Locale getSystemLocaleLegacy(Configuration config){
        return config.locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public Locale getSystemLocale(Configuration config){
        // Uses the first, highest-priority locale in the list.
        return config.getLocales().get(0);
    }

    @SuppressWarnings("deprecation")
    public void setSystemLocaleLegacy(Configuration config, Locale locale){
        config.locale=locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public void setSystemLocale(Configuration config, Locale locale){
        config.setLocale(locale);
    }


    /**
     * Wraps base unchanged; the instance methods act on the context passed to them, not on this
     * one.
     */
    public LocaleUI(Context base) {
        super(base);
    }

    public ContextWrapper UpdateConfigurationResources(
        Context context,
        String lang){

        Log.e("###LOCAL_UI" , "-UpdateConfigurationResources language: " + lang);

        Configuration config = context.getResources().getConfiguration();
        Locale sysLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysLocale = getSystemLocale(config);
        } else {
            sysLocale = getSystemLocaleLegacy(config);
        }
        // Example: with the device in "en", lang "ar" switches the language, while lang "en", null
        // or "" changes nothing and the same context is wrapped.
        if (lang != null && !lang.equals("") && !sysLocale.getLanguage().equals(lang)) {
            Locale locale = new Locale(lang);
            // Also setting the JVM default makes Locale-dependent formatting elsewhere in the
            // process use the new language.
            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setSystemLocale(config, locale);
            } else {
                setSystemLocaleLegacy(config, locale);
            }
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }

        Log.e("###LOCAL_UI" , "-UpdateConfigurationResources login : " + context.getResources().getString(R.string.login));

        return new LocaleUI(context);

    }


    public void UpdateTmps(Context context, Resources resources){
        // Each cache is filled only when it is null or empty. Any exception is printed and
        // swallowed, so juz data may be cached while the pages stay empty, and the next call
        // retries only what is missing.
        try {

            if (TempDataBase.getJuzaaBeans()==null || TempDataBase.getJuzaaBeans().isEmpty()){
                ArrayList<JuzaaBean> juzaaBeans = new PrepareTempDataBase().getJSONJuzaa(resources);
                TempDataBase.setJuzaaBeans(juzaaBeans);
            }

            // Pages are reloaded when either list is missing or empty, and both lists are rebuilt
            // from the same page JSON.
            if (TempDataBase.getFullSelectorBeans()==null || TempDataBase.getFullSelectorBeans().isEmpty() || TempDataBase.getSelectorBeans()==null || TempDataBase.getSelectorBeans().isEmpty()){
                JSONObject pageJSON = new PrepareTempDataBase().getJSONPages(context);
                TempDataBase.setFullPages(pageJSON,resources);
                TempDataBase.setPages(pageJSON,resources);
            }
        }catch (Exception e){ e.printStackTrace();}

    }
}

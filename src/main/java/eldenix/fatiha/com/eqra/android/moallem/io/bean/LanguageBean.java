package eldenix.fatiha.com.eqra.android.moallem.io.bean;

/**
 * One row of languages.json: the locale the app switches to and the name shown for it.
 */
public class LanguageBean
{
    private int id;
    private String language;
    private String locale;
    private String defaultLng;

    public void setId(int id)
    {
        this.id = id;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public String getLocale()
    {
        return locale;
    }

    public void setLocale(String locale)
    {
        this.locale = locale;
    }

    public String getDefaultLng()
    {
        return defaultLng;
    }

    public void setDefaultLng(String defaultLng)
    {
        this.defaultLng = defaultLng;
    }
}

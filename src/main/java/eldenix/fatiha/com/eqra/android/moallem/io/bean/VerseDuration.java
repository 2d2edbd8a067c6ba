/*
 * Holds one timing record: a surahIndex and ayahIndex, a reciterId, a duration in durationS and a
 * url. All setters store values as given; nothing checks the duration's sign or the url's form.
 */
package eldenix.fatiha.com.eqra.android.moallem.io.bean;

public class VerseDuration
{
    private int surahIndex;
    private int ayahIndex;
    private int reciterId;
    private int durationS;
    private String url;

    public int getDurationS()
    {
        return durationS;
    }

    public void setDurationS(int durationS)
    {
        this.durationS = durationS;
    }

    public int getSurahIndex()
    {
        return surahIndex;
    }

    public void setSurahIndex(int surahIndex)
    {
        this.surahIndex = surahIndex;
    }

    public int getAyahIndex()
    {
        return ayahIndex;
    }

    public void setAyahIndex(int ayahIndex)
    {
        this.ayahIndex = ayahIndex;
    }

    public int getReciterId()
    {
        return reciterId;
    }

    public void setReciterId(int reciterId)
    {
        this.reciterId = reciterId;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}

/*
 * Holds one selectable entry: a surahIndex with the ayah range ayahFrom to ayahTo, a pagesId, the
 * surah text and a selection flag. Setters store values as given, so nothing checks that ayahFrom
 * is at most ayahTo.
 */
package eldenix.fatiha.com.eqra.android.moallem.io.bean;

public class SelectorBean
{
    private int surahIndex;
    private int ayahFrom;
    private int ayahTo;
    private int pagesId;
    private String surah;
    /**
     * Starts false; only setSelected changes it.
     */
    private boolean isSelected;

    public int getSurahIndex()
    {
        return surahIndex;
    }

    public void setSurahIndex(int surahIndex)
    {
        this.surahIndex = surahIndex;
    }

    public int getAyahFrom()
    {
        return ayahFrom;
    }

    public void setAyahFrom(int ayahFrom)
    {
        this.ayahFrom = ayahFrom;
    }

    public int getAyahTo()
    {
        return ayahTo;
    }

    public void setAyahTo(int ayahTo)
    {
        this.ayahTo = ayahTo;
    }

    public int getPagesId()
    {
        return pagesId;
    }

    public void setPagesId(int pagesId)
    {
        this.pagesId = pagesId;
    }

    public String getSurah()
    {
        return surah;
    }

    public void setSurah(String surah)
    {
        this.surah = surah;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }
}

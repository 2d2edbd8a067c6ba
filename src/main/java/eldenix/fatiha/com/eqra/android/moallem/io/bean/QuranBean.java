/*
 * Holds one verse record as plain mutable fields: its surahIndex, ayahIndex and pageId, the verse
 * text, and a second text in verseRemoveDiacritics. Setters store values as given without checks,
 * and unset fields stay at 0 or null.
 */
package eldenix.fatiha.com.eqra.android.moallem.io.bean;

public class QuranBean
{
    private int surahIndex;
    private int ayahIndex;
    private int pageId;
    private String verse;
    /**
     * SearchBean keeps the same pair of texts and does its token matching on the
     * verseRemoveDiacritics one.
     */
    private String verseRemoveDiacritics;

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

    public int getPageId()
    {
        return pageId;
    }

    public void setPageId(int pageId)
    {
        this.pageId = pageId;
    }

    public String getVerse()
    {
        return verse;
    }

    public void setVerse(String verse)
    {
        this.verse = verse;
    }

    public String getVerseRemoveDiacritics()
    {
        return verseRemoveDiacritics;
    }

    public void setVerseRemoveDiacritics(String verseRemoveDiacritics)
    {
        this.verseRemoveDiacritics = verseRemoveDiacritics;
    }
}

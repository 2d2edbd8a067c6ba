/*
 * Holds one content text keyed by pageIndex, surahIndex and ayahIndex, which TokenBean can carry
 * next to a SemanticsBean. toString prints all four fields, with content in single quotes and a
 * null content shown as null.
 */
package eldenix.fatiha.com.eqra.android.moallem.io.bean;

public class TafseerBean
{
    private int pageIndex;
    private int surahIndex;
    private int ayahIndex;
    /**
     * Stored as given; stays null if never set.
     */
    private String content;

    public int getPageIndex()
    {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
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

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    @Override
    public String toString()
    {
        return "TafseerBean{" +
                "pageIndex=" + pageIndex +
                ", surahIndex=" + surahIndex +
                ", ayahIndex=" + ayahIndex +
                ", content='" + content + '\'' +
                '}';
    }
}

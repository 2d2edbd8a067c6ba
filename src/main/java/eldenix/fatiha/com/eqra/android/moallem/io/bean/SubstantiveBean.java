/*
 * Holds one detail text that covers an ayah range from ayahFromIndex to ayahToIndex in one surah
 * on one page, with an int color. Setters store values unchecked, and toString lists all six
 * fields, quoting detail.
 */
package eldenix.fatiha.com.eqra.android.moallem.io.bean;

public class SubstantiveBean
{
    private int pageIndex;
    private int surahIndex;
    private int ayahFromIndex;
    private int ayahToIndex;
    private String detail;
    /**
     * Kept as a plain int; this class neither reads nor converts it.
     */
    private int color;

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

    public int getAyahFromIndex()
    {
        return ayahFromIndex;
    }

    public void setAyahFromIndex(int ayahFromIndex)
    {
        this.ayahFromIndex = ayahFromIndex;
    }

    public int getAyahToIndex()
    {
        return ayahToIndex;
    }

    public void setAyahToIndex(int ayahToIndex)
    {
        this.ayahToIndex = ayahToIndex;
    }

    public String getDetail()
    {
        return detail;
    }

    public void setDetail(String detail)
    {
        this.detail = detail;
    }

    public int getColor()
    {
        return color;
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    /**
     * A null detail prints as null inside the quotes, as string concatenation does with null.
     */
    @Override
    public String toString()
    {
        return "SubstantiveBean{" +
                "pageIndex=" + pageIndex +
                ", surahIndex=" + surahIndex +
                ", ayahFromIndex=" + ayahFromIndex +
                ", ayahToIndex=" + ayahToIndex +
                ", detail='" + detail + '\'' +
                ", color=" + color +
                '}';
    }
}

/*
 * Holds one content text tied to a page, surah and ayah and to a token range from tokenFromIndex
 * to tokenToIndex, plus a tokens string. TokenBean carries one of these per token. toString prints
 * every field, with the two strings in single quotes.
 */
package eldenix.fatiha.com.eqra.android.moallem.io.bean;

public class SemanticsBean
{
    private int pageIndex;
    private int surahIndex;
    private int ayahIndex;
    /**
     * The range bounds are stored as given; nothing here checks their order or says whether they
     * are inclusive.
     */
    private int tokenFromIndex;
    private int tokenToIndex;
    private String content;
    private String tokens;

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

    public int getTokenFromIndex()
    {
        return tokenFromIndex;
    }

    public void setTokenFromIndex(int tokenFromIndex)
    {
        this.tokenFromIndex = tokenFromIndex;
    }

    public int getTokenToIndex()
    {
        return tokenToIndex;
    }

    public void setTokenToIndex(int tokenToIndex)
    {
        this.tokenToIndex = tokenToIndex;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getTokens()
    {
        return tokens;
    }

    public void setTokens(String tokens)
    {
        this.tokens = tokens;
    }

    /**
     * Null strings print as null inside the quotes, since string concatenation turns null into the
     * text null.
     */
    @Override
    public String toString()
    {
        return "SemanticsBean{" +
                "pageIndex=" + pageIndex +
                ", surahIndex=" + surahIndex +
                ", ayahIndex=" + ayahIndex +
                ", tokenFromIndex=" + tokenFromIndex +
                ", tokenToIndex=" + tokenToIndex +
                ", content='" + content + '\'' +
                ", tokens='" + tokens + '\'' +
                '}';
    }
}

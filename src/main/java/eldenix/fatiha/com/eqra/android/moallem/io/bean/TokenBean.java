/*
 * Holds one token's data: its surah, ayah and token position, a rectangle given by left, top,
 * width and height, and its content and image data. It also links to a SemanticsBean and a
 * TafseerBean and holds a search flag. The only logic is in setWordId, which also fills tokenIndex
 * from the id. Calling setTokenIndex afterwards overrides that value, and a later setWordId
 * overwrites a value set before.
 */
package eldenix.fatiha.com.eqra.android.moallem.io.bean;

public class TokenBean
{
    private String wordId;
    private int surahIndex;
    private int ayahIndex;
    private int tokenIndex;
    private int height;
    private int width;
    private int left;
    private int top;
    private String content;
    private String imageData;
    private SemanticsBean semanticsBean;
    private TafseerBean tafseerBean;
    private boolean isSearchToken;

    public String getImageData()
    {
        return imageData;
    }

    public void setImageData(String imageData)
    {
        this.imageData = imageData;
    }

    public String getWordId()
    {
        return wordId;
    }

    /**
     * The id is split on underscores, and with exactly three parts the third is parsed as
     * tokenIndex: "2_5_7" gives 7, while "2_5" or "2_5_7_1" leaves tokenIndex unchanged. A null id
     * throws NullPointerException from split. A non-numeric third part throws
     * NumberFormatException after wordId has already been stored.
     */
    public void setWordId(String wordId)
    {
        this.wordId = wordId;
        String[] wordIdSplitter = wordId.split("_");
        if(wordIdSplitter.length == 3)
        {
            setTokenIndex(Integer.parseInt("" + wordIdSplitter[2]));
        }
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

    public int getTokenIndex()
    {
        return tokenIndex;
    }

    public void setTokenIndex(int tokenIndex)
    {
        this.tokenIndex = tokenIndex;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getLeft()
    {
        return left;
    }

    public void setLeft(int left)
    {
        this.left = left;
    }

    public int getTop()
    {
        return top;
    }

    public void setTop(int top)
    {
        this.top = top;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public SemanticsBean getSemanticsBean()
    {
        return semanticsBean;
    }

    public void setSemanticsBean(SemanticsBean semanticsBean)
    {
        this.semanticsBean = semanticsBean;
    }

    public TafseerBean getTafseerBean()
    {
        return tafseerBean;
    }

    public void setTafseerBean(TafseerBean tafseerBean)
    {
        this.tafseerBean = tafseerBean;
    }

    public boolean isSearchToken()
    {
        return isSearchToken;
    }

    public void setSearchToken(boolean searchToken)
    {
        isSearchToken = searchToken;
    }
}

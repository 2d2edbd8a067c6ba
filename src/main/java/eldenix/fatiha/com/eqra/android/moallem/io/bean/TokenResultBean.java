/*
 * Holds one token result: an index, the token text, its surah, ayah and token indices, an error
 * count and an isSaying flag. TokenResultDiffBean keeps a list of these with a latest index. All
 * setters store values unchecked, and unset ints read as 0.
 */
package eldenix.fatiha.com.eqra.android.moallem.io.bean;

public class TokenResultBean
{
    private int index;
    private String token;
    private int surahIndex;
    private int ayahIndex;
    private int tokenIndex;
    /**
     * setCountErr replaces the count; nothing here increments it.
     */
    private int countErr;
    private boolean isSaying;

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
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

    public int getCountErr()
    {
        return countErr;
    }

    public void setCountErr(int countErr)
    {
        this.countErr = countErr;
    }

    public boolean isSaying()
    {
        return isSaying;
    }

    public void setSaying(boolean saying)
    {
        isSaying = saying;
    }
}

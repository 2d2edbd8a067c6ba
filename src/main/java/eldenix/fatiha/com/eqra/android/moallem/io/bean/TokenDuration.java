/*
 * A plain holder for one word's place and timing. The surah, ayah and token indexes locate the
 * word, and startTime and endTime bound it within the ayah's audio. Each setter stores its value
 * unchecked.
 */
package eldenix.fatiha.com.eqra.android.moallem.io.bean;

/**
 * One word's timing in its ayah's recitation, in milliseconds: the word-level twin of
 * VerseDuration. isShow tells whether the word has been revealed yet.
 */
public class TokenDuration
{
    private int surahIndex;
    private int ayahIndex;
    private int tokenIndex;
    /**
     * Stored as given: nothing here keeps startTime at or below endTime, or either of them
     * non-negative.
     */
    private int startTime;
    private int endTime;
    private String word;
    /**
     * Starts false, so a new instance reads as not yet revealed until setShow(true) runs.
     */
    private boolean isShow;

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

    public int getStartTime()
    {
        return startTime;
    }

    public void setStartTime(int startTime)
    {
        this.startTime = startTime;
    }

    public int getEndTime()
    {
        return endTime;
    }

    public void setEndTime(int endTime)
    {
        this.endTime = endTime;
    }

    public void setWord(String word)
    {
        this.word = word;
    }

    public boolean isShow()
    {
        return isShow;
    }

    public void setShow(boolean show)
    {
        isShow = show;
    }
}

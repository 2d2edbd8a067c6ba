/*
 * A bean whose four fields start at 0 or false and change only through their setters. Nothing here
 * checks that startIndex is at most endIndex or that the juz number falls in any range, so a
 * caller that builds one must keep those values consistent itself.
 */
package eldenix.fatiha.com.eqra.android.moallem.io.bean;

/**
 * One juz with its first and last page (both included); isSelected/setSelected follow the
 * JavaBean boolean naming.
 */
public class JuzaaBean
{
    private int juzaaNumber;
    private int startIndex;
    private int endIndex;
    private boolean isSelected;

    public int getJuzaaNumber()
    {
        return juzaaNumber;
    }

    public void setJuzaaNumber(int juzaaNumber)
    {
        this.juzaaNumber = juzaaNumber;
    }

    public int getStartIndex()
    {
        return startIndex;
    }

    public void setStartIndex(int startIndex)
    {
        this.startIndex = startIndex;
    }

    public int getEndIndex()
    {
        return endIndex;
    }

    public void setEndIndex(int endIndex)
    {
        this.endIndex = endIndex;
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

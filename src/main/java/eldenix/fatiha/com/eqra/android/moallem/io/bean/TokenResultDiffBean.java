/*
 * Pairs a list of TokenResultBean with latestResultIndex. The setter keeps the list reference it
 * is given and the getter returns that same list, so changes made through either are seen by both
 * holders.
 */
package eldenix.fatiha.com.eqra.android.moallem.io.bean;

import java.util.ArrayList;

public class TokenResultDiffBean
{
    private int latestResultIndex;
    private ArrayList<TokenResultBean> tokenResultBeans;

    public ArrayList<TokenResultBean> getTokenResultBeans()
    {
        return tokenResultBeans;
    }

    public void setTokenResultBeans(ArrayList<TokenResultBean> tokenResultBeans)
    {
        this.tokenResultBeans = tokenResultBeans;
    }

    public int getLatestResultIndex()
    {
        return latestResultIndex;
    }

    public void setLatestResultIndex(int latestResultIndex)
    {
        this.latestResultIndex = latestResultIndex;
    }
}

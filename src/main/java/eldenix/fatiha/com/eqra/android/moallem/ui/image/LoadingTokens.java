/*
 * Builds the token list for a page and caches it in TempDataBase, using the stored offline JSON
 * when both the page JSON and its ETag are saved and otherwise fetching the page online. After a
 * download that parses with a non-null tokens entry, the JSON and a freshly fetched ETag are saved
 * offline for later calls. Any exception ends in a null return.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.image;

import android.content.Context;
import android.content.res.AssetManager;

import eldenix.fatiha.com.eqra.android.moallem.io.bean.TokenBean;
import eldenix.fatiha.com.eqra.android.moallem.io.tmp.TempDataBase;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;
import eldenix.fatiha.com.eqra.android.moallem.webservice.DataOffline;
import eldenix.fatiha.com.eqra.android.moallem.webservice.DataOnline;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingTokens {

    public ArrayList<TokenBean> setTmpTokens(Context context,
                                                  AssetManager assetManager,
                                                  int pageNumber){
        ArrayList<TokenBean> tokens = null;
        try {
            // Cleared first, so a failed load leaves no earlier page's tokens cached.
            TempDataBase.setTokenBeans(null);
            String tokenJSON, onlineJSON = null;
            String offlineJSON = new DataOffline().getPageJSON(pageNumber);
            String eTAGorg = new DataOffline().getETAGJSON(pageNumber);
            if (offlineJSON != null && eTAGorg != null) {
                tokenJSON = offlineJSON;
            } else {
                onlineJSON = new DataOnline().getPageJSON(pageNumber);
                tokenJSON = onlineJSON;
            }
            //...convert
            JSONObject lJSONObject = new JSONObject(tokenJSON);
            // isNull is true when the tokens key is missing or holds JSON null; then nothing is
            // cached and null is returned.
            boolean isNull = lJSONObject.isNull(SysConstants.TOKENS_JSON);
            if (!isNull) {
                TempDataBase.setTokenBeans(lJSONObject);
                if (offlineJSON == null || eTAGorg == null) {
                    // A second request fetches the ETag; if it throws, the cache is already set
                    // but the method still returns null.
                    String eTAGnew = new DataOnline().getEtagPageJSON(pageNumber);
                    new DataOffline().setPageJSON(onlineJSON, pageNumber);
                    new DataOffline().setETAGJSON(eTAGnew, pageNumber);
                }
                tokens = TempDataBase.getTokenBeans();
            }
        } catch (JSONException | NullPointerException x) {

        } catch (Exception e) {

        }
        return tokens;
    }
}

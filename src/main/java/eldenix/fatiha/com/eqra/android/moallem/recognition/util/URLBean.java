/*
 * Holds one request's parameters in final fields fixed by the constructor, and toQuery turns them
 * into a query string. The parameters always come out in the same order: surah, ayah and page,
 * then apiKey, email, userKey, language, reciterId and resultId, then the token range.
 */
package eldenix.fatiha.com.eqra.android.moallem.recognition.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The parameters of one recognition request: who recites, and which ayah of which page. The
 * optional values (null, or 0 for the token range) are left out of the request.
 */
public class URLBean
{
    private final String apiKey;
    private final String email;
    private final String userKey;
    private final int surahIndex;
    private final int ayahIndex;
    private final int pageIndex;
    private final String language;
    private final String reciterId;
    private final String resultId;
    private final int tokenFromIndex;
    private final int tokenToIndex;

    public URLBean(String apiKey, String email, String userKey, int surahIndex, int ayahIndex, int pageIndex,
            String language, String reciterId, String resultId, int tokenFromIndex, int tokenToIndex)
    {
        this.apiKey = apiKey;
        this.email = email;
        this.userKey = userKey;
        this.surahIndex = surahIndex;
        this.ayahIndex = ayahIndex;
        this.pageIndex = pageIndex;
        this.language = language;
        this.reciterId = reciterId;
        this.resultId = resultId;
        this.tokenFromIndex = tokenFromIndex;
        this.tokenToIndex = tokenToIndex;
    }

    /**
     * The request's query string, e.g. "surah=1&ayah=2&page=1&email=a%40b.c".
     */
    public String toQuery()
    {
        StringBuilder query = new StringBuilder();
        // These three are ints and always appear, even when 0, unlike the optional parameters
        // below.
        query.append("surah=").append(surahIndex).append("&ayah=").append(ayahIndex).append("&page=").append(pageIndex);
        append(query, "apiKey", apiKey);
        append(query, "email", email);
        append(query, "userKey", userKey);
        append(query, "language", language);
        append(query, "reciterId", reciterId);
        append(query, "resultId", resultId);
        // The two ends travel together. From 0 to 5 gives "&tokenFrom=0&tokenTo=5", and only 0
        // with 0 drops the pair, so a range of exactly 0 to 0 cannot be sent.
        if (tokenFromIndex != 0 || tokenToIndex != 0)
        {
            query.append("&tokenFrom=").append(tokenFromIndex).append("&tokenTo=").append(tokenToIndex);
        }
        return query.toString();
    }

    private void append(StringBuilder query, String name, String value)
    {
        // Null drops the whole name=value pair rather than sending an empty value.
        if (value != null)
        {
            try
            {
                // URLEncoder uses form encoding, so "@" becomes %40 and a space becomes "+".
                query.append('&').append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                // UTF-8 is always there
            }
        }
    }
}

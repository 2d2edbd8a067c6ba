/*
 * Normalizes text for search by folding letter variants to one form and rewriting word-final
 * letters.
 */
package eldenix.fatiha.com.eqra.android.moallem.utility;

public class SearchText {
    public static String cleanup(String ayaText) {
        if(ayaText == null || ayaText.equals("")) return ayaText;

        ayaText = ayaText.replaceAll("\u0622","\u0627").replaceAll("\u0623","\u0627").replaceAll("\u0625","\u0627")
                .replaceAll("\u0624","\u0621").replaceAll("\u0626","\u0621").replaceAll("\u0640\u0654","\u0621");// fixing other Hamzaas;

        String finalAyaText = "";
        // Splitting on single spaces keeps doubled inner spaces, because empty parts are rejoined;
        // the leading space that each join adds is trimmed after the loop.
        String[] parts = ayaText.split(" ");
        for(String part: parts) {
            if(part.endsWith("\u064a")) part = part.substring(0, part.length()-1)+"\u0649"; // fixing ya characters
            if(part.endsWith("\u0629")) part = part.substring(0, part.length()-1)+"\u0647"; // fixing ta characters
            finalAyaText += " "+part.trim();
        }
        finalAyaText = finalAyaText.trim();

        return finalAyaText;
    }
}

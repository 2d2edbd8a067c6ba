/*
 * Stores a last-modified value base64-encoded in lastModified.txt under the app folder and reads
 * it back as a long.
 */
package eldenix.fatiha.com.eqra.android.moallem.io;

import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

public class LastUpdateJsonIO {
    public void setLastModified(String lastModified) {
        new FileIO().write(lastModified, SysConstants.APP_DIR.concat("/lastModified.txt"), true);
    }

    public long getLastModified() {
        long lastModified = 0;
        try {
            String modified = new FileIO().read(SysConstants.APP_DIR.concat("/lastModified.txt"), true);
            // A failed read gives null, which becomes the text "null". That text, or any other
            // non-numeric value, fails to parse and leaves the result at 0.
            lastModified = Long.parseLong(modified + "");
        } catch (Exception e) {
        }
        return lastModified;
    }
}

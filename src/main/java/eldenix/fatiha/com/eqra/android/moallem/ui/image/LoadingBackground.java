/*
 * Loads the background bitmap for a page through DataAssetManager and keeps it in TempDataBase as
 * the current background.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import eldenix.fatiha.com.eqra.android.moallem.io.tmp.TempDataBase;
import eldenix.fatiha.com.eqra.android.moallem.webservice.DataAssetManager;

public class LoadingBackground {

    public Bitmap setTempBackground(Context context, AssetManager assetManager, int pageNumber) {

        Bitmap background;
        // Cleared before loading, so a null result or a thrown exception leaves no earlier page's
        // bitmap in TempDataBase.
        TempDataBase.setBackground(null);
        background = new DataAssetManager().getBackground(assetManager, pageNumber);
        if (background == null) {
            background = null;
        } else
            TempDataBase.setBackground(background);
        return background;
    }
}

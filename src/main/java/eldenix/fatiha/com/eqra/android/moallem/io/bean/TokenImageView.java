package eldenix.fatiha.com.eqra.android.moallem.io.bean;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A word on the page: its data, the view that shows it and its current base bitmap (black, or
 * the colour the word keeps when it is painted back).
 */
public class TokenImageView
{
    private TokenBean tokenBean;
    private ImageView imageView;
    private Bitmap bitmap;

    public TokenBean getTokenBean()
    {
        return tokenBean;
    }

    public void setTokenBean(TokenBean tokenBean)
    {
        this.tokenBean = tokenBean;
    }

    public ImageView getImageView()
    {
        return imageView;
    }

    public void setImageView(ImageView imageView)
    {
        this.imageView = imageView;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }
}

/*
 * Swaps width and height before handing them to SeekBar, so the base class lays out a horizontal
 * bar along the view's long side, and onDraw rotates the canvas to stand it upright. SeekBar's own
 * touch handling is bypassed. onTouchEvent maps the finger's y to a progress and calls
 * setProgress, which reports to the listener kept here.
 */
package eldenix.fatiha.com.eqra.android.moallem.ui.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn turned by 90 degrees, the lowest progress at the top, and dragged up and down.
 * Its listener hears a drag as the user's (fromUser true) and a setProgress from code as not.
 */
public class VerticalSeekBar extends SeekBar
{
    private OnSeekBarChangeListener listener;
    private boolean tracking;

    public VerticalSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener)
    {
        // Kept here and not passed to super, so the base class never reports changes itself; only
        // setProgress does.
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        // The base class is told the turned size, so its track length follows the view's height.
        super.onSizeChanged(height, width, oldHeight, oldWidth);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Measured as a horizontal bar, then swapped back for the real, upright layout.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        // Rotating 90 degrees about the origin maps a drawn point (x, y) to (-y, x). The translate
        // shifts it to (width - y, x), back inside the view, so drawn x runs downward and progress
        // 0 sits at the top.
        canvas.rotate(90);
        canvas.translate(0, -getWidth());
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress)
    {
        int oldProgress = getProgress();
        super.setProgress(progress);
        // the thumb is placed for the turned size
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        // Only a real change is reported, so a touch that lands on the current value reports
        // nothing.
        if (listener != null && oldProgress != getProgress())
        {
            listener.onProgressChanged(this, getProgress(), tracking);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The height check guards the division below.
        if (!isEnabled() || getHeight() == 0)
        {
            return false;
        }
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                if (listener != null)
                {
                    listener.onStartTrackingTouch(this);
                }
                // With max 100 and a height of 400, a touch at y 100 gives round(100 * 100 / 400)
                // = 25.
                setProgress(Math.round(getMax() * event.getY() / getHeight()));
                break;
            case MotionEvent.ACTION_MOVE:
                setProgress(Math.round(getMax() * event.getY() / getHeight()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final position is set while tracking is still true, so that last change is
                // reported as the user's.
                setProgress(Math.round(getMax() * event.getY() / getHeight()));
                tracking = false;
                if (listener != null)
                {
                    listener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        return true;
    }
}

package eldenix.fatiha.com.eqra.android.moallem.ui.touch;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Reads the gestures of a whole mode screen from the events its activity dispatches. It never
 * consumes an event: the activity dispatches every one as usual.
 * Swipe directions: 1 up, 2 down, 3 left (the previous page), 4 right (the next page, as the
 * mushaf reads from right to left).
 */
public class TouchScreenFilter extends GestureDetector.SimpleOnGestureListener
{
    public static final int SWIPE_UP = 1;
    public static final int SWIPE_DOWN = 2;
    public static final int SWIPE_LEFT = 3;
    public static final int SWIPE_RIGHT = 4;

    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;

    private final GestureDetector detector;
    private final TouchScreenFilterListener listener;

    public TouchScreenFilter(Activity activity, TouchScreenFilterListener listener)
    {
        this.detector = new GestureDetector(activity, this);
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event)
    {
        detector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY)
    {
        if (start == null || end == null)
        {
            return false;
        }
        float distanceX = end.getX() - start.getX();
        float distanceY = end.getY() - start.getY();
        if (Math.abs(distanceX) > Math.abs(distanceY))
        {
            if (Math.abs(distanceX) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_MIN_VELOCITY)
            {
                listener.onSwipe(distanceX > 0 ? SWIPE_RIGHT : SWIPE_LEFT);
                return true;
            }
        }
        else if (Math.abs(distanceY) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_MIN_VELOCITY)
        {
            listener.onSwipe(distanceY > 0 ? SWIPE_DOWN : SWIPE_UP);
            return true;
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event)
    {
        listener.onSingleTap();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event)
    {
        listener.onDoubleTap();
        return true;
    }

    public interface TouchScreenFilterListener
    {
        void onSwipe(int direction);

        void onDoubleTap();

        void onSingleTap();
    }
}

package eldenix.fatiha.com.eqra.android.moallem.recognition.util;

/**
 * How the recognition server answers: continuous asks for partial results while the audio is
 * still coming, besides the final result after it ends.
 */
public class RecognizerTypes
{
    private boolean isContinuous;

    public boolean isContinuous()
    {
        return isContinuous;
    }

    public void setContinuous(boolean continuous)
    {
        isContinuous = continuous;
    }
}

package eldenix.fatiha.com.eqra.android.moallem.utility;

import android.util.Patterns;

/**
 * Checks what the user types before it is sent.
 */
public class Validater
{
    public boolean validateEmail(String email)
    {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

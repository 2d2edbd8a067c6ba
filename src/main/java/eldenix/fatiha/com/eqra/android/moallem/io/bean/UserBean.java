/*
 * A plain holder of the user's account fields, each read and written through its own getter and
 * setter with no check or conversion. The strings stay null and inviteCount stays 0 until set, so
 * a new instance has no email yet. A reader must therefore expect null from any getter.
 */
package eldenix.fatiha.com.eqra.android.moallem.io.bean;

/**
 * The registered user as the registration server and the preferences keep it. A user counts as
 * registered once the email is set.
 */
public class UserBean
{
    private String username;
    private String email;
    private String password;
    private String userKey;
    private String userCode;
    private String firstName;
    private String lastName;
    /**
     * A plain int: setInviteCount stores any value it is given, negative ones included, and
     * nothing here counts invites up or down.
     */
    private int inviteCount;

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getUserKey()
    {
        return userKey;
    }

    public void setUserKey(String userKey)
    {
        this.userKey = userKey;
    }

    public String getUserCode()
    {
        return userCode;
    }

    public void setUserCode(String userCode)
    {
        this.userCode = userCode;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public int getInviteCount()
    {
        return inviteCount;
    }

    public void setInviteCount(int inviteCount)
    {
        this.inviteCount = inviteCount;
    }
}

/*
 * A plain holder: id, name and the selection flag start as 0, null and false, and keep whatever
 * their setters store, with no range check on the id.
 */
package eldenix.fatiha.com.eqra.android.moallem.io.bean;

/**
 * One reciter, numbered 1 to 11, with its translated name.
 */
public class ReciterBean
{
    private int id;
    private String name;
    private boolean isSelected;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }
}

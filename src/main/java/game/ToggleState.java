/*
 * Holds a boolean value, which starts false, and a separate default value.
 */
package game;

public class ToggleState
{
    public boolean value;
    public boolean defaultValue;
    
    public ToggleState(boolean defaultValue)
    {
        this.defaultValue = defaultValue;
    }
}

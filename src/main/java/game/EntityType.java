package game;

/**
 * Details of a product type the store offers, keyed by name.
 */
public class EntityType
{
    /**
     * Holds the name passed to the constructor, stored as given, null included.
     */
    String name;

    public EntityType(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}

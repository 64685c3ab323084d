package game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Name-keyed lookup for entity types and purchasable items.
 */
public class EntityRegistry
{
    /**
     * type mapping
     */
    Map <String,EntityType> typeMap;
    /**
     * item mapping
     */
    Map <String,Item> itemMap;

    EntityRegistry()
    {
        typeMap = new HashMap<String, EntityType>();
        itemMap = new HashMap<String, Item>();
    }

    /**
     *
     * @param name - item to get
     * @return found item
     */
    public Item getItem(String name)
    {
        return itemMap.get(name);
    }

    /**
     *
     * @param name - item to find
     * @return true if exists
     */
    public boolean hasItem(String name)
    {
        return itemMap.containsKey(name);
    }

    /**
     *
     * @return involved items
     */
    List<String> getItemNames()
    {
        // Returns a copy, so callers may change the list without touching the registry; the order
        // is unspecified.
        return new ArrayList<String>(itemMap.keySet());
    }

    /**
     *
     * @param type - entity type to register
     */
    void addType(EntityType type)
    {
        // Registering a second type with the same name replaces the first.
        typeMap.put(type.getName(), type);
    }

    /**
     *
     * @param item - add item
     */
    void addItem(Item item)
    {
        // Registering a second item with the same name replaces the first; the last one added
        // wins.
        itemMap.put(item.getSku(), item);
    }
}

package game;

/**
 * A purchased in-app product.
 */
public class Item
{
    String sku;

    /**
     * Keeps the sku as given; nothing here checks it.
     */
    public Item(String sku)
    {
        this.sku = sku;
    }

    public String getSku()
    {
        return sku;
    }
}

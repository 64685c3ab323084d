/*
 * Holds a fixed, non-null name that toString returns; a null name throws IllegalArgumentException.
 */
package game;

public abstract class NamedObject {
    final String name;

    public NamedObject(String name) {
        if (name == null) throw new IllegalArgumentException("name cannot be null.");
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }
}

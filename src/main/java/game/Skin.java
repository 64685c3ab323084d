/*
 * Holds attachments in a two-level map, from slot index to attachment name to attachment, which
 * SkeletonLoader fills for the default skin.
 */
package game;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Attachments by slot index and attachment name.
 */
public class Skin {
    final String name;
    private final IntMap<ObjectMap<String, NamedObject>> attachments = new IntMap();

    public Skin(String name) {
        if (name == null)
            throw new IllegalArgumentException("name cannot be null.");
        this.name = name;
    }

    public void addAttachment(int slotIndex, String name, NamedObject attachment) {
        ObjectMap<String, NamedObject> slotAttachments = attachments.get(slotIndex);
        // The inner map for a slot is created on its first attachment.
        if (slotAttachments == null)
            attachments.put(slotIndex, slotAttachments = new ObjectMap());
        // Adding the same name again for a slot replaces the earlier attachment.
        slotAttachments.put(name, attachment);
    }

    /**
     * @return May be null.
     */
    public NamedObject getAttachment(int slotIndex, String name) {
        ObjectMap<String, NamedObject> slotAttachments = attachments.get(slotIndex);
        // Returns null both for a slot with no attachments and for an unknown name.
        return slotAttachments == null ? null : slotAttachments.get(name);
    }

    @Override
    public String toString() {
        return name;
    }
}

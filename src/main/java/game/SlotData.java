/*
 * Holds one slot's setup: its name, its bone, a tint that starts as opaque white, an attachment
 * name and an additive flag.
 */
package game;

import com.badlogic.gdx.graphics.Color;

public class SlotData {
	final String name;
	final Bone boneData;
	final Color color = new Color(1, 1, 1, 1);
	String attachmentName;
	boolean additive;

	/**
	 * Leaves name and bone null, so toString returns null.
	 */
	SlotData () {
		name = null;
		boneData = null;
	}

	public SlotData (String slotName, Bone boneData) {
		if (slotName == null) throw new IllegalArgumentException("name cannot be null.");
		if (boneData == null) throw new IllegalArgumentException("boneData cannot be null.");
		this.name = slotName;
		this.boneData = boneData;
	}

	/**
	 * Returns the field itself, so changes made by the caller alter this slot's tint.
	 */
	public Color getColor () {
		return color;
	}

	public boolean isAdditive(){
		return additive;
	}

	@Override
	public String toString () {
		return name;
	}
}

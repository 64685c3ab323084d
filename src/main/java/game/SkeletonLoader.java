/*
 * Builds a SkeletonData from a skeleton JSON file in a fixed order: bones first, then IK groups
 * and slots that look bones up by name, then the default skin, whose slot names resolve to
 * indices, and last the animations. Every name lookup goes through bone() or slotIndex(), which
 * throw SerializationException instead of returning null or -1, so a reference to an unknown bone
 * or slot fails the whole load. setScale must be called before load to take effect; rotations and
 * scale factors are never scaled.
 */
package game;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.SerializationException;

/**
 * Reads a skeleton JSON file: bones, ik, slots, the default skin's region attachments (regions
 * found in the atlas by path, else by name) and animations (bone rotations). Lengths and positions are
 * multiplied by the scale.
 */
public class SkeletonLoader {
    private final TextureAtlas atlas;
    /**
     * 1 leaves the file's units unchanged; at 0.5 a bone at x 40 is stored at 20.
     */
    private float scale = 1;

    public SkeletonLoader(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public SkeletonData load(FileHandle file) {
        SkeletonData skeletonData = new SkeletonData();
        skeletonData.name = file.nameWithoutExtension();
        // JsonReader throws on malformed JSON, before anything has been added to skeletonData.
        JsonValue root = new JsonReader().parse(file);

        // A parent must be listed before its children.
        for (JsonValue boneMap = root.getChild("bones"); boneMap != null; boneMap = boneMap.next) {
            String parentName = boneMap.getString("parent", null);
            // The lookup covers only bones already added, so every parent lands at a lower index
            // than its children.
            Bone boneData = new Bone(boneMap.getString("name"), parentName == null ? null : bone(skeletonData, parentName));
            boneData.length = boneMap.getFloat("length", 0) * scale;
            boneData.posX = boneMap.getFloat("x", 0) * scale;
            boneData.posY = boneMap.getFloat("y", 0) * scale;
            // Rotation is in degrees, as SkeletonBone feeds it to cosDeg and sinDeg.
            boneData.rotation = boneMap.getFloat("rotation", 0);
            boneData.scaleX = boneMap.getFloat("scaleX", 1);
            boneData.scaleY = boneMap.getFloat("scaleY", 1);
            boneData.inheritScale = boneMap.getBoolean("inheritScale", true);
            boneData.inheritRotation = boneMap.getBoolean("inheritRotation", true);
            skeletonData.bones.add(boneData);
        }

        for (JsonValue ikMap = root.getChild("ik"); ikMap != null; ikMap = ikMap.next) {
            BoneGroup ik = new BoneGroup(ikMap.getString("name"));
            for (JsonValue boneMap = ikMap.getChild("bones"); boneMap != null; boneMap = boneMap.next)
                ik.getBones().add(bone(skeletonData, boneMap.asString()));
            ik.setTarget(bone(skeletonData, ikMap.getString("target")));
            // bendPositive is true unless the file says otherwise, giving +1; false gives -1.
            ik.setBendDirection(ikMap.getBoolean("bendPositive", true) ? 1 : -1);
            ik.setMix(ikMap.getFloat("mix", 1));
            skeletonData.boneGroups.add(ik);
        }

        for (JsonValue slotMap = root.getChild("slots"); slotMap != null; slotMap = slotMap.next) {
            SlotData slotData = new SlotData(slotMap.getString("name"), bone(skeletonData, slotMap.getString("bone")));
            String color = slotMap.getString("color", null);
            if (color != null)
                slotData.getColor().set(Color.valueOf(color));
            slotData.attachmentName = slotMap.getString("attachment", null);
            slotData.additive = slotMap.getBoolean("additive", false);
            skeletonData.slots.add(slotData);
        }

        // Only the skin named default is read and other skins are ignored; a file without skins,
        // or without a default one, leaves defaultSkin null.
        JsonValue skinMap = root.has("skins") ? root.get("skins").get("default") : null;
        if (skinMap != null) {
            Skin skin = new Skin(skinMap.name);
            // The skin's children are keyed by slot name and their children by attachment name;
            // every entry is read as a region attachment.
            for (JsonValue slotEntry = skinMap.child; slotEntry != null; slotEntry = slotEntry.next) {
                int slotIndex = slotIndex(skeletonData, slotEntry.name);
                for (JsonValue entry = slotEntry.child; entry != null; entry = entry.next)
                    skin.addAttachment(slotIndex, entry.name, readRegion(entry));
            }
            skeletonData.defaultSkin = skin;
        }

        for (JsonValue animationMap = root.getChild("animations"); animationMap != null; animationMap = animationMap.next)
            readAnimation(animationMap, skeletonData);

        return skeletonData;
    }

    private RegionSprite readRegion(JsonValue map) {
        String name = map.name;
        // The atlas key is the path when present, else the attachment name, so several attachments
        // can share one region.
        String path = map.getString("path", name);
        TextureRegion region = atlas.findRegion(path);
        // A missing region fails the load instead of producing an attachment with no texture.
        if (region == null)
            throw new SerializationException("Region not found in atlas: " + path + " (region attachment: " + name + ")");
        RegionSprite sprite = new RegionSprite(name);
        sprite.setPath(path);
        sprite.setRegion(region);
        sprite.setX(map.getFloat("x", 0) * scale);
        sprite.setY(map.getFloat("y", 0) * scale);
        sprite.setScaleX(map.getFloat("scaleX", 1));
        sprite.setScaleY(map.getFloat("scaleY", 1));
        sprite.setRotation(map.getFloat("rotation", 0));
        // Without width or height the size defaults to 32 before scaling, so 16 at scale 0.5.
        sprite.setWidth(map.getFloat("width", 32) * scale);
        sprite.setHeight(map.getFloat("height", 32) * scale);
        String color = map.getString("color", null);
        if (color != null)
            sprite.getColor().set(Color.valueOf(color));
        sprite.computeVertices();
        return sprite;
    }

    private void readAnimation(JsonValue map, SkeletonData skeletonData) {
        Array<Animation.Timeline> timelines = new Array();

        for (JsonValue boneMap = map.getChild("bones"); boneMap != null; boneMap = boneMap.next) {
            // The timeline keeps the bone's position in the bones array, found by identity, not
            // the bone itself.
            int boneIndex = skeletonData.bones.indexOf(bone(skeletonData, boneMap.name), true);
            for (JsonValue timelineMap = boneMap.child; timelineMap != null; timelineMap = timelineMap.next) {
                // Only rotate timelines are accepted; a translate or scale key makes the load
                // fail.
                if (!timelineMap.name.equals("rotate"))
                    throw new SerializationException("Invalid timeline type for a bone: " + timelineMap.name + " (" + boneMap.name + ")");
                // timelineMap.size is the number of keys and sizes the timeline's frame storage.
                Animation.RotateTimeline timeline = new Animation.RotateTimeline(timelineMap.size, boneIndex);
                int frameIndex = 0;
                // A key without time throws from getFloat, while a missing angle reads as 0.
                for (JsonValue valueMap = timelineMap.child; valueMap != null; valueMap = valueMap.next)
                    timeline.setFrame(frameIndex++, valueMap.getFloat("time"), valueMap.getFloat("angle", 0));
                timelines.add(timeline);
            }
        }

        // The animation lasts until its last key.
        float duration = 0;
        // With timelines whose last keys are at 0.8 and 1.2 the duration is 1.2; an animation with
        // no timelines lasts 0.
        for (Animation.Timeline timeline : timelines)
            if (timeline.frames.length > 0)
                duration = Math.max(duration, timeline.frames[timeline.frames.length - timeline.step]);
        skeletonData.animations.add(new Animation(map.name, timelines, duration));
    }

    private Bone bone(SkeletonData skeletonData, String boneName) {
        Bone bone = skeletonData.findBone(boneName);
        // Turns the null from findBone into an error that names the missing bone.
        if (bone == null)
            throw new SerializationException("Bone not found: " + boneName);
        return bone;
    }

    private int slotIndex(SkeletonData skeletonData, String slotName) {
        int slotIndex = skeletonData.findSlotIndex(slotName);
        // Turns the -1 from findSlotIndex into an error that names the missing slot.
        if (slotIndex == -1)
            throw new SerializationException("Slot not found: " + slotName);
        return slotIndex;
    }
}

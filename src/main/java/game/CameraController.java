/*
 * Abstract base for objects that can be moved, zoomed, rotated and tinted like a camera, with
 * subclasses such as CameraView deciding which calls take effect. The public id and sprite fields
 * are state that every subclass shares.
 */
package game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Common interface for camera-like targets; id -1 and a null sprite are the defaults.
 */
public abstract class CameraController {
    public int id = -1;
    public Sprite sprite = null;

    public abstract void setRoll(float angle);

    public abstract void setTint(Color tint);

    public abstract void setPosition(float x, float y);

    /**
     * speedMultiplier is part of the contract, but CameraView ignores it and applies the zoom
     * level at once.
     */
    public abstract void setZoom(float zoomLevel, float speedMultiplier);

    public abstract void rotate(float angle);

    public abstract float getScale();

    public abstract float getRotation();

    public abstract Color getTint();

    public abstract float getX();

    public abstract float getY();

    public abstract float getZoom();
}

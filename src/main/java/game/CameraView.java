/*
 * Adapts an OrthographicCamera to CameraController: position, zoom and rotate are passed to the
 * camera, and each of them calls camera.update() so the camera's matrices reflect the change at
 * once. Roll and tint do nothing, and getRotation and getTint return 0 and null even after rotate.
 * getScale and getZoom both return camera.zoom.
 */
package game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;

public class CameraView extends CameraController {

    public OrthographicCamera camera;

    {
        // Runs in an instance initializer, so every CameraView gets its own camera with default
        // settings before any constructor body runs.
        camera = new OrthographicCamera();
    }

    @Override
    public float getX() {
        return camera.position.x;
    }

    @Override
    public float getY() {
        return camera.position.y;
    }

    @Override
    public float getScale() {
        return camera.zoom;
    }

    @Override
    public float getZoom() {
        return camera.zoom;
    }

    @Override
    public float getRotation() {
        return 0;
    }

    @Override
    public Color getTint() {
        return null;
    }

    @Override
    public void setPosition(float x, float y) {
        // z is fixed at 0, which keeps the camera in the 2D plane.
        camera.position.set(x,y,0);
        camera.update();
    }

    @Override
    public void setZoom(float zoom, float speed) {
        // The speed argument is ignored; the zoom jumps straight to the new value.
        camera.zoom=zoom;
        camera.update();
    }

    @Override
    public void rotate(float angle) {
        camera.rotate(angle);
        camera.update();
    }

    @Override
    public void setRoll(float angle) {

    }

    @Override
    public void setTint(Color tint) {

    }
}

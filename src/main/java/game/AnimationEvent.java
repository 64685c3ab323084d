package game;

/**
 * An event keyed in an animation, passed to AnimationController.AnimationListener.onEventFired.
 */
public class AnimationEvent {
    final String name;

    public AnimationEvent(String name) {
        if (name == null)
            throw new IllegalArgumentException("name cannot be null.");
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}

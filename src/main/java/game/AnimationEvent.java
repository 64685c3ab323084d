package game;

/**
 * An event keyed in an animation, passed to AnimationController.AnimationListener.onEventFired.
 */
public class AnimationEvent {
}

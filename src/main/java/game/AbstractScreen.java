/*
 * Abstract base for screens that receive game events, sharing one protected PlayScene field.
 */
package game;

public abstract class AbstractScreen implements GameEventListener{
	protected PlayScene renderer;
}

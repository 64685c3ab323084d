package game;

public interface StageListener {

	/**
	 * Called with the power timer that raised the event.
	 */
	public void onEvent(PowerTimer event);

	public void onFinished();

}

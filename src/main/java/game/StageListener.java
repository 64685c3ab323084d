/*
 * Callback contract for a power timer finishing, with that timer passed in, and for time running
 * out.
 */
package game;

public interface StageListener {

	public void onPowerTimerEnd(PowerTimer timer);

	public void onTimeUp();

}

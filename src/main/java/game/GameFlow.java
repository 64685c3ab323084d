/*
 * Runs a thirty-minute reward timer whose running flag and expiry time live in saveData, so it
 * survives restarts. The constructor settles a timer that ran out while the game was away. start
 * arms the timer, getTimeText and checkExpired pay out once time is up, and cancel stops it
 * without paying.
 */
package game;

public class GameFlow {

	private String timeText;
	private long expiryTime;
	private MainGame game;

	public GameFlow(MainGame game) {
		this.game = game;
		expiryTime = game.saveData.getExpiryTime();
		checkExpired();
	}

	public String getTimeText() {
		updateText(expiryTime - System.currentTimeMillis());
		return timeText;
	}

	public void start() {
		if (!game.saveData.isTimerRunning()) {
			game.saveData.setTimerRunning(true);
			// 30 * 60 * 1000 = 1,800,000 ms ahead of now.
			game.saveData.setExpiryTime(System.currentTimeMillis() 
					+ (30 * 60 * 1000));
			
			expiryTime = game.saveData.getExpiryTime();
		
		}

	}

	public void claimReward() {
		// The running check keeps payment to one time: the first call clears the flag, so repeated
		// calls from getTimeText or checkExpired add no more coins.
		if (game.saveData.isTimerRunning()) {
			game.saveData.setTimerRunning(false);
			game.saveData.setExpiryTime(0);
			game.saveData.addCoins(1000);
			game.saveData.setShowGift(true);
			game.platformServices.showAd();
		}
	}

	public boolean checkExpired() {
		if (game.saveData.isTimerRunning()) {
			if (expiryTime - System.currentTimeMillis() <= 0) {
				claimReward();
				return false;
			}

			return true;
		}
		return false;
	}

	private void updateText(long time) {

		// A remaining 95,000 ms gives 35 seconds and 1 minute, shown as 01:35. Under one second
		// both values are 0, and the reward is claimed.
		long seconds = (time / 1000) % 60;
		long minutes = (time / (60 * 1000)) % 60;

		if (seconds <= 0 && minutes <= 0) {
			claimReward();
		}

		timeText = String.format("%02d:%02d", minutes < 0 ? 0 : minutes,
				seconds < 0 ? 0 : seconds);

	}

	public void save() {
		game.saveData.setExpiryTime(this.expiryTime);
	}

	public void cancel() {
		if(game.saveData.isTimerRunning()){
			game.saveData.setTimerRunning(false);
			game.saveData.setExpiryTime(0);
			game.platformServices.showAd();
		
		}
	}
}

/*
 * Stores game progress and settings as string key/value pairs in a FileBackedMap, reached through
 * one lazily created shared instance. Every getter reads through getOrPut with a default string,
 * then parses it with Integer, Long, Float or Boolean parsing. Setters write the matching string
 * form with put. Building the instance runs initialize, which seeds first-launch data once.
 */
package game;

public class SaveData {

	/**
	 * Shared by all calls: getButterflyPosition overwrites and returns this same array, so a kept
	 * reference changes on the next call.
	 */
	private static float[] butterflyPosition = new float[2];
	private FileBackedMap prefs;
	private static SaveData self;

	private SaveData() {
		
		prefs = new FileBackedMap("AdventureWithCody_gameData");
		initialize();
	}

	public static SaveData getInstance() {
		// The first call builds the instance, and the constructor runs initialize.
		if (self == null) {
			self = new SaveData();
		}
		return self;
	}

	public void initialize() {

		// The flag is stored under the key "true" and reads as true when unset.
		// saveKeyRequirements clears it, so this block runs once per store.
		if (isFirstLaunch()) {
			saveKeyRequirements();
			saveInstallationDate();
			// The time is in milliseconds since the epoch. getBoosterCurrentTime returns 0 if it
			// was never set.
			setBoosterCurrentTime(System.currentTimeMillis());
		}
	}

	public void setBoosterCurrentTime(long millisecond) {
		put("boosterCurrentTime", millisecond + "");
	}

	public long getBoosterCurrentTime() {

		return Long.parseLong(getOrPut("boosterCurrentTime", "0"));
	}

	private void saveKeyRequirements(){
		
		int[] levels = GameConfig.keyLevels;
		
		int[] reqs = GameConfig.keysRequired;

		// Indexes keyLevels with the keysRequired bounds, so keyLevels must be at least as long as
		// keysRequired or this throws.
		for (int i = 0; i < reqs.length; i++) {
			// For example, keyLevels[0]=3 and keysRequired[0]=2 store "keyRequireMent3" as "2".
			put("keyRequireMent" + levels[i], reqs[i]+"");
		}
		markNotFirstLaunch();
	}
	
	public boolean isFirstLaunch() {
		return Boolean.parseBoolean(getOrPut("true", "true"));
	}

	public void markNotFirstLaunch() {
		put("true", "false");
	}

	public void toggleBgSound() {

		put("bg_sound_state", (!isBgSoundOn()) + "");
	}

	public void toggleObjectsSound() {

		put("objects_sound_state", (!isObjectsSoundOn()) + "");
	}

	public boolean isBgSoundOn() {
		return Boolean.parseBoolean(getOrPut("bg_sound_state", "true"));
	}

	public boolean isObjectsSoundOn() {
		return Boolean.parseBoolean(getOrPut("objects_sound_state", "true"));
	}

	public boolean isLevelKeyAvailable(int level) {
		return Boolean.parseBoolean(getOrPut("levelKeyAvailbilty" + level, "true"));
	}

	public void lockLevelKey(int level) {
		put("levelKeyAvailbilty" + level, "false");
	}

	public int getKeyRequirement(int level) {
		return Integer.parseInt(getOrPut("keyRequireMent" + level, "0"));
	}

	public void resetKeyRequirement(int level, int key) {
		
		// Clears the requirement only when key matches the stored value. With level 3 requiring 2,
		// resetKeyRequirement(3, 2) stores 0, and (3, 1) changes nothing.
		if(key==getKeyRequirement(level)){
			put("keyRequireMent" + level, "0");
		}
	}

	public int getGameCoins() {
		return Integer.parseInt(getOrPut("gameCoins", "0"));
	}

	public boolean addCoins(int coins) {
		int currentCoins = getGameCoins();
		// Refuses any change that would leave a negative balance. With 5 coins, addCoins(-7) gives
		// -2, so it returns false and stores nothing.
		if (currentCoins + coins >= 0) {
			put("gameCoins", (currentCoins + coins) + "");
			return true;
		}
		return false;
	}

	/** The running score total that LevelClearPopup adds each cleared level's bonus to. */
	public int getTotalScore() {
		return Integer.parseInt(getOrPut("totalScore", "0"));
	}

	public void addScore(int score) {
		// Read-modify-write: the new total is the stored total plus score.
		put("totalScore", (getTotalScore() + score) + "");
	}

	public void setLevelStarEarned(int level, int star) {

		// For example, level 4 and star 2 give the key "4_gameStars_2".
		put(level + "_gameStars_" + star, "true");
	}

	public boolean isLevelStarEarned(int level, int star) {
		return Boolean.parseBoolean(getOrPut(level + "_gameStars_" + star, "false"));
	}

	private void put(String key,String value){
		
			prefs.put(key, value);
	}
	
	private String getOrPut(String key,String value){
		
			// Every getter goes through here, and its default must be a string its parse call
			// accepts.
			return prefs.getOrPut(key, value);
	}
	
	public int getUnlockedLevels() {
		return Integer.parseInt(getOrPut("gameUnlockedLevels", "0"));

	}

	public void unlockNextLevel() {

		int levels = getUnlockedLevels()+1;

			// Caps progress at 20. With 20 stored, levels becomes 21 and the method returns
			// without writing. Unset progress starts at 0, so the first call stores 1.
			if (levels > 20) {
				return;
			}
		put("gameUnlockedLevels", (levels) + "");
	}

	public float[] getButterflyPosition() {

		// Unset coordinates read as 0.
		butterflyPosition[0] = Float.parseFloat(getOrPut(
				"butterfly_x", "0"));
		butterflyPosition[1] = Float.parseFloat(getOrPut(
				"butterfly_y", "0"));

		return butterflyPosition;
	}

	public void setButterflyPosition(float x, float y) {

		
		put("butterfly_x", x + "");
		put("butterfly_y", y + "");
	}

	public boolean isTimerRunning() {
		return Boolean.parseBoolean(getOrPut("gameTimer", "false"));
	}

	public void setTimerRunning(boolean isSet) {
		
		put("gameTimer", isSet + "");
	}

	public void setExpiryTime(long time) {

		put("gameBreakTime", time + "");
	}

	public long getExpiryTime() {

		return Long.parseLong(getOrPut("gameBreakTime", "0"));
	}

	public boolean isGameShared() {
		return Boolean.parseBoolean(getOrPut("gameShared", "false"));
	}

	public boolean isGameReviewed() {
		return Boolean.parseBoolean(getOrPut("gameReviwed", "false"));
	}

	public void markGameShared() {
		put("gameShared", "true");
	}

	public void markGameReviewed() {
		put("gameReviwed", "true");
	}

	public void incrementGameExitCount() {

		// An unset count reads as 0, so the first call stores 1.
		int exitCount = getGameExitCount()+1;
		put("gameExitCount", (exitCount) + "");
	}

	public int getGameExitCount() {
		return Integer.parseInt(getOrPut("gameExitCount", "0"));
	}

	public void incrementLevelRetryCount(int level) {
		int count = getLevelRetryCount(level) + 1;
		put("levelRetryCount" + level, (count) + "");
	}

	public int getLevelRetryCount(int level) {

		return Integer.parseInt(getOrPut("levelRetryCount" + level, "0"));
	}

	public boolean isQuestOpen() {
		return Boolean.parseBoolean(getOrPut("isQuestOpen", "false"));
	}

	public void openQuest() {
		put("isQuestOpen", "true");
	}

	public void setShowGift(boolean show) {

		put("showGift", show + "");
	}

	public boolean isShowGift() {
		return Boolean.parseBoolean(getOrPut("showGift", "false"));
	}

	public boolean isFirstTimeSpin() {

		return Boolean.parseBoolean(getOrPut("isFirstTimeSpin", "true"));
	}

	public void markFirstTimeSpinDone() {

		put("isFirstTimeSpin", "false");
	}

	public boolean isAfter7thLevel() {
		// Reads true until clearAfter7thLevel stores false. isAfter17thLevel works the same way.
		return Boolean.parseBoolean(getOrPut("after7thLevel", "true"));

	}

	public void clearAfter7thLevel() {

		put("after7thLevel", "false");
	}

	public void clearAfter17thLevel() {

		put("after17thLevel", "false");
	}

	public boolean isAfter17thLevel() {
		return  Boolean.parseBoolean(getOrPut("after17thLevel", "true"));

	}

	public boolean isBoosterAvailable() {
		return Boolean.parseBoolean(getOrPut("isBoosterAvailable", "true"));
	}

	public void setBoosterAvailable(boolean available) {

		put("isBoosterAvailable", available + "");
	}

	public long getInstallationDate() {


		// Returns 0 if saveInstallationDate never ran. Otherwise it is the first-launch time in
		// milliseconds.
		return Long.parseLong(getOrPut("istallationDate", "0"));
	}
	
	private void saveInstallationDate(){
		
		put("istallationDate", System.currentTimeMillis()+"");
	}
}

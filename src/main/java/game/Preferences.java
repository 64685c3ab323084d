/*
 * Process-wide store of player progress, kept as strings in a FileBackedMap and parsed on each
 * read, with getOrPut supplying a default for absent keys. The first construction seeds starter
 * items once, guarded by the isFirstTime flag. Food and water bars are clamped, current food and
 * drink are stored as enum ordinals that only move forward, and power upgrades are range-checked
 * before saving.
 */
package game;

public class Preferences {
	private static Preferences instance;
	private FileBackedMap prefs 		 = new FileBackedMap("AdventureWithCody_Store_Data");
	private Preferences(){
		initialize();
	}

	private void initialize(){
		// Runs only until setNotFirstTime stores false, so the water and fruits unlocks and the
		// three magnet upgrades are granted once.
		if(isFirstTime()){
			unlockItem(Data.ItemType.WATER);
			unlockItem(Data.ItemType.FRUITS);
			upgradePower(Data.ItemType.MAGNET, 3);
			setNotFirstTime();
		}
	}
		
	
	//Singleton Design Pattern 
	public static Preferences getInstance() {
		if (instance == null) {
			instance = new Preferences();
		}
		return instance;
	}
	
	public boolean isFirstTime(){
		return Boolean.parseBoolean(prefs.getOrPut("isFirstTime","true"));
	}

	public void setNotFirstTime(){
		prefs.put("isFirstTime", "false");
	}

	public boolean isItemLocked(Data.ItemType itemType){
		// The key is the item name followed by itemLock, and an absent key counts as locked.
		return Boolean.parseBoolean(prefs.getOrPut(itemType+"itemLock","true"));
	}

	public void unlockItem(Data.ItemType itemType){
		prefs.put(itemType+"itemLock", "false");
	}
	
	public int getFoodBar(){
		return Integer.parseInt(prefs.getOrPut("FoodBar", "100"));
	}

	public int getWaterBar(){
		return Integer.parseInt(prefs.getOrPut("WaterBar", "100"));
	}

	public void addFood(int percentage){
		percentage = getFoodBar()+percentage;
		// Sums below 20 drop to 0 and sums above 100 cap at 100. A bar of 30 with -15 gives 15,
		// which is stored as 0; a bar of 90 with +100 is stored as 100.
		if(percentage<20) percentage = 0;
		int max = percentage>100?100:percentage;
		prefs.put("FoodBar", ""+ max);
	}

	public void addWater(int percentage){
		percentage = getWaterBar()+percentage;
		if(percentage<20) percentage = 0;
		int max = percentage>100?100:percentage;
		prefs.put("WaterBar", ""+max);
	}
	
	public Data.ItemType getCurrentFood(){
		int item = Integer.parseInt(prefs.getOrPut("currentFood", "4"));
		// The stored value is an ordinal, so reordering Data.ItemType changes which item is
		// loaded.
		return Data.ItemType.values()[item];
	}

	public Data.ItemType getCurrentDrink(){
		int item = Integer.parseInt(prefs.getOrPut("currentDrink", "0"));
		return Data.ItemType.values()[item];
	}

	// only ever moves to a later item
	public void setCurrentFood(Data.ItemType itemType){
		if(getCurrentFood().ordinal() < itemType.ordinal())
			prefs.put("currentFood", ""+itemType.ordinal());
	}

	public void setCurrentDrink(Data.ItemType itemType){
		if(getCurrentDrink().ordinal() < itemType.ordinal())
			prefs.put("currentDrink", ""+itemType.ordinal());
	}
	
	public int getPowerUpgrades(Data.ItemType itemType){
		return Integer.parseInt(prefs.getOrPut("powerUpgrades" + itemType, "0"));
	}

	public boolean upgradePower(Data.ItemType itemType,int count){
		// Magnet at 2 with count 3 gives 5, which is over 3, so false is returned and 2 stays.
		int power = getPowerUpgrades(itemType)+count;
		// Upgrades are kept between 0 and 3 (keys have no upper bound: level 20 needs five). A change
		// that would leave that range is rejected and nothing is stored.
		if((power <= 3 || itemType == Data.ItemType.KEY) && power >= 0){
			prefs.put("powerUpgrades" + itemType, "" + power);
			return true;
		}
		return false;
	}

}

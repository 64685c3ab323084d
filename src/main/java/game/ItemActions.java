package game;

import com.badlogic.gdx.utils.ScreenUtils;

public class ItemActions {

	/**
	 * This static field passes the category found by tryGiftFromList on to the GiftScreen: 2 for
	 * food, 3 for drink. It holds the last match across calls.
	 */
	private static int giftType;

	public static boolean tryUseItem(BaseScreen screen, int id){
		MainGame game = screen.game;
		boolean error = true;
		// While the free-coins timer runs, at least 500 coins ends the break and opens the store. Fewer coins
		// shows info popup 10 and spends nothing. Either way the call counts as success.
		if (game.gameFlow.checkExpired()){
			if(game.saveData.getGameCoins() >= 500) {
				game.gameFlow.cancel();
				screen.switchTo(new StoreScreen(game, id), Transitions.fade());
			}
			else 
				screen.switchTo(new NoCoinsPopup(game, ScreenUtils.getFrameBufferTexture(),
						10), Transitions.fade());
			error = false;
		} else if (tryGiftItem(id,game)) {
			GiftScreen giftScreen = new GiftScreen(game, giftType);
			giftScreen.setGiftLevel(id);
			screen.switchTo(giftScreen, Transitions.fade());
			error=false;
		}
		return !error;
	}

	private static boolean tryGiftItem(int id, MainGame game){
		// Food is checked before drink. An id in both lists is treated as food.
		if(tryGiftFromList(FoodPage.giftLevels, id, true, game)){
			return true;
		}
		else if(tryGiftFromList(DrinkPage.giftLevels, id, false, game)){
			return true;
		}
		return false;
	}
	private static boolean tryGiftFromList(int[] list, int id, boolean food, MainGame game){
		boolean error=true;
		Data.ItemType t=null;
		for (int i = 0; i < list.length; i++) {
			if(id==list[i]){
				giftType=(food)?2:3;
                // Only ids 0, 5, 6, 10, 11, 15 and 16 map to a type. Any other id in the list
                // leaves t null when it reaches isItemLocked.
                switch (id) {
                    case 0:
                        t = Data.ItemType.FRUITS;
                        break;
                    case 5:
                        t = Data.ItemType.JUNK;
                        break;
                    case 6:
                        t = Data.ItemType.JUICE;
                        break;
                    case 10:
                        t = Data.ItemType.CAKE;
                        break;
                    case 11:
                        t = Data.ItemType.ENERGY;
                        break;
                    case 15:
                        t = Data.ItemType.NON_VEG;
                        break;
                    case 16:
                        t = Data.ItemType.BOOST_UP;
                        break;
                }
				// A matched but unavailable item still stops the scan and reports failure, but
				// giftType has already been updated.
				if(game.prefs.isItemLocked(t)){
					if(food){
						game.prefs.setCurrentFood(t);
						// Food fills the food bar (energy); drink fills the water bar (stamina).
						game.prefs.addFood(100);
					}
					else{
						game.prefs.setCurrentDrink(t);
						game.prefs.addWater(100);
					}
					game.prefs.unlockItem(t);
					error=false;
				}
				break;
			}
		}
		return !error;
	}

	public static boolean tryShowKeyPopup(int stepCode, BaseScreen screen){
		boolean error=true;
		if(needsKeys(screen.game, stepCode)){
			screen.switchTo(new NoCoinsPopup(screen.game, ScreenUtils.getFrameBufferTexture(),
					11), Transitions.fade());
			error=false;
		}
		return !error;
	}
	private static boolean needsKeys(MainGame game, int code){
		boolean available=false;
		for (int i = 0; i < GameConfig.keyLevels.length; i++) {
			if(code==GameConfig.keyLevels[i]){
				available=true;
				break;
			}
		}
		// Success needs the code to be one of GameConfig.keyLevels and that level to still require
		// keys.
		return game.saveData.getKeyRequirement(code) > 0 && available;
	}

}

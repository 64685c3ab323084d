package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Per-level goal state read from targets/t.json; goalMet holds seven slots, indexed 0 to 6.
 */
public class LevelGoals {

	public String timeText;
	/**
	 * Every slot starts met and is reset to true on each loadLevel; the lose methods only clear
	 * slots.
	 */
	public boolean[] goalMet = {true,true,true,true,true,true,true};
	/**
	 * Exactly three goal type codes per level; type 1 reads targetSeconds and type 6 reads
	 * targetPercent.
	 */
	public int[] goalTypes = {0,0,0};
	public long targetSeconds = 33;
	public int targetPercent = 100;

	private JsonValue levelJson;

    /**
     * mark level goal as failed
     */
    public void loseStarFour() {
        goalMet[4] = false;
    }

    /**
     * mark level goal as failed
     */
    public void loseStarFive() {
        goalMet[5] = false;
    }

    /**
     * mark level goals as failed
     */
    public void loseStarThree() {
        // Clears slots 2 and 3 together.
        goalMet[3] = false;
        goalMet[2] = false;
    }

	public LevelGoals(){
		levelJson = new JsonReader().parse(Gdx.files.internal("targets/t.json"));
	}

	/**
	 * load level parameters
	 * @param level - current level
	 */
	public void loadLevel(int level){

		//Reset local values
		for (int i = 0; i < goalMet.length; i++) {
			goalMet[i] = true;
		}

        //level parameters
		JsonValue levelValues = levelJson.get(level);
		// The key is spelled "traget key" in the lookup, so the JSON must use that exact spelling.
		parseTargetKeys(levelValues.getString("traget key"));
		// Keys must be parsed first, because value parsing matches each position against
		// goalTypes.
		parseTargetValues(levelValues.getString("target value"));
        //format time string
		formatTime();
		
	}

	/**
	 * parse time and percent values for level targets
	 * @param s - target string
	 */
	private void parseTargetValues(String s) {
		// Values line up with keys by position; fewer than three entries throws
		// ArrayIndexOutOfBoundsException.
		String[] targetValues = s.split(",");
		for (int i = 0; i < goalTypes.length; i++) {
			if(goalTypes[i] == 1)
				targetSeconds = Integer.valueOf(targetValues[i]);
			if(goalTypes[i] == 6)
				targetPercent = Integer.valueOf(targetValues[i]);
		}
		
	}

	/**
	 * populate level objectives
	 * @param s - target string
	 */
	private void parseTargetKeys(String s) {
		// The string needs at least three comma-separated integers; a non-number throws
		// NumberFormatException.
		String[] targetKeys = s.split(",");
		for (int i = 0; i < goalTypes.length; i++) {
			goalTypes[i] = Integer.valueOf(targetKeys[i]);
		}
		
	}

	/**
	 * time changed handler
	 * @param totalSeconds - total seconds spent
	 * @param totalMinutes - total minutes spent
	 */
	public void onTimeUpdate(long totalSeconds ,int totalMinutes){
		goalMet[0] = true;
		formatTime();

        // Once slot 1 is lost it stays lost until the next loadLevel, even if the time were to
        // drop.
        if(totalSeconds > targetSeconds){
            goalMet[1] = false;
        }
		
	}

	/**
	 * format time string
	 */
	private void formatTime() {
		// Formats the target time, not the elapsed time. Example: 3725 seconds gives "01:02:05",
		// and 125 gives "02:05".
		long seconds = targetSeconds % 60;
        long minutes = (targetSeconds / 60) % 60;
        // Hours wrap at 24, so a target of a day or longer loses its whole days.
        long hours = (targetSeconds / 3600) % 24;

        if(hours == 0){
            timeText = String.format("%02d:%02d", minutes, seconds);
        }else{
            timeText = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
		
	}

	/**
	 * calculate percent
	 * @param completePercent - percent completed
	 * @param totalPercent - total percent
	 */
	public void checkPercent(int completePercent , int totalPercent){
		// Integer division rounds down, so 2 of 3 gives 66; a zero totalPercent throws
		// ArithmeticException.
		int finalPercent = (completePercent * 100) / totalPercent;
		goalMet[6] = finalPercent >= targetPercent;
	}
	
}

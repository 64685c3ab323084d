/*
 * Holds the game's shared constants: level numbers, app package names, screen and motion values,
 * and the frame-name arrays used for sprites and UI. Most values are public static fields that
 * callers read directly. Fields not marked final, such as those in ScreenSize and MotionConstants,
 * can be reassigned at run time by any caller.
 */
package game;

public final class GameConfig {

    /**
     * The levels played mirrored; LevelScreen2 looks for an exact match.
     */
    public static int[] mirroredLevels = new int[]{5, 9, 13, 16, 19};
    /* Application package names */
    public static String[] packageNames =
            {"com.example.rideordie",
                    "com.example.smiley",
                    "com.example.bestgameever",
                    "com.example.wordsgamescramble"};
    /**
     * keyLevels and keysRequired are parallel arrays of length six; the entry at index i in
     * keysRequired belongs to keyLevels[i], so keep their lengths equal when editing.
     */
    public static final int[] keyLevels = {4, 7, 10, 14, 17, 20};
    /**
     * As an example of the pairing, index 3 matches level 14 with 3 and index 5 matches level 20
     * with 5.
     */
    public static final int[] keysRequired = {1, 2, 2, 3, 3, 5};
    /**
     * Values rise strictly, but this array has seven entries and no parallel array.
     */
    public static final int[] bonusMarks = {3, 5, 6, 11, 16, 18, 19};

    public static final String nullText = null;


    //screen size
    public static final class ScreenSize {
        public static int width = 800;
        public static int height = 480;
        /**
         * Computed once when ScreenSize is initialized, as 800 / 480 ≈ 1.667. Assigning a new
         * width or height later does not update it.
         */
        public static float aspectRatio = (float) width / (float) height;
    }

    //motion constants
    public static final class MotionConstants {
        public static float jumpSpeed = 10f;
        public static float moveSpeed = 6f;
    }

    //touch events
    public static enum TouchAction {
        TOUCH_DOWN, TOUCH_UP
    }

    public static final class UiResources {
        public static String popupAtlasPath = "png/popUp/popup.atlas";
        public static String backgroundPath = "png/bgs/bg.png";
        /**
         * Eighteen names from "1" to "18", not zero-padded, unlike twoDigitFrames.
         */
        public static final String[] numberFrames = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18"};
        /**
         * "b1" is both the first and the last of the five entries, so the array holds four
         * distinct names.
         */
        public static final String[] buttonFrames = new String[]{"b1", "b2", "b3", "b4", "b1"};
        public static final String[] twoDigitFrames = new String[]{"01", "02", "03", "04", "05", "06", "07", "08"};
        public static final String[] unFrames = new String[]{"un1", "un2", "un3", "un4", "un5", "un6", "un7", "un8"};
    }

    public static final class SpriteFrames {
        /**
         * Same eight names as UiResources.twoDigitFrames, kept as a separate array.
         */
        public static final String[] numberedFrames = new String[]{"01", "02", "03", "04", "05", "06", "07", "08"};

        public static final String[] chintuFrames = new String[]{"chintu1", "chintu2"};
        public static final String[] coinFrames = new String[]{"coin1", "coin2", "coin3", "coin4", "coin5", "coin6"};
        public static final String[] dFrames = new String[]{"d1", "d2", "d3", "d4", "d5", "d6"};
        public static final String[] jumpFrames = new String[]{"j1", "j2", "j3", "j4", "j5", "j6", "j7", "j8", "j9", "j10"};
        public static final String[] pFrames = new String[]{"p1", "p2", "p3", "p4", "p5", "p6", "p7", "p8", "p9", "p10"};
        public static final String[] slidingFrames = new String[]{"sliding1", "sliding2", "sliding3", "sliding4", "sliding5"};
        public static final String[] runFrames = new String[]{"run1", "run2", "run3", "run4", "run5", "run6", "run7", "run8"};
        public static final String[] flyFrames1 = new String[]{"fly11", "fly12", "fly13", "fly14", "fly15", "fly16"};
        public static final String[] flyFrames2 = new String[]{"fly21", "fly22", "fly23", "fly24", "fly25"};
        /**
         * Starts at "r4", so the names r1 to r3 are not in this list.
         */
        public static final String[] rollFrames = new String[]{"r4", "r5", "r6", "r7"};
        /**
         * Holds only "j3", which is also the third name in jumpFrames.
         */
        public static final String[] jumpSingleFrames = new String[]{"j3"};

    }
}

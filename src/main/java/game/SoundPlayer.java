/*
 * Loads every sound effect and the looping level music once, at construction, and plays them
 * according to SaveData. Effects depend on the objects-sound flag and music on the
 * background-sound flag. playEffect maps integer codes 2 to 16 to sounds, and any other code plays
 * nothing. updateMusic must be called after the background setting changes, because music is not
 * started or paused anywhere else.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;

public class SoundPlayer {

    /**
     * Read on every call, so a settings change takes effect at the next effect or updateMusic
     * call.
     */
    private SaveData settings;

    /**
     * Loading starts at once, so the object can only be built once Gdx.audio and Gdx.files are
     * available.
     */
    public SoundPlayer(SaveData data) {
        this.settings = data;
        this.loadSounds();
    }

    /**
     * Field initializers run before the constructor body even though they appear after it, so this
     * array exists when loadSounds fills it.
     */
    private Array<Sound> sounds = new Array<>();
    private Sound popupSound;
    private Sound clickSound;
    private Sound giftSound;
    private Sound powerSound;
    private Sound hoverSound;
    private Sound unlockSound;
    private Sound trumpetSound;
    private Sound newItemSound;
    private Sound popupSoundAlt;
    private Sound collisionSound;
    private Sound deathSound;
    private Sound starSound;
    private Sound asteroidSound;
    private Sound ropeSound;
    private Sound spinSound;
    private Music levelMusic;

    private void loadSounds() {
        popupSound = Gdx.audio.newSound(Gdx.files.internal("sounds/popup.mp3"));
        clickSound = Gdx.audio.newSound(Gdx.files.internal("sounds/click.mp3"));
        hoverSound = Gdx.audio.newSound(Gdx.files.internal("sounds/over.mp3"));
        // Loads the same file as popupSound as a separate Sound. Code 2 plays that one at 0.3
        // volume and code 5 plays this one at the default volume.
        popupSoundAlt = Gdx.audio.newSound(Gdx.files.internal("sounds/popup.mp3"));
        powerSound = Gdx.audio.newSound(Gdx.files.internal("sounds/power.ogg"));
        unlockSound = Gdx.audio.newSound(Gdx.files.internal("sounds/unlock.ogg"));

        collisionSound = Gdx.audio.newSound(Gdx.files.internal("sounds/collision.wav"));
        deathSound = Gdx.audio.newSound(Gdx.files.internal("sounds/death.wav"));

        starSound = Gdx.audio.newSound(Gdx.files.internal("sounds/star.mp3"));

        asteroidSound = Gdx.audio.newSound(Gdx.files.internal("sounds/astriod.mp3"));

        ropeSound = Gdx.audio.newSound(Gdx.files.internal("sounds/rope.wav"));
        giftSound = Gdx.audio.newSound(Gdx.files.internal("sounds/gift.wav"));
        newItemSound = Gdx.audio.newSound(Gdx.files.internal("sounds/newItemUnlock.wav"));
        trumpetSound = Gdx.audio.newSound(Gdx.files.internal("sounds/trumpet.mp3"));
        spinSound = Gdx.audio.newSound(Gdx.files.internal("sounds/spin.wav"));
        //-------------------------------------------------------
        sounds.add(asteroidSound);
        // Holds all 15 effect handles in one list, in an order that does not follow the playEffect
        // codes.
        sounds.add(clickSound);
        sounds.add(popupSound);
        sounds.add(collisionSound);
        sounds.add(deathSound);
        sounds.add(giftSound);
        sounds.add(newItemSound);
        sounds.add(trumpetSound);
        sounds.add(hoverSound);
        sounds.add(popupSoundAlt);
        sounds.add(powerSound);
        sounds.add(ropeSound);
        sounds.add(starSound);
        sounds.add(unlockSound);
        sounds.add(spinSound);
        // Music is loaded last, as part of the same load as the effects.
        this.loadMusic();
    }

    public void playEffect(int choice) {
        // With object sounds off, no code plays anything.
        if (!settings.isObjectsSoundOn()) return;
        switch (choice) {

            // For example, playEffect(3) plays the click and playEffect(12) the death sound; codes
            // 0, 1 and above 16 reach the default case.
            case 2:
                popupSound.play(0.3f); // lower volume
                break;
            case 3:
                clickSound.play();
                break;
            case 4:
                hoverSound.play();
                break;
            case 5:
                popupSoundAlt.play();
                break;
            case 6:
                powerSound.play();
                break;
            case 7:
                unlockSound.play();
                break;
            case 8:
                collisionSound.play();
                break;
            case 9:
                starSound.play();
                break;
            case 10:
                asteroidSound.play();
                break;
            case 11:
                ropeSound.play();
                break;
            case 12:
                deathSound.play();
                break;
            case 13:
                giftSound.play();
                break;
            case 14:
                trumpetSound.play();
                break;
            case 15:
                newItemSound.play();
                break;
            case 16:
                spinSound.play();
                break;
            // Unknown codes are ignored without an error.
            default:
        }
    }

    private void loadMusic() {
        levelMusic = Gdx.audio.newMusic(Gdx.files.internal("sounds/level.wav"));
        // Looping keeps the level music playing until updateMusic pauses it.
        levelMusic.setLooping(true);
    }

    public void updateMusic() {
        if (settings.isBgSoundOn()) {
            levelMusic.play();
        } else {
            // Pausing rather than stopping keeps the position, so turning music back on resumes
            // where it left off.
            levelMusic.pause();
        }
    }

}

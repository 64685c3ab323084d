/*
 * Shows an in-game popup of type 1 (overText header, effect 4, store, home and retry buttons) or
 * type 2 (pauseText header, effect 5, clear-retry, store, home and resume buttons), each with
 * sound and music toggles added last. The camera starts 400 units left, and the first drawn frame
 * starts tweens that move it back and take the header toward (1,1) and 1 from its starting scale 3
 * and alpha 0. playExitAnimation runs the reverse, then clears the buttons, frees the atlas and
 * header texture and calls screen.onPopupClosed. Touch methods pass coordinates to the buttons in
 * order, and a click reports that button's id to screen.onSelect.
 */
package game;

import aurelienribon.tweenengine.*;
import aurelienribon.tweenengine.equations.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

    public class PopupDialog
    {
        private TextureAtlas.AtlasRegion background;
        private Sprite header;
        private Array<Button> buttons = new Array<>();
        private BaseScreen screen;
        private CameraView viewport = new CameraView();
        private TextureAtlas atlas;

        public PopupDialog(int dialogType, SaveData saveData, BaseScreen parent)
        {
            this.screen = parent;
            buttons.clear();

            // Only types 1 and 2 set the atlas that the code after this switch reads; the two
            // types differ in sound effect, buttons and their positions.
            switch(dialogType)
            {
                case 1:
                    parent.game.soundPlayer.playEffect(4);
                    atlas = new TextureAtlas("png/popUp/popUp.atlas");
                    buttons.add(ButtonFactory.createButton(atlas,"store_n","store_f", 585, 120 , 7));
                    buttons.add(ButtonFactory.createButton(atlas,"home_n","home_f", 640, 240 , 3));
                    buttons.add(ButtonFactory.createButton(atlas,"retry_n","retry_f", 530, 200 , 6));
                    break;
                case 2:
                    parent.game.soundPlayer.playEffect(5);
                    atlas = new TextureAtlas("png/popUp/popUp.atlas");
                    buttons.add(ButtonFactory.createButton(atlas,"clear_retry_n","clear_retry_f", 640, 190 , 6));
                    buttons.add(ButtonFactory.createButton(atlas,"store_n","store_f", 585, 110 , 7));
                    buttons.add(ButtonFactory.createButton(atlas,"home_n","home_f", 640, 290 , 3));
                    buttons.add(ButtonFactory.createButton(atlas,"resume_n","resume_f", 530, 200, 8));
                    break;
            }

            background = atlas.findRegion("popup_bg");
            loadHeaderTexture(dialogType);
            // The header starts invisible at triple size around its centre, the state the entrance
            // tweens start from.
            header.setAlpha(0);
            header.setScale(3,3);
            header.setOrigin(header.getWidth() / 2 ,header.getHeight() / 2);
            buttons.add(ButtonFactory.createToggleButton(atlas,"sound_n","sound_f", 585, 380, 4, saveData.isObjectsSoundOn()));
            buttons.add(ButtonFactory.createToggleButton(atlas,"music_n","music_f", 700, 380, 5, saveData.isBgSoundOn()));

            // Starting at size minus 2 picks exactly the two toggles just added, so any button
            // appended after them would shift this range.
            for(int i = buttons.size - 2; i < buttons.size; i++)
            {
                ((ToggleButton) buttons.get(i)).setListener(parent);
            }

            setupViewport();
        }

        /**
         * load header texture based on dialog type
         * @param dialogType - type of dialog
         */
        private void loadHeaderTexture(int dialogType)
        {
            String file = null;

            switch(dialogType)
            {
                case 1:
                    file = "png/popUp/overText.png";
                    break;
                case 2:
                    file = "png/popUp/pauseText.png";
                    break;
            }

            Texture headerTexture = new Texture(Gdx.files.internal(file));
            // Linear filtering smooths the header while it is scaled during the tweens.
            headerTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
            header = new Sprite(headerTexture);
        }

        private void setupViewport()
        {
            viewport.camera.setToOrtho(false, GameConfig.ScreenSize.width, GameConfig.ScreenSize.height);
            // Moving the camera 400 units left draws the popup 400 units further right, away from
            // its resting place, until the entrance tween targets the centred x again.
            viewport.camera.position.set(viewport.camera.position.x - 400, viewport.camera.position.y,0);
            viewport.camera.update();

        }

        public void render(SpriteBatch batch)
        {
            // The batch keeps this projection after render returns, so later drawing must set its
            // own.
            batch.setProjectionMatrix(viewport.camera.combined);
            batch.begin();
            drawFrame(batch);
            drawButtons(batch);
            batch.end();

        }

        private void playEntranceAnimation()
        {
            // The two parallel groups run one after another: a 1.5 s viewport tween, then two 0.3
            // s header tweens together, 1.8 s in all; they advance only while screen.tweens is
            // updated.
            Timeline.createSequence().beginParallel()
                    .push(Tween.to(viewport, 1, 1.5f).target(viewport.camera.position.x + 400,viewport.camera.position.y).ease(Quad.IN)).end()
                    .beginParallel()
                    .push(Tween.to(header, 2, 0.3f).target(1,1).ease(Bounce.OUT))
                    .push(Tween.to(header, 5, 0.3f).target(1).ease(Bounce.OUT)).end()
                    .start(screen.tweens);

        }

        private void drawFrame(SpriteBatch batch)
        {
            // The first frame drawn starts the entrance animation; screen.popupOpened stops it from
            // starting again.
            if(!screen.popupOpened)
            {
                screen.popupOpened = true;
                playEntranceAnimation();
            }

            header.draw(batch);
            // These coordinates are in the popup camera's space, so they move with the viewport
            // tween.
            batch.draw(background, 565, 0);
            screen.game.defaultFont.drawText(batch, screen.titleText, 643, 70);
            screen.game.defaultFont.drawText(batch, screen.subtitle, 643, 30);

        }

        private void drawButtons(SpriteBatch batch)
        {
            for(int i = 0; i < buttons.size; i++)
            {
                buttons.get(i).draw(batch);
            }

        }

        public boolean onTouchDown(float x, float y)
        {
            // Buttons are tried in list order and the first to accept stops the loop, so earlier
            // buttons win where they overlap.
            for(int i = 0; i < buttons.size; i++)
            {
                if(buttons.get(i).touchDown(x, y))
                {
                    return true;
                }
            }
            return false;
        }

        public boolean onTouchDragged(float x, float y)
        {
            for(int i = 0; i < buttons.size; i++)
            {
                if(buttons.get(i).touchDragged(x, y))
                {
                    return true;
                }
            }
            return false;
        }

        public boolean onTouchClicked(float x, float y)
        {
            for(int i = 0; i < buttons.size; i++)
            {
                // A click is reported to the screen by button id, and only for the first button
                // that reports it.
                if(buttons.get(i).isClicked(x, y))
                {
                    screen.onSelect(buttons.get(i).id);
                    return true;
                }
            }
            return false;
        }

        public void disposeAssets()
        {
            // This disposes the same atlas and texture as the exit callback, so the two should not
            // both run on one dialog.
            atlas.dispose();
            header.getTexture().dispose();
        }

        public void playExitAnimation()
        {
            TweenCallback callback = new TweenCallback()
            {
                @Override
                public void onEvent(int type, BaseTween<?> source)
                {
                    // Runs after both tween groups finish: it clears the buttons, releases the
                    // atlas and the header's texture and tells the screen the popup closed.
                    buttons.clear();
                    atlas.dispose();
                    header.getTexture().dispose();
                    screen.onPopupClosed();
                }
            };

            // Mirrors the entrance: the viewport tween targets x 400 units left again, then the
            // header tweens target (3,3) and 0, the values the constructor started from, and the
            // callback fires at the end.
            Timeline.createSequence().beginParallel()
                    .push(Tween.to(viewport, 1, 1.5f).target(viewport.camera.position.x - 400,viewport.camera.position.y).ease(Quad.IN)).end()
                    .beginParallel()
                    .push(Tween.to(header, 2, 0.3f).target(3,3).ease(Bounce.OUT))
                    .push(Tween.to(header, 5, 0.3f).target(0).ease(Bounce.OUT)).end()
                    .setCallback(callback)
                    .start(screen.tweens);

        }


    }

/*
 * Runs one playable level on top of BaseScene: each frame advances the base scene, then the
 * player, then the two rope controllers, and drawing stacks the sprites so the player sits between
 * a back and a front home sprite. As the scene's contact callbacks, beginContact and endContact
 * sort Box2D contacts by the GameEntity user data on each body. The matches drive player state
 * changes, sounds, camera shakes, pickups and the goal. The input methods (jump, releaseJump,
 * swipeDown) feed the player and both ropes. activateItem and deactivateItem set the shoes and
 * invisibility flags that the contact checks read.
 */
package game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.utils.Array;
import game.PlayerCharacter.PlayerState;
import game.Data.ItemType;

/**
 * Fields here hold state shared between frames, contacts and input; player, world, camera, assets
 * and the layer arrays are inherited.
 */
public class PlayScene extends BaseScene {

    private ParallaxBackground background;
    /**
     * homeX and homeY are the lower-left world position of both home sprites; they start at (0.5,
     * -2.3) and flipRegions moves them once.
     */
    private float homeX;
    private float homeY;
    private RopeController ropeHandler;
    private SlidingRope slidingRope;
    /**
     * Counter for tickHitSound, kept between 0 and 7.
     */
    private int hitCount;
    private TextureAtlas.AtlasRegion home2Region;
    private TextureAtlas.AtlasRegion home1Region;
    /**
     * shoesActive is read only by isObstacleHit; invisibleActive blocks the enemy, obstacle and
     * death branches of beginContact.
     */
    private boolean shoesActive;
    private boolean invisibleActive;
    /**
     * Set by flipRegions so the home sprites are mirrored once; TextureRegion.flip toggles, so a
     * second flip would undo the mirror.
     */
    private boolean flipped;

    public PlayScene(int levelIndex, MainGame game, GameEventListener listener) {
        super( levelIndex,game );
        background = new ParallaxBackground();
        homeX = 0.5f;
        homeY = -2.3f;
        TextureAtlas atlas = assets.getPlayAtlas();
        // Both rope controllers get the same atlas, player and world, which must already exist
        // from the super constructor.
        ropeHandler = new RopeController( atlas, player, world );
        slidingRope = new SlidingRope( atlas, player, world );
        home2Region = atlas.findRegion( "home2" );
        home1Region = atlas.findRegion( "home1" );
        player.setEventListener( listener );
    }

    @Override
    public void update( float delta ) {
        // The base scene updates first, so the player and ropes read this frame's camera.
        super.update( delta );
        updatePlayer( delta );
        ropeHandler.update( camera );
        slidingRope.update( camera );
    }

    private void updatePlayer( float delta ) {
        stepPlayer( 0.004f, 0, delta );
    }

    private void stepPlayer( float dx, float dy, float delta ) {
        player.update( camera );
        // Runs after player.update so collectibles and tunnels see the player's new body position.
        syncToPlayer();
    }

    private void syncToPlayer() {
        Vector2 position = player.body.getPosition();
        // Each collectible and tunnel gets the same position snapshot and the player itself.
        for( int i = 0; i < collectibles.size; i++ ) {
            collectibles.get( i ).update( position.x, position.y, player );
        }
        for( int i = 0; i < tunnels.size; i++ ) {
            tunnels.get( i ).update( position.x, position.y, player );
        }
    }

    /**
     * Draw order sets depth: background, rope, home2, back layer, slider, mid layer, rope, player,
     * front layer, home1. The batch is begun only around this method's own draw calls, and the
     * helper draw calls are made between those blocks.
     */
    public void render( SpriteBatch batch, float delta ) {
        batch.setProjectionMatrix( camera.combined );
        background.render( batch, world, delta );
        ropeHandler.draw( batch, player.state == PlayerState.STATE_ON_ROPE );
        batch.begin();
        // Pixel sizes are divided by 80 to give world units, so a 160-pixel-wide region is drawn 2
        // units wide.
        batch.draw( home2Region, homeX, homeY, home2Region.getRegionWidth() / 80.0f, home2Region.getRotatedPackedHeight() / 80.0f );
        for( int i = 0; i < backLayer.size; i++ ) {
            backLayer.get( i ).render( batch );
        }
        batch.end();
        slidingRope.drawSlider( batch );
        batch.begin();
        for( int i = 0; i < midLayer.size; i++ ) {
            midLayer.get( i ).render( batch );
        }
        batch.end();
        slidingRope.drawRope( batch );
        player.draw( delta, batch );
        batch.begin();
        for( int i = 0; i < frontLayer.size; i++ ) {
            frontLayer.get( i ).render( batch );
        }
        // home1 goes on top of the front layer at home2's position and size, so the player appears
        // inside the home.
        batch.draw( home1Region, homeX, homeY, home2Region.getRegionWidth() / 80.0f, home2Region.getRotatedPackedHeight() / 80.0f );
        batch.end();
    }

    public void dispose() {
        assets.dispose();
        player.dispose();
        ropeHandler.dispose();
        slidingRope.dispose();
    }

    @Override
    public void beginContact( Contact contact ) {
        Body bodyA = contact.getFixtureA().getBody();
        Body bodyB = contact.getFixtureB().getBody();

        // The rope controller gets first chance, so a rope contact never reaches the entity checks
        // below.
        if( ropeHandler.beginContact( bodyA, bodyB ) ) {
            return;
        } else if( ropeHandler.beginContact( bodyB, bodyA ) ) {
            return;
        }
        // A sliding-rope contact also counts toward the periodic hit sound.
        if( slidingRope.onFixtureContact( contact.getFixtureA(), bodyB ) ) {
            tickHitSound();
            return;
        }
        if( slidingRope.onFixtureContact( contact.getFixtureB(), bodyA ) ) {
            tickHitSound();
            return;
        }

        // Every body that gets past the rope checks is expected to carry GameEntity user data; the
        // type checks below read its fields directly.
        GameEntity userDataA = (GameEntity)bodyA.getUserData();
        GameEntity userDataB = (GameEntity)bodyB.getUserData();

        // The block's partner fixture is the player's, and its Integer tag decides whether the
        // contact counts as standing (see isPlayerOnBlock).
        if( isPlayerOnBlock( userDataA, userDataB, contact.getFixtureB() ) ) {
            if( player.state != PlayerState.STATE_PAUSE && player.state != PlayerState.STATE_INSIDE_TUNNEL ) {
                player.transition( player.state, PlayerState.STATE_RUNNING );
            }
            // The block fixture holds an OscillatingValue as user data; index 0 never starts
            // oscillating, and a dead player never starts one.
            if( ( (OscillatingValue)contact.getFixtureA().getUserData() ).index != 0 && player.state != PlayerState.STATE_DEATH ) {
                ( (OscillatingValue)contact.getFixtureA().getUserData() ).start();
            }
        } else if( isPlayerOnBlock( userDataB, userDataA, contact.getFixtureA() ) ) {
            if( player.state != PlayerState.STATE_PAUSE && player.state != PlayerState.STATE_INSIDE_TUNNEL ) {
                player.transition( player.state, PlayerState.STATE_RUNNING );
            }
            if( ( (OscillatingValue)contact.getFixtureB().getUserData() ).index != 0 && player.state != PlayerState.STATE_DEATH ) {
                ( (OscillatingValue)contact.getFixtureB().getUserData() ).start();
            }
        } else if( userDataA instanceof BlockData && userDataB instanceof EnemyData ) {
            ( (EnemyData)userDataB ).hitGround();
            game.soundPlayer.playEffect( 10 );
            camera.shake();
        } else if( userDataB instanceof BlockData && userDataA instanceof EnemyData ) {
            ( (EnemyData)userDataA ).hitGround();
            game.soundPlayer.playEffect( 10 );
            camera.shake();
        } else if( userDataA instanceof EnemyData && userDataB instanceof PlayerCharacter && !invisibleActive ) {
            player.transition( player.state, PlayerState.STATE_DEATH );
            player.getEventListener().onAsteroidHit();
        } else if( userDataB instanceof EnemyData && userDataA instanceof PlayerCharacter && !invisibleActive ) {
            player.transition( player.state, PlayerState.STATE_DEATH );
            player.getEventListener().onAsteroidHit();
        } else if( userDataA instanceof PlayerCharacter && userDataB instanceof ArcingObstacle && !invisibleActive ) {
            ( (ArcingObstacle)userDataB ).hitPlayer( player );
        } else if( userDataB instanceof PlayerCharacter && userDataA instanceof ArcingObstacle && !invisibleActive ) {
            ( (ArcingObstacle)userDataA ).hitPlayer( player );
        } else if( isTunnelWithPlayer( userDataA, userDataB ) ) {
            ( (Tunnel)contact.getFixtureA().getUserData() ).apply( player );
            return;
        } else if( isTunnelWithPlayer( userDataB, userDataA ) ) {
            ( (Tunnel)contact.getFixtureB().getUserData() ).apply( player );
            return;
        } else if( isBonusWithPlayer( userDataB, userDataA ) ) {
            Collectible bonus = (Collectible)contact.getFixtureB().getUserData();
            if( bonus.kind == 5 && !bonus.launched ) {
                collectItem( bonus );
                game.soundPlayer.playEffect( 7 );
                return;
            }
            if( !bonus.launched ) {
                bonus.launch();
                player.collectCoin( bonus.position.x, bonus.position.y );
            }
            if( !flipped )
                flipRegions();
            return;
        } else if( isBonusWithPlayer( userDataA, userDataB ) ) {
            Collectible bonus = (Collectible)contact.getFixtureA().getUserData();
            if( bonus.kind == 5 && !bonus.launched ) {
                collectItem( bonus );
                game.soundPlayer.playEffect( 7 );
                return;
            }
            if( !bonus.launched ) {
                bonus.launch();
                player.collectCoin( bonus.position.x, bonus.position.y );
            }
            if( !flipped )
                flipRegions();
            return;
        } else if( isChaserHittingBlock( (GameEntity)bodyA.getUserData(), (GameEntity)bodyB.getUserData() ) && !invisibleActive ) {
            ( (ChasingEnemy)bodyA.getUserData() ).emitTrail();
            return;
        } else if( isChaserHittingBlock( (GameEntity)bodyB.getUserData(), (GameEntity)bodyA.getUserData() ) && !invisibleActive ) {
            ( (ChasingEnemy)bodyB.getUserData() ).emitTrail();
            return;
        } else if( isDeathContact( (GameEntity)bodyB.getUserData(), (GameEntity)bodyA.getUserData() ) && !invisibleActive ) {
            player.transition( player.getState(), PlayerState.STATE_DEATH );
            return;
        } else if( isDeathContact( (GameEntity)bodyA.getUserData(), (GameEntity)bodyB.getUserData() ) && !invisibleActive ) {
            player.transition( player.getState(), PlayerState.STATE_DEATH );
            return;
        } else if( isObstacleHit( (GameEntity)bodyA.getUserData(), contact.getFixtureA(), (GameEntity)bodyB.getUserData() ) && !invisibleActive ) {
            applyObstacle( (Actor)contact.getFixtureA().getUserData() );
            return;
        } else if( isObstacleHit( (GameEntity)bodyB.getUserData(), contact.getFixtureB(), (GameEntity)bodyA.getUserData() ) && !invisibleActive ) {
            applyObstacle( (Actor)contact.getFixtureB().getUserData() );
            return;
        } else if( isGoalWithPlayer( userDataA, userDataB ) ) {
            reachGoal( bodyA.getPosition() );
            return;
        } else if( isGoalWithPlayer( userDataB, userDataA ) ) {
            reachGoal( bodyB.getPosition() );
            return;
        } else if( userDataA.type == 19 && userDataB instanceof PlayerCharacter ) {
            if( (Integer)contact.getFixtureB().getUserData() == 2 )
                player.showHelpCard( userDataA.layer );
            return;
        } else if( userDataB.type == 19 && userDataA instanceof PlayerCharacter ) {
            if( (Integer)contact.getFixtureA().getUserData() == 2 )
                player.showHelpCard( userDataB.layer );
            return;
        } else if( userDataB.type == 21 || userDataA.type == 21 ) {
            player.showPowerPrompt();
            return;
        }
    }

    private void collectItem( Collectible bonus ) {
        // Keys already collected are ignored; otherwise the bonus is launched and counted as a key
        // at its position.
        if( bonus.collected )
            return;
        bonus.launch();
        player.collectKey( bonus.position.x, bonus.position.y );
    }

    private void applyObstacle( Actor actor ) {
        // The actor's effect is applied before any listener report.
        actor.apply( player );
        // Kind 3 actors (poison) are also reported to the listener after applying their effect.
        if( actor.kind == 3 )
            player.getEventListener().onPoisonHit();
    }

    // Mirrors the home sprites and moves them next to the goal position.
    private void flipRegions() {
        // With no goal position yet, flipped stays false, so a later bonus contact tries again.
        if( goalPosition == null )
            return;
        flipped = true;
        home2Region.flip( true, false );
        home1Region.flip( true, false );
        // The home sprites are placed 3.0 units right of and 5.1 units below the goal; a goal at
        // (40, 2) puts them at (43, -3.1).
        homeX = goalPosition.x + 3.0f;
        homeY = goalPosition.y - 5.1f;
    }

    private boolean isGoalWithPlayer( GameEntity a, GameEntity b ) {
        // Entity type 11 marks the goal.
        return a.type == 11 && b instanceof PlayerCharacter;
    }

    private void reachGoal( Vector2 position ) {
        // The player is given the goal body's position and the camera snaps back to
        // follow.
        player.reachGoal( position );
        camera.reset();
    }

    private boolean isDeathContact( GameEntity a, GameEntity b ) {
        // Either a ChasingEnemy or an EnemyData touching the player counts as a death contact.
        return ( a instanceof ChasingEnemy || a instanceof EnemyData ) && b instanceof PlayerCharacter;
    }

    private boolean isChaserHittingBlock( GameEntity a, GameEntity b ) {
        return a instanceof ChasingEnemy && b instanceof BlockData;
    }

    /**
     * f is the player's fixture, whose user data is an Integer tag. Every tag except 1 counts as
     * standing, so a fixture tagged 2 starts running and tagged 1 does not.
     */
    private boolean isPlayerOnBlock( GameEntity a, GameEntity b, Fixture f ) {
        if( a instanceof BlockData && b instanceof PlayerCharacter ) {
            return (Integer)f.getUserData() != 1;
        }
        return false;
    }

    private boolean isBonusWithPlayer( GameEntity a, GameEntity b ) {
        // Entity type 7 marks a bonus.
        return a.type == 7 && b instanceof PlayerCharacter;
    }

    private boolean isTunnelWithPlayer( GameEntity a, GameEntity b ) {
        // Entity type 5 marks a tunnel.
        return a.type == 5 && b instanceof PlayerCharacter;
    }

    @Override
    public void endContact( Contact contact ) {
        Body bodyA = contact.getFixtureA().getBody();
        Body bodyB = contact.getFixtureB().getBody();
        GameEntity userDataA = (GameEntity)bodyA.getUserData();
        GameEntity userDataB = (GameEntity)bodyB.getUserData();

        // The player leaving a block is checked first so the oscillation stops before the rope handlers see
        // the contact.
        if( isPlayerOnBlock( userDataA, userDataB, contact.getFixtureB() ) ) {
            ( (OscillatingValue)contact.getFixtureA().getUserData() ).stop();
            return;
        }
        if( isPlayerOnBlock( userDataB, userDataA, contact.getFixtureA() ) ) {
            ( (OscillatingValue)contact.getFixtureB().getUserData() ).stop();
            return;
        }
        // Letting go of the rope counts toward the periodic hit sound.
        if( ropeHandler.endContact( bodyA, bodyB ) ) {
            tickHitSound();
            return;
        } else if( ropeHandler.endContact( bodyB, bodyA ) ) {
            tickHitSound();
            return;
        }
        // The results only end the method early; the calls are made for endContact's effect, which
        // lets go of the sliding rope.
        if( slidingRope.endContact( bodyA, bodyB ) ) {
            return;
        } else if( slidingRope.endContact( bodyB, bodyA ) ) {
            return;
        }

    }

    // Plays the hit sound on every eighth contact.
    private void tickHitSound() {
        // Calls 1 to 7 are silent; call 8 plays effect 11 and resets the counter, so call 16 plays
        // it again.
        hitCount++;
        if( hitCount % 8 == 0 ) {
            hitCount = 0;
            game.soundPlayer.playEffect( 11 );
        }
    }

    private boolean isObstacleHit( GameEntity a, Fixture f, GameEntity b ) {
        if( a.type == 6 && b.type == 3 ) {
            // With shoes active, kind 3 actors no longer count as obstacle hits; every other kind
            // still does.
            return !shoesActive || ( (Actor)f.getUserData() ).kind != 3;
        }
        return false;
    }

    @Override
    public void preSolve( Contact contact, Manifold oldManifold ) {
    }

    @Override
    public void postSolve( Contact contact, ContactImpulse impulse ) {
    }

    public void jump() {
        // Input is ignored until the player has settled, and rope and sliding-rope grab requests are
        // issued before the state checks, so they happen even when the jump itself is refused.
        if( !player.settled )
            return;
        ropeHandler.press();
        slidingRope.requestGrab();
        // In these states the press reaches only the ropes.
        if( player.state == PlayerState.STATE_LEFT_ROPE || player.state == PlayerState.STATE_INSIDE_TUNNEL || player.state == PlayerState.STATE_SWIPE_DOWN ) {
            return;
        } else if( player.state == PlayerState.STATE_PAUSE ) {
            // From pause, a press resumes running instead of jumping.
            player.transition( player.state, PlayerState.STATE_RUNNING );
        } else if( player.state == PlayerState.STATE_JUMP || player.state == PlayerState.STATE_INSIDE_TUNNEL ) {
            return;
        } else {
            player.transition( player.getState(), PlayerState.STATE_JUMP );
        }
    }

    public void releaseJump() {
        // Both ropes are released on every call, whatever the player's state.
        ropeHandler.release();
        slidingRope.releaseRope();
    }

    public void swipeDown() {
        // Only a running player can start a swipe down; other states ignore it.
        if( player.state == PlayerState.STATE_RUNNING ) {
            player.transition( player.state, PlayerState.STATE_SWIPE_DOWN );
        }
    }

    public TextureAtlas getAtlas() {
        return assets.getPlayAtlas();
    }

    /**
     * Coins the player collected since its last death or tunnel.
     */
    public int getCoinStreak() {
        return this.player.coinStreak;
    }

    public void pausePlayerAnimation() {
        player.pauseAnimation();
    }

    public void respawnPlayer() {
        player.respawn();
    }

    public void addLife() {
        player.addLife();
    }

    public void activateItem( ItemType type ) {
        // Each effect is undone by the matching case in deactivateItem; other item types are
        // ignored.
        switch( type ) {
        case MAGNET:
            activateMagnet();
            break;
        case POTION:
            player.boost();
            break;
        case INVISIBLE_LAYER:
            // The flag turns off enemy, obstacle and death contacts, and the black tint shows the
            // player is invisible.
            invisibleActive = true;
            player.tintBlack();
            break;
        case SHOES:
            shoesActive = true;
            break;
        default:
            return;
        }
    }

    private void activateMagnet() {
        // Every fixture on magnetBody carries a Collectible, and only kind 4 bonuses are
        // magnetized before the player's magnet effect loads from the extra power atlas.
        Array<Fixture> fixtures = magnetBody.getFixtureList();
        for( int i = 0; i < fixtures.size; i++ ) {
            Collectible bonus = (Collectible)fixtures.get( i ).getUserData();
            if( bonus.kind == 4 ) {
                bonus.magnetized = true;
            }
        }
        player.initMagnet( assets.getExtraPowerAtlas() );
    }

    public void deactivateItem( ItemType type ) {
        switch( type ) {
        case MAGNET:
            deactivateMagnet();
            break;
        case POTION:
            player.endBoost();
            break;
        case INVISIBLE_LAYER:
            invisibleActive = false;
            player.restoreTint();
            break;
        case SHOES:
            shoesActive = false;
            break;
        default:
            return;
        }
    }

    private void deactivateMagnet() {
        // Reverses activateMagnet: kind 4 bonuses stop following and the magnet effect is hidden.
        Array<Fixture> fixtures = magnetBody.getFixtureList();
        for( int i = 0; i < fixtures.size; i++ ) {
            Collectible bonus = (Collectible)fixtures.get( i ).getUserData();
            if( bonus.kind == 4 ) {
                bonus.magnetized = false;
            }
        }
        player.hideMagnet();
    }

}

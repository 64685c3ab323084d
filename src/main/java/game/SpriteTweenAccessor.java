/*
 * Lets the tween engine read and write numeric values of Sprite and CameraController objects,
 * chosen by the tween type number. getValues fills the buffer and returns how many slots it used,
 * and setValues writes that many back. Targets of any other class trip the assert and report 0
 * values.
 */
package game;

import aurelienribon.tweenengine.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class SpriteTweenAccessor<T> implements TweenAccessor<T> {

	// tween types: 1 = location, 2 = scale, 3 = rotation, 4 = tint, 5 = alpha
	@Override
	public int getValues(T target,int type,float tmp[]) {
		// Dispatch goes by runtime class; the type parameter T plays no part.
		if(target instanceof CameraController)
			return getTransformValues((CameraController) target, type, tmp);
		else if (target instanceof Sprite)
			return getSpriteValues((Sprite) target, type, tmp);
		
		assert(false);
		return 0;
	}
	
	private int getSpriteValues(Sprite target, int type, float[] tmp) {
		switch (type) {
		case 5:	tmp[0] = target.getColor().a;return 1;
		// Counts returned are alpha 1, location 2, scale 2, rotation 1 and tint 3, and the engine
		// interpolates only that many slots.
		case 1:tmp[0] = target.getX();tmp[1] = target.getY();return 2;
		case 3:tmp[0] = target.getRotation();return 1;
		case 2:tmp[0] = target.getScaleX();tmp[1] = target.getScaleY();return 2;
		case 4:tmp[0] = target.getColor().r;tmp[1] = target.getColor().g;tmp[2] = target.getColor().b;return 3;
		default:assert(false);return 0;
		}	
	}

	private int getTransformValues(CameraController target, int type, float[] tmp) {
		switch (type) {
		case 5:	tmp[0] = target.getTint().a;return 1;
		case 1:tmp[0] = target.getX();tmp[1] = target.getY();return 2;
		// Camera rotation is read with getRotation but written with setRoll.
		case 3:tmp[0] = target.getRotation();return 1;
		// Camera scale tweens the pair scale and zoom, and writing passes both to setZoom.
		case 2:tmp[0] = target.getScale();tmp[1] = target.getZoom();return 2;
		case 4:tmp[0] = target.getTint().r;tmp[1] = target.getTint().g;tmp[2] = target.getTint().b;return 3;
		default:assert(false);return 0;
		}		
	}

	@Override
	public void setValues(T target, int type, float[] values) {
		if(target instanceof CameraController)
			setTransformValues((CameraController) target, type, values);
		else if (target instanceof Sprite)
			setSpriteValues((Sprite) target, type, values);
		else assert(false);
	}

	private void setTransformValues(CameraController target, int type, float[] valueArray) {
		switch (type) {
			// Alpha writes the tint's alpha, the value reading it returns; the colour is kept.
			case 5:	{Color tint = target.getTint();tint.set(tint.r, tint.g, tint.b, valueArray[0]);	target.setTint(tint);break;}
			case 1:target.setPosition(valueArray[0], valueArray[1]);break;
			case 3:target.setRoll(valueArray[0]);break;
			case 2:target.setZoom(valueArray[0], valueArray[1]);break;
			// The tint keeps its current alpha, so tint and alpha tweens can run side by side.
			case 4:{Color tint = target.getTint();tint.set(valueArray[0], valueArray[1], valueArray[2], tint.a);	target.setTint(tint);break;}
			default:assert(false);
		}
	}

	private void setSpriteValues(Sprite target, int type, float[] valueArray) {
		switch (type) {
		case 5:	target.setAlpha(valueArray[0]);break;
		case 1:target.setPosition(valueArray[0], valueArray[1]);break;
		case 3:target.setRotation(valueArray[0]);break;
		case 2:target.setScale(valueArray[0], valueArray[1]);break;
		// The same holds for sprites: only red, green and blue change, and alpha is kept.
		case 4:{Color tint = target.getColor();tint.set(valueArray[0], valueArray[1], valueArray[2], tint.a);	target.setColor(tint);break;}
		default:assert(false);
		}		
	}

}

package game;

import aurelienribon.tweenengine.*;
import aurelienribon.tweenengine.equations.*;

public interface VertexWriter<T> {

	/**
	 * Returns how many vertices writeVertices will write from vertexIndex for this user data.
	 */
	public int vertexCount(T userData, int vertexIndex, float[] vertices);

	public void writeVertices(T userData, int vertexIndex, float[] vertices);
}

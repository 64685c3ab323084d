/*
 * Mutable pair of an integer count and a float value, both set by the constructor.
 */
package game;

public class CountAndValue {
	public int count;
	public float value;

	public CountAndValue(int count, float value) {
		this.count = count;
		this.value = value;
	}

}

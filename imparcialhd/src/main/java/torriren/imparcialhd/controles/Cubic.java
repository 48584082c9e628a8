package torriren.imparcialhd.controles;

/** 
 * Easing equation function for a cubic (t^3) easing out: 
 * decelerating from zero velocity.
 * 
 * @param t: Specifies time (currentIteration).
 * @param b: Specifies initial position (initialValue).
 * @param c: Specifies total change in position (change).
 * @param d: Specifies duration (iterations).
 * @return: The correct value.
 */
public class Cubic {
	public static float easeOut(float t, float b, float c, float d) {
		// t becomes t/d-1, so t=0 returns b and t=d returns b+c.
		return c*((t=t/d-1)*t*t + 1) + b;
	}
}

package torriren.cronicahd.controles;

public class Cubic {
	/**
	 * <p>
	 * Easing equation function for a cubic (t^3) easing out: decelerating from
	 * zero velocity.
	 * </p>
	 * 
	 * <p>
	 * Easing equation time equivalent English terms and descriptions: <br>
	 * t = time = elapsed time <br>
	 * b = beginning = initial value <br>
	 * e = ending = final value <br>
	 * d = duration = duration of time
	 * </p>
	 * 
	 * @param time
	 *            Elapsed time.
	 * @param start
	 *            Specifies the initial value.
	 * @param end
	 *            Specifies the value to be added to <code>start</code> for the
	 *            ending value.
	 * @param duration
	 *            Specifies the duration of the ease.
	 * @return The eased value.
	 */
	public static float easeOut(float time, float start, float end, float duration) {
		// Worked values: time 0 gives start, time equal to duration gives start + end, and half
		// the duration gives start + 0.875 * end. A duration of 0 yields infinity or NaN.
		return end * ((time = time / duration - 1.0f) * time * time + 1.0f) + start;
	}

}

package com.telledex.vrsdk;

/**
 * 3-component vector helpers on float[3], used by GLCamera.
 */
public class GLVector {
	/**
	 * Scales v to unit length in place; a zero vector is left as it is.
	 */
	public static void normalize(float[] v) {
		float len = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
		if (len != 0.0f) {
			v[0] /= len;
			v[1] /= len;
			v[2] /= len;
		}
	}

	/**
	 * out = a x b. out must not be a or b.
	 */
	public static void cross(float[] a, float[] b, float[] out) {
		out[0] = a[1] * b[2] - a[2] * b[1];
		out[1] = a[2] * b[0] - a[0] * b[2];
		out[2] = a[0] * b[1] - a[1] * b[0];
	}
}

/*
 * Holds two color resource ids as int constants, each named by its hex value.
 */
package app.res;

/** @noinspection unused*/
public abstract class ColorIds {
	public static final int color_7f0b0007 = 2131427335;
	public static final int color_7f0b0008 = 2131427336;
}

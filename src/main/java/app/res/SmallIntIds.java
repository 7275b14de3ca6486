/*
 * Holds two plain int constants, 0 and 3, whose names give their values.
 */
package app.res;

/** @noinspection unused*/
public abstract class SmallIntIds {
	public static final int small_0 = 0;
	public static final int small_3 = 3;
}

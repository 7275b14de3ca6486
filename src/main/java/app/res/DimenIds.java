/*
 * Holds a single dimension resource id whose name spells its value in hex.
 */
package app.res;

/** @noinspection unused*/
public abstract class DimenIds {
	public static final int dimen_7f120003 = 2131886083;
}

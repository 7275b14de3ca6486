/*
 * Holds one attribute resource id as an int constant, named by its own hex value.
 */
package app.res;

/** @noinspection unused*/
public abstract class AttrIds {
	public static final int attr_7f01001d = 2130771997;
}

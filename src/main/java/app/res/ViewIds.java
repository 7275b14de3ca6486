/*
 * Holds one view id constant; 0x7f090003 in its name equals its value 2131296259.
 */
package app.res;

/** @noinspection unused*/
public abstract class ViewIds {
	public static final int view_7f090003 = 2131296259;
}

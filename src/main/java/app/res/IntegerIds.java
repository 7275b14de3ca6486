/*
 * Holds four integer resource ids as int constants; each name spells its value in hex, such as
 * 0x7f1401c5 = 2132017605.
 */
package app.res;

/** @noinspection unused*/
public abstract class IntegerIds {
	public static final int integer_7f1401c5 = 2132017605;
	public static final int integer_7f1401e2 = 2132017634;
	public static final int integer_7f1401ec = 2132017644;
	public static final int integer_7f14020a = 2132017674;
}

/*
 * Holds one string id literal in package style, sharing its simple name with app.res.StringIds, so
 * code using both must qualify one.
 */
package style;

/** @noinspection unused*/
public abstract class StringIds {
	public static final int string_7f140059 = 2132017241;
}

package app.res;

/** @noinspection unused*/
public abstract class DrawableIds {
	/**
	 * The suffix is the value in hex: 0x7f0a0118 = 0x7f000000 (2130706432) + 0x0a0000 (655360) +
	 * 0x118 (280) = 2131362072. In an Android resource id the top byte is the package (0x7f for
	 * the app itself), the next byte is the resource type and the low 16 bits are the entry. So
	 * every field here shares the 0x7f0a prefix and differs only in the entry.
	 */
	public static final int drawable_7f0a0118 = 2131362072;
	/**
	 * Each field is static final and set from an int literal, which makes it a compile-time
	 * constant. javac copies the number into every class that reads it, so a changed value here
	 * reaches those classes only after they are recompiled. The same rule lets these fields serve
	 * as case labels in a switch, where two equal values would be a compile error.
	 */
	public static final int drawable_7f0a012a = 2131362090;
	public static final int drawable_7f0a0139 = 2131362105;
	public static final int drawable_7f0a0165 = 2131362149;
	public static final int drawable_7f0a0181 = 2131362177;
	public static final int drawable_7f0a01a4 = 2131362212;
	public static final int drawable_7f0a01af = 2131362223;
	public static final int drawable_7f0a01b0 = 2131362224;
	public static final int drawable_7f0a01b3 = 2131362227;
	public static final int drawable_7f0a01b7 = 2131362231;
	public static final int drawable_7f0a01b8 = 2131362232;
	public static final int drawable_7f0a01ba = 2131362234;
	public static final int drawable_7f0a01bb = 2131362235;
	public static final int drawable_7f0a01c4 = 2131362244;
	public static final int drawable_7f0a01c6 = 2131362246;
	public static final int drawable_7f0a01ca = 2131362250;
	public static final int drawable_7f0a01d5 = 2131362261;
	public static final int drawable_7f0a01d6 = 2131362262;
	public static final int drawable_7f0a01dc = 2131362268;
	public static final int drawable_7f0a01dd = 2131362269;
	public static final int drawable_7f0a01de = 2131362270;
	public static final int drawable_7f0a01e1 = 2131362273;
	public static final int drawable_7f0a01e3 = 2131362275;
	public static final int drawable_7f0a01e9 = 2131362281;
	public static final int drawable_7f0a01f7 = 2131362295;
	public static final int drawable_7f0a01f9 = 2131362297;
	/**
	 * Declaration order does not follow value: this entry, 0x0022 or 2131361826, is the smallest
	 * in the class yet comes after 0x01f9 (2131362297). Anything that needs the ids in ascending
	 * order has to sort them itself.
	 */
	public static final int drawable_7f0a0022 = 2131361826;
	public static final int drawable_7f0a01fc = 2131362300;
	public static final int drawable_7f0a034d = 2131362637;
	public static final int drawable_7f0a043b = 2131362875;
	public static final int drawable_7f0a04a3 = 2131362979;
	public static final int drawable_7f0a005c = 2131361884;
	public static final int drawable_7f0a020f = 2131362319;
	public static final int drawable_7f0a035c = 2131362652;
	public static final int drawable_7f0a043c = 2131362876;
	public static final int drawable_7f0a04a8 = 2131362984;
	public static final int drawable_7f0a006d = 2131361901;
	public static final int drawable_7f0a0222 = 2131362338;
	public static final int drawable_7f0a036d = 2131362669;
	public static final int drawable_7f0a043d = 2131362877;
	public static final int drawable_7f0a04a9 = 2131362985;
	public static final int drawable_7f0a007a = 2131361914;
	public static final int drawable_7f0a0223 = 2131362339;
	public static final int drawable_7f0a036e = 2131362670;
	public static final int drawable_7f0a043e = 2131362878;
	public static final int drawable_7f0a04ad = 2131362989;
	public static final int drawable_7f0a0092 = 2131361938;
	public static final int drawable_7f0a0224 = 2131362340;
	public static final int drawable_7f0a038a = 2131362698;
	public static final int drawable_7f0a0443 = 2131362883;
	/**
	 * Largest entry here: 0x04c4 = 1220, so 2131361792 (0x7f0a0000) + 1220 = 2131363012. The
	 * entries in this class span 0x0022 to 0x04c4, well inside the 16-bit entry field.
	 */
	public static final int drawable_7f0a04c4 = 2131363012;
	public static final int drawable_7f0a0093 = 2131361939;
	public static final int drawable_7f0a0227 = 2131362343;
	public static final int drawable_7f0a03c1 = 2131362753;
	public static final int drawable_7f0a0444 = 2131362884;
	public static final int drawable_7f0a0099 = 2131361945;
	public static final int drawable_7f0a0229 = 2131362345;
	public static final int drawable_7f0a03da = 2131362778;
	public static final int drawable_7f0a0445 = 2131362885;
	public static final int drawable_7f0a009c = 2131361948;
	public static final int drawable_7f0a0230 = 2131362352;
	public static final int drawable_7f0a03db = 2131362779;
	public static final int drawable_7f0a0447 = 2131362887;
	public static final int drawable_7f0a00a0 = 2131361952;
	public static final int drawable_7f0a0231 = 2131362353;
	public static final int drawable_7f0a03dc = 2131362780;
	public static final int drawable_7f0a044a = 2131362890;
	public static final int drawable_7f0a00a2 = 2131361954;
	public static final int drawable_7f0a0232 = 2131362354;
	public static final int drawable_7f0a03dd = 2131362781;
	public static final int drawable_7f0a0453 = 2131362899;
	public static final int drawable_7f0a00a8 = 2131361960;
	public static final int drawable_7f0a0238 = 2131362360;
	public static final int drawable_7f0a03e1 = 2131362785;
	public static final int drawable_7f0a0454 = 2131362900;
	public static final int drawable_7f0a00ad = 2131361965;
	public static final int drawable_7f0a0249 = 2131362377;
	public static final int drawable_7f0a03ec = 2131362796;
	public static final int drawable_7f0a0455 = 2131362901;
	public static final int drawable_7f0a00ae = 2131361966;
	public static final int drawable_7f0a024e = 2131362382;
	public static final int drawable_7f0a03f1 = 2131362801;
	public static final int drawable_7f0a0456 = 2131362902;
	public static final int drawable_7f0a00b1 = 2131361969;
	public static final int drawable_7f0a0251 = 2131362385;
	public static final int drawable_7f0a03f3 = 2131362803;
	public static final int drawable_7f0a0458 = 2131362904;
	public static final int drawable_7f0a00b2 = 2131361970;
	public static final int drawable_7f0a0252 = 2131362386;
	public static final int drawable_7f0a03f4 = 2131362804;
	public static final int drawable_7f0a0460 = 2131362912;
	public static final int drawable_7f0a00b4 = 2131361972;
	public static final int drawable_7f0a0254 = 2131362388;
	public static final int drawable_7f0a03f5 = 2131362805;
	public static final int drawable_7f0a0461 = 2131362913;
	public static final int drawable_7f0a00b5 = 2131361973;
	public static final int drawable_7f0a0255 = 2131362389;
	public static final int drawable_7f0a03f6 = 2131362806;
	public static final int drawable_7f0a046b = 2131362923;
	public static final int drawable_7f0a00ba = 2131361978;
	public static final int drawable_7f0a026e = 2131362414;
	public static final int drawable_7f0a0405 = 2131362821;
	/**
	 * The top byte 0x7f has its high bit clear, so every id with this prefix is a positive int.
	 * For example 0x7f0a0470 is 2131362928, below Integer.MAX_VALUE 2147483647, so signed
	 * comparison and sorting keep the same order as the hex.
	 */
	public static final int drawable_7f0a0470 = 2131362928;
	public static final int drawable_7f0a00bb = 2131361979;
	public static final int drawable_7f0a02ca = 2131362506;
	public static final int drawable_7f0a0409 = 2131362825;
	public static final int drawable_7f0a0471 = 2131362929;
	public static final int drawable_7f0a00bd = 2131361981;
	public static final int drawable_7f0a0304 = 2131362564;
	public static final int drawable_7f0a040d = 2131362829;
	public static final int drawable_7f0a0472 = 2131362930;
	public static final int drawable_7f0a00c1 = 2131361985;
	public static final int drawable_7f0a0306 = 2131362566;
	public static final int drawable_7f0a0412 = 2131362834;
	public static final int drawable_7f0a0477 = 2131362935;
	public static final int drawable_7f0a00c3 = 2131361987;
	public static final int drawable_7f0a030f = 2131362575;
	public static final int drawable_7f0a0414 = 2131362836;
	public static final int drawable_7f0a047f = 2131362943;
	public static final int drawable_7f0a00d5 = 2131362005;
	public static final int drawable_7f0a0310 = 2131362576;
	public static final int drawable_7f0a042d = 2131362861;
	public static final int drawable_7f0a0480 = 2131362944;
	public static final int drawable_7f0a00dd = 2131362013;
	public static final int drawable_7f0a0311 = 2131362577;
	public static final int drawable_7f0a042e = 2131362862;
	public static final int drawable_7f0a0481 = 2131362945;
	public static final int drawable_7f0a00de = 2131362014;
	public static final int drawable_7f0a0312 = 2131362578;
	public static final int drawable_7f0a0438 = 2131362872;
	public static final int drawable_7f0a0487 = 2131362951;
	public static final int drawable_7f0a00e6 = 2131362022;
	public static final int drawable_7f0a0316 = 2131362582;
	public static final int drawable_7f0a043a = 2131362874;
	/**
	 * Last field: 0x04a1 = 1185, and 2131361792 + 1185 = 2131362977, matching the literal. Keeping
	 * each name equal to its hex value lets a reader check any literal with this same sum.
	 */
	public static final int drawable_7f0a04a1 = 2131362977;
}

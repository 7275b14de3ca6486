/*
 * Constants that give drawable resources role-based names, so callers refer to a role instead of a
 * drawable file.
 */
package app.res;

import eu.sharry.swp.lexington420.R;

/** Drawables by what they show. */
public abstract class PhotoType {
	public static final int L = R.drawable.ic_user;
	public static final int buildingLogo = R.drawable.ic_building_logo;
	public static final int calendarIcon = R.drawable.ic_calendar;
	public static final int dialogPositiveIcon = R.drawable.ic_check;
	public static final int dialogNegativeIcon = R.drawable.ic_close;
	public static final int generatedCardBackground = R.drawable.bg_generated_card;
	public static final int headerActionIcon = R.drawable.ic_header;
	/**
	 * Uses the same ic_close drawable as dialogNegativeIcon, so changing that drawable changes
	 * both.
	 */
	public static final int notGrantedCardIcon = R.drawable.ic_close;
	public static final int supportActionIcon = R.drawable.ic_support;
	public static final int walletButton = R.drawable.ic_wallet_button;
	public static final int arrowIcon = R.drawable.ic_arrow;
	public static final int signInIcon = R.drawable.ic_sign_in;
	public static final int addIcon = R.drawable.ic_add;
}

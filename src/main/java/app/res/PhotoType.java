package app.res;

import eu.sharry.swp.lexington420.R;

/** Drawables by what they show. */
public abstract class PhotoType {
	public static final int arrowIcon = R.drawable.ic_arrow;
	public static final int signInIcon = R.drawable.ic_sign_in;
	public static final int addIcon = R.drawable.ic_add;
}

/*
 * Paint subclass whose constructors can install a Porter-Duff transfer mode, whose alpha setter
 * clamps its input and does not use the platform setter before API 30, and whose text locale
 * setter does nothing.
 */
package paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import androidx.core.math.MathUtils;

public class CompatPaint extends Paint {
    public CompatPaint() {
        super();
    }

    public CompatPaint(int flags) {
        super(flags);
    }

    public CompatPaint(PorterDuff.Mode mode) {
        super();
        setXfermode(new PorterDuffXfermode(mode));
    }

    public CompatPaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    /**
     * Input is clamped to 0..255 first, so 300 becomes 255. Before API 30, the mask -1 >>> 8
     * (0x00FFFFFF) keeps the RGB bits. For example, color 0x80FF0000 with alpha 64 becomes (64 <<
     * 24) | 0x00FF0000 = 0x40FF0000.
     */
    @Override
    public void setAlpha(int alpha) {
        // Before API 30 the alpha is written into the color's top byte
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            setColor(MathUtils.clamp(alpha, 0, 255) << 24 | (getColor() & (-1 >>> 8)));
        else
            super.setAlpha(MathUtils.clamp(alpha, 0, 255));
    }

    @Override
    public void setTextLocales(LocaleList locales) {
        // Text locales are intentionally ignored
    }
}

/*
 * Defines the app palette and text style, a Material 3 theme built from them, and composable
 * accessors that screens call. AppTheme creates one palette, maps it onto Material's light colour
 * scheme, and publishes it with the typography through composition locals. appColors, swpColors
 * and appTypography read those locals. Outside AppTheme the locals fall back to fresh default
 * instances, so the accessors still return the default palette.
 */
package theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The app's named colours (the palette's roles as the screens ask for them). */
enum class AppColor { Primary, OnPrimary, Accent, Background, Surface, Text, TextMuted, Divider }

/** The app's palette: the screens read it through [appColors] (properties and role functions). */
class AppColors(
    val primary: Color = Color(0xFF1F3A5F),
    val onPrimary: Color = Color.White,
    val accent: Color = Color(0xFFF2B705),
    val background: Color = Color(0xFFF4F6F8),
    val cardBackground: Color = Color.White,
    val imageBackground: Color = Color(0xFFD8DCE2),
    val badgeBackground: Color = Color(0xFF1F3A5F),
    val badgeText: Color = Color.White,
    val text: Color = Color(0xFF1B1B1B),
    val textMuted: Color = Color(0xFF8A93A0),
    val dividerColor: Color = Color(0xFFD8DCE2),
) {
    /**
     * Maps a colour role to its palette entry. Surface resolves to cardBackground, so
     * color(AppColor.Surface) is white by default.
     */
    fun color(color: AppColor): Color = when (color) {
        AppColor.Primary -> primary
        AppColor.OnPrimary -> onPrimary
        AppColor.Accent -> accent
        AppColor.Background -> background
        AppColor.Surface -> cardBackground
        AppColor.Text -> text
        AppColor.TextMuted -> textMuted
        AppColor.Divider -> dividerColor
    }

    /**
     * Role-named aliases. The text and content roles return text, the action and icon roles return
     * primary, and surface and cardBackground return the same card colour.
     */
    fun textColor() = text
    fun titleColor() = text
    fun content() = text
    fun contentMuted() = textMuted
    fun actionTextColor() = primary
    fun iconTint() = primary
    fun iconColor() = primary
    fun icon() = primary
    fun accent() = accent
    fun surface() = cardBackground
    fun cardBackground() = cardBackground
    fun divider() = dividerColor
}

/** The colours of the Compose screen shell (BaseComposeLayout): bars, buttons, background. */
class SwpColors(private val colors: AppColors) {
    fun background() = colors.background
    fun onTopBar() = colors.text
    /**
     * The background at 60% opacity, so content behind the top bar shows through.
     */
    fun topBarOverlay() = colors.background.copy(alpha = 0.6f)
    fun bottomBarBackground() = colors.background
    fun buttonBackground() = colors.primary
    fun buttonText() = colors.onPrimary
}

/** The app's text styles. */
class AppTypography(val body: TextStyle = TextStyle(fontSize = 14.sp, lineHeight = 20.sp))

/**
 * These are static locals: reads are not tracked one by one, and a changed provided value
 * recomposes the whole subtree below the provider.
 */
private val LocalAppColors = staticCompositionLocalOf { AppColors() }
private val LocalAppTypography = staticCompositionLocalOf { AppTypography() }

@Composable
fun appColors(): AppColors = LocalAppColors.current

/**
 * Builds a new wrapper over the current palette on each call; the wrapper holds no state of its
 * own.
 */
@Composable
fun swpColors(): SwpColors = SwpColors(LocalAppColors.current)

@Composable
fun appTypography(): AppTypography = LocalAppTypography.current

/**
 * Returns Material's shapes, so inside AppTheme the medium shape is the 8 dp rounded one set
 * below.
 */
@Composable
fun appShapes(): Shapes = MaterialTheme.shapes

/** The app's Material theme with its palette, type and shapes. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val colors = AppColors()
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = colors.primary,
            onPrimary = colors.onPrimary,
            secondary = colors.accent,
            background = colors.background,
            surface = colors.cardBackground,
            onBackground = colors.text,
            onSurface = colors.text,
            surfaceContainerHigh = colors.cardBackground,
        ),
        typography = Typography(),
        shapes = Shapes(medium = RoundedCornerShape(8.dp)),
    ) {
        // Provided inside MaterialTheme, so the content sees both Material's values and the app
        // palette. It is the same colors object the colour scheme was built from.
        CompositionLocalProvider(
            LocalAppColors provides colors,
            LocalAppTypography provides AppTypography(),
            content = content,
        )
    }
}

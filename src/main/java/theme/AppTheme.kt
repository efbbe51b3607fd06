/*
 * A singleton theme with fixed spacing and drag-handle sizes, two text styles and one Palette
 * built once. colors exposes that palette through a read-only composable getter, so it can be read
 * only during composition. The fgSecondary extension in Colors.kt reads through it.
 */
package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.evtatia.sdk.guiCompose.theme.ColorStates
import ru.evtatia.sdk.guiCompose.theme.Palette
import ru.evtatia.sdk.guiCompose.theme.ShimmerColors

/** The theme of the SDK's screens; ru.evtatia.sdk.guiCompose.theme.YmTheme names it too. */
object AppTheme {
    val dimens = Dimens()
    val typography = Typography()

    /**
     * Built once with the object, and every read of colors returns this same instance.
     */
    private val palette = Palette(
        handle = ColorStates(normal = Color(0xFFC4C4C4)),
        background = ColorStates(normal = Color.White),
        fgSecondary = Color(0xFF6B6B6B),
        shimmer = ShimmerColors(base = Color(0xFFE6E6E6)),
    )

    val colors: Palette
        @Composable @ReadOnlyComposable get() = palette

    /**
     * Each access to dimens or typography returns the single instance created with AppTheme.
     */
    class Dimens {
        val spacing = 16.dp
        val verticalSpacing = 8.dp
        val dragHandleWidth = 32.dp
        val dragHandleHeight = 4.dp
        val dragHandleTopPadding = 8.dp
        val dragHandleBottomPadding = 8.dp
        val dragHandleRadius = 2.dp
    }

    class Typography {
        val title = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold)
        val body = TextStyle(fontSize = 16.sp)
    }
}

/*
 * Stand-ins for obfuscated Compose graphics names that shimmer/ShimmerBrushKt.java calls. Java
 * can't call Compose's value-class members (their JVM names hold a '-'), so these hand on to the
 * real Color, Brush.linearGradient and TileMode.
 */
package androidx.compose.ui.graphics

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size

/** A boxed Color. */
class w0_2(val color: Color) {
    companion object {
        @JvmStatic
        @JvmName("i")
        fun i(color: Color) = w0_2(color)
    }
}

/** A Brush that draws Compose's linear gradient; b.a makes one. */
data class m0_2(private val brush: ShaderBrush) : ShaderBrush() {
    override fun createShader(size: Size) = brush.createShader(size)

    companion object b {
        @JvmName("a")
        fun a(colors: List<w0_2>, start: Offset, end: Offset, tileMode: TileMode) =
            m0_2(Brush.linearGradient(colors.map { it.color }, start, end, tileMode) as ShaderBrush)
    }
}

/** TileMode: a.a is Clamp. */
class g2_2 {
    companion object a {
        @JvmName("a")
        fun a() = TileMode.Clamp
    }
}

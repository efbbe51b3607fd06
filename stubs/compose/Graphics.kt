/*
 * Stand-ins for obfuscated Compose graphics names that shimmer/ShimmerBrushKt.java calls. Java
 * can't call Compose's value-class members (their JVM names hold a '-'), so these hand on to the
 * real Color, Brush.linearGradient and TileMode.
 */
package androidx.compose.ui.graphics

import androidx.compose.ui.geometry.Offset

/** A boxed Color. */
class w0_2(val color: Color) {
    companion object {
        @JvmStatic
        @JvmName("i")
        fun i(color: Color) = w0_2(color)
    }
}

/** Compose's linear gradient Brush; b.a makes one. */
class m0_2 {
    companion object b {
        @JvmName("a")
        fun a(colors: List<w0_2>, start: Offset, end: Offset, tileMode: TileMode) =
            Brush.linearGradient(colors.map { it.color }, start, end, tileMode)
    }
}

/** TileMode: a.a is Clamp. */
class g2_2 {
    companion object a {
        @JvmName("a")
        fun a() = TileMode.Clamp
    }
}

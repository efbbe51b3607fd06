/*
 * Stand-in for an obfuscated Compose animation name that shimmer/ShimmerBrushKt.java calls. Java
 * can't call infiniteRepeatable (its JVM name holds a '-'), so g_2.e hands on to it.
 */
package androidx.compose.animation.core

object g_2 {
    /** infiniteRepeatable with the given repeat mode, or Restart for null; the start offset stays at its default. */
    @JvmStatic
    fun <T> e(animation: DurationBasedAnimationSpec<T>, repeatMode: RepeatMode?, startOffset: Long, defaults: Int, marker: Any?) =
        infiniteRepeatable(animation, repeatMode ?: RepeatMode.Restart)
}

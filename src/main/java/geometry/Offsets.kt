@file:JvmName("Offsets")

package geometry

import androidx.compose.ui.geometry.Offset

/** A packed Offset, for Java. */
fun offset(x: Float, y: Float): Long = Offset(x, y).packedValue

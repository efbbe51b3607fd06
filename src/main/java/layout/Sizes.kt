/*
 * Java-callable accessors that unpack the width and height from a packed Size long.
 */
@file:JvmName("Sizes")

package layout

import androidx.compose.ui.geometry.Size

/** The width and height of a packed Size, for Java. */
fun getWidth(size: Long) = Size(size).width

fun getHeight(size: Long) = Size(size).height

/*
 * YmTheme is another name for theme.AppTheme. Palette groups the four colours that AppTheme
 * supplies and that PaletteSerializer writes to a Parcel.
 */
package ru.evtatia.sdk.guiCompose.theme

import androidx.compose.ui.graphics.Color

typealias YmTheme = theme.AppTheme

data class Palette(
    val handle: ColorStates,
    val background: ColorStates,
    val fgSecondary: Color,
    val shimmer: ShimmerColors,
)

data class ColorStates(val normal: Color)

/** base is a packed Color to Java (getBase() gives a long). */
data class ShimmerColors(@get:JvmName("getBase") val base: Color)

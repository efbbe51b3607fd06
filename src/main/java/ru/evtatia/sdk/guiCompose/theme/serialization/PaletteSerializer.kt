/*
 * Stores each colour as its packed 64-bit Color.value. read must take the colours in the order
 * write puts them (handle, background, fgSecondary, shimmer base), since the Parcel holds only
 * four untagged longs.
 */
package ru.evtatia.sdk.guiCompose.theme.serialization

import android.os.Parcel
import androidx.compose.ui.graphics.Color
import ru.evtatia.sdk.guiCompose.theme.ColorStates
import ru.evtatia.sdk.guiCompose.theme.Palette
import ru.evtatia.sdk.guiCompose.theme.ShimmerColors

/** Writes a [Palette] to a Parcel and reads it back, colour by colour in one order. */
object PaletteSerializer {
    fun write(value: Palette, dest: Parcel, flags: Int) {
        listOf(value.handle.normal, value.background.normal, value.fgSecondary, value.shimmer.base)
            .forEach { dest.writeLong(it.value.toLong()) }
    }

    fun read(parcel: Parcel) = Palette(
        handle = ColorStates(parcel.readColor()),
        background = ColorStates(parcel.readColor()),
        fgSecondary = parcel.readColor(),
        shimmer = ShimmerColors(parcel.readColor()),
    )

    /**
     * toULong restores the unsigned packed value that write stored with toLong, so every bit
     * survives the round trip.
     */
    private fun Parcel.readColor() = Color(readLong().toULong())
}

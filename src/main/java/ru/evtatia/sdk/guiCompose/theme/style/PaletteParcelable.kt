/*
 * Wraps a Palette so it can pass through a Parcel, handing both writing and reading to
 * PaletteSerializer, so a round trip works only while that serializer's write and read agree on
 * layout.
 */
package ru.evtatia.sdk.guiCompose.theme.style

import android.os.Parcel
import android.os.Parcelable
import ru.evtatia.sdk.guiCompose.theme.Palette
import ru.evtatia.sdk.guiCompose.theme.serialization.PaletteSerializer

/**
 * Parcelable class that represents [Palette] object
 */
class PaletteParcelable(
    private val value: Palette
) : Parcelable {

    fun getValue(): Palette = value

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        PaletteSerializer.write(value, dest, flags)
    }

    class PaletteCreator : Parcelable.Creator<PaletteParcelable> {
        override fun createFromParcel(parcel: Parcel): PaletteParcelable {
            val value = PaletteSerializer.read(parcel)
            return PaletteParcelable(value)
        }

        override fun newArray(size: Int): Array<PaletteParcelable?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaletteParcelable> = PaletteCreator()
    }
}

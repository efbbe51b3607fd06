/*
 * An immutable user message, and error builds one with isError set to true.
 */
package ru.evtatia.sdk.guiCompose.views.notice

/** A message for the user; an error one tells of a failure. */
data class Notice(val message: String, val isError: Boolean) {
    companion object {
        fun error(message: String) = Notice(message, isError = true)
    }
}

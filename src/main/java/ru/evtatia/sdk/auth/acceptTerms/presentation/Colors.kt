/*
 * An extension that reads fgSecondary from AppTheme.colors. Because it is a read-only composable,
 * it can only be called during composition.
 */
package ru.evtatia.sdk.auth.acceptTerms.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import theme.AppTheme

/** The colour of secondary text. */
val AppTheme.fgSecondary: Color
    @Composable @ReadOnlyComposable get() = colors.fgSecondary

/*
 * Renders a bottom sheet body with a title and a full-width button, both texts taken from state,
 * and calls onAction on each click.
 */
package ru.evtatia.sdk.auth.passport.presentation.bottomSheets

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import buttons.Button
import theme.AppTheme

internal class SocialAccountBindingContent(
    private val state: SocialAccountBindingUiState,
    private val onAction: () -> Unit,
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // A single padding value puts spacing on all four sides, which also separates the title
        // from the button.
        Text(
            text = state.title,
            modifier = Modifier.fillMaxWidth().padding(AppTheme.dimens.spacing),
            style = AppTheme.typography.title
        )
        // The button has no top padding, since the title's bottom padding provides that gap.
        Button(
            text = state.buttonText,
            modifier = Modifier.fillMaxWidth()
                .padding(
                    start = AppTheme.dimens.spacing,
                    end = AppTheme.dimens.spacing,
                    bottom = AppTheme.dimens.spacing
                ),
            onClick = onAction
        )
    }
}

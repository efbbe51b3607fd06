/*
 * Renders the body of a bottom sheet shown after an email change or confirmation: an optional
 * title containing the email, a secondary hint line, and a full-width button that calls onAction.
 * The state and callback are fixed when the class is built, and invoke must be called from
 * composable code. The title appears only when state.email is non-null, and isEmailChanged picks
 * which of two title strings is used.
 */
package ru.evtatia.sdk.auth.passport.presentation.bottomSheets

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import buttons.Button
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.acceptTerms.presentation.fgSecondary
import theme.AppTheme

internal class ChangeEmailSuccessContent(
    private val state: ChangeEmailUiState,
    private val onAction: () -> Unit,
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Copying the email into a local lets the null check below narrow its type for the string
        // formatting.
        val email = state.email
        // With a null email the title is skipped entirely, and the sheet starts with the hint text
        // and its verticalSpacing top padding.
        if(email != null) {
            // The test tag lets UI tests find the title node, and it exists only when the email is
            // non-null.
            Text(
                modifier = Modifier.testTag("ChangeEmailSuccessBottomSheetTestTags.titleText")
                    .fillMaxWidth()
                    .padding(
                        start = AppTheme.dimens.spacing,
                        top = AppTheme.dimens.spacing,
                        end = AppTheme.dimens.spacing
                    ),
                text = if (state.isEmailChanged) {
                    // When isEmailChanged is true, the email is formatted into the "changed"
                    // message.
                    stringResource(R.string.ym_email_changed_success_text, email)
                } else {
                    // When isEmailChanged is false, the same email is formatted into the
                    // "confirmed" message.
                    stringResource(R.string.ym_email_confirmed_success_text, email)
                },
                style = AppTheme.typography.title
            )
        }
        Text(
            modifier = Modifier.fillMaxWidth()
                .padding(
                    start = AppTheme.dimens.spacing,
                    top = AppTheme.dimens.verticalSpacing,
                    end = AppTheme.dimens.spacing,
                    bottom = AppTheme.dimens.spacing
                ),
            text = stringResource(R.string.ym_email_last_step_text),
            style = AppTheme.typography.body.copy(
                color = AppTheme.fgSecondary
            )
        )
        // The button has no top padding because the hint text's bottom spacing already separates
        // them; every click calls onAction directly.
        Button(
            text = stringResource(R.string.ym_welcome_header),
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

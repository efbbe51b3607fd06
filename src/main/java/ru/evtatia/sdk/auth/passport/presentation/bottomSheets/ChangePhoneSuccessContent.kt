/*
 * Renders the body of a bottom sheet shown after a phone change: an optional title containing the
 * phone, a secondary hint line, and a full-width button that calls onAction. The state and
 * callback are fixed at construction, and invoke must run inside composable code. Unlike the email
 * variant, there is a single title string, and it is shown only when state.phone is non-null.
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

internal class ChangePhoneSuccessContent(
    private val state: ChangePhoneUiState,
    private val onAction: () -> Unit,
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // A local copy lets the null check narrow the type before the phone is passed as a format
        // argument.
        val phone = state.phone
        if(phone != null) {
            // The test tag is present only when a phone exists, so tests looking for the title
            // fail on a null phone.
            Text(
                modifier = Modifier.testTag("ChangePhoneSuccessBottomSheetTestTags.titleText")
                    .fillMaxWidth()
                    .padding(
                        start = AppTheme.dimens.spacing,
                        top = AppTheme.dimens.spacing,
                        end = AppTheme.dimens.spacing
                    ),
                text = stringResource(R.string.ym_phone_changed_success_text, phone),
                style = AppTheme.typography.title
            )
        }
        // Top padding uses verticalSpacing, while the bottom spacing provides the gap above the
        // button.
        Text(
            modifier = Modifier.fillMaxWidth()
                .padding(
                    start = AppTheme.dimens.spacing,
                    top = AppTheme.dimens.verticalSpacing,
                    end = AppTheme.dimens.spacing,
                    bottom = AppTheme.dimens.spacing
                ),
            text = stringResource(R.string.ym_phone_last_step_text),
            style = AppTheme.typography.body.copy(
                color = AppTheme.fgSecondary
            )
        )
        // With no top padding on the button, the space above it comes from the hint's bottom
        // padding.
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

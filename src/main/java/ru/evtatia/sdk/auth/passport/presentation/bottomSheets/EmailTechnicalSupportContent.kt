/*
 * Shows support text taken from state and a button that opens a fixed link through an ACTION_VIEW
 * intent. invoke only delegates to Content, which runs its layout with the ColumnScope as
 * receiver. On click, onAction is called first and then an activity start is attempted. If no
 * installed app handles the link, an error Notice built from a string resource is offered to
 * noticeChannel instead.
 */
package ru.evtatia.sdk.auth.passport.presentation.bottomSheets

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import buttons.Button
import kotlinx.coroutines.channels.SendChannel
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.acceptTerms.presentation.fgSecondary
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import theme.AppTheme

internal class EmailTechnicalSupportContent(
    private val state: EmailSupportUiState,
    private val onAction: () -> Unit,
    private val context: Context,
    private val noticeChannel: SendChannel<Notice>
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        Content(scope)
    }

    @Composable
    fun Content(scope: ColumnScope) = with(scope) {
        // The text comes straight from state, so no resource lookup or null handling happens here.
        Text(
            modifier = Modifier.fillMaxWidth()
                .padding(
                    start = AppTheme.dimens.spacing,
                    top = AppTheme.dimens.spacing,
                    end = AppTheme.dimens.spacing,
                    bottom = AppTheme.dimens.spacing
                ),
            text = state.text,
            style = AppTheme.typography.body.copy(
                color = AppTheme.fgSecondary
            )
        )
        // remember is keyed on onAction, context and noticeChannel, so the click lambda is rebuilt
        // only when one of them changes and stays the same instance across other recompositions.
        Button(
            text = stringResource(R.string.ym_open_telegram_text),
            modifier = Modifier.fillMaxWidth()
                .padding(
                    start = AppTheme.dimens.spacing,
                    end = AppTheme.dimens.spacing,
                    bottom = AppTheme.dimens.spacing
                ),
            onClick = remember(onAction, context, noticeChannel) {
                { openLinkOrNotify(onAction, context, noticeChannel) }
            }
        )
    }

    companion object {
        // Opens the support link; if no app can handle it, a notice is sent instead
        private fun openLinkOrNotify(onAction: () -> Unit, context: Context, noticeChannel: SendChannel<Notice>) {
            // onAction runs before the link is tried, so it fires even when no app can open it.
            onAction()
            try {
                val navigateIntent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(TELEGRAM_URL)
                }
                // Only ActivityNotFoundException is caught; any other exception thrown by
                // startActivity leaves this handler.
                context.startActivity(navigateIntent)
            } catch (e: ActivityNotFoundException) {
                // trySend does not suspend, so if the channel cannot accept the notice right away,
                // it is dropped and the result is ignored.
                noticeChannel.trySend(Notice.error(
                    context.getString(R.string.ym_activity_not_found_android)
                ))
            }
        }
    }
}

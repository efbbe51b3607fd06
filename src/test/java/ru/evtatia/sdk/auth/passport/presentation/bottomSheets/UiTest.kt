/*
 * Checks the passport bottom-sheet contents, the YmModalBottomSheet dismiss helper,
 * PaletteParcelable and the shimmer brush under Robolectric with a Compose test rule. Each Content
 * function takes a UI state and a button callback and returns a ColumnScope lambda, which show()
 * runs inside a Column; every callback bumps actions, and clickAndCount reads it once the UI is
 * idle. The states live in mutableStateOf, so reassigning one recomposes the content and the same
 * node matchers can be checked again. The shimmer brush is called through its Java class
 * ShimmerBrushKt, with the current composer passed by hand.
 */
package ru.evtatia.sdk.auth.passport.presentation.bottomSheets

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.guiCompose.theme.ColorStates
import ru.evtatia.sdk.guiCompose.theme.Palette
import ru.evtatia.sdk.guiCompose.theme.ShimmerColors
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.YmModalBottomSheet
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.dismiss
import ru.evtatia.sdk.guiCompose.theme.style.PaletteParcelable
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import shimmer.ShimmerBrushKt

@RunWith(RobolectricTestRunner::class)
class UiTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * One counter per test instance, shared by every callback in a test, so a second click in the
     * same test expects 2.
     */
    private var actions = 0

    /**
     * The content is a ColumnScope extension, so it needs a Column around it; setContent can be
     * called only once per test on this rule.
     */
    private fun show(content: @Composable ColumnScope.() -> Unit) = rule.setContent { Column { content() } }

    private fun clickAndCount(button: String): Int {
        rule.onNodeWithText(button).performClick()
        // Lets the click's callback and any recomposition finish before the count is read.
        rule.waitForIdle()
        return actions
    }

    @Test
    fun changeEmailSuccessShowsChangedConfirmedOrNoEmail() {
        // A delegated state: assigning it recomposes the content, and the next assertion waits for
        // that.
        var state by mutableStateOf(ChangeEmailUiState("a@b.c", isEmailChanged = true))
        // The content function returns a ColumnScope lambda, which is invoked here with this
        // Column as receiver.
        show { ChangeEmailSuccessContent(state) { actions++ }(this) }
        val title = rule.onNodeWithTag("ChangeEmailSuccessBottomSheetTestTags.titleText")
        title.assertTextEquals("Your email has been changed to a@b.c")
        rule.onNodeWithText("One last step: finish setting up your account.").assertIsDisplayed()
        assertEquals(1, clickAndCount("Welcome"))
        // With isEmailChanged false, the title switches from "changed to" to "confirmed".
        state = ChangeEmailUiState("a@b.c", isEmailChanged = false)
        title.assertTextEquals("Your email a@b.c has been confirmed")
        // With no email the title node is gone, not left blank.
        state = ChangeEmailUiState(null, isEmailChanged = true)
        title.assertDoesNotExist()
    }

    @Test
    fun changePhoneSuccessShowsThePhoneOrNoTitle() {
        var state by mutableStateOf(ChangePhoneUiState("+7 900"))
        show { ChangePhoneSuccessContent(state) { actions++ }(this) }
        val title = rule.onNodeWithTag("ChangePhoneSuccessBottomSheetTestTags.titleText")
        title.assertTextEquals("Your phone number has been changed to +7 900")
        assertEquals(1, clickAndCount("Welcome"))
        state = ChangePhoneUiState(null)
        // With no phone the title goes, but the body text stays.
        title.assertDoesNotExist()
        rule.onNodeWithText("One last step: finish setting up your account.").assertIsDisplayed()
    }

    @Test
    fun emailSupportOpensTheLinkOrSendsAnErrorNotice() {
        // UNLIMITED capacity, so a send from the content never waits and tryReceive can read it at
        // once without blocking.
        val notices = Channel<Notice>(Channel.UNLIMITED)
        lateinit var context: Context
        show {
            // The composition's own context, which the content uses to start the activity.
            context = LocalContext.current
            EmailTechnicalSupportContent(EmailSupportUiState("Write to us"), { actions++ }, context, notices)(this)
        }
        rule.onNodeWithText("Write to us").assertIsDisplayed()
        assertEquals(1, clickAndCount("Open Telegram"))
        // Takes the next recorded Intent off the application's queue of started activities.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse(TELEGRAM_URL), opened.data)
        // A successful open sends no notice.
        assertNull(notices.tryReceive().getOrNull())

        // From here on, a startActivity whose Intent no activity handles throws
        // ActivityNotFoundException; the content must catch it and send the error notice, and the
        // callback still counts, so the count becomes 2.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        assertEquals(2, clickAndCount("Open Telegram"))
        assertEquals(Notice.error("No app found to open this link"), notices.tryReceive().getOrNull())
    }

    @Test
    fun socialAccountBindingShowsItsStateAndActs() {
        show { SocialAccountBindingContent(SocialAccountBindingUiState("Link your account", "Link")) { actions++ }(this) }
        rule.onNodeWithText("Link your account").assertIsDisplayed()
        assertEquals(1, clickAndCount("Link"))
    }

    @Test
    fun modalBottomSheetShowsItsContentAndDismissCallsBackOnceHidden() {
        lateinit var state: SheetState
        lateinit var scope: CoroutineScope
        rule.setContent {
            state = rememberModalBottomSheetState()
            scope = rememberCoroutineScope()
            YmModalBottomSheet(state, onDismiss = {}) { Text("Sheet content") }
        }
        rule.onNodeWithText("Sheet content").assertIsDisplayed()
        // runOnIdle runs dismiss on the UI thread; dismiss hides the sheet in scope and calls back
        // once it is hidden, so after waitForIdle the sheet is gone and the callback has run
        // exactly once. The sheet's own onDismiss is a no-op, so it can't add to the count.
        rule.runOnIdle { state.dismiss(scope) { actions++ } }
        rule.waitForIdle()
        assertFalse(state.isVisible)
        assertEquals(1, actions)
    }

    @Test
    fun paletteGoesThroughAParcelAndBack() {
        val palette = Palette(ColorStates(Color.Red), ColorStates(Color.Blue), Color.Green, ShimmerColors(Color.Gray))
        val parcel = Parcel.obtain()
        PaletteParcelable(palette).writeToParcel(parcel, 0)
        // Rewinds to the start; without this, createFromParcel would read from where writing
        // ended.
        parcel.setDataPosition(0)
        // Compared with Palette's equals, so every part must survive the round trip.
        assertEquals(palette, PaletteParcelable.CREATOR.createFromParcel(parcel).getValue())
    }

    @Test
    fun shimmerBrushMovesWithTheClock() {
        val brushes = mutableListOf<Brush>()
        // With auto-advance off, frames move only when the test advances the clock, so the
        // animation moves by exactly 500 ms.
        rule.mainClock.autoAdvance = false
        rule.setContent {
            // The Size goes in as its packed Long value, with the current composer and 0 for the
            // trailing int.
            val brush = ShimmerBrushKt.shimmerBrush(Size(100f, 50f).packedValue, currentComposer, 0)
            // One brush is added per composition of this block; if the 500 ms moved the animation,
            // the last brush differs from the first.
            brushes += brush
            Box(Modifier.size(100.dp).background(brush))
        }
        rule.mainClock.advanceTimeBy(500)
        rule.waitForIdle()
        assertNotEquals(brushes.first(), brushes.last())
    }
}

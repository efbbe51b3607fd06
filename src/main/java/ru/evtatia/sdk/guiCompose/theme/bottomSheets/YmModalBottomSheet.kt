package ru.evtatia.sdk.guiCompose.theme.bottomSheets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.evtatia.sdk.guiCompose.theme.YmTheme

/**
 * A modal bottom sheet from Material Design.
 *
 * @param sheetState The sheet's state, use [SheetState.show] to show the bottom sheet and
 *   [SheetState.hide] to hide it.
 * @param modifier The modifier to be applied to the bottom sheet.
 * @param onDismiss callback invoked when the sheet is requested to be dismissed
 * @param content the content to be displayed inside the bottom sheet.
 */
@Composable
fun YmModalBottomSheet(
    sheetState: SheetState,
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    // Back press and outside taps are turned off, so the sheet closes only by dragging or through
    // the caller. The container is transparent and the default handle is dropped so the custom
    // handle can sit above the painted area.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = modifier,
        sheetState = sheetState,
        containerColor = Color.Transparent,
        dragHandle = null,
        properties = ModalBottomSheetProperties(
            shouldDismissOnBackPress = false,
            shouldDismissOnClickOutside = false
        )
    ) {
        // Custom drag handle drawn above the sheet's own background
        Box(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = YmTheme.dimens.dragHandleTopPadding, bottom = YmTheme.dimens.dragHandleBottomPadding)
                .size(width = YmTheme.dimens.dragHandleWidth, height = YmTheme.dimens.dragHandleHeight)
                .background(
                    YmTheme.colors.handle.normal,
                    RoundedCornerShape(YmTheme.dimens.dragHandleRadius)
                )
        )
        // Because the container is transparent, this column supplies the visible background,
        // clipped to the expanded sheet shape so its rounded top corners sit below the handle.
        Column(
            modifier = Modifier
                .clip(BottomSheetDefaults.ExpandedShape)
                .background(YmTheme.colors.background.normal)
        ) {
            content()
        }
    }
}

/**
 * Hides the sheet and calls [onDismiss] once it is no longer visible.
 */
fun SheetState.dismiss(scope: CoroutineScope, onDismiss: () -> Unit) {
    // The completion handler also runs if hide() is cancelled or throws, so visibility is checked:
    // onDismiss fires only when the sheet actually ended up hidden.
    scope.launch { hide() }.invokeOnCompletion { e ->
        if (!isVisible) onDismiss.invoke()
    }
}

/*
 * Wraps the Material 3 Button so callers pass a plain string label, while modifier and onClick go
 * through unchanged.
 */
package buttons

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A filled button that shows the text. */
@Composable
fun Button(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    androidx.compose.material3.Button(onClick = onClick, modifier = modifier) {
        Text(text)
    }
}

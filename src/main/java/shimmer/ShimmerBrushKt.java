/*
 * Builds an animated diagonal gradient brush inside Compose. On each recomposition an infinitely
 * repeating animation yields a value from 0 to 1, and that value slides a fixed gradient line
 * along x, so a highlight band sweeps across the area given by size. The composer group and the
 * optional trace are opened and closed in pairs around the work.
 */
package shimmer;

import theme.AppTheme;

import layout.Sizes;

import androidx.compose.animation.core.AnimationSpecKt;
import androidx.compose.animation.core.EasingKt;
import androidx.compose.animation.core.InfiniteRepeatableSpec;
import androidx.compose.animation.core.InfiniteTransition;
import androidx.compose.animation.core.InfiniteTransitionKt;
import androidx.compose.animation.core.g_2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.geometry.OffsetKt;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.g2_2;
import androidx.compose.ui.graphics.m0_2;
import androidx.compose.ui.graphics.w0_2;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ShimmerBrushKt {
    // Gradient end point relative to its start: 400 along a 20 degree slant
    private static final float diagonalX = 400 * (float) Math.cos(Math.toRadians(20.0f));
    /**
     * Together with diagonalX this gives about 375.9 by 136.8, as cos 20° ≈ 0.940 and sin 20° ≈
     * 0.342 times 400.
     */
    private static final float diagonalY = 400 * (float) Math.sin(Math.toRadians(20.0f));

    /**
     * size is a packed width and height read through Sizes; composer and changed are the Compose
     * runtime parameters.
     */
    public static final Brush shimmerBrush(long size, Composer composer, int changed) {
        // Must be matched by endReplaceGroup before returning, which the method does just before
        // the return.
        composer.startReplaceGroup(-84936494);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-84936494, changed, -1, "ru.evtatia.sdk.guiCompose.views.shimmer.shimmerBrush (ShimmerBrush.kt:41)");
        }
        // Three stops: theme base, a fixed color, theme base again, so the highlight sits only in
        // the middle of the band.
        List colors = CollectionsKt.listOf(new w0_2[]{w0_2.i(AppTheme.INSTANCE.getColors(composer, 6).getShimmer().getBase()), w0_2.i(ColorKt.Color(0x33FFFFFF)), w0_2.i(AppTheme.INSTANCE.getColors(composer, 6).getShimmer().getBase())});
        // Remembers an infinite transition and animates a float from 0 to 1, built from a 1250 ms
        // linear tween.
        State transition = InfiniteTransitionKt.animateFloat(InfiniteTransitionKt.rememberInfiniteTransition(null, composer, 0, 1), 0.0f, 1.0f, g_2.e(AnimationSpecKt.tween(1250, 0, EasingKt.getLinearEasing()), null, 0L, 6, null), null, composer, InfiniteTransition.$stable | 0x1b0 | InfiniteRepeatableSpec.$stable << 9, 8);
        // Start x moves from -400 to width * 4 + tan(20 deg) * height as the animation runs
        float startX = (Sizes.getWidth(size) * 4.0f + (((float) Math.tan(Math.toRadians(20.0f))) * Sizes.getHeight(size))) * ((Number) transition.getValue()).floatValue() + 400 * (((Number) transition.getValue()).floatValue() - 1);
        // Worked case for width 100 and height 50 at value 0.5: (400 + 0.364 × 50) × 0.5 + 400 ×
        // (−0.5) ≈ 9.1, so the gradient runs from (9.1, 0) to about (385.0, 136.8).
        Brush brush = m0_2.b.a(colors, OffsetKt.Offset(startX, 0.0f), OffsetKt.Offset(startX + diagonalX, diagonalY), g2_2.a.a());
        // Closes the trace only when one is running, pairing with the start above.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceGroup();
        return brush;
    }
}

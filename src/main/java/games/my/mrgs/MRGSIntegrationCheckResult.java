/*
 * Carries the problem messages that MRGServiceImpl.checkIntegration collects, and success means
 * the list is empty. The list is kept by reference, not copied. toString joins the problems with
 * "; ", so two problems give "MRGService integration problems: the app key is empty; no host is
 * set".
 */
package games.my.mrgs;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * What checkIntegration found: each problem in the setup, or none when all is well.
 */
public final class MRGSIntegrationCheckResult {

    private final List<String> problems;

    public MRGSIntegrationCheckResult(@NonNull final List<String> problems) {
        this.problems = problems;
    }

    public boolean isSuccess() {
        return problems.isEmpty();
    }

    @NonNull
    public List<String> getProblems() {
        return problems;
    }

    @NonNull
    @Override
    public String toString() {
        return isSuccess() ? "MRGService integration: OK"
                           : "MRGService integration problems: " + TextUtils.join("; ", problems);
    }
}

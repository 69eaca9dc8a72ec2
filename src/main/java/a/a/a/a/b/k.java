package a.a.a.a.b;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the i that PlayerProvider.create returns, through the shared instance e.
 */
public final class k {
    public static final k e = new k();

    @NotNull
    public final i a(boolean showSpinner) {
        return new i(showSpinner);
    }
}

/*
 * Builds a Player by passing the spinner flag to the shared PlayerFactory instance.
 */
package a.a.a.a.b;

import org.jetbrains.annotations.NotNull;

public final class PlayerProvider {
    @NotNull
    public final Player create(boolean showSpinner) {
        return PlayerFactory.INSTANCE.create(showSpinner);
    }
}

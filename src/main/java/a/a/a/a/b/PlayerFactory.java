package a.a.a.a.b;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the Player that PlayerProvider.create returns, through the shared INSTANCE.
 */
public final class PlayerFactory {
    public static final PlayerFactory INSTANCE = new PlayerFactory();

    @NotNull
    public final Player create(boolean showSpinner) {
        return new Player(showSpinner);
    }
}

package a.a.a.a.b;

/**
 * What PlayerProvider.create hands out: it keeps the showSpinner flag it was made with.
 */
public final class Player {
    public final boolean showSpinner;

    Player(boolean showSpinner) {
        this.showSpinner = showSpinner;
    }
}

package a.a.a.a.b;

/**
 * What PlayerProvider.create hands out: it keeps the showSpinner flag it was made with.
 */
public final class i {
    public final boolean a;

    i(boolean a) {
        this.a = a;
    }
}

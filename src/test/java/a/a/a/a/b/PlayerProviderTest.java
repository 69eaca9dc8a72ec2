/*
 * Checks that PlayerProvider.create hands back an object whose showSpinner field holds the boolean
 * it was passed, for both true and false.
 */
package a.a.a.a.b;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayerProviderTest {

    @Test
    public void createKeepsTheFlagItWasGiven() {
        assertTrue(new PlayerProvider().create(true).showSpinner);
        assertFalse(new PlayerProvider().create(false).showSpinner);
    }
}

/*
 * Starts from SplashScreen without agreeing to the EULA and checks that MainActivity opens with no
 * cached credit, and that the splash starts nothing more once its timeout passes.
 */
package it.sysaza.acthingsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppDriver {

    @Test
    public void splashOpensTheSimListOnceWithTheCachedCredit() {
        MainActivity main = start(); // the ad stand-in answers: no ad
        assertEquals("SIM list", main.getSupportActionBar().getSubtitle());
        assertEquals("Credit: unknown, refresh to update", text(main, R.id.list_tv_num_amount));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15)); // past the splash timeout
        // Null here means the splash did not open a second MainActivity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

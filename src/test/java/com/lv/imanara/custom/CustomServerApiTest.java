/*
 * Calls ServerTimeClient.checkServerTime with the test server in place and checks that the time it
 * hands back is within one minute of the local clock.
 */
package com.lv.imanara.custom;

import static org.junit.Assert.assertTrue;

import com.lv.imanara.TestSupport;
import com.lv.imanara.custom.time.ServerTimeClient;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.util.concurrent.atomic.AtomicReference;

/** The stand-in server through the app's own client: the time API. */
@RunWith(RobolectricTestRunner.class)
public class CustomServerApiTest {

    @Test
    public void serverTimeClientGetsTheServersTime() {
        TestSupport.server();
        // The callback may run on another thread, so it stores its result in an AtomicReference,
        // and waitFor polls until the value is set.
        AtomicReference<DateTime> time = new AtomicReference<>();
        new ServerTimeClient().checkServerTime(RuntimeEnvironment.getApplication(), time::set);
        TestSupport.waitFor(() -> time.get() != null);
        // A limit of 60_000 ms allows up to one minute of difference in either direction.
        assertTrue(Math.abs(time.get().getMillis() - Instant.now().toEpochMilli()) < 60_000);
    }
}

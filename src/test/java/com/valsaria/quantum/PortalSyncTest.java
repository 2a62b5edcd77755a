/*
 * Signs in through the bridge against Servers, which is installed before launch and records each
 * request as a string. A blank token leaves the stored token empty. A real token is stored and
 * sets off background requests for action=me and action=autopilot_auth, which waitFor polls for.
 * After the refused entitlement answer, the entitled flag stays false and no licence key is
 * stored.
 */
package com.valsaria.quantum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.quantum.ui.NativeBridge;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Servers;

/** Job 2: portal sign-in sync. */
@RunWith(RobolectricTestRunner.class)
public class PortalSyncTest {
    @Test
    public void tokenIsStoredAndTheRefusedEntitlementCheckUnlocksNothing() throws Exception {
        Servers.install();
        MainActivity a = ScreenKit.launch();
        NativeBridge bridge = ScreenKit.bridge(a);
        bridge.syncToken("  ");
        assertEquals("", a.store.getApiToken());
        // Counting first lets the predicate skip earlier requests, so only calls caused by this
        // token count.
        int before = Servers.requests().size();
        bridge.syncToken("tok-123");
        assertEquals("tok-123", a.store.getApiToken());
        Predicate<String> asked = action -> Servers.requests().stream().skip(before).anyMatch(r -> r.contains("action=" + action));
        ScreenKit.waitFor(() -> asked.test("autopilot_auth"));
        assertTrue(asked.test("me") && asked.test("autopilot_auth"));
        assertFalse(ScreenKit.prefs(a).getBoolean("entitled", false));
        assertEquals("", a.store.getLicenseKey());
    }
}

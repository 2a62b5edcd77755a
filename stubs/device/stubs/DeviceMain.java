/*
 * Stand-in for switching the phone on: sets what lives outside the Robolectric sandbox (system
 * properties, the server stand-ins and their https routing), then boots the sandboxed phone, Device,
 * through JUnit. Started by stubs/device/run.
 */
package stubs;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public final class DeviceMain {
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Servers.install();
        Result r = new JUnitCore().run(Device.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}

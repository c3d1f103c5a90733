/* Stand-in: the licence server that devices report to. It is not rebuilt here, and it refuses every report. */
package licence;

public final class LicenceServer {
    private LicenceServer() {
    }

    /** Registers a device; returns the expiry date granted, or null when refused. This stand-in always refuses. */
    public static String register(String deviceCode, String primary, String secondary) {
        return null;
    }
}

// Stand-in for the Cxense SDK's CxenseConstants: the shortest allowed dispatch period, in seconds.
package com.cxense.cxensesdk;

public final class CxenseConstants {
    private CxenseConstants() {
    }

    public static long getMinDispatchPeriod() {
        return 10;
    }
}

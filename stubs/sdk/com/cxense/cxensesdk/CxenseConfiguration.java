// Stand-in for the Cxense SDK's CxenseConfiguration: holds the dispatch period and the credentials.
package com.cxense.cxensesdk;

import java.util.concurrent.TimeUnit;

/**
 * Holds the credentials and a dispatch period in seconds, raised to at least CxenseConstants'
 * minimum.
 */
public class CxenseConfiguration {
    private long dispatchPeriodSeconds = CxenseConstants.getMinDispatchPeriod();
    private CredentialsProvider credentialsProvider;

    public void dispatchPeriod(long period, TimeUnit unit) {
        dispatchPeriodSeconds = Math.max(CxenseConstants.getMinDispatchPeriod(), unit.toSeconds(period));
    }

    public long getDispatchPeriodSeconds() {
        return dispatchPeriodSeconds;
    }

    public void setCredentialsProvider(CredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    public CredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }
}

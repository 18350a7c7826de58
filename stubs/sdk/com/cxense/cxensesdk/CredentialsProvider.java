// Stand-in for the Cxense SDK's CredentialsProvider (the SDK is not served by any registry here).
package com.cxense.cxensesdk;

public interface CredentialsProvider {
    String getUsername();

    String getApiKey();

    String getDmpPushPersistentId();
}

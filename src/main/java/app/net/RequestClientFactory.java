/*
 * Builds HttpClient instances for request code. getClient creates a client, sets timeouts through
 * configureClient, and then attaches the two static key sets unless isDebugMode reports true. Both
 * sets are filled once in the static initializer, before any call can reach getClient.
 */
package app.net;

import app.http.HttpClient;

import java.util.HashSet;
import java.util.Set;

public class RequestClientFactory {
    private static final Set<String> firstKeySet;
    private static final Set<String> secondKeySet;
    private static HttpClient cachedClient;

    /**
     * Returns a fixed false, so configureClient always takes the setTimeout(30000) branch and
     * getClient always attaches both key sets.
     */
    public static boolean isDebugMode() {
        return false;
    }

    static {
        firstKeySet = new HashSet<>(1);
        secondKeySet = new HashSet<>(2);
        firstKeySet.add("");
        firstKeySet.add("");
        firstKeySet.add("");
        firstKeySet.add("");
        firstKeySet.add("");
        firstKeySet.add("");
        firstKeySet.add("");
        firstKeySet.add("");
        firstKeySet.add("");
        firstKeySet.add("");
        firstKeySet.add("");
        firstKeySet.add("");
        firstKeySet.add("");
        firstKeySet.add("");
        secondKeySet.add("");
        secondKeySet.add("");
        secondKeySet.add("");
        secondKeySet.add("");
        secondKeySet.add("");
        secondKeySet.add("");
        secondKeySet.add("");
        secondKeySet.add("");
        secondKeySet.add("");
        secondKeySet.add("");
        secondKeySet.add("");
        secondKeySet.add("");
        secondKeySet.add("");
        secondKeySet.add("");
        secondKeySet.add("");
        secondKeySet.add("");
        secondKeySet.add("");
        cachedClient = null;
    }

    public static HttpClient getClient() {
        // Returns the stored client when one is held; otherwise a new client is built, configured
        // and returned on this call.
        if (cachedClient != null) {
            return cachedClient;
        }
        HttpClient client = new HttpClient();
        configureClient(client);
        if (isDebugMode()) {
            return client;
        }
        client.setSecondKeySet(secondKeySet);
        client.setFirstKeySet(firstKeySet);
        return client;
    }

    private static void configureClient(HttpClient client) {
        // The debug branch sets 360000 and 120000 for the two timeouts; the other branch sets only
        // setTimeout(30000). Callers such as RequestHelper replace this value with their own
        // timeout afterwards.
        if (isDebugMode()) {
            client.setTimeout(360000);
            client.setReadTimeout(120000);
        } else {
            client.setTimeout(30000);
        }
    }

}

// Nearby-connections client stand-in, with an in-process medium for the radios.
package apicall;

import connections.NearbyClient;

public interface ClientCall {
    void run(NearbyClient client) throws Exception;
}

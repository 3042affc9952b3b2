// Nearby-connections client stand-in, with an in-process medium for the radios.
package registration;

import apicall.ClientCall;
import listeners.ListenerHandle;

public class RegistrationBuilder {
    public ListenerHandle handle;
    public ClientCall registerCall;
    public ClientCall unregisterCall;
    public int methodKey;

    public RegistrationBuilder build() {
        return this;
    }
}

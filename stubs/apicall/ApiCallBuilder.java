// Nearby-connections client stand-in, with an in-process medium for the radios.
package apicall;

public class ApiCallBuilder {
    public ClientCall body;
    public int methodKey;

    public static ApiCallBuilder create() {
        return new ApiCallBuilder();
    }

    public ClientCall build() {
        return body;
    }
}

// Nearby-connections client stand-in, with an in-process medium for the radios.
package model;

import calls.PayloadOperation;

public class PayloadData {
    public final PayloadOperation stream;

    public PayloadData(long id, int type, Object bytes, Object file, PayloadOperation stream) {
        this.stream = stream;
    }
}

// Nearby-connections client stand-in, with an in-process medium for the radios.
package holders;

public class TaggedValue {
    public final String value;
    public final int tag;

    public TaggedValue(String value, int tag, boolean flag) {
        this.value = value;
        this.tag = tag;
    }
}

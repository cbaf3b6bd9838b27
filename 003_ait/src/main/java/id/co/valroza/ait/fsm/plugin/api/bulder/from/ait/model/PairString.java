package id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model;

/**
 * A column name and the value to write to it.
 */
public class PairString {
    private String key;
    private String value;

    public PairString(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

package id.co.valroza.ait.fsm.plugin.api.builder.model;

/**
 * One answer of a submitted form: the question's field name and the value given.
 */
public class MyData {
    String field_name, value;

    public MyData(String field_name, String value) {
        this.field_name = field_name;
        this.value = value;
    }

    public MyData() {

    }

    public String getField_name() {
        return field_name;
    }

    public void setField_name(String field_name) {
        this.field_name = field_name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

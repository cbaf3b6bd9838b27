/*
 * Holds a single String field, id, which is read and written through getIs_read and setIs_read.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

public class IsReadModel {
    String id;

    public IsReadModel(String id) {
        this.id = id;

    }

    public IsReadModel() {

    }

    public String getIs_read() {
        return id;
    }

    public void setIs_read(String id) {
        this.id = id;
    }
}

/*
 * Pairs a work_order_number with a list of MyData entries. The no-arg constructor leaves both
 * null.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

import java.util.List;

public class SubmitTaskModel {
    private String work_order_number;
    private List<MyData> data;

    /**
     * Keeps the caller's list reference rather than a copy, so edits to that list after
     * construction appear here.
     */
    public SubmitTaskModel(String work_order_number, List<MyData> data) {
        this.work_order_number = work_order_number;
        this.data = data;
    }

    public SubmitTaskModel() {

    }

    public String getWork_order_number() {
        return work_order_number;
    }

    public void setWork_order_number(String work_order_number) {
        this.work_order_number = work_order_number;
    }

    public List<MyData> getData() {
        return data;
    }

    public void setData(List<MyData> data) {
        this.data = data;
    }
}

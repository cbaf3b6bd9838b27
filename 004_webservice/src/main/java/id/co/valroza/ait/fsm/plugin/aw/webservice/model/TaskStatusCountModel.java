/*
 * Pairs a status string with an Integer total under the JSON keys status and total, and toString
 * renders the pair with Gson.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class TaskStatusCountModel {

    @SerializedName("status")
    private String status;

    /**
     * Integer rather than int, so total can be null. A null total is left out of toString's JSON,
     * while zero is written as 0.
     */
    @SerializedName("total")
    private Integer total;

    @Override
    public String toString() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    // SET //
    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    // GET //
    public String getStatus() {
        return status;
    }

    public Integer getTotal() {
        return total;
    }

    /**
     * Leaves both fields null until the setters are called.
     */
    public TaskStatusCountModel(){
    }

    public TaskStatusCountModel(String status,
                                Integer total) {

        this.status = status;
        this.total = total;

    }

}

/*
 * Holds one payload under a single JSON member named detail. The value is typed Object, so any
 * object can be carried.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

import com.google.gson.annotations.SerializedName;

public class BaseResponseOutputDetailModel<T> {
    @SerializedName("detail")
    private Object detail;

    public BaseResponseOutputDetailModel(Object detail) {
        this.detail = detail;
    }

    public void setDetail(Object detail) {
        this.detail = detail;
    }

    public Object getDetail() {
        return detail;
    }
}

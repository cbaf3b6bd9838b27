/*
 * Pairs a pagination block with one page of items of type T. The items are written under the JSON
 * key response_message, not under a key named after the field.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaseResponseOutputListModel<T> {
    @SerializedName("pagination")
    private BaseResponseOutputPaginationModel pagination;
    @SerializedName("response_message")
    private List<T> content;

    /**
     * Keeps the list reference as passed, so later changes to the caller's list show here.
     */
    public BaseResponseOutputListModel(BaseResponseOutputPaginationModel pagination, List<T> content) {
        this.pagination = pagination;
        this.content = content;
    }

    public void setPagination(BaseResponseOutputPaginationModel pagination) {
        this.pagination = pagination;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }

    public BaseResponseOutputPaginationModel getPagination() {
        return pagination;
    }

    public List<T> getContent() {
        return content;
    }
}

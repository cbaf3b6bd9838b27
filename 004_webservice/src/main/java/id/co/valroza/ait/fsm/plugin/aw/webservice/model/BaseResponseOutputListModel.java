/*
 * Pairs pagination data with a list of items of any type T, so one page of results serializes as a
 * single JSON object.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaseResponseOutputListModel<T> {
    @SerializedName("pagination")
    private BaseResponseOutputPaginationModel pagination;

    /**
     * The item list is written under the JSON key response_message, not content, so clients must
     * read the items from that key.
     */
    @SerializedName("response_message")
    private List<T> content;

    /**
     * Both arguments are stored by reference. A null content list stays null and is then left out
     * of Gson output by default.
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
        return this.pagination;
    }

    public List<T> getContent() {
        return this.content;
    }
}

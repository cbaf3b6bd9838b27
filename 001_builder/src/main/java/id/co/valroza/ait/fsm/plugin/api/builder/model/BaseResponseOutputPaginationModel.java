/*
 * Holds three integers that are written as page, total and size in a paginated response.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

import com.google.gson.annotations.SerializedName;

public class BaseResponseOutputPaginationModel {
    @SerializedName("page")
    private int page;
    @SerializedName("total")
    private int total;
    @SerializedName("size")
    private int size;

    /**
     * Stores the three values exactly as given, with no bounds check and no check that relates
     * them to each other, so keeping them consistent is up to the caller.
     */
    public BaseResponseOutputPaginationModel(int page, int total, int size) {
        this.page = page;
        this.total = total;
        this.size = size;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public int getSize() {
        return size;
    }
}

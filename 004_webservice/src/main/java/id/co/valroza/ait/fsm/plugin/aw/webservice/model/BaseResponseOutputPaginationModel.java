/*
 * Carries three integers that Gson writes as page, total and size, describing where one page of
 * results sits in a larger listing.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.model;

import com.google.gson.annotations.SerializedName;

public class BaseResponseOutputPaginationModel {
    @SerializedName("page")
    private int page;

    @SerializedName("total")
    private int total;

    @SerializedName("size")
    private int size;

    /**
     * Arguments are taken in the order page, total, size. All three are int, so swapping two of
     * them still compiles and only shows up as wrong JSON values.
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
        return this.page;
    }

    public int getTotal() {
        return this.total;
    }

    public int getSize() {
        return this.size;
    }
}

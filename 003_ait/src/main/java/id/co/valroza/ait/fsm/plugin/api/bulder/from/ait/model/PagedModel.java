/*
 * Carries one page of any list together with its paging numbers, and toString renders it as JSON
 * through a new default Gson. Nothing here computes a value, so the caller sets each number
 * itself.
 */
package id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * One page of a list, with the total count, the number of pages, the page number and the page size.
 */
public class PagedModel {
    /**
     * Any element type is allowed; Gson writes each element according to its runtime class.
     */
    private List<?> list;
    private Long total;
    /**
     * Not derived from total and pageSize: with total 45 and pageSize 20, the caller must set 3
     * here itself.
     */
    private Integer totalPages;
    /**
     * Boxed types, so a number that was never set stays null and default Gson leaves it out of the
     * JSON.
     */
    private Integer pageNumber;
    private Integer pageSize;

    @Override
    public String toString(){
        Gson gson  = new Gson();
        return gson.toJson(this);
    }

    public List<?> getList() {
        return list;
    }

    public void setList(List<?> list) {
        this.list = list;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}

/*
 * Wraps one page of results and its counts in a PagedModel, and can render that model as JSON
 * through a shared Gson instance. paginate copies the arguments across without checking them, and
 * paginateAsJsonString builds on it.
 */
package id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.PagedModel;

import java.util.List;

/**
 * Class that handles paging/pagination for responses.
 * Depends on Gson library
 */
public class Paginator {

    /**
     * The instance is built once with default settings, so none of the custom enum serializers in
     * this package are registered with it. A Gson instance is thread-safe, so one static copy
     * serves all calls.
     */
    private static final Gson gson = new GsonBuilder().create();

    /**
     * totalPages is not derived from totalCount and pageSize. For example, with 45 items at a page
     * size of 10, the caller must pass 5.
     */
    public static final PagedModel paginate(List<?> listToPaginate,
                                        Long totalCount,
                                        Integer totalPages,
                                        Integer pageSize,
                                        Integer currentPageNumber) {

        PagedModel paged = new PagedModel();
        paged.setList(listToPaginate);
        paged.setTotal(totalCount);
        paged.setTotalPages(totalPages);
        paged.setPageNumber(currentPageNumber);
        paged.setPageSize(pageSize);

        return paged;
    }

    public static final String paginateAsJsonString(List<?> listToPaginate,
                                                Long totalCount,
                                                Integer totalPages,
                                                Integer pageSize,
                                                Integer currentPageNumber) {

        PagedModel paged = Paginator.paginate(listToPaginate, totalCount, totalPages, pageSize, currentPageNumber);
        // By default Gson omits null fields, so a null count or list leaves that key out of the
        // JSON.
        return gson.toJson(paged);
    }
}

package id.co.valroza.ait.fsm.plugin.api.builder.dao;

import id.co.valroza.ait.fsm.plugin.api.builder.model.FormModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.NotificationModel;
import id.co.valroza.ait.fsm.plugin.process.tools.v2.model.TaskModel;

import java.util.ArrayList;
import java.util.List;

public class PagingDao {

    /**
     * Pages are 1-based: page "2" with pageSize "10" copies indices 10 to 19, with the end clipped
     * to the list size. A page past the end gives an empty list. Page must be 1 or more, and both
     * strings must parse as int.
     */
    public List<FormModel> getDataWithPaging(List<FormModel> dataList, String page, String pageSize) {

        List<FormModel> paginatedData = new ArrayList<>();

        // Calculate start and end indices
        int startIndex = (Integer.parseInt(page) - 1) * Integer.parseInt(pageSize);
        int endIndex = Math.min(startIndex + Integer.parseInt(pageSize), dataList.size());

        // Add data for the current page to the new list
        for (int i = startIndex; i < endIndex; i++) {
            paginatedData.add(dataList.get(i));
        }

        return paginatedData;

    }

    /**
     * Same slicing rule as getDataWithPaging, applied to tasks.
     */
    public List<TaskModel> getDataTaskWithPaging(List<TaskModel> dataList, String page, String pageSize) {

        List<TaskModel> paginatedData = new ArrayList<>();

        // Calculate start and end indices
        int startIndex = (Integer.parseInt(page) - 1) * Integer.parseInt(pageSize);
        int endIndex = Math.min(startIndex + Integer.parseInt(pageSize), dataList.size());

        // Add data for the current page to the new list
        for (int i = startIndex; i < endIndex; i++) {
            paginatedData.add(dataList.get(i));
        }

        return paginatedData;

    }
    
    /**
     * Same slicing rule as getDataWithPaging, applied to notifications.
     */
    public List<NotificationModel> getNotifWithPaging(List<NotificationModel> dataList, String page, String pageSize) {

        List<NotificationModel> paginatedData = new ArrayList<>();

        // Calculate start and end indices
        int startIndex = (Integer.parseInt(page) - 1) * Integer.parseInt(pageSize);
        int endIndex = Math.min(startIndex + Integer.parseInt(pageSize), dataList.size());

        // Add data for the current page to the new list
        for (int i = startIndex; i < endIndex; i++) {
            paginatedData.add(dataList.get(i));
        }

        return paginatedData;

    }
}

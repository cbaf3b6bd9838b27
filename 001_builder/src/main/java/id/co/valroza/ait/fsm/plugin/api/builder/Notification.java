/*
 * Lists notifications and marks them read for a caller identified by a login token. Both public
 * methods first resolve the token through ApiElementLoginDao.cekToken and map its email field to a
 * status. An empty email gives 401 and the literal "403" gives 403, each returning the token value
 * from the check. getNotification then loads the employee's notifications, optionally filters them
 * by read state, and cuts one page out through PagingDao. It reports totals computed from the
 * unpaged list. readNotification confirms that the notification id exists before marking it read.
 */
package id.co.valroza.ait.fsm.plugin.api.builder;

import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementLoginDao;
import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementNotificationDao;
import id.co.valroza.ait.fsm.plugin.api.builder.dao.PagingDao;
import id.co.valroza.ait.fsm.plugin.api.builder.model.NotificationModel;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joget.api.model.ApiResponse;
import org.joget.commons.util.LogUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification {
    
    public ApiResponse getNotification(String token, String page, String pageSize, String is_read) {
        
        List<NotificationModel> listNotif = new ArrayList<>();
        List<NotificationModel> listPaging = new ArrayList<>();
        
        ApiElementLoginDao loginDao = new ApiElementLoginDao();
        ApiElementNotificationDao notifDao = new ApiElementNotificationDao();
        JSONObject cekToken = new JSONObject();
        PagingDao pagingDao = new PagingDao();
        
        String email = "", newToken = "", employee_id = "";
        int totalPages = 0;
        String total = "";
        // An absent or empty is_read means no read-state filter is applied.
        boolean isReadNull = Objects.isNull(is_read) || "".equals(is_read);
        
        // If cekToken's result lacks any of the three keys, the exception is only logged and the
        // variables keep their empty defaults. An email that was never read then falls through to
        // the 401 below.
        try {
            cekToken = loginDao.cekToken(token);
            email = cekToken.getString("email");
            newToken = cekToken.getString("token");
            employee_id = cekToken.getString("employee_id");
        } catch (JSONException ex) {
            LogUtil.info(getClass().getName(), "Error cekToken: " + ex);
        }
        
        JSONObject res_out = new JSONObject();
        JSONArray detail = new JSONArray();
        LogUtil.info(getClass().getName(), "getTask | cekToken email: " + email);
        
        if ("".equals(email)) {
            return new ApiResponse(401, newToken);
        }
        
        if ("403".equals(email)) {
            return new ApiResponse(403, newToken);
        }
        
        // Notifications are fetched by the employee_id taken from the token, not by email.
        listNotif = notifDao.getNotif(employee_id);
        
        if(!isReadNull) {
            listNotif = notifDao.getIsRead(is_read, listNotif);
        }
        
        // Paging happens after filtering, so page boundaries count only the notifications that
        // passed the is_read filter.
        listPaging = pagingDao.getNotifWithPaging(listNotif, page, pageSize);
        
        // Totals come from the full filtered list, not from the page. For example, 23
        // notifications with pageSize "10" give total_items "23" and total_pages ceil(2.3) = 3.
        // pageSize is parsed only on this branch, and a non-numeric value throws
        // NumberFormatException out of the method.
        if (listNotif.size() > 0) {
            total = String.valueOf(listNotif.size());
            totalPages = (int) Math.ceil((double) listNotif.size() / Integer.parseInt(pageSize));
            
            for (NotificationModel notification : listPaging) {
                JSONObject obj = new JSONObject();
                JSONObject actors = new JSONObject();

                try {

                    obj.put("id", notification.getId());
                    obj.put("title", notification.getTitle());
                    obj.put("description", notification.getDescription());
                    obj.put("created_at", notification.getDateCreated());
                    obj.put("work_order_number", notification.getWork_order());
                    obj.put("type", notification.getType());
                    obj.put("is_read", notification.getIs_read());
                    detail.put(obj);
                } catch (JSONException ex) {
                    LogUtil.error(getClass().getName(), ex, "Error put Notification:" + ex);
                }

            }
            try {
                res_out.put("list", detail);
                // Both counts are sent as strings, and page and page_size echo the raw request
                // values.
                res_out.put("total_pages", String.valueOf(totalPages));
                res_out.put("total_items", total);
                res_out.put("page", page);
                res_out.put("page_size", pageSize);
            } catch (JSONException ex) {
                LogUtil.error(getClass().getName(), ex, "Error put Notification 2:" + ex);
            }
            return new ApiResponse(200, res_out);
        }
        // This is reached only when the filtered list is empty. A page past the end of a non-empty
        // list instead returns 200 with an empty list.
        return new ApiResponse(404, "Notification not found");
    }
    
    public ApiResponse readNotification(String token, JSONObject body) throws JSONException {
        
        ApiElementLoginDao loginDao = new ApiElementLoginDao();
        ApiElementNotificationDao notifDao = new ApiElementNotificationDao();
        JSONObject cekToken = new JSONObject();
        String id = "", email = "", newToken = "";
        int totalPages = 0;
        String total = "";
        
        JSONObject res = new JSONObject();
        
        // The id is read inside the same try as the token check. A body without id leaves id empty
        // and gets 400 after the token checks. If the token lookup fails first, id is never read
        // and the request ends with 401.
        try {
            cekToken = loginDao.cekToken(token);
            email = cekToken.getString("email");
            newToken = cekToken.getString("token");
            id = body.getString("id");
        } catch (JSONException ex) {
            LogUtil.info(getClass().getName(), "Error cekToken: " + ex);
        }
        
        if ("".equals(email)) {
            return new ApiResponse(401, newToken);
        }
        
        if ("403".equals(email)) {
            return new ApiResponse(403, newToken);
        }
        
        if ("".equals(id)) {
            return new ApiResponse(400, "Bad Request");
        }
        
        // Only an id that cekNotif reports as existing is marked read; any other id gets 404.
        Boolean is_found = notifDao.cekNotif(id);
        if (is_found) {
            notifDao.readNotification(id);
            
            res.put("success", true);
            return new ApiResponse(200, res);
        }
        return new ApiResponse(404, "Notification not foud");
    }

    public void pushNotification() throws FileNotFoundException, IOException {

    }
}

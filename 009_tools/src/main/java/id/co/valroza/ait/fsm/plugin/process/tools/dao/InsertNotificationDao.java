/*
 * Builds and stores task notifications for a task's agents. getTask loads the current task with
 * its agent's employee id, and getTaskTrigger loads the snapshot that InsertTaskDao wrote to
 * app_fd_ait_task_trigger; cekKesamaan, cekAgentOld and cekSchedule then decide what changed. The
 * createNotif methods write title, description and type onto the task model in place, with
 * createNotifCancel adding a second entry for the previous agent, and insertNotif turns each list
 * entry into one notification row. Comments take a separate path through getComment and
 * insertCommentNotif, and every query borrows its own connection from the setupDataSource bean.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.dao;

import id.co.valroza.ait.fsm.plugin.process.tools.model.CommentModel;
import id.co.valroza.ait.fsm.plugin.process.tools.model.TaskModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.json.JSONObject;

/**
 * Data Access Object for task notifications: reads the task and its trigger snapshot, composes the
 * notification content on the task model and writes app_fd_ait_notification rows.
 */
public class InsertNotificationDao {
    /**
     * Tag for info messages; errors are logged under the class name instead.
     */
    public static String pluginName = "Insert Notification DAO";

    /** The task columns read into a TaskModel, with the assigned agent's employee id. */
    private static final String TASK_COLUMNS = "task.id, task.c_work_order_id, task.c_agent_name, task.c_priority, task.c_status, task.c_start_date, task.c_end_date,"
            + " task.c_agent_old, task.c_agent, task.c_service_type_name, task.c_priority_old, task.c_start_date_iso, task.c_end_date_iso,"
            + " task.c_current_start_date, task.c_current_end_date, task.c_customer_name, task.c_customer_phone, task.c_customer_address,"
            + " task.c_customer_location, task.c_attendance_system, task.c_maximum_radius, task.c_selfie, task.c_req_description,"
            + " task.c_recurring_task, task.c_assignment, task.c_office, agent.c_employee_id";

    /**
     * The task with this id as a one-element list, the recipient being the assigned agent. A task
     * that is not found gives one empty model.
     */
    public List<TaskModel> getTask(String taskId) {
        LogUtil.info(pluginName, "getTask | id : " + taskId);
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<TaskModel> list = new ArrayList<TaskModel>();
        try {
            con = ds.getConnection();
            ps = con.prepareStatement("SELECT " + TASK_COLUMNS + " FROM app_fd_ait_mst_task task"
                    + " LEFT JOIN app_fd_ait_mst_agent agent ON agent.id = task.c_agent WHERE task.id = ?");
            ps.setString(1, taskId);
            rs = ps.executeQuery();
            while (rs.next()) {
                // The constructor is positional, so the argument order must match TaskModel's
                // parameter order; the null arguments fill fields that this query does not read.
                TaskModel task = new TaskModel(rs.getString("id"), rs.getString("c_work_order_id"), rs.getString("c_agent_name"), rs.getString("c_priority"),
                        rs.getString("c_status"), rs.getString("c_start_date"), rs.getString("c_end_date"), null, null, null,
                        rs.getString("c_employee_id"), null, rs.getString("c_agent_old"), rs.getString("c_agent"), rs.getString("c_service_type_name"),
                        rs.getString("c_priority_old"), rs.getString("c_start_date_iso"), rs.getString("c_end_date_iso"),
                        rs.getString("c_current_start_date"), rs.getString("c_current_end_date"), rs.getString("c_customer_name"),
                        rs.getString("c_customer_phone"), rs.getString("c_customer_address"), rs.getString("c_customer_location"),
                        rs.getString("c_attendance_system"), rs.getString("c_maximum_radius"), rs.getString("c_selfie"),
                        rs.getString("c_req_description"), rs.getString("c_recurring_task"), rs.getString("c_assignment"), rs.getString("c_office"));
                list.add(task);
            }
        } catch (SQLException e) {
            // The error is only logged, and the method goes on to return the placeholder below.
            LogUtil.error(getClass().getName(), e, "Error getTask: " + e.getMessage());
        } finally {
            close(rs, ps, con);
        }
        // Guarantees at least one entry, so every later listTask.get(0) in this class finds an
        // element even for an unknown id or a failed query; that entry is then a bare no-argument
        // TaskModel.
        if (list.isEmpty()) {
            list.add(new TaskModel());
        }
        return list;
    }

    /** The snapshot InsertTaskTrigger stored for the task: empty when there is none. */
    public List<TaskModel> getTaskTrigger(String taskId) {
        LogUtil.info(pluginName, "getTaskTrigger | id : " + taskId);
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<TaskModel> list = new ArrayList<TaskModel>();
        try {
            con = ds.getConnection();
            // Reads the same fields that InsertTaskDao.insertTaskTrigger writes, keyed by the task
            // id.
            ps = con.prepareStatement("SELECT id, c_status, c_req_description, c_customer_name, c_customer_phone, c_customer_address,"
                    + " c_customer_location, c_priority, c_agent, c_start_date, c_end_date FROM app_fd_ait_task_trigger WHERE id = ?");
            ps.setString(1, taskId);
            rs = ps.executeQuery();
            while (rs.next()) {
                TaskModel task = new TaskModel();
                task.setId(rs.getString("id"));
                task.setStatus(rs.getString("c_status"));
                task.setReq_description(rs.getString("c_req_description"));
                task.setCustomer_name(rs.getString("c_customer_name"));
                task.setCustomer_phone(rs.getString("c_customer_phone"));
                task.setCustomer_address(rs.getString("c_customer_address"));
                task.setCustomer_location(rs.getString("c_customer_location"));
                task.setPriority(rs.getString("c_priority"));
                task.setAgent(rs.getString("c_agent"));
                task.setStart_date(rs.getString("c_start_date"));
                task.setEnd_date(rs.getString("c_end_date"));
                list.add(task);
            }
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error getTaskTrigger: " + e.getMessage());
        } finally {
            close(rs, ps, con);
        }
        // The list is empty both when no snapshot exists and when the query fails, and cekKesamaan
        // treats either case as no change.
        return list;
    }

    /**
     * One key per field that differs between the task and its snapshot. "status" holds the JSON
     * text {"new","old"}; the others hold the new value. No snapshot gives no keys.
     */
    public JSONObject cekKesamaan(List<TaskModel> listTask, List<TaskModel> listTrigger) {
        JSONObject result = new JSONObject();
        // Without a snapshot there is nothing to compare, so no change is reported; returning here
        // also keeps listTrigger.get(0) from throwing.
        if (listTrigger.isEmpty()) {
            return result;
        }
        // getTask never returns an empty list, and listTrigger was checked above, so both get(0)
        // calls find an element.
        TaskModel task = listTask.get(0);
        TaskModel trigger = listTrigger.get(0);
        if (differs(task.getStatus(), trigger.getStatus())) {
            // Only status keeps both sides, stored as a JSON string rather than a nested object,
            // so a reader must parse it again. Example: task "Done" against snapshot "Open" stores
            // a string holding new "Done" and old "Open".
            result.put("status", new JSONObject().put("new", nz(task.getStatus())).put("old", nz(trigger.getStatus())).toString());
        }
        // Each row holds the key, the current value and the snapshot value. Agent and dates are
        // kept in the snapshot but not compared here, because cekAgentOld and cekSchedule use the
        // task's own old and current columns.
        String[][] fields = {
            {"req_description", task.getReq_description(), trigger.getReq_description()},
            {"customer_name", task.getCustomer_name(), trigger.getCustomer_name()},
            {"customer_phone", task.getCustomer_phone(), trigger.getCustomer_phone()},
            {"customer_address", task.getCustomer_address(), trigger.getCustomer_address()},
            {"customer_location", task.getCustomer_location(), trigger.getCustomer_location()},
            {"priority", task.getPriority(), trigger.getPriority()}};
        for (String[] field : fields) {
            // differs treats null and "" as equal, so a field going from null to "" adds no key.
            if (differs(field[1], field[2])) {
                result.put(field[0], nz(field[1]));
            }
        }
        LogUtil.info(pluginName, "cekKesamaan : " + result);
        return result;
    }

    /** True when the task was reassigned: agent_old is set and differs from the agent. */
    public Boolean cekAgentOld(List<TaskModel> listTask) {
        TaskModel task = listTask.get(0);
        // Example: agent_old "A1" with agent "A2" gives true. agent_old null or "" gives false
        // whatever the agent is, and agent_old equal to the agent also gives false.
        return !nz(task.getAgent_old()).isEmpty() && differs(task.getAgent(), task.getAgent_old());
    }

    /** True when the task was rescheduled: the current dates are set and differ from the dates. */
    public Boolean cekSchedule(List<TaskModel> listTask) {
        TaskModel task = listTask.get(0);
        // current_start_date gates the check, so when it is null or "" the result is false even if
        // current_end_date is set. Example: start "2" against current start "1" gives true, and
        // matching starts with differing ends also give true.
        return !nz(task.getCurrent_start_date()).isEmpty()
                && (differs(task.getStart_date(), task.getCurrent_start_date()) || differs(task.getEnd_date(), task.getCurrent_end_date()));
    }

    /**
     * Like the other createNotif methods, this only sets title, description and type on the first
     * entry, in place. Nothing is stored until insertNotif gets the same list, and a later
     * createNotif call overwrites these fields.
     */
    public void createNotifNewTask(List<TaskModel> listTask) {
        TaskModel task = listTask.get(0);
        setNotif(task, "New Task", "Work order " + nz(task.getWork_order()) + " (" + nz(task.getService_type_name()) + ") is assigned to you", "new_task");
    }

    public void createNotifStatus(List<TaskModel> listTask, String statusNew, String statusOld) {
        TaskModel task = listTask.get(0);
        // statusNew and statusOld are used as given, unlike the task fields, which pass through
        // nz.
        setNotif(task, "Task Status Changed", "Work order " + nz(task.getWork_order()) + " changed from " + statusOld + " to " + statusNew, "status");
    }

    public void createNotifUpdate(List<TaskModel> listTask) {
        TaskModel task = listTask.get(0);
        setNotif(task, "Task Updated", "The details of work order " + nz(task.getWork_order()) + " were updated", "update");
    }

    public void createNotifLocation(List<TaskModel> listTask) {
        TaskModel task = listTask.get(0);
        setNotif(task, "Task Location Changed", "The address of work order " + nz(task.getWork_order()) + " is now " + nz(task.getCustomer_address()), "location");
    }

    public void createNotifPriority(List<TaskModel> listTask) {
        TaskModel task = listTask.get(0);
        setNotif(task, "Task Priority Changed", "The priority of work order " + nz(task.getWork_order()) + " is now " + nz(task.getPriority()), "priority");
    }

    public void createNotifSchedule(List<TaskModel> listTask) {
        TaskModel task = listTask.get(0);
        // Shows the task's start_date and end_date, the values that cekSchedule compares with the
        // current_ dates.
        setNotif(task, "Task Rescheduled", "Work order " + nz(task.getWork_order()) + " is now scheduled from " + nz(task.getStart_date())
                + " to " + nz(task.getEnd_date()), "schedule");
    }

    /** Appends the cancel notice for the previous agent (agent_old) as a second entry. */
    public void createNotifCancel(List<TaskModel> listTask) {
        TaskModel task = listTask.get(0);
        // A separate model, so the first entry keeps the current agent's notification while this
        // one targets agent_old; calling this twice appends two cancel entries.
        TaskModel cancel = new TaskModel();
        cancel.setId(task.getId());
        cancel.setWork_order(task.getWork_order());
        cancel.setStatus(task.getStatus());
        cancel.setAgent(task.getAgent_old());
        // Two more lookups, each on its own connection. Both give null when agent_old matches no
        // agent or the query fails, and insertNotif then stores null recipient columns for this
        // entry.
        cancel.setEmployee_id(getEmployeeId(task.getAgent_old()));
        cancel.setAgent_name(getAgentName(task.getAgent_old()));
        setNotif(cancel, "Task Cancelled", "Work order " + nz(task.getWork_order()) + " is no longer assigned to you", "cancel");
        listTask.add(cancel);
    }

    /** Ids of the active agents of the office. */
    public List<String> getAgents(String officeId) {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<String> agents = new ArrayList<String>();
        try {
            con = ds.getConnection();
            // upper() makes the status match case-insensitive, so "Active" and "ACTIVE" both
            // count, and ORDER BY id gives the same order on every call.
            ps = con.prepareStatement("SELECT id FROM app_fd_ait_mst_agent WHERE c_office = ? AND upper(c_status) = 'ACTIVE' ORDER BY id");
            ps.setString(1, officeId);
            rs = ps.executeQuery();
            while (rs.next()) {
                agents.add(rs.getString("id"));
            }
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error getAgents: " + e.getMessage());
        } finally {
            close(rs, ps, con);
        }
        // The list is empty for an unknown office and also when the query fails.
        return agents;
    }

    public String getEmployeeId(String agentId) {
        return agentValue("SELECT c_employee_id FROM app_fd_ait_mst_agent WHERE id = ?", agentId);
    }

    public String getAgentName(String agentId) {
        return agentValue("SELECT c_name FROM app_fd_ait_mst_agent WHERE id = ?", agentId);
    }

    /** One unread notification row per entry; returns their ids in list order. */
    public String[] insertNotif(List<TaskModel> listTask) throws SQLException {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        // Sized to the list up front: ids[i] belongs to listTask.get(i), which lets the caller
        // match each stored row to its entry.
        String[] ids = new String[listTask.size()];
        try {
            con = ds.getConnection();
            // The statement is prepared once and its parameters are overwritten for each entry;
            // c_is_read is written as the literal 'false' rather than taken from the model.
            ps = con.prepareStatement("INSERT INTO app_fd_ait_notification (id, datecreated, datemodified, c_employee_id, c_agent_name,"
                    + " c_task_id, c_work_order, c_title, c_description, c_type, c_is_read) VALUES (?, now(), now(), ?, ?, ?, ?, ?, ?, ?, 'false')");
            for (int i = 0; i < listTask.size(); i++) {
                TaskModel task = listTask.get(i);
                ids[i] = UUID.randomUUID().toString();
                ps.setString(1, ids[i]);
                ps.setString(2, task.getEmployee_id());
                ps.setString(3, task.getAgent_name());
                ps.setString(4, task.getId());
                ps.setString(5, task.getWork_order());
                ps.setString(6, task.getTitle());
                ps.setString(7, task.getDescription());
                ps.setString(8, task.getType());
                ps.executeUpdate();
            }
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error insertNotif: " + e.getMessage());
            // Unlike the readers in this class, this rethrows after logging, so the caller learns
            // that not all rows were written. Entries before the failing one may already be
            // stored, since no transaction is opened here.
            throw e;
        } finally {
            close(null, ps, con);
        }
        return ids;
    }

    /** The comments on the task, with its work order and the name of the comment's agent. */
    public List<CommentModel> getComment(String taskId) {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<CommentModel> list = new ArrayList<CommentModel>();
        try {
            con = ds.getConnection();
            // The agent is joined on employee id rather than on agent id, so c_name is the name of
            // the agent holding the comment's employee id, and it is null when no agent has that
            // employee id. Comments come oldest first.
            ps = con.prepareStatement("SELECT com.id, com.c_task_id, com.c_comment, com.c_employee_id, task.c_work_order_id, agent.c_name"
                    + " FROM app_fd_ait_task_comment com LEFT JOIN app_fd_ait_mst_task task ON task.id = com.c_task_id"
                    + " LEFT JOIN app_fd_ait_mst_agent agent ON agent.c_employee_id = com.c_employee_id"
                    + " WHERE com.c_task_id = ? ORDER BY com.datecreated");
            ps.setString(1, taskId);
            rs = ps.executeQuery();
            while (rs.next()) {
                CommentModel comment = new CommentModel();
                comment.setId(rs.getString("id"));
                comment.setTask_id(rs.getString("c_task_id"));
                comment.setComment(rs.getString("c_comment"));
                comment.setEmployee_id(rs.getString("c_employee_id"));
                comment.setWork_order(rs.getString("c_work_order_id"));
                comment.setAgent_name(rs.getString("c_name"));
                list.add(comment);
            }
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error getComment: " + e.getMessage());
        } finally {
            close(rs, ps, con);
        }
        return list;
    }

    /** One unread "comment" notification per comment, to the comment's employee id. */
    public void insertCommentNotif(List<CommentModel> listComment) throws SQLException {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement("INSERT INTO app_fd_ait_notification (id, datecreated, datemodified, c_employee_id, c_agent_name,"
                    + " c_task_id, c_work_order, c_title, c_description, c_type, c_is_read) VALUES (?, now(), now(), ?, ?, ?, ?, 'New Comment', ?, 'comment', 'false')");
            for (CommentModel comment : listComment) {
                ps.setString(1, UUID.randomUUID().toString());
                ps.setString(2, comment.getEmployee_id());
                ps.setString(3, comment.getAgent_name());
                ps.setString(4, comment.getTask_id());
                ps.setString(5, comment.getWork_order());
                ps.setString(6, comment.getComment());
                ps.executeUpdate();
            }
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error insertCommentNotif: " + e.getMessage());
            throw e;
        } finally {
            close(null, ps, con);
        }
    }

    /**
     * Only fills in the model; insertNotif never reads is_read and writes 'false' itself.
     */
    private void setNotif(TaskModel task, String title, String description, String type) {
        task.setTitle(title);
        task.setDescription(description);
        task.setType(type);
        task.setIs_read("false");
    }

    /**
     * Runs a query with one parameter and returns column 1 of the first row. The query must
     * therefore select the wanted value first and take the agent id as its only parameter; the
     * result is null when no row matches or the query fails.
     */
    private String agentValue(String query, String agentId) {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement(query);
            ps.setString(1, agentId);
            rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getString(1);
            }
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error agentValue: " + e.getMessage());
        } finally {
            close(rs, ps, con);
        }
        return null;
    }

    /**
     * Null and "" compare as equal, because both sides pass through nz first.
     */
    private static boolean differs(String a, String b) {
        return !Objects.equals(nz(a), nz(b));
    }

    private static String nz(String value) {
        return value == null ? "" : value;
    }

    /**
     * Closes the result set, then the statement, then the connection, skipping nulls; it logs each
     * failure instead of throwing, so the later items are still closed.
     */
    private void close(ResultSet rs, PreparedStatement ps, Connection con) {
        for (AutoCloseable item : new AutoCloseable[]{rs, ps, con}) {
            if (item != null) {
                try {
                    item.close();
                } catch (Exception ex) {
                    LogUtil.error(getClass().getName(), ex, "Error close: " + ex.getMessage());
                }
            }
        }
    }
}

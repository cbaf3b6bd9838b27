/*
 * Creates the day's children of recurring task templates. getTasks loads every non-draft template,
 * and each template can then go to insertTaskDaily, insertTaskWeekly or insertTaskMonthly, which
 * all call insertTask. insertTask decides whether a child is due today and checks that no child
 * already starts today. It then copies the template row with a fresh id, a new work order number
 * and dates shifted to today. setVariable packs a task id and a date into a map. No state is kept
 * between calls; each method opens its own connection from the setupDataSource bean and logs SQL
 * errors instead of throwing them.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.v2.dao;

import id.co.valroza.ait.fsm.plugin.process.tools.v2.model.TaskModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

/**
 * Reads the recurring task templates (c_recurring_task = 'Yes') and inserts their daily, weekly
 * and monthly children (c_recurring_task = 'child') into app_fd_ait_mst_task.
 */
public class RecurringTaskDao {

    /**
     * Log tag for the info messages; errors are logged under the class name.
     */
    public static String pluginName = "Recurring Task DAO";

    /** Columns a child copies unchanged from its template. */
    private static final String COPY = "c_service_type, c_service_type_name, c_agent, c_agent_name, c_priority,"
            + " c_req_description, c_customer_name, c_customer_phone, c_customer_address, c_customer_location,"
            + " c_attendance_system, c_selfie, c_maximum_radius, c_checkbox_date, c_frequency, c_other_agent,"
            + " c_company, c_company_name, c_office, c_office_name, c_type, c_organization_id, c_requestor_office,"
            + " c_task_approval, c_customer_id, c_assignment, c_approver_assignment, c_approver, c_reminder,"
            + " createdby, createdbyname";

    /**
     * Returns templates in creation order. An SQL error leaves the list empty, or holding the rows
     * read before the failure.
     */
    public List<TaskModel> getTasks() {
        List<TaskModel> tasks = new ArrayList<TaskModel>();
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = ds.getConnection();
            // IS DISTINCT FROM also keeps templates whose status is null, which a plain <> would
            // drop.
            ps = con.prepareStatement("SELECT id, c_work_order_id, c_status, c_frequency, c_start_date, c_end_date,"
                    + " c_start_date_iso, c_end_date_iso, c_office, c_requestor_office, c_organization_id, c_assignment,"
                    + " c_recurring_task FROM app_fd_ait_mst_task WHERE c_recurring_task = 'Yes' AND c_status IS DISTINCT FROM 'Draft' ORDER BY datecreated");
            rs = ps.executeQuery();
            while (rs.next()) {
                TaskModel task = new TaskModel();
                task.setId(rs.getString("id"));
                task.setWork_order(rs.getString("c_work_order_id"));
                task.setStatus(rs.getString("c_status"));
                task.setFrequency(rs.getString("c_frequency"));
                task.setStart_date(rs.getString("c_start_date"));
                task.setEnd_date(rs.getString("c_end_date"));
                task.setStart_date_iso(rs.getString("c_start_date_iso"));
                task.setEnd_date_iso(rs.getString("c_end_date_iso"));
                task.setOffice(rs.getString("c_office"));
                task.setRequestor_office(rs.getString("c_requestor_office"));
                task.setOrganization_id(rs.getString("c_organization_id"));
                task.setAssignment(rs.getString("c_assignment"));
                task.setRecurring_task(rs.getString("c_recurring_task"));
                tasks.add(task);
            }
            LogUtil.info(pluginName, "getTasks | total : " + tasks.size());
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error getTasks: " + e.getMessage());
        } finally {
            close(rs, ps, con);
        }
        return tasks;
    }

    /**
     * The three frequency methods differ only in the frequency string they pass to insertTask. The
     * template's own c_frequency is not checked here.
     */
    public Optional<Map<String, String>> insertTaskDaily(TaskModel task) {
        return insertTask(task, "Daily");
    }

    public Optional<Map<String, String>> insertTaskWeekly(TaskModel task) {
        return insertTask(task, "Weekly");
    }

    public Optional<Map<String, String>> insertTaskMonthly(TaskModel task) {
        return insertTask(task, "Monthly");
    }

    /**
     * Returns a new map with the keys task_id and date, without touching the database.
     */
    public Map<String, String> setVariable(String date, String taskId) {
        Map<String, String> variables = new HashMap<String, String>();
        variables.put("task_id", taskId);
        variables.put("date", date);
        return variables;
    }

    /**
     * When the template's child is due today (from its start day on: every day, the same weekday,
     * or the same day of the month) and not yet made, inserts it with the dates moved to today and
     * returns its task_id and end_date.
     */
    private Optional<Map<String, String>> insertTask(TaskModel task, String frequency) {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // Only the first ten characters count, so start dates must begin with yyyy-MM-dd. A
            // shorter or different value throws a RuntimeException, which is caught below and
            // gives an empty result.
            LocalDate start = LocalDate.parse(task.getStart_date().substring(0, 10));
            LocalDate today = LocalDate.now();
            // Nothing is due before the start day. Weekly matches the start's weekday and Monthly
            // its day of month, so a template starting on the 31st matches only months that have a
            // 31st day.
            boolean due = !today.isBefore(start) && ("Daily".equals(frequency)
                    || ("Weekly".equals(frequency) && today.getDayOfWeek() == start.getDayOfWeek())
                    || ("Monthly".equals(frequency) && today.getDayOfMonth() == start.getDayOfMonth()));
            if (!due) {
                return Optional.empty();
            }
            // This is the shift from the start day to today. For a weekly template starting on a
            // Monday and run two Mondays later, days = 14. Start and end both move 14 days, so the
            // child keeps the template's length.
            long days = ChronoUnit.DAYS.between(start, today);
            String startDate = moveDate(task.getStart_date(), days);
            String endDate = moveDate(task.getEnd_date(), days);

            con = ds.getConnection();
            // Prevents a second child on the same day. Any child of this template whose start date
            // begins with today's yyyy-MM-dd (LocalDate.toString) makes the call return empty.
            ps = con.prepareStatement("SELECT id FROM app_fd_ait_mst_task WHERE c_parent_id = ? AND c_start_date LIKE ?");
            ps.setString(1, task.getId());
            ps.setString(2, today + "%");
            rs = ps.executeQuery();
            if (rs.next()) {
                return Optional.empty();
            }
            // Closed before ps is reused for the insert. close in finally closes them again, which
            // JDBC treats as a no-op.
            rs.close();
            ps.close();

            UpdateTaskNumberDao numberDao = new UpdateTaskNumberDao();
            String id = UUID.randomUUID().toString();
            // INSERT ... SELECT copies the COPY columns from the template row itself. Only id,
            // parent link, recurring marker, status, overdue flag, work order and the four dates
            // come from here.
            ps = con.prepareStatement("INSERT INTO app_fd_ait_mst_task (id, datecreated, datemodified, c_parent_id,"
                    + " c_recurring_task, c_status, c_overdue, c_work_order_id, c_start_date, c_end_date, c_start_date_iso,"
                    + " c_end_date_iso, " + COPY + ") SELECT ?, now(), now(), id, 'child', 'Open', 'No', ?, ?, ?, ?, ?, "
                    + COPY + " FROM app_fd_ait_mst_task WHERE id = ?");
            ps.setString(1, id);
            // The new work order number comes from UpdateTaskNumberDao. It is given the template's
            // requestor office and the first element of getOfficeCode for the template id.
            ps.setString(2, numberDao.newTaskNumber(task.getRequestor_office(), numberDao.getOfficeCode(task.getId())[0]));
            ps.setString(3, startDate);
            ps.setString(4, endDate);
            ps.setString(5, moveDate(task.getStart_date_iso(), days));
            ps.setString(6, moveDate(task.getEnd_date_iso(), days));
            ps.setString(7, task.getId());
            ps.executeUpdate();
            LogUtil.info(pluginName, "insertTask" + frequency + " | parent : " + task.getId() + " | child : " + id);

            // The caller gets the child's id and its moved end date, in the layout of the
            // template's c_end_date.
            Map<String, String> result = new HashMap<String, String>();
            result.put("task_id", id);
            result.put("end_date", endDate);
            return Optional.of(result);
        } catch (SQLException | RuntimeException e) {
            // RuntimeException is caught too, so a bad date or a failure in the number lookup is
            // logged and gives an empty Optional instead of an exception.
            LogUtil.error(getClass().getName(), e, "Error insertTask" + frequency + ": " + e.getMessage());
        } finally {
            close(rs, ps, con);
        }
        return Optional.empty();
    }

    /** Moves the date part (the first ten characters, yyyy-MM-dd) of a task date by days. */
    private String moveDate(String value, long days) {
        // A null value, or one too short to hold a date, is returned unchanged.
        if (value == null || value.length() < 10) {
            return value;
        }
        // Only the date part moves; the rest, such as " 08:00" or an ISO "T08:00:00.000" tail, is
        // kept as it is.
        return LocalDate.parse(value.substring(0, 10)).plusDays(days) + value.substring(10);
    }

    /**
     * Closes result set, statement and connection in that order, skipping nulls. A failure on one
     * is logged and the rest are still closed.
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

/*
 * Reads and writes task records and their status history in the Joget setup data source using
 * plain JDBC. Two aggregate queries count tasks per status, filling a fixed, ordered set of six
 * statuses so every status appears even with no rows. updateTaskStatus reads the task for a work
 * order, validates the request against it, then inserts a history row and updates the status in
 * one transaction. getTaskHistory lists history rows for a work order within an organization. Each
 * method opens its own connection from the "setupDataSource" bean and closes the result set,
 * statement and connection in its finally block.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.dao;

import id.co.valroza.ait.fsm.plugin.aw.webservice.errors.ServiceFormError;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.FormErrorModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.TaskFilterModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.TaskHistoryModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.TaskModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.TaskStatusCountModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.TaskStatusOverdueModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.UpdateTaskStatusModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.utils.QueryUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

public class TaskDaoImpl implements TaskDao {
	
	/**
	 * Used as the tag for info-level log lines; error logs use the class name instead.
	 */
	public static String pluginName="Task Implement ";

	@Override
	public List<TaskStatusOverdueModel> getStatusOverdue(TaskFilterModel filter) throws Exception {
		LogUtil.info(pluginName, "getStatusOverdue ");
		DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
		PreparedStatement ps = null;
		Connection con = null;
		StringBuilder query = new StringBuilder();
		ResultSet rs = null;
		ArrayList<TaskStatusOverdueModel> response = new ArrayList<>();
		// LinkedHashMap keeps insertion order, so the returned list always lists the six statuses
		// in this order; a status with no matching rows keeps the model's constructor defaults,
		// and a database status not among these keys is dropped.
		HashMap<String, TaskStatusOverdueModel> responseMap = new LinkedHashMap<>();
		responseMap.put("Open", new TaskStatusOverdueModel("Open"));
	    responseMap.put("In Progress", new TaskStatusOverdueModel("In Progress"));
	    // The key matched against c_status is "Complete"; the extra "Completed" argument does not
	    // affect that lookup.
	    responseMap.put("Complete", new TaskStatusOverdueModel("Complete","Completed"));
	    responseMap.put("Closed", new TaskStatusOverdueModel("Closed"));
	    responseMap.put("Rejected", new TaskStatusOverdueModel("Rejected"));
	    responseMap.put("Draft", new TaskStatusOverdueModel("Draft"));
		// A row whose c_overdue is NULL makes both comparisons unknown, so it falls to ELSE 0 in
		// both sums; with rows Yes, No and NULL, the sums are 1 and 1.
		query.append("SELECT ")
		.append("    COUNT(task.id) AS total_id, ")
		.append("    task.c_status,")
		.append("    SUM(CASE WHEN task.c_overdue = 'Yes' THEN 1 ELSE 0 END) AS count_overdue_yes, ")
		.append("    SUM(CASE WHEN task.c_overdue != 'Yes' THEN 1 ELSE 0 END) AS count_overdue_no ")
		.append("FROM ")
		.append("    app_fd_ait_mst_task task ");
		// The filter's where clauses go before GROUP BY so they restrict rows before counting.
		QueryUtils.appendWheres(query, filter.getWheres());
		query.append(" GROUP BY task.c_status");
		
		try {
			con = ds.getConnection();
			ps = con.prepareStatement(query.toString());
			// Filter values are bound only after prepareStatement, onto the placeholders that the
			// appended where clauses put into the SQL text.
			QueryUtils.appendParams(ps, filter.getParams());
			rs = ps.executeQuery();
			while(rs.next()) {
				// The lookup is an exact, case-sensitive match on the database text, so "open"
				// would not update the "Open" entry.
				TaskStatusOverdueModel model=responseMap.get(rs.getString("c_status"));
				if(model != null) {
					model.setTotalOnTime(rs.getInt("count_overdue_no"));
					model.setTotalOverdue(rs.getInt("count_overdue_yes"));
				}
			}
			// Copies the map values in insertion order, including statuses that stayed at their
			// defaults.
			responseMap.forEach((key , value)->{
				response.add(value);
			});
		} catch (SQLException e) {
			LogUtil.error(getClass().getName(), e, "Error getStatusOverdue: " + e.getMessage());
            throw e;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					LogUtil.error(getClass().getName(), e, "Error getStatusOverdue: " + e.getMessage());
		            throw e;
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					LogUtil.error(getClass().getName(), e, "Error getStatusOverdue: " + e.getMessage());
		            throw e;
				}
			}
			if(con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					LogUtil.error(getClass().getName(), e, "Error getStatusOverdue: " + e.getMessage());
		            throw e;
				}
			}
		}
		
		return response;
	}

	@Override
	public List<TaskStatusCountModel> getStatusCount(TaskFilterModel filter)
			throws Exception {
		LogUtil.info(pluginName, "getStatusCount ");
		// Logs the raw filter clauses and values at info level on every call.
		LogUtil.info(pluginName, "filter Where = " +filter.getWheres());
		LogUtil.info(pluginName, "filter Params = " +filter.getParams());
		DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
		PreparedStatement ps = null;
		Connection con = null;
		StringBuilder query = new StringBuilder();
		ResultSet rs = null;
		ArrayList<TaskStatusCountModel> response = new ArrayList<>();
		HashMap<String, TaskStatusCountModel> responseMap = new LinkedHashMap<>();
	    // Initialize responseMap with default values
	    responseMap.put("Open", new TaskStatusCountModel("Open", 0));
	    responseMap.put("In Progress", new TaskStatusCountModel("In Progress", 0));
	    responseMap.put("Complete", new TaskStatusCountModel("Complete", 0));
	    responseMap.put("Closed", new TaskStatusCountModel("Closed", 0));
	    responseMap.put("Rejected", new TaskStatusCountModel("Rejected", 0));
	    responseMap.put("Draft", new TaskStatusCountModel("Draft", 0));
		ArrayList<String> wheres = new ArrayList<String>();
		// Same shape as getStatusOverdue: one row per status with its task count, matched onto the
		// pre-seeded map.
		query.append("SELECT ")
		.append("  count(task.id) as count_status, ")
		.append("  task.c_status ")
		.append("FROM ")
		.append("  app_fd_ait_mst_task task ");
		QueryUtils.appendWheres(query, filter.getWheres());
		query.append(" GROUP BY task.c_status");
		
		QueryUtils.appendWheres(query, wheres);
		
		
		try {
			con = ds.getConnection();
			ps = con.prepareStatement(query.toString());
			QueryUtils.appendParams(ps, filter.getParams());
			rs = ps.executeQuery();
			while(rs.next()) {
				// With the six statuses seeded, a database returning only "Draft" with 4 rows
				// yields six entries, Draft with 4 and the rest with 0.
				TaskStatusCountModel model=responseMap.get(rs.getString("c_status"));
				if(model != null) {
					// Rewrites the status with the same text that was used as the key.
					model.setStatus(rs.getString("c_status"));
					model.setTotal(rs.getInt("count_status"));
				}
			}
			responseMap.forEach((key , value)->{
				response.add(value);
			});
		} catch (SQLException e) {
			LogUtil.error(getClass().getName(), e, "Error getStatusCount: " + e.getMessage());
            throw e;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					LogUtil.error(getClass().getName(), e, "Error getStatusCount: " + e.getMessage());
		            throw e;
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					LogUtil.error(getClass().getName(), e, "Error getStatusCount: " + e.getMessage());
		            throw e;
				}
			}
			if(con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					LogUtil.error(getClass().getName(), e, "Error getStatusCount: " + e.getMessage());
		            throw e;
				}
			}
		}
		
		return response;
	}
	
	@Override
	public void updateTaskStatus(UpdateTaskStatusModel model) throws Exception, ServiceFormError {
		LogUtil.info(pluginName, "updateTaskStatus ");
		DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
		PreparedStatement ps = null;
		Connection con = null;
		StringBuilder query = new StringBuilder();
		ResultSet rs = null;
		
		// Rows are found by work order id; if several match, the loop leaves the last row's values
		// in the task, and if none match the task keeps its default fields for validate to judge.
		query.append("SELECT")
		.append(" id,")
		.append(" c_status,")
		.append(" c_requestor_office,")
		.append(" c_office,")
		.append(" c_organization_id")
		.append(" FROM")
		.append(" app_fd_ait_mst_task")
		.append(" where c_work_order_id = ?");
		
		try {
			con = ds.getConnection();
			ps = con.prepareStatement(query.toString());
			ps.setString(1, model.getWorkOrderId());
			rs = ps.executeQuery();
			TaskModel task = new TaskModel();
			while(rs.next()) {
				task.setStatus(rs.getString("c_status"));
				task.setRequestor_office(rs.getString("c_requestor_office"));
				task.setOffice(rs.getString("c_office"));
				task.setOrganization_id(rs.getString("c_organization_id"));
				task.setId(rs.getString("id"));
			}
			// Validation runs before auto-commit is turned off and before any write, so a
			// ServiceFormError leaves the database unchanged and needs no rollback.
			List<FormErrorModel> errors = model.validate(task);
			if(!errors.isEmpty()) {
				throw new ServiceFormError(errors);
			}
			
			query = new StringBuilder();
			// The history row gets a fresh UUID as its id, the acting user's id, name and role,
			// the requested status as c_status and the status read above as c_old_status; both
			// new-id columns are stored as empty strings.
			query.append("INSERT INTO")
			.append(" app_fd_ait_mst_task_history")
			.append(" (datecreated, id, createdby, createdbyname, c_createdby_role, c_work_order_id, c_status, c_old_status, c_reason, c_new_work_order_id, c_new_task_id)")
			.append(" VALUES")
			.append(" (now(), ?, ?, ?, ?, ?, ?, ?, ?, '', '')");
			// Closes the lookup statement before ps is reassigned so it is not left open.
			ps.close();
			// The history row and the status update below are written together or not at all.
			con.setAutoCommit(false);
			ps = con.prepareStatement(query.toString());
			
			String id = UUID.randomUUID().toString();
			ps.setString(1, id);
			ps.setString(2, model.getUser().getUser());
			ps.setString(3, model.getUser().getCustomerName());
			ps.setString(4, model.getUser().getRole());
			ps.setString(5, model.getWorkOrderId());
			ps.setString(6, model.getStatus());
			ps.setString(7, task.getStatus());
			ps.setString(8, model.getReason());
			ps.executeUpdate();
			
			//update task status
			query = new StringBuilder();
			query.append("UPDATE")
			.append(" app_fd_ait_mst_task")
			.append(" set c_status = ?")
			.append(" WHERE id = ?");
			ps.close();
			ps = con.prepareStatement(query.toString());
			ps.setString(1, model.getStatus());
			// Updates by the primary id read in the lookup, so only the last-read row for the work
			// order changes.
			ps.setString(2, task.getId());
			ps.executeUpdate();
			// Commits the history insert and the status change together.
			con.commit();
		}catch (SQLException e) {
			LogUtil.error(getClass().getName(), e, "Error updateTaskStatus: " + e.getMessage());
			// Auto-commit is off only after the lookup and validation, so a failure during the
			// initial select has nothing to roll back.
			if (con != null && !con.getAutoCommit()) {
				con.rollback();
			}
            throw e;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					LogUtil.error(getClass().getName(), e, "Error updateTaskStatus: " + e.getMessage());
		            throw e;
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					LogUtil.error(getClass().getName(), e, "Error updateTaskStatus: " + e.getMessage());
		            throw e;
				}
			}
			if(con != null) {
				try {
					// Restores the default auto-commit mode switched off above before the
					// connection is closed.
					con.setAutoCommit(true);
					con.close();
				} catch (SQLException e) {
					LogUtil.error(getClass().getName(), e, "Error updateTaskStatus: " + e.getMessage());
		            throw e;
				}
			}
		}
		
	}
	
	
	@Override
	public List<TaskHistoryModel> getTaskHistory(String workOrderId, String organizationId)
			throws Exception, ServiceFormError {
		LogUtil.info(pluginName, "getTaskHistory ");
		// A null or empty work order id is rejected with a ServiceFormError on the "work_order_id"
		// field before any database access; organizationId is not checked here.
		if(workOrderId != null && !workOrderId.isEmpty()) {
			DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
			PreparedStatement ps = null;
			Connection con = null;
			StringBuilder query = new StringBuilder();
			ResultSet rs = null;
			ArrayList<TaskHistoryModel> response = new ArrayList<>();
			// The join keeps only history whose work order belongs to a task in the given
			// organization; if two task rows share that work order and organization, each history
			// row is returned twice.
			query.append("SELECT ")
			   .append("   history.datecreated,")
			   .append("   history.id,")
			   .append("   history.createdby,")
			   .append("   history.createdbyname,")
			   .append("   history.c_createdby_role,")
			   .append("   history.c_work_order_id,")
			   .append("   history.c_status,")
			   .append("   history.c_old_status,")
			   .append("   history.c_reason,")
			   .append("   history.c_new_work_order_id,")
			   .append("   history.c_new_task_id ")
			   .append("FROM ")
			   .append("   app_fd_ait_mst_task_history history")
			   .append("   JOIN app_fd_ait_mst_task task")
			   .append("      ON task.c_work_order_id = history.c_work_order_id")
			   .append("      AND task.c_organization_id = ? ")
			   .append(" WHERE")
			   .append("   task.c_work_order_id = ? ")
			   .append("ORDER BY datecreated asc");
			try {
				con = ds.getConnection();
				ps = con.prepareStatement(query.toString());
				// Bind order follows the placeholders in the text: the organization id in the join
				// condition comes first, the work order id in WHERE second.
				ps.setString(1, organizationId);
				ps.setString(2, workOrderId);
				rs = ps.executeQuery();
				while(rs.next()) {
					// datecreated is read with getString, so the caller receives the driver's text
					// form of the timestamp, oldest first.
					TaskHistoryModel model = new TaskHistoryModel(rs.getString("datecreated"),
							rs.getString("id"),
							rs.getString("createdby"),
							rs.getString("createdbyname"),
							rs.getString("c_createdby_role"),
							rs.getString("c_work_order_id"),
							rs.getString("c_status"),
							rs.getString("c_old_status"),
							rs.getString("c_reason"),
							rs.getString("c_new_work_order_id"),
							rs.getString("c_new_task_id"));
					response.add(model);
				}
			} catch (SQLException e) {
				LogUtil.error(getClass().getName(), e, "Error getTaskHistory: " + e.getMessage());
	            throw e;
			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
						LogUtil.error(getClass().getName(), e, "Error getTaskHistory: " + e.getMessage());
			            throw e;
					}
				}
				if (ps != null) {
					try {
						ps.close();
					} catch (SQLException e) {
						LogUtil.error(getClass().getName(), e, "Error getTaskHistory: " + e.getMessage());
			            throw e;
					}
				}
				if(con != null) {
					try {
						con.close();
					} catch (SQLException e) {
						LogUtil.error(getClass().getName(), e, "Error getTaskHistory: " + e.getMessage());
			            throw e;
					}
				}
			}
			
			return response;
		}else {
			// Raised only for the missing work order id; a valid id with no visible history
			// returns an empty list instead.
			throw new ServiceFormError(new FormErrorModel("work_order_id", "id must be filled"));
		}
		
	}

}

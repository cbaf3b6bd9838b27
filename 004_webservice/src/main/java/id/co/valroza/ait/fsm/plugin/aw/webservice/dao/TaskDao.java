/*
 * Contract for task data access: overdue and status-count lists for a filter model, a status
 * update from an update model, and the history list for a work order id within an organization id.
 * Every method may throw a general exception, and the update and history calls also declare
 * ServiceFormError.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.dao;

import id.co.valroza.ait.fsm.plugin.aw.webservice.errors.ServiceFormError;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.TaskFilterModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.TaskHistoryModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.TaskStatusCountModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.TaskStatusOverdueModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.UpdateTaskStatusModel;

import java.util.List;

public interface TaskDao {

    List<TaskStatusOverdueModel> getStatusOverdue(TaskFilterModel model) throws Exception;

    List<TaskStatusCountModel> getStatusCount(TaskFilterModel model) throws Exception;

    void updateTaskStatus(UpdateTaskStatusModel model) throws Exception, ServiceFormError;

    List<TaskHistoryModel> getTaskHistory(String workOrderId, String organizationId) throws Exception, ServiceFormError;

}

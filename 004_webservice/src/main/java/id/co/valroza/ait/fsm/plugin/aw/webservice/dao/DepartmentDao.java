/*
 * Contract for loading departments by organization, department and company filters, as a map of
 * id-name models.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.dao;

import id.co.valroza.ait.fsm.plugin.aw.webservice.model.IdNameModel;

import java.util.Map;

public interface DepartmentDao {
    public Map<String, IdNameModel> getDepartmentList(String organizationId, String department, String company) throws Exception;
}

/*
 * Contract for loading companies for an organization id, as a map of string keys to id-name
 * models.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.dao;

import id.co.valroza.ait.fsm.plugin.aw.webservice.model.IdNameModel;

import java.util.Map;

public interface CompanyDao {
    public Map<String, IdNameModel> getCompanyList(String organizationId) throws Exception;
}

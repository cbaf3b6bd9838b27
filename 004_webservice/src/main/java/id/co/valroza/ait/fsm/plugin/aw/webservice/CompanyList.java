/*
 * Returns the companies of the signed-in user's organization as a JSON list, but only to users
 * whose role is "Admin Organization"; everyone else gets a success response with an empty list.
 * The user is resolved through the workflow user manager and UserViewDao. Companies come from
 * CompanyDaoImpl as a map keyed by id, and the map's values are flattened into the list inside the
 * standard BaseResponseModel wrapper. Exceptions inside the try block become a 500 response with
 * an error body.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice;

import com.google.gson.Gson;

import id.co.valroza.ait.fsm.plugin.aw.webservice.dao.CompanyDao;
import id.co.valroza.ait.fsm.plugin.aw.webservice.dao.CompanyDaoImpl;
import id.co.valroza.ait.fsm.plugin.aw.webservice.dao.UserViewDao;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.BaseResponseModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.BaseResponseOutputErrorModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.BaseResponseOutputListModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.BaseResponseSchemaModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.FormErrorModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.IdNameModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.UserInfoModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.plugin.base.PluginWebSupport;
import org.joget.workflow.model.service.WorkflowUserManager;

public class CompanyList extends DefaultApplicationPlugin implements PluginWebSupport {

    private final String pluginName = "AIT - Company List WebService";
    private final String pluginClassName = this.getClass().getName();

    @Override
    public Object execute(Map map) {
        return null;
    }

    @Override
    public String getName() {
        return pluginName;
    }

    @Override
    public String getVersion() {
        return ("8.0.0");
    }

    @Override
    public String getDescription() {
        return pluginName;
    }

    @Override
    public String getLabel() {
        return pluginName;
    }

    @Override
    public String getClassName() {
        return this.getClass().getName();
    }

    @Override
    public String getPropertyOptions() {
        return null;
    }

    @Override
    public void webService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        Map<String, String[]> params = request.getParameterMap();
        LogUtil.info(pluginName, "\n");
        LogUtil.info(pluginName, "=============================== Start ================================");
        LogUtil.info(pluginName, "Request URL: " + request.getRequestURL());
        LogUtil.info(pluginName, "Request Method: " + request.getMethod());
        LogUtil.info(pluginName, "Request Parameters: " + params);

        // The user lookup runs before the try block, so an exception from it is not turned into
        // the JSON error body and leaves the method instead.
        UserViewDao usDao = new UserViewDao();
        WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
        String currentUser = wum.getCurrentUsername();

        UserInfoModel user = usDao.GetUser(currentUser);
        // Comparing from the literal side means a null role gives false instead of throwing.
        boolean canFetch = "Admin Organization".equals(user.getRole());
        
        CompanyDao companyDao = new CompanyDaoImpl();

        // Set before the try so the error body is also sent as JSON.
        response.setContentType("application/json");
        Gson gson = new Gson();

        try {
            Map<String, IdNameModel> companiesMap;
            List<IdNameModel> companies = new ArrayList<>();
            
            // When the user may not fetch, the DAO is never called, and companies stays an empty
            // list that is still reported as success.
            if(canFetch){
                companiesMap = companyDao.getCompanyList(user.getOrganization());
                // The list order follows the iteration order of the map the DAO returns; only the
                // values are sent, not the keys.
                for (String id : companiesMap.keySet()) {
                    companies.add(companiesMap.get(id));
                }
            }
            
            // The tree is written straight into the response writer through a Gson JsonWriter; the
            // schema code FSM-COMPANY_LIST-200 marks success.
            gson.toJson(gson.toJsonTree(
                    new BaseResponseModel(
                            new BaseResponseSchemaModel("FSM-COMPANY_LIST-200", "Success"),
                            new BaseResponseOutputListModel(null, companies)
                    )),
                    gson.newJsonWriter(response.getWriter())
            );
        } catch (Exception e) {
            LogUtil.error(pluginName, e, "Error Dashboard Service");
            e.printStackTrace();

            // The status is set before the error body is written, so it takes effect as long as
            // nothing earlier committed the response.
            response.setStatus(500);
            gson.toJson(gson.toJsonTree(
                    new BaseResponseModel(
                            new BaseResponseSchemaModel("FSM-COMPANY_LIST-500", "Error"),
                            new BaseResponseOutputErrorModel(new FormErrorModel("Error Dashboard Service"))
                    )),
                    gson.newJsonWriter(response.getWriter())
            );
        }
    }
}

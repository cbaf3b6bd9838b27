/*
 * Serves category requests chosen by the "type" parameter: "delete_validation" reports whether any
 * service still references the category "id", and "delete" removes the category when the current
 * user holds category rights. The answer is a single JSON object written to the response; any
 * other or missing type writes an empty object.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice;

import id.co.valroza.ait.fsm.plugin.aw.webservice.dao.CategoryServiceDao;
import id.co.valroza.ait.fsm.plugin.aw.webservice.dao.ServiceDao;
import id.co.valroza.ait.fsm.plugin.aw.webservice.dao.UserViewDao;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.ServiceModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.UserViewModel;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.plugin.base.PluginWebSupport;
import org.joget.workflow.util.WorkflowUtil;
import org.json.JSONObject;

public class CategoryService extends DefaultApplicationPlugin implements PluginWebSupport {

    private final String pluginName = "Category Service";
    private final String pluginClassName = this.getClass().getName();

    /**
     * Only webService does work in this plugin; execute returns null.
     */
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
        LogUtil.info(pluginName, "\n");
        LogUtil.info(pluginName, "=============================== Start ================================");
        LogUtil.info(pluginName, "Request URL: " + request.getRequestURL());
        LogUtil.info(pluginName, "Request Method: " + request.getMethod());
        LogUtil.info(pluginName, "Request Parameters: " + request.getParameterMap());
        
        // Both parameters are null when absent; a null type matches neither branch because the
        // comparisons are made on the literals.
        String id = request.getParameter("id");
        String type = request.getParameter("type");
        
        LogUtil.info(pluginName, id);
        LogUtil.info(pluginName, type);
        
        boolean status = false;
        JSONObject body = new JSONObject();
        
        if("delete_validation".equals(type)){
            body.put("is_category_in_use", isCategoryInUse(id));
        } else if("delete".equals(type)){
            // The && short-circuits, so deleteCategory runs only when mayDeleteCategory returned
            // true; a refused delete reports is_deleted false, just like a failed one.
            body.put("is_deleted", mayDeleteCategory() && deleteCategory(id));
        }

        LogUtil.info(pluginName, "=============================== End ================================");
        
        // No content type is set here, so the JSON goes out with whatever type the container uses
        // by default.
        body.write(response.getWriter());
    }
    
    /**
     * True as soon as ServiceDao returns at least one service for this category id, so a category
     * with any linked service counts as in use.
     */
    private boolean isCategoryInUse(String id){
        ServiceDao serviceDao = new ServiceDao();
        List<ServiceModel> listMasterService = serviceDao.getByCategoryId(id);
        
        if(listMasterService.size() > 0) return true;
       
        return false;
    }
    
    // The same rights that give the category menu in UserView: the platform admin, a Superadmin,
    // or a role row with category management.
    private boolean mayDeleteCategory(){
        UserViewDao usDao = new UserViewDao();
        String username = WorkflowUtil.getCurrentUsername();
        // The platform admin role is checked first, so the role lookup is skipped for those users.
        if(WorkflowUtil.isCurrentUserInRole("ROLE_ADMIN") || usDao.cekRole(username).equals("Superadmin")) return true;
        for(UserViewModel us : usDao.getData(username)){
            // Any one role row with a non-empty category field is enough; a user with no rows gets
            // false.
            if(!us.getCategory().isEmpty()) return true;
        }
        return false;
    }
    
    /**
     * Returns whatever the DAO reports for the delete.
     */
    private boolean deleteCategory(String id){
        CategoryServiceDao categoryServiceDao = new CategoryServiceDao();
        return categoryServiceDao.deleteCategory(id);
    }
    
}

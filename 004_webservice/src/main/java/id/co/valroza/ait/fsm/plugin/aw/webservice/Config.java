/*
 * Reads environment variables of the current app by name, with one accessor per fixed variable
 * name for the core base URL and the basic-auth credentials. Any failure is logged and turns into
 * a null result.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice;

import org.joget.apps.app.dao.EnvironmentVariableDao;
import org.joget.apps.app.model.AppDefinition;
import org.joget.apps.app.model.EnvironmentVariable;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

public class Config {
    
    public String getDataVariable(String variableName) {
        String result = null;
        try {
            AppDefinition appDef = AppUtil.getCurrentAppDefinition();
            EnvironmentVariableDao envVar = (EnvironmentVariableDao) AppUtil.getApplicationContext().getBean("environmentVariableDao");
            // If loadById returns null, calling getValue on it throws, and the catch leaves result
            // null.
            result = envVar.loadById(variableName, appDef).getValue();
        } catch (Exception ex) {
            LogUtil.info("Config", "========================Error===========================");
            LogUtil.info("Config", "Error "+ex.getMessage());
        }
        return result;
    }
    
    public String core_base_url() {
        return this.getDataVariable("CORE_BASE_URL");
    }
    
    public String core_basic_auth_username() {
        return this.getDataVariable("CORE_BASIC_AUTH_USERNAME");
    }
    
    public String core_basic_auth_password() {
        return this.getDataVariable("CORE_BASIC_AUTH_PASSWORD");
    }
    
}

/*
 * Reads app environment variables for the current app definition, with three shortcuts for the
 * core service base URL and its basic-auth username and password.
 */
package id.co.valroza.ait.fsm.plugin.process.tools;

import org.joget.apps.app.dao.EnvironmentVariableDao;
import org.joget.apps.app.model.AppDefinition;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

public class Config {

    /**
     * Returns the named variable's value, or null when any exception is thrown during the lookup.
     * The failure is only logged at info level, so callers must handle null themselves. A null
     * base URL concatenated by a caller becomes the text "null".
     */
    public String getDataVariable(String variableName) {
        String result = "";
        try {
            AppDefinition appDef = AppUtil.getCurrentAppDefinition();
            EnvironmentVariableDao environmentVariableDao = (EnvironmentVariableDao) AppUtil.getApplicationContext().getBean("environmentVariableDao");
            result = environmentVariableDao.loadById(variableName, appDef).getValue();
        } catch (Exception ex) {
            LogUtil.info("Config", "========================Error===========================");
            LogUtil.info("Config", "Error " + ex.getMessage());
            result = null;
        }
        return result;
    }

    public String core_base_url() {
        return getDataVariable("CORE_BASE_URL");
    }

    public String core_basic_auth_username() {
        return getDataVariable("CORE_BASIC_AUTH_USERNAME");
    }

    public String core_basic_auth_password() {
        return getDataVariable("CORE_BASIC_AUTH_PASSWORD");
    }

}

/*
 * Sends the user tied to the current workflow to the core service's admin-app save endpoint.
 * execute resolves the origin process id, loads the user through UserDao, and stops early when no
 * user is found. Otherwise it builds a JSON body from the user, its employment and that
 * employment's organization, and posts it with basic auth from Config. Response content is only
 * logged and exceptions are caught and logged, so execute returns null on every path.
 */
package id.co.valroza.ait.fsm.plugin.process.tools;

import id.co.valroza.ait.fsm.plugin.process.tools.dao.UserDao;
import id.co.valroza.ait.fsm.plugin.process.tools.model.UserModel;

import java.util.Map;

import javax.xml.bind.DatatypeConverter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.joget.apps.app.service.AppService;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.workflow.model.WorkflowAssignment;
import org.json.JSONObject;

public class CoreUserIntegration extends DefaultApplicationPlugin {

    public static String pluginName = "AIT - Core User Integration";

    public String getName() {
        return pluginName;
    }

    public String getVersion() {
        return "7.0.0";
    }

    public String getDescription() {
        return pluginName;
    }

    public String getLabel() {
        return pluginName;
    }

    public String getClassName() {
        return getClass().getName();
    }

    public String getPropertyOptions() {
        return null;
    }

    public Object execute(
            Map map) {
        LogUtil.info(pluginName, "\n");
        LogUtil.info(pluginName, pluginName);
        Config config = new Config();
        LogUtil.info(pluginName, "=============================== Start ================================");
        HttpClient httpClient = null;
        try {
            WorkflowAssignment wfAssignment = (WorkflowAssignment) map.get("workflowAssignment");
            AppService appService = (AppService) AppUtil.getApplicationContext().getBean("appService");
            String processId = appService.getOriginProcessId(wfAssignment.getProcessId());
            LogUtil.info(pluginName, processId);
            UserDao userDao = new UserDao();
            UserModel user = userDao.getDetail(processId);

            // A missing user ends the run before any HTTP client is created. Returning user here
            // returns null, and finally still runs with a null client.
            if (user == null) {
                LogUtil.info(pluginName, "end process >> getDetail is null : " + user);
                return user;
            } else {
                LogUtil.info(pluginName, user.toString());
            }

            JSONObject requestBody = new JSONObject();
            requestBody.put("first_name", user.getFirstName());
            // external_id is the user's own id, whereas the organization plugin sends the process
            // id.
            requestBody.put("external_id", user.getId());
            requestBody.put("last_name", user.getLastName());
            requestBody.put("email", user.getEmail());
            // Both the employment and its organization must be loaded; if either is null this
            // throws, the catch logs it, and no request is sent.
            requestBody.put("external_organization_id", user.getEmploymentModel().getOrganizationId());
            // is_active passes getActive through unchanged, while the agent plugin derives its
            // flag from a status string.
            requestBody.put("is_active", user.getActive());
            requestBody.put("organization_name", user.getEmploymentModel().getOrganization().getName());
            requestBody.put("organization_description", user.getEmploymentModel().getOrganization().getDescription());
            // The password is sent in the body; this method never logs the body.
            requestBody.put("password", user.getPassword());

            httpClient = HttpClients.createDefault();
            // The base URL is joined directly to the path, so it must end with "/".
            HttpPost request = new HttpPost(config.core_base_url() + "api/v1/internal/admins/client/admin-app/save");
            String credentials = config.core_basic_auth_username() + ":" + config.core_basic_auth_password();
            // Encodes "username:password" in Base64 from the platform default charset for the
            // Basic header.
            String encodedCredentials = DatatypeConverter.printBase64Binary(credentials.getBytes());
            request.addHeader("Content-Type", "application/json");
            request.addHeader("Authorization", "Basic " + encodedCredentials);
            StringEntity entity = new StringEntity(requestBody.toString(), "UTF-8");
            request.setEntity(entity);
            HttpResponse response = httpClient.execute(request);
            HttpEntity responseEntity = response.getEntity();
            if (responseEntity != null) {
                String responseBody = EntityUtils.toString(responseEntity);
                // Only a body starting with "{" is parsed as JSON; anything else is logged as raw
                // text.
                if (responseBody.startsWith("{")) {
                    // Response is in JSON format
                    JSONObject jsonObject = new JSONObject(responseBody);
                    LogUtil.info(pluginName, "Response json: ");
                    LogUtil.info(pluginName, jsonObject.toString(4));
                } else {
                    // Response is not in JSON format, log it as a string
                    LogUtil.info(pluginName, "Invalid JSON response: " + responseBody);
                }
            } else {
                // No response entity found
                LogUtil.info(pluginName, "No response entity found");
            }
            Integer statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 201) {
            }
        } catch (Exception ex) {
            LogUtil.info(pluginName, "========================Error===========================");
            LogUtil.error(pluginName, ex, "Error " + ex.getMessage());
        } finally {
            // closeQuietly accepts the null client left by the early return or by an exception
            // before creation.
            HttpClientUtils.closeQuietly(httpClient);
        }
        LogUtil.info(pluginName, "=============================== End ================================");
        return null;
    }
}

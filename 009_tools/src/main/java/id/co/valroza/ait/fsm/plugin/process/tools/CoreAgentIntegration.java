/*
 * Pushes an agent record to the core service as a JSON save request. execute resolves the origin
 * process id of the current assignment and hands it to processAgent. processAgent loads the agent
 * through AgentDao, maps its fields and its organization into a JSON body, and POSTs it with basic
 * auth to the members save endpoint built from the Config base URL. Both methods catch and log
 * every exception, so the workflow never sees a failure and execute always returns null.
 */
package id.co.valroza.ait.fsm.plugin.process.tools;

import id.co.valroza.ait.fsm.plugin.process.tools.dao.AgentDao;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.AgentModel;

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

public class CoreAgentIntegration extends DefaultApplicationPlugin {

    public static String pluginName = "AIT - Core Agent Integration";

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

    /**
     * The origin process id, not the current one, is the agent key, so a subprocess resolves to
     * the record of the process that started it.
     */
    public Object execute(
            Map map) {
        LogUtil.info(pluginName, "\n");
        LogUtil.info(pluginName, pluginName);
        LogUtil.info(pluginName, "=============================== Start ================================");
        try {
            WorkflowAssignment wfAssignment = (WorkflowAssignment) map.get("workflowAssignment");
            AppService appService = (AppService) AppUtil.getApplicationContext().getBean("appService");
            String processId = appService.getOriginProcessId(wfAssignment.getProcessId());
            LogUtil.info(pluginName, processId);
            processAgent(processId);
        } catch (Exception ex) {
            LogUtil.info(pluginName, "========================Error===========================");
            LogUtil.error(pluginName, ex, "Error " + ex.getMessage());
        }
        LogUtil.info(pluginName, "=============================== End ================================");
        return null;
    }

    /**
     * Static so it can be called with any id. It creates its own HTTP client and closes it in
     * finally, whether or not the request succeeds.
     */
    public static void processAgent(String id) {
        HttpClient httpClient = null;
        try {
            Config config = new Config();
            AgentDao agentDao = new AgentDao();
            // A null agent causes a NullPointerException at the first log call below; the catch
            // turns it into an error log, and no request is sent.
            AgentModel agent = agentDao.getDetail(id);

            LogUtil.info(pluginName, "==-=== Agent -===-");
            LogUtil.info(pluginName, agent.toString());
            LogUtil.info(pluginName, agent.getName());
            LogUtil.info(pluginName, agent.getId());
            LogUtil.info(pluginName, agent.getEmail());
            LogUtil.info(pluginName, agent.getActive());

            JSONObject requestBody = new JSONObject();
            requestBody.put("external_id", agent.getId());
            requestBody.put("no_member", agent.getEmployee_id());
            requestBody.put("name", agent.getName());
            requestBody.put("phone", agent.getPhone());
            requestBody.put("email", agent.getEmail());
            // Gender is upper-cased, so "male" becomes "MALE". A null gender throws and aborts the
            // whole push.
            requestBody.put("gender", agent.getGender().toUpperCase());
            requestBody.put("password", agent.getPassword());
            // Any status other than "Active" in any letter case, such as "Inactive" or "", sends
            // is_active false, and a null status throws. The flag comes from getStatus, not from
            // the getActive value logged above.
            if (agent.getStatus().equalsIgnoreCase("Active")) {
                requestBody.put("is_active", true);
            } else {
                requestBody.put("is_active", false);
            }
            requestBody.put("external_organization_id", agent.getOrganization_id());
            // The organization must be loaded on the agent; a null organization throws here before
            // any request is sent.
            requestBody.put("organization_name", agent.getOrganization().getName());
            requestBody.put("organization_description", agent.getOrganization().getDescription());

            LogUtil.info(pluginName, " === request Body === ");
            // Log a copy with the password masked
            JSONObject loggedBody = new JSONObject(requestBody.toString());
            loggedBody.put("password", "******");
            LogUtil.info(pluginName, loggedBody.toString(4));
            httpClient = HttpClients.createDefault();
            // The base URL is joined directly to the path, so it must end with "/".
            HttpPost request = new HttpPost(config.core_base_url() + "api/v1/internal/admins/client/members/save");
            String credentials = config.core_basic_auth_username() + ":" + config.core_basic_auth_password();
            // Encodes "username:password" in Base64 from the platform default charset, as the
            // Basic scheme header below expects.
            String encodedCredentials = DatatypeConverter.printBase64Binary(credentials.getBytes());
            request.addHeader("Content-Type", "application/json");
            request.addHeader("Authorization", "Basic " + encodedCredentials);
            // The body is sent as UTF-8 whatever the platform charset is.
            StringEntity entity = new StringEntity(requestBody.toString(), "UTF-8");
            request.setEntity(entity);
            HttpResponse response = httpClient.execute(request);
            HttpEntity responseEntity = response.getEntity();
            if (responseEntity != null) {
                // Reading the entity consumes it, so the body text is kept in this variable for
                // both branches.
                String responseBody = EntityUtils.toString(responseEntity);
                // Only a body starting with "{" is parsed, so a JSON array or a body with leading
                // whitespace is logged as plain text. If parsing still fails, the outer catch logs
                // the error.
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
            // closeQuietly accepts the null client left when an exception occurs before the client
            // is created.
            HttpClientUtils.closeQuietly(httpClient);
        }

    }

}

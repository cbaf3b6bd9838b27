/*
 * Sends the organization of the current workflow to the core service's organization save endpoint.
 * execute resolves the origin process id, loads the organization with OrganizationDao using that
 * id, and posts its name and description with the process id as external_id, using basic auth from
 * Config. The response body and status code are only logged. Every exception is caught and logged,
 * so execute always returns null and the process continues.
 */
package id.co.valroza.ait.fsm.plugin.process.tools;

import id.co.valroza.ait.fsm.plugin.process.tools.dao.OrganizationDao;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.OrganizationModel;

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

public class CoreOrganizationIntegration extends DefaultApplicationPlugin {

    public static String pluginName = "AIT - Core Organization Integration";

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
            Map map
    ) {
        LogUtil.info(pluginName, "\n");
        LogUtil.info(pluginName, pluginName);
        // Config is created outside the try, but its lookups run inside it; each accessor call
        // re-reads its environment variable.
        Config config = new Config();
        LogUtil.info(pluginName, "=============================== Start ================================");
        HttpClient httpClient = null;
        try {
            WorkflowAssignment wfAssignment = (WorkflowAssignment) map.get("workflowAssignment");
            AppService appService = (AppService) AppUtil.getApplicationContext().getBean("appService");
            String processId = appService.getOriginProcessId(wfAssignment.getProcessId());
            LogUtil.info(pluginName, processId);
            OrganizationDao organizationDao = new OrganizationDao();
            // The origin process id is both the lookup key here and the external_id sent below, so
            // the core side identifies the organization by the process that created it. A null
            // organization throws at the next getName call, and no request is sent.
            OrganizationModel organization = organizationDao.getDetail(processId);

            JSONObject requestBody = new JSONObject();
            requestBody.put("name", organization.getName());
            requestBody.put("external_id", processId);
            requestBody.put("description", organization.getDescription());
            httpClient = HttpClients.createDefault();
            // The base URL is joined directly to the path, so it must end with "/".
            HttpPost request = new HttpPost(config.core_base_url() + "api/v1/internal/admins/organization/save");

            LogUtil.info(pluginName, "===============================Integration=================================");
            // This rebuilds the URL with a second environment-variable read, separate from the one
            // used for the request above.
            LogUtil.info(pluginName, config.core_base_url() + "api/v1/internal/admins/organization/save");
            // Logs the full request body, indented four spaces per nesting level.
            LogUtil.info(pluginName, requestBody.toString(4));
            LogUtil.info(pluginName, "===============================Integration=================================");
            // A null username or password from Config becomes the text "null" in the credential
            // string instead of failing.
            String credentials = config.core_basic_auth_username() + ":" + config.core_basic_auth_password();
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
            // Logs the numeric code, for example "Status Code : 201"; the outcome does not depend
            // on it.
            LogUtil.info(pluginName, "Status Code : " + statusCode);
        } catch (Exception ex) {
            LogUtil.info(pluginName, "========================Error===========================");
            LogUtil.error(pluginName, ex, "Error " + ex.getMessage());
        } finally {
            // closeQuietly accepts the null client left when an exception occurs before the client
            // is created.
            HttpClientUtils.closeQuietly(httpClient);
        }
        LogUtil.info(pluginName, "=============================== End ================================");
        return null;
    }
}

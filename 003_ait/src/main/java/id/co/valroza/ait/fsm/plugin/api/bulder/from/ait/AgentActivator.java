/*
 * Exposes a web endpoint that reads a JSON activation request from the request body, applies it to
 * one agent record through AgentManagementDao, and writes the updated agent back as JSON.
 * Anonymous callers are refused before the body is read. The same shared Gson parses the request
 * and serializes the result, so the custom enum serializers apply in both directions.
 */
package id.co.valroza.ait.fsm.plugin.api.bulder.from.ait;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.dao.AgentManagementDao;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.AgentActivatorModel;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.AgentModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.entity.ContentType;
import org.joget.plugin.base.ExtDefaultPlugin;
import org.joget.plugin.base.PluginWebSupport;
import org.joget.workflow.util.WorkflowUtil;

public class AgentActivator extends ExtDefaultPlugin implements PluginWebSupport, GsonEnabled {

    /**
     * One DAO instance per plugin object, used by every request this instance serves.
     */
    AgentManagementDao agentManagementDao = new AgentManagementDao();

    @Override
    public void webService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Anonymous users get 401 with an empty body, and nothing is parsed or changed.
        if (WorkflowUtil.isCurrentUserAnonymous()) {
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            return;
        }
        final Gson gson = resolveGsonInstance().getGson();
        final ServletInputStream reqStream = request.getInputStream();
        Reader reader = new InputStreamReader(reqStream);
        final AgentActivatorModel activator = gson.fromJson(new JsonReader(reader), AgentActivatorModel.class);

        // The agent's token is deleted before the update runs, and both steps are keyed by the
        // same primary key. That key must be a UUID string, or UUID.fromString throws
        // IllegalArgumentException.
        agentManagementDao.deleteAgentTokenById(activator.getPrimaryKey());
        final AgentModel daoResult = agentManagementDao.updateAgent(UUID.fromString(activator.getPrimaryKey()), activator.asAgentUpdateModel());
        final String agentUpdateResultJson = gson.toJson(daoResult);

        response.setContentType(ContentType.APPLICATION_JSON.getMimeType());
        response.setContentLength(agentUpdateResultJson.length());
        response.getWriter().write(agentUpdateResultJson);
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public String getDescription() {
        return "Simple Activator for AIT-FSM Agent";
    }
}

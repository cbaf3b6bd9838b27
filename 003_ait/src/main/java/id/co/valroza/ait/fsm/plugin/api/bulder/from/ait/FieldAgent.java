/*
 * Carries out the agent operations behind the API plugin. Each method turns its string inputs into
 * the types AgentManagementDao needs, calls the DAO, and wraps the outcome in an ApiResponse with
 * an HTTP status. Ids are parsed with UUID.fromString, so a malformed id throws before the DAO is
 * reached. The paged listing adds totals from a second count query and passes the enum serializers
 * to its response.
 */
package id.co.valroza.ait.fsm.plugin.api.bulder.from.ait;

import com.google.gson.JsonSerializer;

import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.dao.AgentManagementDao;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.AgentModel;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.PagedModel;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.UpdateAgentModel;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.enumeration.AccountStatus;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.enumeration.AccountStatusSerializer;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.enumeration.LoginStatus;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.enumeration.LoginStatusSerializer;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.utils.Paginator;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.joget.api.model.ApiResponse;
import org.joget.commons.util.LogUtil;

public class FieldAgent {

    private final AgentManagementDao agentManagementDao = new AgentManagementDao();

    public FieldAgent() {
    }

    public ApiResponse getAgentPage(String pageNumberString, String pageSizeString) {
        // Blank inputs default to page 1 with size 5. Non-numeric text makes Integer.parseInt
        // throw NumberFormatException.
        Integer pageNumber = StringUtils.isNotBlank(pageNumberString) ? Integer.parseInt(pageNumberString) : 1;
        Integer pageSize = StringUtils.isNotBlank(pageSizeString) ? Integer.parseInt(pageSizeString) : 5;
        List<AgentModel> listAgent = agentManagementDao.getAgentsPage(pageNumber, pageSize);
        //PAGINATION
        if (listAgent.size() > 0) {
            // The total count is only queried when the requested page is non-empty.
            Long total = agentManagementDao.countAgents();
            Integer totalPages;
            if (total != null && !total.equals(0)) {
                // Rounds up so that a partial last page counts: 12 agents at size 5 give ceil(2.4)
                // = 3 pages.
                totalPages = (int) Math.ceil((double) total / pageSize);
            } else {
                totalPages = 0;
            }
            // Paginator combines the page rows with the total count, page count, size and number
            // into one paged body, which is sent with the enum serializers.
            PagedModel resOut = Paginator.paginate(listAgent, total, totalPages, pageSize, pageNumber);
            return new ApiResponse(200, resOut, null, false, serializerMap());
        }
        // An empty page, including a page number past the last one, yields status 403 with a
        // message instead of an empty list.
        return new ApiResponse(403, "No Agents found");
    }

    public ApiResponse createNewAgent(AgentModel newAgent) {
        LogUtil.info(FieldAgent.class.getName(), "creating new agent...");
        AgentModel createdAgent = agentManagementDao.createNewAgent(newAgent);

        // The serializer map is only logged here. The response for the created agent is built
        // without it.
        Map<Type, JsonSerializer> serializers = serializerMap();
        LogUtil.info(FieldAgent.class.getName(), "serializers map size = " + serializers.size());
        for (Type type : serializers.keySet()) {
            LogUtil.info(FieldAgent.class.getName(), "serializer for type \"" + type.getTypeName() + "\" = " + serializers.get(type));
        }

        return new ApiResponse(200, createdAgent);
    }

    public ApiResponse updateAgent(String agentId, UpdateAgentModel agentUpdate) {
        UUID agentIdUuid = UUID.fromString(agentId);
        AgentModel updatedAgent = agentManagementDao.updateAgent(agentIdUuid, agentUpdate);
        return new ApiResponse(200, updatedAgent);
    }

    public ApiResponse getAgentById(String agentId) {
        UUID agentIdUuid = UUID.fromString(agentId);
        AgentModel agent = agentManagementDao.getAgentById(agentIdUuid);
        return new ApiResponse(200, agent);
    }

    public ApiResponse deleteAgent(String agentId) {
        UUID agentIdUuid = UUID.fromString(agentId);
        Boolean deleteSuccess = agentManagementDao.deleteAgent(agentIdUuid);
        // On success the body is a fresh AgentModel carrying only the requested id. A false result
        // from the DAO gives 400.
        if (deleteSuccess) {
            AgentModel deletionResult = new AgentModel();
            deletionResult.setId(agentId);
            return new ApiResponse(200, deletionResult);
        } else {
            return new ApiResponse(400, "Bad Request");
        }
    }

    /**
     * Maps each status enum to its custom serializer. The same two serializers are registered in
     * GsonSingleton.
     */
    private Map<Type, JsonSerializer> serializerMap() {
        HashMap<Type, JsonSerializer> serializers = new HashMap<>();
        serializers.put(AccountStatus.class, new AccountStatusSerializer());
        serializers.put(LoginStatus.class, new LoginStatusSerializer());
        return serializers;
    }

}

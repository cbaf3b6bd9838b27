/*
 * Declares a REST API plugin for agent records. Each annotated operation maps an HTTP path and
 * method to a method that delegates to a FieldAgent helper, which calls the DAO and builds the
 * ApiResponse. Create and update bodies arrive as JSONObject. They are turned back into text,
 * parsed by the shared Gson into CoreAgentModel, and then converted by AgentMapper into the shape
 * the DAO expects. getDefinitions supplies the sample body schema named val_agent that the create
 * and update operations refer to. The remaining getters give the plugin's name, version, tag and
 * icon.
 */
package id.co.valroza.ait.fsm.plugin.api.bulder.from.ait;

import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.AgentModel;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.CoreAgentModel;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.UpdateAgentModel;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.enumeration.AccountStatus;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.enumeration.LoginStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.joget.api.annotations.Operation;
import org.joget.api.annotations.Param;
import org.joget.api.annotations.Response;
import org.joget.api.annotations.Responses;
import org.joget.api.model.ApiDefinition;
import org.joget.api.model.ApiPluginAbstract;
import org.joget.api.model.ApiResponse;
import org.joget.commons.util.LogUtil;
import org.json.JSONObject;

public class AgentApiElement extends ApiPluginAbstract implements GsonEnabled {

    /**
     * Used as the name, label, description, tag description and log tag, so changing it renames
     * the plugin everywhere it is shown.
     */
    public static String pluginName = "AIT - Agent API Element";
    private final String apiVersion = Constants.version;
    /**
     * Created once per plugin instance, and every operation delegates to it.
     */
    private final FieldAgent agent;

    public AgentApiElement() {
        agent = new FieldAgent();
    }

    /**
     * Page and size arrive as raw strings. FieldAgent turns blank values into page 1 and size 5,
     * and non-numeric text makes Integer.parseInt throw.
     */
    @Operation(path = "/get_all_agents",type = Operation.MethodType.GET, summary = "Get All Agent", description = "Get All Agent")
    @Responses(value = {@Response(responseCode = 200, description = "Success", array = true),
            @Response(responseCode = 400, description = "Bad Request", array = true),
            @Response(responseCode = 401, description = "Access Denied", array = true),
            @Response(responseCode = 403, description = "Forbidden", array = true)})
    public ApiResponse getPageofAgents(@Param(value = "page", description = "Page", required = false) String page,
                                       @Param(value = "size", description = "Size", required = false) String pageSize) {
        return agent.getAgentPage(page, pageSize);
    }

    /**
     * The path id must parse as a UUID, because FieldAgent converts it with UUID.fromString, which
     * throws on anything else.
     */
    @Operation(path = "/get_agent/{agent_id}",type = Operation.MethodType.GET, summary = "Get Agent by ID", description = "Get Agent by ID")
    @Responses(value = {@Response(responseCode = 200, description = "Success", array = true),
            @Response(responseCode = 400, description = "Bad Request", array = true),
            @Response(responseCode = 401, description = "Access Denied", array = true),
            @Response(responseCode = 403, description = "Forbidden", array = true)})
    public ApiResponse getSingleAgentById(@Param(value = "agent_id", description = "Agent Id") String agentId) {
        return agent.getAgentById(agentId);
    }

    /**
     * The body parameter points at the val_agent definition registered in getDefinitions.
     */
    @Operation(path = "/create_agent",type = Operation.MethodType.POST, summary = "Create New Agent", description = "Create New Agent")
    @Responses(value = {@Response(responseCode = 200, description = "Success", array = true),
            @Response(responseCode = 400, description = "Bad Request", array = true),
            @Response(responseCode = 401, description = "Access Denied", array = true),
            @Response(responseCode = 403, description = "Forbidden", array = true)})
    public ApiResponse createAgentViaCore(@Param(value = "body", description = "Body", definition = "val_agent") JSONObject body) {
        LogUtil.info(pluginName, "================Start==================== : ");
        LogUtil.info(pluginName, "createAgentViaCore : "+body.toString());
        // The JSONObject is reserialized to a string so that the shared Gson, rather than
        // org.json, builds the CoreAgentModel.
        CoreAgentModel coreAgentRequestBody = resolveGsonInstance().getGson().fromJson(body.toString(), CoreAgentModel.class);
        // AgentMapper sets every AgentModel field and defaults missing account and login statuses
        // to INACTIVE and LOGGED_OUT.
        AgentModel newAgent = AgentMapper.coreAgentModelToAgentModel(coreAgentRequestBody);
        return agent.createNewAgent(newAgent);
    }

    @Operation(path = "/update_agent/{agent_id}",type = Operation.MethodType.PUT, summary = "Update Agent", description = "Update Agent")
    @Responses(value = {@Response(responseCode = 200, description = "Success", array = true),
            @Response(responseCode = 400, description = "Bad Request", array = true),
            @Response(responseCode = 401, description = "Access Denied", array = true),
            @Response(responseCode = 403, description = "Forbidden", array = true)})
    public ApiResponse updateAgentViaCore(@Param(value = "body", description = "Body", definition = "val_agent") JSONObject body,
                                          @Param(value = "agent_id", description = "Agent ID") String agentId) {
        LogUtil.info(pluginName, "===============START==================");
        LogUtil.info(pluginName, "updateAgentViaCore  = "+body.toString());
        CoreAgentModel coreAgentRequestBody = resolveGsonInstance().getGson().fromJson(body.toString(), CoreAgentModel.class);
        // Unlike create, only the non-null fields of the body become column/value pairs in the
        // update list.
        UpdateAgentModel agentUpdate = AgentMapper.coreAgentModelToUpdateAgentModel(coreAgentRequestBody);
        return agent.updateAgent(agentId, agentUpdate);
    }

    /**
     * FieldAgent answers 200 with an AgentModel holding only the id when the DAO reports success,
     * and 400 otherwise.
     */
    @Operation(path = "/delete_agent/{agent_id}", type = Operation.MethodType.DELETE, summary = "Delete Agent", description = "Delete Agent")
    @Responses(value = {@Response(responseCode = 200, description = "Success", array = true),
            @Response(responseCode = 400, description = "Bad Request", array = true),
            @Response(responseCode = 401, description = "Access Denied", array = true),
            @Response(responseCode = 403, description = "Forbidden", array = true),
            @Response(responseCode = 501, description = "Not Implemented", array = true)})
    public ApiResponse deleteAgentViaCore(@Param(value = "agent_id", description = "Agent ID") String agentId) {
        LogUtil.info(this.getClass().getName(), "deleteAgentViaCore - deleting agent with ID = " + agentId);

        return agent.deleteAgent(agentId);
    }

    @Override
    public String getName() {
        return AgentApiElement.pluginName;
    }

    @Override
    public String getVersion() {
        return apiVersion;
    }

    @Override
    public String getDescription() {
        return AgentApiElement.pluginName;
    }

    @Override
    public String getLabel() {
        return AgentApiElement.pluginName;
    }

    @Override
    public String getClassName() {
        return this.getClass().getName();
    }

    @Override
    public String getPropertyOptions() {
        // The plugin has no configurable properties.
        return null;
    }

    @Override
    public String getIcon() {
        return "<i class=\"fas fa-vial\"></i>";
    }

    @Override
    public String getTag() {
        return "aitAgentApi";
    }

    @Override
    public String getTagDesc() {
        return AgentApiElement.pluginName;
    }

    /**
     * A new map is built on each call. Its key val_agent must match the definition attribute on
     * the create and update body parameters.
     */
    @Override
    public Map<String, ApiDefinition> getDefinitions() {
        Map<String, ApiDefinition> definitions = new HashMap<>();
        definitions.put("val_agent", new ApiDefinition(apidefCoreAgent()));
        return definitions;
    }

    /**
     * Builds an example CoreAgentModel that serves only as the val_agent schema sample.
     */
    private CoreAgentModel apidefCoreAgent() {
        CoreAgentModel definition = new CoreAgentModel();
        definition.setGender("MALE");
        definition.setEmail("agent@mail.example");
        definition.setPhone("0800000000");
        definition.setEmployeeId("exid001239");
        definition.setFirstName("firsT");
        definition.setLastName("LAst");
        // Uses a random UUID, so the sample organization id differs on each getDefinitions call.
        definition.setOrganizationId(UUID.randomUUID().toString());
        definition.setAccountStatus(AccountStatus.ACTIVE);
        definition.setLoginStatus(LoginStatus.LOGGED_IN);
        definition.setClientRoles("aaaaa");
        return definition;
    }
}

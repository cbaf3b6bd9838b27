// Stand-in for the platform's workflow engine: processes and their variables are kept in memory.
// A process stands for the record of the same id, which AppService.getOriginProcessId gives back.
package org.joget.workflow.model.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WorkflowManager {
    /** One started process: its definition id and variables. */
    public static class Process {
        public final String id;
        public final String definitionId;
        public final Map<String, String> variables = new LinkedHashMap<>();

        Process(String id, String definitionId) {
            this.id = id;
            this.definitionId = definitionId;
        }
    }

    private final Map<String, Process> processes = new LinkedHashMap<>();
    private final Map<String, String> activityProcess = new HashMap<>();
    private final List<Process> started = new ArrayList<>();

    /** Starts a process of the definition with the variables; returns the new process id. */
    public synchronized String processStart(String processDefId, Map<String, String> variables) {
        Process process = process(UUID.randomUUID().toString(), processDefId);
        if (variables != null) {
            process.variables.putAll(variables);
        }
        started.add(process);
        return process.id;
    }

    /** The process of that id, made (for the record of the same id) when it is not known yet. */
    public synchronized Process process(String processId, String processDefId) {
        return processes.computeIfAbsent(processId, id -> new Process(id, processDefId));
    }

    /** A new activity of the process, for an assignment. */
    public synchronized String newActivity(String processId) {
        String activityId = processId + "_act_" + (activityProcess.size() + 1);
        activityProcess.put(activityId, processId);
        return activityId;
    }

    public synchronized String getProcessVariable(String processId, String variableId) {
        Process process = processes.get(processId);
        return process == null ? null : process.variables.get(variableId);
    }

    public synchronized void activityVariables(String activityId, Map variables) {
        String processId = activityProcess.getOrDefault(activityId, activityId);
        for (Object e : variables.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            process(processId, null).variables.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
    }

    /** The processes started since the last call, and forgets them. */
    public synchronized List<Process> takeStarted() {
        List<Process> result = new ArrayList<>(started);
        started.clear();
        return result;
    }
}

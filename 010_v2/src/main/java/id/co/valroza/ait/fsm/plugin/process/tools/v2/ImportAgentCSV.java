/*
 * Turns an uploaded CSV into agent rows as a process tool. execute finds the import record through
 * the origin process id and asks AgentDao for its file name and organization id. It then reads the
 * file with readUpload and passes the rows to AgentDao.insertAgents. The lookup has to come first,
 * because both the upload path and the organization of the new agents come from it. Read and
 * insert failures are logged, and execute then returns null.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.v2;

import com.opencsv.CSVReaderHeaderAware;
import com.opencsv.exceptions.CsvValidationException;

import id.co.valroza.ait.fsm.plugin.process.tools.v2.dao.AgentDao;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joget.apps.app.service.AppService;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.commons.util.SetupManager;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.workflow.model.WorkflowAssignment;

public class ImportAgentCSV extends DefaultApplicationPlugin{
    public static String pluginName = "AIT - Import Agent CSV";

    public String getName() {
        return pluginName;
    }

    public String getVersion() {
        return "8.0.0";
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
     * Reads the CSV file (header name,employee_id,phone,email,gender) uploaded on the import record
     * of the origin process and inserts each row as an agent of the record's organization.
     */
    public Object execute(Map map) {
        WorkflowAssignment wfAssignment = (WorkflowAssignment) map.get("workflowAssignment");
        AppService appService = (AppService) AppUtil.getApplicationContext().getBean("appService");
        // The origin process id is used as the import record's id, both for the lookup and for the
        // upload folder.
        String processId = appService.getOriginProcessId(wfAssignment.getProcessId());

        AgentDao agentDao = new AgentDao();
        String[] record = agentDao.getImport(processId);
        // record[0] is the file name, and without it there is nothing to read. A null organization
        // id in record[1] is passed on unchanged.
        if (record == null || record[0] == null) {
            LogUtil.warn(getClass().getName(), "No import file: " + processId);
            return null;
        }
        List<Map<String, String>> rows = readUpload(AgentDao.IMPORT_TABLE, processId, record[0]);
        // Null means the file could not be read. An empty file gives an empty list, which still
        // reaches insertAgents.
        if (rows != null) {
            agentDao.insertAgents(rows, record[1]);
        }
        return null;
    }

    /**
     * The rows, by header name, of a CSV file uploaded on a form record; null when it cannot be
     * read. Uploaded files sit in the shared folder under app_formuploads/<table>/<record id>/.
     */
    public static List<Map<String, String>> readUpload(String table, String recordId, String file) {
        // For table ait_import_agent, record id P and file agents.csv, the path is <shared
        // dir>app_formuploads/ait_import_agent/P/agents.csv. No separator is added after the
        // shared directory string.
        String path = SetupManager.getBaseSharedDirectory() + "app_formuploads/" + table + "/" + recordId + "/" + file;
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        // The first line is taken as the header, and each later line becomes a map keyed by those
        // names. try-with-resources closes the reader and its file on every path.
        try (CSVReaderHeaderAware reader = new CSVReaderHeaderAware(new FileReader(path))) {
            Map<String, String> row;
            while ((row = reader.readMap()) != null) {
                rows.add(row);
            }
        } catch (IOException | CsvValidationException e) {
            LogUtil.error(ImportAgentCSV.class.getName(), e, "Error read CSV: " + path);
            // One unreadable line discards the rows already read, so nothing is imported from that
            // file.
            return null;
        }
        return rows;
    }
}

/*
 * Runs as a process tool in four steps. It resolves the origin process id and uses it as the
 * import record id to fetch the stored file name through ImportCSVDao. It then parses the upload
 * with ImportAgentCSV.readUpload and hands the rows to insertRows for the table named in the
 * plugin properties. A missing file name logs a warning and stops the run, and null rows skip the
 * insert. The tool always returns null.
 */
package id.co.valroza.ait.fsm.plugin.process.tools;

import id.co.valroza.ait.fsm.plugin.process.tools.dao.ImportCSVDao;
import id.co.valroza.ait.fsm.plugin.process.tools.v2.ImportAgentCSV;

import java.util.List;
import java.util.Map;

import org.joget.apps.app.service.AppService;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.workflow.model.WorkflowAssignment;

/**
 * Process tool that inserts each row of the CSV file uploaded on the import record into the form
 * table of the property "table", the header names giving the c_ columns.
 */
public class ImportCSV extends DefaultApplicationPlugin {

    public static String pluginName = "AIT - Import CSV";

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
        return AppUtil.readPluginResource(getClass().getName(), "/properties/ImportCSV.json");
    }

    public Object execute(Map map) {
        WorkflowAssignment wfAssignment = (WorkflowAssignment) map.get("workflowAssignment");
        AppService appService = (AppService) AppUtil.getApplicationContext().getBean("appService");
        // getOriginProcessId maps a subprocess id back to its starting process, so the same import
        // record is found from either.
        String processId = appService.getOriginProcessId(wfAssignment.getProcessId());
        String table = getPropertyString("table");

        ImportCSVDao importDao = new ImportCSVDao();
        String file = importDao.getImportFile(processId);
        if (file == null) {
            LogUtil.warn(getClass().getName(), "No import file: " + processId);
            return null;
        }
        // readUpload receives the import table and record id along with the file name.
        List<Map<String, String>> rows = ImportAgentCSV.readUpload(ImportCSVDao.IMPORT_TABLE, processId, file);
        if (rows != null) {
            importDao.insertRows(table, rows);
        }
        return null;
    }
}

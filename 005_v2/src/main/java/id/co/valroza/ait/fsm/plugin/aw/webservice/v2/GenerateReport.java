/*
 * Serves a CSV download as a Joget web-service plugin. The request gives a module name, filters
 * and a "start - end" date range. The DAO converts both dates and fetches the matching records,
 * and GenerateCSV streams them as an attachment whose name is built from the module name and
 * today's date. A 404 status marks an empty result. The download is recorded against the report ID
 * only when the status is not 404.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.v2;

import com.opencsv.CSVWriter;

import id.co.valroza.ait.fsm.plugin.aw.webservice.v2.dao.GenerateCSVDao;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.AgentModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.v2.model.AgentReportModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.v2.model.TaskModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.v2.model.WoModel;

import java.io.IOException;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.ExtDefaultPlugin;
import org.joget.plugin.base.PluginWebSupport;

public class GenerateReport extends ExtDefaultPlugin implements PluginWebSupport {

    /**
     * This text serves as both the plugin name and its description.
     */
    private final String pluginName = "AIT - Generate Report";
    private final String pluginClassName = this.getClass().getName();

    public String getName() {
        return pluginName;
    }

    public String getVersion() {
        return "8.0.0";
    }

    public String getDescription() {
        return pluginName;
    }

    /**
     * Parameters are read without null checks. The date parameter must be present and contain
     * exactly one " - " separator, otherwise an IllegalArgumentException is thrown before any
     * response header is set.
     */
    @Override
    public void webService(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
        String export = httpServletRequest.getParameter("export");
        String company = httpServletRequest.getParameter("company");
        String module = httpServletRequest.getParameter("module");
        String department = httpServletRequest.getParameter("department");
        String date = httpServletRequest.getParameter("date");
        String org = httpServletRequest.getParameter("org");
        String service = httpServletRequest.getParameter("service");
        String report_id = httpServletRequest.getParameter("id");
        GenerateCSVDao genDao = new GenerateCSVDao();
        GenerateCSV genCSV = new GenerateCSV();
        LogUtil.warn(this.getClass().getName(), "generateCSV: "+export+company+module+department+date );
        LogUtil.warn(this.getClass().getName(), "generateCSV: "+ httpServletRequest.getRequestURI() +" | "+ httpServletRequest.getRequestURL());
        // The DAO derives the domain from the full request URL. It is only used by the
        // agent-report branch when it expands form data.
        String url = genDao.getDomain(httpServletRequest.getRequestURL().toString());
        // For example, "A - B" splits into ["A", "B"]; text with no separator, or with more than
        // one, fails the length check.
        String[] dates = date.split(" - ");
        if (dates.length != 2) {
            throw new IllegalArgumentException("Date range format is invalid");
        }
        String start_date = null;
        String end_date = null;
        // Both parts are converted by genDao.getDate into the form the query methods expect. A
        // ParseException from either part is logged and rethrown as an IllegalArgumentException.
        try{
         start_date = genDao.getDate(dates[0]);
         end_date = genDao.getDate(dates[1]);
        }catch(ParseException ex){
         LogUtil.error(this.getClass().getName(), ex, ex.getMessage());   
         throw new IllegalArgumentException("Date range format is invalid", ex);
        }
        // The filename is the module name with spaces replaced by underscores, followed by "_",
        // the current date in dd-MM-yy form and ".csv". For example, "Task List" gives
        // Task_List_dd-MM-yy.csv.
        String module_name = module.replace(" ", "_");
        LocalDate date_now = LocalDate.now();
        final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MM-yy");
        final String dl_file = date_now.format(formatter);
        // The content type and Content-Disposition header are set before the response writer is
        // obtained, and they stay set even when the result turns out to be empty.
        httpServletResponse.setContentType("text/csv");
        httpServletResponse.setHeader("Content-Disposition", "attachment; filename=\"" + module_name + "_"+ dl_file +".csv\"");
        CSVWriter writer = new CSVWriter(httpServletResponse.getWriter());
        // The module name is matched exactly against three values, and any other value, including
        // null, falls through to the agent report. Every branch passes the same six filters to its
        // query.
        if("Task List".equals(module)){
            List<TaskModel> data = genDao.getTasks(org,company,department,service,start_date,end_date); 
            // An empty result writes no CSV at all, not even a header, and sets the status to 404
            // instead.
            if (data.isEmpty()) {
                LogUtil.info(this.getClass().getName(), "data task empty");
                httpServletResponse.setStatus(HttpServletResponse.SC_NOT_FOUND);
            }else{
                LogUtil.info(this.getClass().getName(), "data task ada");
                genCSV.createReportTask(writer, data);
            }
        }else if("Agent List".equals(module)){
            List<AgentModel> data = genDao.getAgents(org,company,department,service,start_date,end_date); 
            if (data.isEmpty()) {
                LogUtil.info(this.getClass().getName(), "data agent empty");
                httpServletResponse.setStatus(HttpServletResponse.SC_NOT_FOUND);
            }else{
                LogUtil.info(this.getClass().getName(), "data agent ada");
                genCSV.createReportAgent(writer, data);
            }
        }else if("WO Request".equals(module)){
            List<WoModel> data = genDao.getWos(org,company,department,service,start_date,end_date); 
            if (data.isEmpty()) {
                LogUtil.info(this.getClass().getName(), "data wo empty");
                httpServletResponse.setStatus(HttpServletResponse.SC_NOT_FOUND);
            }else{
                LogUtil.info(this.getClass().getName(), "data wo ada");
                genCSV.createReportWo(writer, data);
            }
        }else{
            List<AgentReportModel> data = genDao.getAgentReports(org,company,department,service,start_date,end_date);
            if (data.isEmpty()) {
                LogUtil.info(this.getClass().getName(), "data wo empty");
                httpServletResponse.setStatus(HttpServletResponse.SC_NOT_FOUND);
            }else{
                LogUtil.info(this.getClass().getName(), "data wo ada");
                genCSV.createReportAgentReport(writer, data,url);
            }
        }
        
        // The 404 status set by an empty branch doubles as the flag that skips recording the
        // download, so the last-download time is updated only after CSV rows were written.
        if (httpServletResponse.getStatus() != HttpServletResponse.SC_NOT_FOUND) {
            genDao.insertLastDownload(report_id);
        }
        // This commits whatever status and headers are set, even when no CSV body was written.
        httpServletResponse.flushBuffer();
    }
}

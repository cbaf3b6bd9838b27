/*
 * Turns lists of task, agent, work-order and agent-report records into CSV rows written through an
 * opencsv CSVWriter that the caller supplies. Each of the four methods writes a fixed header row,
 * then one row per record in the same column order as its header. GenerateCSVDao resolves stored
 * IDs into display names and reformats dates and forms. Blank or null optional fields are replaced
 * by "-". Every method closes the writer when it finishes, so each writer can serve only one
 * report.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.v2;

import com.opencsv.CSVWriter;

import id.co.valroza.ait.fsm.plugin.aw.webservice.v2.dao.GenerateCSVDao;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.AgentModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.v2.model.AgentReportModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.v2.model.TaskModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.v2.model.WoModel;

import java.io.IOException;
import java.util.List;

public class GenerateCSV {

  /**
   * The list is iterated directly, so it must not be null; an empty list yields a CSV containing
   * only the header row.
   */
  public CSVWriter createReportTask(CSVWriter writer, List<TaskModel> data) throws IOException {
      // A fresh DAO is created per call, and every lookup for every row goes through it, so a list
      // of n tasks costs several DAO calls per task.
      GenerateCSVDao genDao = new GenerateCSVDao();
      String[] header = {"Task Number","Request Number","Company","Requestor Departement", 
            "Destination department","Service name","Recurring task","Frequency",
            "Start Working date","End Working Date","Assignment","Set Reminder","PIC Agent",
            "Other Agent","Priority","Task description","Task approval",
            "Customer name", "Phone number",
            "Attendance system", "Maximum radius" , "Enable take selfie" , "Detail address" ,"Latitude & longitude",
            "Enable Clock Out", "Created_date", "created_by", "Updated_by", "Updated_date"};
      // The header has 29 columns, and taskData below must keep exactly this order and count for
      // the columns to line up.
      writer.writeNext(header);
      for (TaskModel task : data) {
        String frequency = task.getFrequency();
        String description = task.getReq_description();
        String radius = task.getMaximum_radius();
        String selfie = task.getSelfie();
        String cus_address = task.getCustomer_address();
        String cus_location = task.getCustomer_location();
        String assignment = task.getAssignment();
        String req_number = task.getRn_number();
        String reminder = task.getReminder();
        String other_agent = task.getOther_agent();
        // This holds the resolved names of the extra agents: "-" when the task has none, otherwise
        // the names joined by " - ".
        String other_agent_name = "";
        String clock_out = task.getClock_out();
        
        // The null and empty checks in this method are equivalent whichever order they are written
        // in, because "".equals(null) is false and never throws.
        if(null == clock_out || "".equals(clock_out)){
            clock_out = "-";
        }
        if(!"".equals(other_agent) && other_agent != null){
            // String.split drops trailing empty pieces, so "a1;a2;" yields two IDs, but an empty
            // piece in the middle of the string is still passed to getAgentName.
            String[] agents = other_agent.split(";");
            for (int i = 0; i < agents.length; i++) {
                // The separator goes before every name except the first. For "a1;a2" the result is
                // name(a1) + " - " + name(a2).
                if(i > 0){
                    other_agent_name = other_agent_name + " - " + genDao.getAgentName(agents[i]);
                }else{
                    other_agent_name = other_agent_name + genDao.getAgentName(agents[i]);
                }               
            }
        }else{
            other_agent_name = "-";
        }
        
        // Optional text columns are normalised to "-". Columns read straight from the model, such
        // as priority or customer name, are written as they come.
        if("".equals(reminder) || reminder == null){
            reminder = "-";
        }
        if("".equals(req_number) || req_number == null){
            req_number = "-";
        }
        
        if("".equals(assignment) || assignment == null){
            assignment = "-";
        }
        
        if("".equals(selfie) || selfie == null){
            selfie = "-";
        }
        
        if("".equals(cus_location) || cus_location == null){
            cus_location = "-";
        }
        
        if("".equals(cus_address) || cus_address == null){
            cus_address = "-";
        }
        
        if("".equals(description) || description == null){
            description = "-";
        }
        
        if("".equals(radius) || radius == null){
            radius = "-";
        }
        
        // For a recurring child task, the frequency always comes from its parent via getParent_id
        // and is not defaulted to "-". Only non-child tasks fall back to "-" when their own
        // frequency is blank.
        if("child".equals(task.getRecurring_task())){
            frequency = genDao.getFrequency(task.getParent_id());
        }else{
            if("".equals(frequency) || frequency == null){
                frequency = "-";
            }
        }
       
        // Company, requestor office, destination office, service and PIC agent are stored as IDs
        // and resolved to names here. The two date columns go through String.valueOf so the row
        // holds text whatever type the getters return.
        String [] taskData = {task.getWork_order_id(), 
                              req_number, 
                              genDao.getCompanyName(task.getCompany()),
                              genDao.getOfficeName(task.getRequestor_office()),
                              genDao.getOfficeName(task.getOffice()),
                              genDao.getServiceName(task.getService_type()),
                              task.getRecurring_task(),
                              frequency,
                              task.getStart_date(),
                              task.getEnd_date(),
                              assignment,
                              reminder,
                              genDao.getAgentName(task.getAgent()),
                              other_agent_name,
                              task.getPriority(),
                              description,
                              task.getTask_approval(),
                              task.getCustomer_name(),
                              task.getCustomer_phone(),
                              task.getAttendance_system(),
                              radius,
                              selfie,
                              cus_address,
                              cus_location,
                              clock_out,
                              String.valueOf(task.getDatecreated()),
                              task.getCreatedbyname(),
                              task.getModifiedbyname(),
                              String.valueOf(task.getDatemodified())};
        
        writer.writeNext(taskData);
    }
      // Closing the CSVWriter also closes the writer it wraps, here the caller's output. The
      // returned writer is already closed and can't be written to again.
      writer.close();
      return writer;
  }
  
  /**
   * The agent model comes from a different package than the other three models, but it is handled
   * the same way: one header, one row per agent, then close.
   */
  public CSVWriter createReportAgent(CSVWriter writer, List<AgentModel> data) throws IOException {
      GenerateCSVDao genDao = new GenerateCSVDao();
      String[] header = {"ID Agent","Agent Name","Phone Number","Email", 
            "Gender","Company Name","Departement","Category Name",
            "Service Name","Status","created date","created by","updated date","updated by"};
      writer.writeNext(header);
      for (AgentModel agent : data) {
        String service_ids = agent.getService();
        String service_name = "";
        // The agent's services are a semicolon-separated list of IDs. Each ID is resolved to a
        // service name and joined with " - ", for example "s1;s2" becomes name(s1) + " - " +
        // name(s2). A blank or null list becomes "-".
        if(!"".equals(service_ids) && service_ids != null){
            String[] services = service_ids.split(";");
            for (int i = 0; i < services.length; i++) {
                if(i == 0){
                    service_name = service_name + genDao.getServiceName(services[i]);
                }else{
                    service_name = service_name + " - " + genDao.getServiceName(services[i]);
                }               
            }
        }else{
            service_name = "-";
        }
        
        // The 14 values match the header order. Only company, department and category are looked
        // up through the DAO; all other values are the model's raw strings.
        String [] agentData = {agent.getId(), 
                               agent.getName(), 
                               agent.getPhone(),
                               agent.getEmail(),
                               agent.getGender(),
                               genDao.getCompanyName(agent.getCompany()),
                               genDao.getOfficeName(agent.getDepartment()),
                               genDao.getCategoryName(agent.getCategory()),
                               service_name,
                               agent.getStatus(),
                               agent.getCreated_at(), 
                               agent.getCreatedby(),
                               agent.getUpdated_at(),
                               agent.getUpdatedby()};
        
        writer.writeNext(agentData);
    }
      writer.close();
      return writer;
  }
  
  /**
   * Work-order rows use values already held in WoModel and need no DAO lookups. The DAO created
   * here is not used in the loop.
   */
  public CSVWriter createReportWo(CSVWriter writer, List<WoModel> data) throws IOException {
      GenerateCSVDao genDao = new GenerateCSVDao();
      String[] header = {"Request Number","Status","Rejection Reason","Name of Approver", 
            "Company","Requestor Departement","Requestor Name",
            "Destination Departement","Service Name","Subject",
            "Request Description","Target Due Date","Priority"};
      writer.writeNext(header);
      for (WoModel wo : data) {
        String service_name = wo.getService_name();
        String due_date = wo.getDue_date();
        String reject = wo.getReject_reason();
        // Only the rejection reason, due date and service name default to "-". The other columns
        // may be written as empty or null.
        if("".equals(reject) || reject == null){
            reject = "-";
        }
        if("".equals(due_date) || due_date == null){
            due_date = "-";
        }
        if("".equals(service_name) || service_name == null){
            service_name = "-";
        }
          
        // The 13 values follow the header order exactly; the raw service name stands in the
        // "Service Name" column.
        String [] woData = {wo.getReq_number(), 
                            wo.getStatus(), 
                            reject,
                            wo.getName_approver(),
                            wo.getCompany(),
                            wo.getReq_department(),
                            wo.getReq_name(),
                            wo.getDes_department(),
                            service_name,
                            wo.getSubject(),
                            wo.getReq_description(),
                            due_date,
                            wo.getPriority()};
        
        writer.writeNext(woData);
    }
      writer.close();
      return writer;
  }
  
  /**
   * The url argument is passed on to genDao.getForm for each row. The caller derives it from the
   * request URL.
   */
  public CSVWriter createReportAgentReport(CSVWriter writer, List<AgentReportModel> data, String url) throws IOException {
      GenerateCSVDao genDao = new GenerateCSVDao();
      String[] header = {"Service","Task Number","Agent", 
            "Date","Status","Company","Requestor Departement","All Fields from Attached Dynamic Form"};
      writer.writeNext(header);
      for (AgentReportModel task : data) {
        String forms = task.getForms(); 
        String date = task.getDate();
        // A non-blank date is converted with genDao.getLocalTime before it is written; a blank or
        // null date becomes "-" without calling the DAO.
        if(!"".equals(date) && date != null){
            date = genDao.getLocalTime(task.getDate());
        }else{
            date = "-";
        }
        
        // A non-blank forms value is expanded by genDao.getForm, using the task ID and url, into
        // the text of the last column, "All Fields from Attached Dynamic Form". A blank or null
        // value becomes "-".
        if(!"".equals(forms) && forms != null){
            forms = genDao.getForm(task.getForms(), task.getTask_id(), url);
        }else{
            forms = "-";
        }
        // Service, agent, company and requestor department are IDs resolved through the DAO; the
        // task number and status are written unchanged.
        String [] taskData = {genDao.getServiceName(task.getService()), 
                              task.getWork_order_id(), 
                              genDao.getAgentName(task.getAgent()),
                              date,
                              task.getStatus(),
                              genDao.getCompanyName(task.getCompany()),
                              genDao.getOfficeName(task.getReq_department()),
                              forms};
        
        writer.writeNext(taskData);
    }
      writer.close();
      return writer;
  }

}

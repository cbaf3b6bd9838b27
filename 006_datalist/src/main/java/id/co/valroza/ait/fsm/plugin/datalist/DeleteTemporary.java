/*
 * Turns a datalist action on selected rows into a redirect, building the target URL from the
 * configured "tipeDatalist" code and a row key. Labels, link settings and the confirmation text
 * come from plugin properties, whose form is defined by a bundled JSON resource. In executeAction,
 * the "url" property is the default target, and a recognised type code replaces it with a path
 * built from the row key.
 */
package id.co.valroza.ait.fsm.plugin.datalist;

import org.joget.apps.app.service.AppUtil;
import org.joget.apps.datalist.model.DataList;
import org.joget.apps.datalist.model.DataListActionDefault;
import org.joget.apps.datalist.model.DataListActionResult;
import org.joget.apps.datalist.service.DataListService;
import org.joget.commons.util.LogUtil;

public class DeleteTemporary extends DataListActionDefault {

    /**
     * Serves as the plugin name, description and label, and as the link label when none is
     * configured.
     */
    public static String pluginName = "AIT - Datalist Delete";
 
     @Override
     public String getName() {
         return pluginName;
     }
 
     @Override
     public String getVersion() {
         return "8.0.0";
     }
 
     @Override
     public String getDescription() {
         return pluginName;
     }
 
     @Override
     public String getLinkLabel() {
         String label = getPropertyString("label");
         // A null or empty "label" property falls back to the plugin name.
         if (label == null || label.isEmpty()) {
             label = pluginName;
         }
         return label;
     }
 
     @Override
     public String getHref() {
         return getPropertyString("href");
     }
 
     @Override
     public String getTarget() {
         return getPropertyString("target");
     }
 
     @Override
     public String getHrefParam() {
         return getPropertyString("hrefParam");
     }
 
     @Override
     public String getHrefColumn() {
         return getPropertyString("hrefColumn");
     }
 
     @Override
     public String getConfirmation() {
         String confirm = getPropertyString("confirmation");
         // A blank "confirmation" property falls back to this default prompt.
         if (confirm == null || confirm.isEmpty()) {
             confirm = "Are you sure want to Delete Request? ";
         }
         return confirm;
     }
     @Override
     public String getLabel() {
         return pluginName;
     }
 
     @Override
     public String getClassName() {
         return this.getClass().getName();
     }
 
     @Override
     public String getPropertyOptions() {
         // Loads the property form definition from the plugin's bundled JSON file.
         return AppUtil.readPluginResource(getClassName(), "/properties/DeleteTemporary.json", null, true, null);
     }
 
     @Override
     public DataListActionResult executeAction(DataList dl, String[] rowKeys) {
 
        DataListService dataListService = (DataListService) AppUtil.getApplicationContext().getBean("dataListService");
        dl.getRows();
 
         //Default Link
         String url = this.getPropertyString("url");
         String s = "";
 
         //Dynamic Link
         String type = this.getPropertyString("tipeDatalist");
 
         // With null or no row keys the loop is skipped, so the redirect goes to the configured
         // "url" property.
         if (rowKeys != null && rowKeys.length > 0) {
            System.out.println("This is key1 : "+rowKeys);
             // Each pass overwrites url, so only the last key counts: keys {"a","b"} with type
             // "AG" give "agent?id=b&type=ag".
             for(String key : rowKeys) {
                 // Type codes are matched case-sensitively; an unmatched code leaves url at its
                 // previous value.
                 if("DF".equals(type)) {
                     url = "form?id=" + key +"&type=df";
                 } else if("AG".equals(type)) {
                     url = "agent?id=" + key +"&type=ag";
                 } else if("CO".equals(type)) {
                     url = "company?id=" + key +"&type=co";
                 } else if("OF".equals(type)) {
                     url = "office?id=" + key +"&type=of";
                 } else if("CT".equals(type)) {
                     System.out.println("Category | id : "+key);
                     url = "category?id=" + key +"&type=ct";
                 } else if("SE".equals(type)) {
                     url = "service?id=" + key +"&type=se";
                 } else if("ORG".equals(type)) {
                     url = "organization?id=" + key +"&type=org";
                 } else if("PMS".equals(type)) {
                     url = "permission?id=" + key +"&type=pms";
                 } else if("USR".equals(type)) {
                     url = "user?id=" + key +"&type=usr";
                 } else if("WO".equals(type)) {
                     url = "outgoing?id=" + key +"&type=wo";
                 }
             }
         }
         
         DataListActionResult result = new DataListActionResult();
         // The result redirects the browser to url as built above, which may be relative.
         result.setType(DataListActionResult.TYPE_REDIRECT);
         LogUtil.info(pluginName, "url = "+url);
         result.setUrl(url);
         return result;
     }
}

/*
 * Serves a stored S3 file over HTTP as a Joget web plugin. webService checks the login and request
 * parameters, decodes the file name and can mark the response as a download. It then calls
 * writeFile, which fetches the bytes from the S3 storage engine using the file name and a
 * directory built from the form id and primary key, and streams them out. A failed check or a
 * failed download both end in a 404.
 */
package id.co.valroza.ait.fsm.plugin.api.builder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ait.library.lumbung.shared.enums.PlatformEnum;
import org.joget.apps.form.model.FormStoreBinder;
import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.ExtDefaultPlugin;
import org.joget.plugin.base.PluginWebSupport;
import org.joget.workflow.util.WorkflowUtil;
import org.springframework.core.io.ByteArrayResource;

import software.amazon.awssdk.utils.IoUtils;

public class ApiAwsS3FileService extends ExtDefaultPlugin implements PluginWebSupport {
    
    FormStoreBinder storeBinder;
    
    @Override
    public String getName() {

        return "API AWS S3 File Service";
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public String getDescription() {
        return "File Service to show image from S3 to CMS";
    }

    @Override
    public void webService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Starts false, so an exception thrown during the check leaves the request refused.
        boolean isAuthorize = false;
        
        // read request parameter
        String appId  = request.getParameter("appId");
        String formDefId = request.getParameter("_fd");
        String primaryKeyValue = request.getParameter("_pk");
        String fileName = request.getParameter("_fn");
        String attachment= request.getParameter("attachment");
        
        // authorize request
        try {
            // Passes only for a logged-in user with appId, _fd, _pk and _fn all present and
            // non-empty; attachment is optional, and appId is only checked here.
            if (!WorkflowUtil.isCurrentUserAnonymous()
                    && (appId != null && !appId.isEmpty()) && (formDefId != null && !formDefId.isEmpty())
                    && (primaryKeyValue != null && !primaryKeyValue.isEmpty())
                    && (fileName != null && !fileName.isEmpty())) {
                isAuthorize = true;
            }
        } catch (Exception e) {
        }
        
        // send 404 when request not authorize
        if (!isAuthorize) {
            // A refused request gets a bare 404, indistinguishable from a missing file.
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        
        String decodedFileName = fileName;
        try {
            // Keeps the raw name if decoding throws; for example "my%20photo.png" decodes to "my
            // photo.png".
            decodedFileName = URLDecoder.decode(fileName, "UTF8");
        } catch (UnsupportedEncodingException e) {
        }
        
         // parseBoolean is true only for "true" in any case, so a null or other value serves the
         // file inline.
         if (Boolean.parseBoolean(attachment)) {
            // URLEncoder writes spaces as "+", so "my photo.png" becomes "my+photo.png" and then
            // "my%20photo.png", the percent form used in the filename* parameter.
            String name = URLEncoder.encode(decodedFileName, "UTF8").replaceAll("\\+", "%20");
            response.setHeader("Content-Disposition", "attachment; filename=" + name + "; filename*=UTF-8''" + name);
        }
         
        //write file to the response 
        writeFile(response, decodedFileName, formDefId, primaryKeyValue);
        
    }
    
    /**
     * Receives the request's _fd value as tableName; with the primary key it picks the S3
     * directory.
     */
    public void writeFile(HttpServletResponse response, String decodedFileName, String tableName, String primaryKeyValue) {
        LogUtil.info(this.getClass().getName(), "WriteFile: " +StorageServiceSingleton.getInstance(PlatformEnum.S3).getFileDirectory( tableName, primaryKeyValue) +"/"+decodedFileName);
        ServletOutputStream s = null;
        try {        
            ByteArrayResource res = StorageServiceSingleton.getInstance(PlatformEnum.S3).getStorageEngine().downloadFile(decodedFileName,StorageServiceSingleton.getInstance(PlatformEnum.S3).getFileDirectory( tableName, primaryKeyValue));
            s = response.getOutputStream();
            // content type must be set before the body commits the response
            response.setContentType(URLConnection.guessContentTypeFromName(decodedFileName));
            IoUtils.copy(res.getInputStream(), s);

        } catch (Exception e) {
            LogUtil.info(this.getClass().getName(), "WriteFile Error: "+e.getMessage());
            // If copying has already committed the response, sendError throws and the status
            // cannot change; that throwable is dropped.
            try {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);             
            } catch (Throwable ex) {
            }
        } finally {
            // s stays null when the failure came before getOutputStream, so there is nothing to
            // flush or close.
            if (s != null) {
                try {
                    s.flush();
                    s.close();
                } catch (Exception ex) {
                    //ignore
                }
            }
        }
    }
}

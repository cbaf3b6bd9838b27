// The start: a stand-in for the platform's part in running the plugins. It starts an embedded
// OSGi framework, calls every part's Activator with its BundleContext, finds the plugin among the
// registered services and calls it as the platform does.
//
// java -jar host.jar KIND PLUGIN [ARG] [name=value ...] [-Pname=value ...] [--user NAME] [--process ID] [--body JSON|@file]
package id.co.valroza.ait.fsm.host;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.felix.framework.Felix;
import org.joget.api.annotations.Operation;
import org.joget.api.annotations.Param;
import org.joget.api.model.ApiResponse;
import org.joget.apps.app.model.DefaultHashVariablePlugin;
import org.joget.apps.app.service.AppUtil;
import org.joget.apps.datalist.model.DataList;
import org.joget.apps.datalist.model.DataListActionDefault;
import org.joget.apps.datalist.model.DataListActionResult;
import org.joget.apps.form.model.Element;
import org.joget.apps.form.model.Form;
import org.joget.apps.form.model.FormData;
import org.joget.apps.form.model.FormValidator;
import org.joget.apps.form.service.FormUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.plugin.base.ExtDefaultPlugin;
import org.joget.plugin.base.PluginManager;
import org.joget.plugin.base.PluginWebSupport;
import org.joget.workflow.model.WorkflowAssignment;
import org.joget.workflow.model.service.WorkflowManager;
import org.joget.workflow.model.service.WorkflowUserManager;
import org.json.JSONObject;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.util.FileSystemUtils;

public class Host {
    private static BundleContext context;

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: KIND PLUGIN [ARG] [name=value ...] [-Pname=value ...] [--user NAME] [--process ID] [--body JSON|@file]");
            System.exit(2);
        }
        try {
            System.out.print(run(args));
        } catch (RuntimeException e) {
            e.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }

    /** Runs one call as the command line does and returns what it prints. */
    public static synchronized String run(String... args) {
        try {
            return call(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String call(String[] args) throws Exception {
        String kind = args[0];
        String arg = null;
        String user = "admin";
        String processId = null;
        String body = null;
        Map<String, String> values = new LinkedHashMap<>();
        Map<String, Object> properties = new HashMap<>();
        for (int i = 2; i < args.length; i++) {
            String a = args[i];
            if (a.equals("--user")) {
                user = args[++i];
            } else if (a.equals("--process")) {
                processId = args[++i];
            } else if (a.equals("--body")) {
                body = args[++i];
                if (body.startsWith("@")) {
                    body = Files.readString(new File(body.substring(1)).toPath());
                }
            } else if (a.startsWith("-P") && a.contains("=")) {
                properties.put(a.substring(2, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
            } else if (i == 2 && !a.matches("^[\\w.\\[\\]-]+=(?s).*")) {
                arg = a;
            } else {
                values.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
            }
        }
        ((WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager")).setCurrentThreadUser(user);
        Object plugin = find(args[1]);
        ((ExtDefaultPlugin) plugin).getProperties().putAll(properties);
        switch (kind) {
            case "api":
                return api(plugin, arg, values, body);
            case "service":
                return service((PluginWebSupport) plugin, arg == null ? "GET" : arg, values, body);
            case "hash":
                return ((DefaultHashVariablePlugin) plugin).processHashVariable(arg) + "\n";
            case "validate":
                return validate((FormValidator) plugin, arg, values);
            case "tool":
                return tool((DefaultApplicationPlugin) plugin, processId, values);
            case "permission":
                return plugin.getClass().getMethod("isAuthorize").invoke(plugin) + "\n";
            case "action":
                DataListActionResult result = ((DataListActionDefault) plugin).executeAction(new DataList(), arg == null ? new String[0] : arg.split(","));
                return result == null ? "null\n" : result.getType() + "\n" + result.getUrl() + "\n";
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }

    /** A new instance of the registered plugin of that full or simple class name, as the platform makes one per use. */
    private static Object find(String name) throws Exception {
        ServiceReference<?>[] refs = context().getAllServiceReferences(null, null);
        for (ServiceReference<?> ref : refs == null ? new ServiceReference<?>[0] : refs) {
            Object service = context.getService(ref);
            if (service.getClass().getName().equals(name) || service.getClass().getSimpleName().equals(name)) {
                return service.getClass().getDeclaredConstructor().newInstance();
            }
        }
        throw new IllegalArgumentException("no plugin " + name + " is registered");
    }

    /**
     * Starts the framework once, its storage in a new temporary folder removed when the run ends,
     * and every part's Activator (the Bundle-Activator of each jar on the class path).
     */
    private static BundleContext context() throws Exception {
        if (context == null) {
            Map<String, String> config = new HashMap<>();
            File storage = Files.createTempDirectory("felix").toFile();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> FileSystemUtils.deleteRecursively(storage)));
            config.put(Constants.FRAMEWORK_STORAGE, storage.toString());
            config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
            Felix felix = new Felix(config);
            felix.start();
            FirebaseRoute.fromSettings();
            BundleContext ctx = felix.getBundleContext();
            Enumeration<URL> manifests = Host.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
            while (manifests.hasMoreElements()) {
                try (InputStream in = manifests.nextElement().openStream()) {
                    String activator = new Manifest(in).getMainAttributes().getValue("Bundle-Activator");
                    // An OSGi framework starts each installed bundle's activator with that
                    // bundle's own context. Here no jar is installed as a bundle: each activator
                    // named in a class-path manifest under id.co.valroza. is created directly and
                    // started with the framework's own context.
                    if (activator != null && !activator.isBlank() && activator.startsWith("id.co.valroza.")) {
                        ((BundleActivator) Class.forName(activator).getDeclaredConstructor().newInstance()).start(ctx);
                    }
                }
            }
            context = ctx;
        }
        return context;
    }

    private static String api(Object plugin, String arg, Map<String, String> values, String body) throws Exception {
        String method = arg.substring(0, arg.indexOf(' '));
        String path = arg.substring(arg.indexOf(' ') + 1);
        for (Method m : plugin.getClass().getMethods()) {
            Operation op = m.getAnnotation(Operation.class);
            if (op == null || !op.type().name().equalsIgnoreCase(method)) {
                continue;
            }
            List<String> names = new ArrayList<>();
            Matcher vars = Pattern.compile("\\{(\\w+)\\}").matcher(op.path());
            while (vars.find()) {
                names.add(vars.group(1));
            }
            Matcher matcher = Pattern.compile(op.path().replaceAll("\\{\\w+\\}", "([^/]+)")).matcher(path);
            if (!matcher.matches()) {
                continue;
            }
            Map<String, String> given = new HashMap<>(values);
            for (int i = 0; i < names.size(); i++) {
                given.put(names.get(i), matcher.group(i + 1));
            }
            Parameter[] parameters = m.getParameters();
            Object[] callArgs = new Object[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                Param param = parameters[i].getAnnotation(Param.class);
                Class<?> type = parameters[i].getType();
                if (type == JSONObject.class) {
                    callArgs[i] = body == null ? null : new JSONObject(body);
                } else if (param != null) {
                    callArgs[i] = convert(given.get(param.value()), type);
                } else if (type == String.class) {
                    callArgs[i] = body;
                }
            }
            ApiResponse response = (ApiResponse) m.invoke(plugin, callArgs);
            return response.getResponseCode() + "\n" + response.getBodyJson() + "\n";
        }
        throw new IllegalArgumentException("no operation " + arg);
    }

    private static Object convert(String value, Class<?> type) {
        if (value == null) {
            return null;
        } else if (type == Integer.class || type == int.class) {
            return Integer.valueOf(value);
        } else if (type == Long.class || type == long.class) {
            return Long.valueOf(value);
        } else if (type == Boolean.class || type == boolean.class) {
            return Boolean.valueOf(value);
        }
        return value;
    }

    private static String service(PluginWebSupport plugin, String method, Map<String, String> values, String body) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(method, "/jw/web/json/plugin/" + plugin.getClass().getName() + "/service");
        request.setServerName("localhost");
        request.setServerPort(8080);
        values.forEach(request::addParameter);
        if (body != null) {
            request.setContent(body.getBytes(StandardCharsets.UTF_8));
            request.setContentType("application/json");
            request.setCharacterEncoding("UTF-8");
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        plugin.webService(request, response);
        return response.getStatus() + "\n" + response.getContentAsString(StandardCharsets.UTF_8) + "\n";
    }

    private static String validate(FormValidator validator, String fieldId, Map<String, String> values) {
        Form form = new Form("form");
        FormData formData = new FormData();
        values.forEach((name, value) -> {
            form.addChild(new Element(name));
            formData.addRequestParameterValues(name, new String[] {value});
        });
        Element element = FormUtil.findElement(fieldId, form, formData);
        if (element == null) {
            element = new Element(fieldId);
            form.addChild(element);
        }
        String value = values.get(fieldId);
        boolean valid = validator.validate(element, formData, value == null ? new String[0] : new String[] {value});
        StringBuilder out = new StringBuilder().append(valid).append('\n');
        formData.getFormErrors().forEach((id, error) -> out.append(id).append(": ").append(error).append('\n'));
        return out.toString();
    }

    private static String tool(DefaultApplicationPlugin tool, String processId, Map<String, String> variables) {
        WorkflowManager workflowManager = (WorkflowManager) AppUtil.getApplicationContext().getBean("workflowManager");
        String id = processId == null ? UUID.randomUUID().toString() : processId;
        workflowManager.process(id, null).variables.putAll(variables);
        WorkflowAssignment assignment = new WorkflowAssignment();
        assignment.setProcessId(id);
        assignment.setActivityId(workflowManager.newActivity(id));
        Map<String, Object> map = new HashMap<>(tool.getProperties());
        map.put("workflowAssignment", assignment);
        map.put("pluginManager", new PluginManager());
        workflowManager.takeStarted();
        StringBuilder out = new StringBuilder().append(tool.execute(map)).append('\n');
        for (WorkflowManager.Process p : workflowManager.takeStarted()) {
            out.append(p.definitionId).append(' ').append(new JSONObject(p.variables)).append('\n');
        }
        return out.toString();
    }
}

// Stand-in for the platform's static services: the bean context, the current app and plugin resources.
// On first use it creates the platform tables (platform.sql) and the app's tables (schema.sql).
package org.joget.apps.app.service;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.sql.DataSource;
import org.joget.apps.app.dao.EnvironmentVariableDao;
import org.joget.apps.app.model.AppDefinition;
import org.joget.apps.datalist.service.DataListService;
import org.joget.commons.util.LogUtil;
import org.joget.workflow.model.service.WorkflowManager;
import org.joget.workflow.model.service.WorkflowUserManager;
import org.postgresql.ds.PGSimpleDataSource;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

public class AppUtil {
    private static GenericApplicationContext context;

    /**
     * Builds its own Spring context on the first call, over a PostgreSQL data source, and creates
     * the tables; Joget instead returns the web application's context.
     */
    public static synchronized ApplicationContext getApplicationContext() {
        if (context == null) {
            PGSimpleDataSource dataSource = new PGSimpleDataSource();
            dataSource.setUrl(setting("FSM_DB_URL", "jdbc:postgresql://localhost:5432/fsm"));
            dataSource.setUser(setting("FSM_DB_USER", "postgres"));
            dataSource.setPassword(setting("FSM_DB_PASSWORD", ""));
            createTables(dataSource);
            WorkflowManager workflowManager = new WorkflowManager();
            GenericApplicationContext ctx = new GenericApplicationContext();
            ctx.registerBean("setupDataSource", DataSource.class, () -> dataSource);
            ctx.registerBean("workflowUserManager", WorkflowUserManager.class, WorkflowUserManager::new);
            ctx.registerBean("workflowManager", WorkflowManager.class, () -> workflowManager);
            ctx.registerBean("appService", AppService.class, () -> new AppService(dataSource));
            ctx.registerBean("environmentVariableDao", EnvironmentVariableDao.class, () -> new EnvironmentVariableDao(dataSource));
            ctx.registerBean("dataListService", DataListService.class, DataListService::new);
            ctx.refresh();
            context = ctx;
        }
        return context;
    }

    /**
     * Makes a new definition from FSM_APP_ID on each call, whereas Joget returns the app of the
     * current request.
     */
    public static AppDefinition getCurrentAppDefinition() {
        return new AppDefinition(setting("FSM_APP_ID", "fsm"));
    }

    public static String readPluginResource(String pluginName, String resourceUrl) {
        return readPluginResource(pluginName, resourceUrl, null, false, null);
    }

    /** The resource's text, read through the plugin class's class loader; null when it is not there. */
    public static String readPluginResource(String pluginName, String resourceUrl, Object[] arguments, boolean containsHashVariable, String translationPath) {
        // The arguments, containsHashVariable and translationPath are ignored here, whereas Joget
        // formats the text with the arguments and resolves hash variables and translations.
        String path = resourceUrl.startsWith("/") ? resourceUrl.substring(1) : resourceUrl;
        ClassLoader loader = AppUtil.class.getClassLoader();
        try {
            loader = Class.forName(pluginName, false, Thread.currentThread().getContextClassLoader()).getClassLoader();
        } catch (ClassNotFoundException | RuntimeException e) {
            // not a class name: fall back to the platform's own loader
        }
        try (InputStream in = loader.getResourceAsStream(path)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.error(AppUtil.class.getName(), e, "cannot read " + resourceUrl);
            return null;
        }
    }

    static String setting(String name, String defaultValue) {
        String value = System.getenv(name);
        return value == null ? defaultValue : value;
    }

    private static final Pattern TABLE = Pattern.compile("CREATE TABLE IF NOT EXISTS\\s+(app_fd_\\w+)\\s*\\((.*)\\)", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    /** Runs platform.sql and schema.sql, and adds the columns that an older form table lacks, as the platform does for forms. */
    private static void createTables(DataSource dataSource) {
        try (Connection con = dataSource.getConnection(); Statement st = con.createStatement()) {
            for (String script : new String[] {"platform.sql", "schema.sql"}) {
                String sql = readPluginResource(AppUtil.class.getName(), script);
                if (sql == null) {
                    continue;
                }
                for (String statement : sql.replaceAll("(?m)--.*$", "").split(";")) {
                    if (statement.isBlank()) {
                        continue;
                    }
                    st.execute(statement);
                    Matcher m = TABLE.matcher(statement.trim());
                    if (m.matches()) {
                        for (String column : m.group(2).split(",")) {
                            st.execute("ALTER TABLE " + m.group(1) + " ADD COLUMN IF NOT EXISTS " + column.trim().replaceAll("(?i)\\s+primary key", ""));
                        }
                    }
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException("cannot create the tables", e);
        }
    }
}

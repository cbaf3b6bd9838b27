// Stand-in for the platform's setup: the shared folder is FSM_SHARED_DIR (default wflow/ under the working folder).
package org.joget.commons.util;

import java.io.File;

public class SetupManager {
    public static String getBaseSharedDirectory() {
        String dir = System.getenv().getOrDefault("FSM_SHARED_DIR", "wflow");
        String path = new File(dir).getAbsolutePath();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}

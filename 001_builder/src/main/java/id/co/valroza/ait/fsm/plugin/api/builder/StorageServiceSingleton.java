/*
 * Keeps one shared storage engine from the lumbung library. The constructor records the platform
 * in GlobalConfig and builds only an S3 engine: it loads awsS3.properties from Joget's shared base
 * directory, wraps it in AwsS3Prop and asks AwsS3Config for the service. getInstance creates the
 * instance on first use and replaces it when the held engine does not match the requested
 * platform.
 */
package id.co.valroza.ait.fsm.plugin.api.builder;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.ait.library.lumbung.config.GlobalConfig;
import org.ait.library.lumbung.modules.storageengine.awss3storage.config.AwsS3Config;
import org.ait.library.lumbung.modules.storageengine.awss3storage.config.AwsS3Prop;
import org.ait.library.lumbung.shared.enums.PlatformEnum;
import org.ait.library.lumbung.shared.serviceskelenton.EngineStorageService;
import org.joget.commons.util.SetupManager;

public class StorageServiceSingleton {

    /**
     * Set only by getInstance.
     */
    private static StorageServiceSingleton storageServiceSingleton;
    private EngineStorageService storageEngine;

    /**
     * Receives the platform before the engine is built and is handed to AwsS3Config.
     */
    private GlobalConfig globalConfig = new GlobalConfig();

    private StorageServiceSingleton(PlatformEnum platform) {
        globalConfig.setPlatform(platform);
        
        // S3 is the only platform built; any other throws UnsupportedOperationException, so
        // getInstance leaves the previous instance in place.
        switch (platform) {
            case S3:

                    try {
                            storageEngine = resolveS3();
                    } catch (IOException e) {
                            // An IOException from reading the properties file is rethrown
                            // unchecked, so callers of getInstance need no throws clause.
                            throw new RuntimeException(e);
                    }

                    break;
            default:
                throw new UnsupportedOperationException(
                        "Storage \"" + platform.name() + "\" not yet supported");
        }
    }
    private EngineStorageService resolveS3() throws IOException {
        AwsS3Prop aws3Prop = resolveAwsS3Prop();
        AwsS3Config awsS3Config = new AwsS3Config(globalConfig, aws3Prop);


        return awsS3Config.awsS3StorageService(aws3Prop);

    }
    private AwsS3Prop resolveAwsS3Prop() throws IOException {

        Properties awsS3Props=new Properties() ;
        // The file name is appended directly to the base shared directory, so that path must
        // already end with a separator. A missing file raises FileNotFoundException, and the
        // stream is closed by try-with-resources.
        try (FileInputStream fis = new FileInputStream(SetupManager.getBaseSharedDirectory()+ "awsS3.properties")) {
            awsS3Props.load(fis);
        }

        // Only key names are printed; values may hold credentials
        for (Object key : awsS3Props.keySet()){
            System.out.println( "Key = \"" + key + "\"" );
        }

        return new AwsS3Prop(awsS3Props);
    }
    public EngineStorageService getStorageEngine() {
        return this.storageEngine;
    }
    // Rebuilds the instance when a different platform is requested
    public static StorageServiceSingleton getInstance(PlatformEnum platform) {
        if (storageServiceSingleton == null) {
            storageServiceSingleton = new StorageServiceSingleton(platform);
        }
        // This check also runs right after a first creation, and each call asks the engine whether
        // it serves the requested platform.
        if (!storageServiceSingleton.getStorageEngine().platformIs(platform)) {
            storageServiceSingleton = new StorageServiceSingleton(platform);
        }
        return storageServiceSingleton;
    }
    
    /**
     * For example, ("ait_mst_agent", "42") gives "wflow/ait_mst_agent/42/", with a trailing slash.
     */
    public String getFileDirectory(String tableName,String primaryKey){
        String directoryFormat = "wflow/%s/%s/";
        return String.format(directoryFormat,tableName,primaryKey);
    }
    
}

/*
 * Builds an S3 engine from the global platform and passed settings.
 */
package org.ait.library.lumbung.modules.storageengine.awss3storage.config;

import org.ait.library.lumbung.config.GlobalConfig;
import org.ait.library.lumbung.modules.storageengine.awss3storage.service.AwsS3StorageService;
import org.ait.library.lumbung.shared.serviceskelenton.EngineStorageService;

/**
 * Stand-in for the storage library: builds the S3 storage engine.
 */
public class AwsS3Config {

    private final GlobalConfig globalConfig;

    public AwsS3Config(GlobalConfig globalConfig, AwsS3Prop awsS3Prop) {
        this.globalConfig = globalConfig;
    }

    public EngineStorageService awsS3StorageService(AwsS3Prop awsS3Prop) {
        return new AwsS3StorageService(globalConfig.getPlatform(), awsS3Prop);
    }
}

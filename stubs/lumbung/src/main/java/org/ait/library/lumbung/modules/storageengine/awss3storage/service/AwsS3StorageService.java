package org.ait.library.lumbung.modules.storageengine.awss3storage.service;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.ait.library.lumbung.modules.storageengine.awss3storage.config.AwsS3Prop;
import org.ait.library.lumbung.shared.enums.PlatformEnum;
import org.ait.library.lumbung.shared.serviceskelenton.EngineStorageService;
import org.springframework.core.io.ByteArrayResource;

/**
 * Stand-in for the storage library: the S3 engine. Objects live in a local folder standing for the
 * bucket (key = directory + "/" + file name); public links are the configured base URL plus the key.
 */
public class AwsS3StorageService implements EngineStorageService {

    private final PlatformEnum platform;
    private final AwsS3Prop prop;

    public AwsS3StorageService(PlatformEnum platform, AwsS3Prop prop) {
        this.platform = platform;
        this.prop = prop;
    }

    @Override
    public boolean platformIs(PlatformEnum platform) {
        return this.platform == platform;
    }

    @Override
    public String getPublicUrl(String fileName, String directory) {
        return prop.getPublicUrl().replaceAll("/+$", "") + "/" + key(fileName, directory);
    }

    @Override
    public ByteArrayResource downloadFile(String fileName, String directory) throws IOException {
        Path file = Paths.get(prop.getLocalDir(), key(fileName, directory).split("/"));
        return new ByteArrayResource(Files.readAllBytes(file));
    }

    private static String key(String fileName, String directory) {
        String dir = directory == null ? "" : directory.replaceAll("^/+|/+$", "");
        return dir.isEmpty() ? fileName : dir + "/" + fileName;
    }
}

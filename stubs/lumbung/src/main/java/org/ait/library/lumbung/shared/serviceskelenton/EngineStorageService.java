package org.ait.library.lumbung.shared.serviceskelenton;

import java.io.IOException;

import org.ait.library.lumbung.shared.enums.PlatformEnum;
import org.springframework.core.io.ByteArrayResource;

/**
 * Stand-in for the storage library: what a storage engine offers. A directory may be given with or
 * without a trailing slash.
 */
public interface EngineStorageService {

    boolean platformIs(PlatformEnum platform);

    String getPublicUrl(String fileName, String directory);

    ByteArrayResource downloadFile(String fileName, String directory) throws IOException;
}

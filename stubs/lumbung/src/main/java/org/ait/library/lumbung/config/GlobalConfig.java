package org.ait.library.lumbung.config;

import org.ait.library.lumbung.shared.enums.PlatformEnum;

/**
 * Stand-in for the storage library: the platform the engine is built for.
 */
public class GlobalConfig {

    private PlatformEnum platform;

    public GlobalConfig() {
    }

    public PlatformEnum getPlatform() {
        return platform;
    }

    public void setPlatform(PlatformEnum platform) {
        this.platform = platform;
    }
}

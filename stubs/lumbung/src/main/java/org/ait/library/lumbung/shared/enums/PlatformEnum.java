package org.ait.library.lumbung.shared.enums;

/**
 * Stand-in for the storage library: the storage platforms. Only S3 is served.
 */
public enum PlatformEnum {
    S3
}

package com.belbelio.util;

/**
 * Facts about the operating system this JVM runs on.
 */
public class HostInfo {

    /**
     * @return true on Linux, macOS and other Unix systems, false on Windows
     */
    public static boolean isUnix() {
        // Any os.name not starting with Windows counts as Unix.
        return !System.getProperty("os.name").startsWith("Windows");
    }
}

package com.brilano.zensdk;

/**
 * Version of the installed package, handed to native code, which reads these fields by name.
 */
public class ZenPackageInfo {
    /**
     * Renaming either field breaks the native side, which looks them up by name.
     */
    public String VersionCode;
    public String VersionName;
}

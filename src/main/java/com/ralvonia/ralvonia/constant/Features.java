package com.ralvonia.ralvonia.constant;

/**
 * The device features that restrict the app: an emulator build.
 */
public class Features {

    public static boolean isEnabled() {
        return CommonMethods.isEmulatorBuild();
    }
}

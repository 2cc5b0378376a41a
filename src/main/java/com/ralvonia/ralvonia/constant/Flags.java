package com.ralvonia.ralvonia.constant;

public class Flags {

    public static boolean isEnabled() {
        return Features.isEnabled();
    }
}

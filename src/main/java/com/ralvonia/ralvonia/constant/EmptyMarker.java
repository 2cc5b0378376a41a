package com.ralvonia.ralvonia.constant;

/**
 * Holds nothing: its name tags the log lines of the checks for a missing year database.
 */
public class EmptyMarker {
}

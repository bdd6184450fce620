// Stand-in for App Inventor, the host program.
package com.google.appinventor.components.common;

public enum ComponentCategory {
    EXTENSION
}

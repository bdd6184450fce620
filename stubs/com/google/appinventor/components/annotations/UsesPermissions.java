// Stand-in for App Inventor, the host program.
package com.google.appinventor.components.annotations;

public @interface UsesPermissions {
    String[] permissionNames();
}

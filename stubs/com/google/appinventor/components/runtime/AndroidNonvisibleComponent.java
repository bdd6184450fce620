// Stand-in for App Inventor, the host program.
package com.google.appinventor.components.runtime;

public abstract class AndroidNonvisibleComponent {
    protected AndroidNonvisibleComponent(Form form) {
    }
}

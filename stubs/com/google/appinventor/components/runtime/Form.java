// Stand-in for App Inventor, the host program.
package com.google.appinventor.components.runtime;

import android.app.Activity;

/** The screen. */
public class Form extends Activity implements ComponentContainer {
    @Override
    public Form $form() {
        return this;
    }

    @Override
    public Activity $context() {
        return this;
    }
}

// Stand-in for App Inventor, the host program.
package com.google.appinventor.components.runtime;

import android.view.View;

public class AndroidViewComponent implements Component {
    private final View view;

    public AndroidViewComponent(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}

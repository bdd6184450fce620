// Stand-in for App Inventor, the host program.
package com.google.appinventor.components.runtime.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.google.appinventor.components.runtime.Form;

import java.io.IOException;

public class MediaUtil {
    public static BitmapDrawable getBitmapDrawable(Form form, String path) throws IOException {
        // Decodes file paths only; App Inventor also resolves asset names.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("Cannot load the image " + path);
        }
        return new BitmapDrawable(form.getResources(), bitmap);
    }
}

/*
 * Creates the particle system that ParticleProperties later configures and emits. CreateParticles
 * loads the named image as a drawable through the form's media utility and stores a new
 * ParticleSystem in the public particles field. ParticleProperties reaches the system only through
 * that field, so CreateParticles must run first.
 */
package com.nordenix.confeti;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.UsesLibraries;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.util.MediaUtil;
import com.plattysoft.leonids.ParticleSystem;

import java.io.IOException;

@DesignerComponent(version = 2,
        description = "<p>This extension is to create particle effect/animatoin or create a confeti.<br>" +
                "<p> <a href = \"https://forum.example/t/particlecreator-extension\" target = \"_blank\">More Info</a> <br>" +
                "<a href = \"https://donate.example/particles\" target = \"_blank\">Donate</a> <br>",
        category = ComponentCategory.EXTENSION,
        nonVisible = true,
        iconName = "http://images.example/particlecreator.png")
@SimpleObject(external = true)
@UsesLibraries(libraries = "spinkit.jar")
public class ParticleCreator extends AndroidNonvisibleComponent implements Component {

    private final Activity activity;
    private ComponentContainer container;
    private Context context;

    public ParticleCreator(ComponentContainer container) {
        super(container.$form());
        this.container = container;
        this.context = container.$context();
        // The cast throws ClassCastException unless the context is an Activity.
        activity = (Activity) container.$context();
    }

    /**
     * Public so ParticleProperties can read it. It is null until CreateParticles runs, and each
     * call replaces it.
     */
    public ParticleSystem particles;

    @SimpleFunction
    public void CreateParticles(String image, int totlaParticleNum, long particleLifeTime ) {


        Drawable drawable = null;
        // On IOException the exception is dropped and drawable stays null, which is passed on to
        // the ParticleSystem as is.
        try {
            drawable = MediaUtil.getBitmapDrawable(container.$form(), image);
        } catch (IOException e) {

        }

        // Builds a fresh system on each call. The previous one is no longer referenced here, and
        // nothing in this method cancels it.
        particles = new ParticleSystem(activity, totlaParticleNum,
               drawable, particleLifeTime);


    }

}

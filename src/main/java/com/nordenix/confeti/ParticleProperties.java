/*
 * Exposes the setup, emission and control calls of a ParticleCreator's particle system as blocks.
 * Every method takes the ParticleCreator as its first argument and forwards to the ParticleSystem
 * held in that creator's particles field, so CreateParticles must have run on that creator first.
 * CancelAll and StopEmitting check the field for null; every other forwarding method dereferences
 * it directly and throws NullPointerException when it is null. This component holds no particle
 * state of its own; the creator passed in owns it. The four _Gravity properties supply the gravity
 * values for the two gravity emission blocks.
 */
package com.nordenix.confeti;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.PropertyCategory;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesLibraries;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.AndroidViewComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.plattysoft.leonids.modifiers.AlphaModifier;
import com.plattysoft.leonids.modifiers.ScaleModifier;

@DesignerComponent(version = 2,
        description = "<p>This addon properties to particle creator, using this only you can start particle emission.<br>By Sam Rivers.<br>" +
                "<p> <a href = \"https://forum.example/t/particlecreator-extension\" target = \"_blank\">More Info</a> <br>" +
                "<a href = \"https://donate.example/particles\" target = \"_blank\">Donate</a> <br>",
        category = ComponentCategory.EXTENSION,
        nonVisible = true,
        iconName = "http://images.example/particleproperties.png")
@SimpleObject(external = true)
@UsesLibraries(libraries = "spinkit.jar")
public class ParticleProperties extends AndroidNonvisibleComponent implements Component {

    private final Activity activity;
    private ComponentContainer container;
    private Context context;

    public ParticleProperties(ComponentContainer container) {
        super(container.$form());
        this.container = container;
        this.context = container.$context();
        activity = (Activity) container.$context();

    }


    @SimpleFunction(description = "eg : 0.05, 0.1")
    public void SetSpeedRange(ParticleCreator particleCreator,float speedMin, float speedMax)
    {
        // Forwards both bounds unchanged, for example 0.05 and 0.1 as the block description
        // suggests.
        particleCreator.particles.setSpeedRange(speedMin, speedMax);
    }

    @SimpleFunction
    public void SetSpeedModuleAndAngleRange(ParticleCreator particleCreator,float speedMin, float speedMax, int minAngle, int maxAngle)
    {
        // Speeds and angles are forwarded in the same order they are received. The angles are ints
        // and the speeds are floats.
        particleCreator.particles.setSpeedModuleAndAngleRange(speedMin, speedMax, minAngle, maxAngle);
    }

    @SimpleFunction
    public void SetSpeedByComponentsRange(ParticleCreator particleCreator,float speedMinX, float speedMaxX, float speedMinY, float speedMaxY)
    {
        // Takes separate X and Y ranges instead of a speed and an angle, so the direction follows
        // from the two components.
        particleCreator.particles.setSpeedByComponentsRange(speedMinX, speedMaxX, speedMinY, speedMaxY);
    }

    @SimpleFunction(description = "Set minimum and maximum angle of particles emitting.")
    public void SetInitialRotationRange(ParticleCreator particleCreator,int minAngle, int maxAngle)
    {
        // Sets the starting rotation range of each particle, which is separate from the
        // per-particle rotation speed set below.
        particleCreator.particles.setInitialRotationRange(minAngle, maxAngle);
    }

    @SimpleFunction(description = "Set size range of particle.")
    public void SetScaleRange(ParticleCreator particleCreator,float minScale, float maxScale)
    {
        particleCreator.particles.setScaleRange(minScale, maxScale);
    }
    @SimpleFunction
    public void SetRotationSpeed(ParticleCreator particleCreator,float rotationSpeed)
    {
        // Sets one fixed rotation speed, whereas SetRotationSpeedRange passes a minimum and a
        // maximum.
        particleCreator.particles.setRotationSpeed(rotationSpeed);
    }
    @SimpleFunction
    public void SetRotationSpeedRange(ParticleCreator particleCreator,float minRotationSpeed, float maxRotationSpeed)
    {
        particleCreator.particles.setRotationSpeedRange(minRotationSpeed, maxRotationSpeed);
    }


    @SimpleFunction(description = "Make particle accelerates with angle.")
    public void SetAcceleration(ParticleCreator particleCreator,float acceleration, int angle)
    {
        // Acceleration is a float and the angle an int, both passed through unchanged.
        particleCreator.particles.setAcceleration(acceleration, angle);
    }

    @SimpleFunction(description = "Create a one shot particle emission.")
    public void OneShotEmit(ParticleCreator particleCreator,AndroidViewComponent onComponent, int numOfParticles)
    {
        // getView supplies the Android view the burst is emitted from. A null onComponent throws
        // here before the library is reached.
        particleCreator.particles.oneShot(onComponent.getView(), numOfParticles);
    }

    @SimpleFunction(description = "Utility method for a simple fade out")
    public void SetFadeOut(ParticleCreator particleCreator,long duration)
    {
        // The duration is a long, matching the millisecond fields of the modifiers below.
        particleCreator.particles.setFadeOut(duration);
    }

    @SimpleFunction(description = "Particle emission with time limitation.")
    public void ContinousLimitedEmit(ParticleCreator particleCreator,AndroidViewComponent onComponent, int particlesPerSecond, int emittingTime)
    {
        // The three-int overload adds emittingTime, which sets this block apart from the unlimited
        // emit below.
        particleCreator.particles.emit(onComponent.getView(), particlesPerSecond, emittingTime);
    }

    @SimpleFunction(description = "Unlimited particle emission.")
    public void ContinousUnlimitEmit(ParticleCreator particleCreator,AndroidViewComponent onComponent, int particlesPerSecond)
    {
        particleCreator.particles.emit(onComponent.getView(), particlesPerSecond);
    }

    @SimpleFunction(description = "Particle emission without limit and with gravity.")
    public void ContinousUnlimitGravityEmit(ParticleCreator particleCreator,AndroidViewComponent onComponent, int gravity, int particlesPerSecond)
    {
        // gravity is expected to be one of the _Gravity property values; for example, _GravityTop
        // returns Gravity.TOP.
        particleCreator.particles.emitWithGravity(onComponent.getView(), gravity, particlesPerSecond);
    }

    @SimpleFunction(description = "Time limited particle emission with gravity.")
    public void ContinousLimitedGravityEmit(ParticleCreator particleCreator,AndroidViewComponent onComponent, int gravity, int particlesPerSecond, int emittingTime  )
    {
        particleCreator.particles.emitWithGravity(onComponent.getView(), gravity, particlesPerSecond, emittingTime);
    }

    @SimpleFunction(description = "Update emitting points XY of particles.")
    public void UpdateEmitXY(ParticleCreator particleCreator,int emitterX, int emitterY )
    {
        // Only the X and Y values are passed on, with no view, so the point is given directly.
        particleCreator.particles.updateEmitPoint(emitterX, emitterY);
    }

    @SimpleFunction(description = "Cancel all particles in the screen. <br> Stops the emission of new particles and cancles the active ones")
    public void CancelAll(ParticleCreator particleCreator )
    {
        // The null check turns a call made before CreateParticles into a no-op instead of a
        // NullPointerException.
        if (particleCreator.particles != null) {
            particleCreator.particles.cancel();
        }
    }
    @SimpleFunction(description = "Stops the emission of new particles, but the active ones are continued.")
    public void StopEmitting(ParticleCreator particleCreator )
    {
        if (particleCreator.particles != null) {
            // Guarded the same way as CancelAll.
            particleCreator.particles.stopEmitting();

        }
    }

    @SimpleFunction(description = "Unlimited particle emission from XY without time.")
    public void ContinousUnlimitEmitFromXY(ParticleCreator particleCreator,int emitterX, int emitterY,int particlesPerSecond)
    {
        // The int, int, int overload emits from an X and Y point instead of from a component's
        // view.
        particleCreator.particles.emit(emitterX, emitterY, particlesPerSecond);
    }

    @SimpleFunction(description = "Emit from XY direction with limited time")
    public void ContinousLimitedEmitFromXY(ParticleCreator particleCreator,int emitterX, int emitterY, int particlesPerSecond, int emitingTime)
    {
        // Same as the block above plus emitingTime, which selects the four-argument overload.
        particleCreator.particles.emit(emitterX, emitterY, particlesPerSecond, emitingTime);
    }

    @SimpleFunction(description = "Set disappearing value and time to particle")
    public void AlphaModifer(ParticleCreator particleCreator,int initialValue, int finalValue, long startMilis, long endMilis)
    {

        // The alpha values are ints, unlike ScaleModifier's floats. Each call adds another
        // modifier to the system, and nothing in this component removes modifiers once added.
        AlphaModifier alphaModifier = new AlphaModifier(initialValue, finalValue, startMilis, endMilis);
        particleCreator.particles.addModifier(alphaModifier);
    }

    @SimpleFunction(description = "Set scale range to particle.")
    public void ScaleModifier(ParticleCreator particleCreator,float initialValue, float finalValue, long startMilis, long endMilis)
    {
        // With initialValue 1.0, finalValue 0.5, startMilis 0 and endMilis 1000, particles shrink
        // to half size over their first second. Like AlphaModifer, each call adds one more
        // modifier.
        ScaleModifier scaleModifier = new ScaleModifier(initialValue, finalValue, startMilis, endMilis);
        particleCreator.particles.addModifier(scaleModifier);
    }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Gravity top."
    )
    public int _GravityTop() {
        // Read-only, with no setter, and returns the platform constant so blocks can pass it as
        // the gravity argument.
        return  Gravity.TOP;
    }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Gravity bottom."
    )
    public int _GravityBottom() {
        return  Gravity.BOTTOM;
    }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Gravity left."
    )
    public int _GravityLeft() {
        return  Gravity.LEFT;
    }

    @SimpleProperty(
            category = PropertyCategory.BEHAVIOR,
            description = "Gravity right."
    )
    public int _GravityRight() {
        return  Gravity.RIGHT;
    }

}

// Replacement for the particle library the extensions import, which no registry serves.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.Particle;

/** Changes a particle by its age: the initial value before start, the final one after end. */
public abstract class ParticleModifier {
    private final float initialValue, finalValue;
    private final long startMillis, endMillis;

    ParticleModifier(float initialValue, float finalValue, long startMillis, long endMillis) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    public abstract void apply(Particle particle, long age);

    float valueAt(long age) {
        if (age <= startMillis) {
            return initialValue;
        }
        if (age >= endMillis) {
            return finalValue;
        }
        return initialValue + (finalValue - initialValue) * (age - startMillis) / (endMillis - startMillis);
    }
}

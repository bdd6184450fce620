// Replacement for the particle library the extensions import, which no registry serves.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.Particle;

public class ScaleModifier extends ParticleModifier {
    public ScaleModifier(float initialValue, float finalValue, long startMillis, long endMillis) {
        super(initialValue, finalValue, startMillis, endMillis);
    }

    /** Stacked scale modifiers multiply, and with the particle's own scale. */
    @Override
    public void apply(Particle particle, long age) {
        particle.scale *= valueAt(age);
    }
}

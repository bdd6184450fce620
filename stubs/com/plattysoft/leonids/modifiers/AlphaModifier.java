// Replacement for the particle library the extensions import, which no registry serves.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.Particle;

public class AlphaModifier extends ParticleModifier {
    public AlphaModifier(int initialValue, int finalValue, long startMillis, long endMillis) {
        super(initialValue, finalValue, startMillis, endMillis);
    }

    /** Stacked alpha modifiers multiply, so a fade-in and a fade-out both show. */
    @Override
    public void apply(Particle particle, long age) {
        particle.alpha = particle.alpha * valueAt(age) / 255;
    }
}

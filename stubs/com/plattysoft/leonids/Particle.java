// Replacement for the particle library the extensions import, which no registry serves.
package com.plattysoft.leonids;

public class Particle {
    public float alpha;
    public float scale;
    float startX, startY, speedX, speedY, initialRotation, rotationSpeed, initialScale;
    long birth;
}

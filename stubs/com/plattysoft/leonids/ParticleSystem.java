// Replacement for the particle library the extensions import, which no registry serves.
package com.plattysoft.leonids;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.plattysoft.leonids.modifiers.AlphaModifier;
import com.plattysoft.leonids.modifiers.ParticleModifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Particles drawn by a view over the content view, in its pixels. Speeds are pixels per ms, accelerations
 * pixels per ms per ms, angles degrees (0 right, 90 down), rotation speeds degrees per s.
 */
public class ParticleSystem {
    private final ViewGroup parent;
    private final View view;
    private final int maxParticles;
    private final long timeToLive;
    private final List<Particle> particles = new ArrayList<>();
    private final List<ParticleModifier> modifiers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    // Ranges drawn from at birth: {min, max}; speed {min, max, minAngle, maxAngle} or {minX, maxX, minY, maxY}.
    private float[] speed = {0, 0, 0, 360}, rotation = {0, 0}, rotationSpeed = {0, 0}, scale = {1, 1};
    private boolean speedByComponents;
    private float accelerationX, accelerationY;

    private View emitterView;
    private int emitterGravity;
    private float emitterX, emitterY;
    private int particlesPerSecond, emitted;
    private long emitStart, emittingTime;
    private boolean emitting;

    private final Runnable frame = this::frame;

    public ParticleSystem(Activity activity, int maxParticles, Drawable drawable, long timeToLive) {
        parent = activity.findViewById(android.R.id.content);
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        if (drawable != null) {
            int halfWidth = drawable.getIntrinsicWidth() / 2, halfHeight = drawable.getIntrinsicHeight() / 2;
            drawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
        }
        view = new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                long now = SystemClock.uptimeMillis();
                for (Particle particle : particles) {
                    long age = now - particle.birth;
                    if (drawable != null && age < timeToLive) {
                        // Scale and alpha are reset every frame and the modifiers multiply into
                        // them. Leonids' own modifiers set the value outright instead.
                        particle.scale = particle.initialScale;
                        particle.alpha = 255;
                        for (ParticleModifier modifier : modifiers) {
                            modifier.apply(particle, age);
                        }
                        canvas.save();
                        canvas.translate(particle.startX + particle.speedX * age + accelerationX * age * age / 2,
                                particle.startY + particle.speedY * age + accelerationY * age * age / 2);
                        canvas.rotate(particle.initialRotation + particle.rotationSpeed * age / 1000);
                        canvas.scale(particle.scale, particle.scale);
                        drawable.setAlpha((int) particle.alpha);
                        drawable.draw(canvas);
                        canvas.restore();
                    }
                }
            }
        };
        view.setTranslationZ(1000); // over raised buttons too
    }

    public void setSpeedRange(float speedMin, float speedMax) {
        setSpeedModuleAndAngleRange(speedMin, speedMax, 0, 360);
    }

    public void setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        // Speeds are kept as given, in pixels, whereas Leonids converts the speeds it is given
        // from dp to pixels by screen density.
        speed = new float[] {speedMin, speedMax, minAngle, maxAngle};
        speedByComponents = false;
    }

    public void setSpeedByComponentsRange(float speedMinX, float speedMaxX, float speedMinY, float speedMaxY) {
        speed = new float[] {speedMinX, speedMaxX, speedMinY, speedMaxY};
        speedByComponents = true;
    }

    public void setInitialRotationRange(int minAngle, int maxAngle) {
        rotation = new float[] {minAngle, maxAngle};
    }

    public void setScaleRange(float minScale, float maxScale) {
        scale = new float[] {minScale, maxScale};
    }

    public void setRotationSpeed(float rotationSpeed) {
        setRotationSpeedRange(rotationSpeed, rotationSpeed);
    }

    public void setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        rotationSpeed = new float[] {minRotationSpeed, maxRotationSpeed};
    }

    public void setAcceleration(float acceleration, int angle) {
        accelerationX = (float) (acceleration * Math.cos(Math.toRadians(angle)));
        accelerationY = (float) (acceleration * Math.sin(Math.toRadians(angle)));
    }

    public void addModifier(ParticleModifier modifier) {
        modifiers.add(modifier);
    }

    public void setFadeOut(long duration) {
        addModifier(new AlphaModifier(255, 0, timeToLive - duration, timeToLive));
    }

    public void oneShot(View emitter, int numParticles) {
        emitterView = emitter;
        emitterGravity = Gravity.CENTER;
        for (int i = 0; i < numParticles; i++) {
            birth(SystemClock.uptimeMillis());
        }
        start();
    }

    public void emit(View emitter, int particlesPerSecond) {
        emitWithGravity(emitter, Gravity.CENTER, particlesPerSecond);
    }

    public void emit(View emitter, int particlesPerSecond, int emittingTime) {
        emitWithGravity(emitter, Gravity.CENTER, particlesPerSecond, emittingTime);
    }

    public void emitWithGravity(View emitter, int gravity, int particlesPerSecond) {
        startEmitting(emitter, gravity, particlesPerSecond, Long.MAX_VALUE);
    }

    public void emitWithGravity(View emitter, int gravity, int particlesPerSecond, int emittingTime) {
        startEmitting(emitter, gravity, particlesPerSecond, emittingTime);
    }

    public void emit(int emitterX, int emitterY, int particlesPerSecond) {
        updateEmitPoint(emitterX, emitterY);
        startEmitting(null, 0, particlesPerSecond, Long.MAX_VALUE);
    }

    public void emit(int emitterX, int emitterY, int particlesPerSecond, int emittingTime) {
        updateEmitPoint(emitterX, emitterY);
        startEmitting(null, 0, particlesPerSecond, emittingTime);
    }

    public void updateEmitPoint(int emitterX, int emitterY) {
        emitterView = null;
        this.emitterX = emitterX;
        this.emitterY = emitterY;
    }

    public void stopEmitting() {
        emitting = false;
    }

    public void cancel() {
        emitting = false;
        particles.clear();
        handler.removeCallbacks(frame);
        parent.removeView(view);
    }

    private void frame() {
        long now = SystemClock.uptimeMillis();
        if (emitting) {
            long elapsed = Math.min(now - emitStart, emittingTime);
            for (long due = particlesPerSecond * elapsed / 1000; emitted < due; emitted++) {
                birth(now);
            }
            emitting = elapsed < emittingTime;
        }
        particles.removeIf(particle -> now - particle.birth >= timeToLive);
        view.invalidate();
        if (emitting || !particles.isEmpty()) {
            handler.postDelayed(frame, 16);
        } else {
            parent.removeView(view);
        }
    }

    private void startEmitting(View emitter, int gravity, int particlesPerSecond, long emittingTime) {
        emitterView = emitter;
        emitterGravity = gravity;
        this.particlesPerSecond = particlesPerSecond;
        this.emittingTime = emittingTime;
        emitStart = SystemClock.uptimeMillis();
        emitted = 0;
        emitting = true;
        start();
    }

    private void start() {
        if (view.getParent() == null) {
            parent.addView(view);
        }
        handler.removeCallbacks(frame);
        handler.post(frame);
    }

    private void birth(long now) {
        if (particles.size() >= maxParticles) {
            return;
        }
        Particle particle = new Particle();
        particle.birth = now;
        particle.startX = emitterX;
        particle.startY = emitterY;
        if (emitterView != null) {
            // Measured at each birth, as the view may move.
            int[] location = new int[2], origin = new int[2];
            emitterView.getLocationInWindow(location);
            parent.getLocationInWindow(origin);
            particle.startX = location[0] - origin[0] + emitterView.getWidth()
                    * along(Gravity.HORIZONTAL_GRAVITY_MASK, Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL);
            particle.startY = location[1] - origin[1] + emitterView.getHeight()
                    * along(Gravity.VERTICAL_GRAVITY_MASK, Gravity.TOP, Gravity.BOTTOM, Gravity.CENTER_VERTICAL);
        }
        if (speedByComponents) {
            particle.speedX = random(speed, 0);
            particle.speedY = random(speed, 2);
        } else {
            double module = random(speed, 0), angle = Math.toRadians(random(speed, 2));
            particle.speedX = (float) (module * Math.cos(angle));
            particle.speedY = (float) (module * Math.sin(angle));
        }
        particle.initialRotation = random(rotation, 0);
        particle.rotationSpeed = random(rotationSpeed, 0);
        particle.initialScale = random(scale, 0);
        particles.add(particle);
    }

    /** Where along the view on that axis the gravity puts a birth: anywhere if it names no side. */
    private float along(int mask, int startSide, int endSide, int centre) {
        int side = emitterGravity & mask;
        return side == startSide ? 0 : side == endSide ? 1 : side == centre ? 0.5f : (float) Math.random();
    }

    private static float random(float[] range, int min) {
        return range[min] + (float) Math.random() * (range[min + 1] - range[min]);
    }
}

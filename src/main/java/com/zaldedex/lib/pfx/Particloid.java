package com.zaldedex.lib.pfx;

import com.zaldedex.lib.Functions;

/**
 * Plain particle state; fields are package-private and read or written directly by other pfx
 * classes.
 */
public class Particloid {
    
    float x = 0;
    float y = 0;
    float x_start = 0;
    float y_start = 0;
    double x_acc = 0;
    double y_acc = 0;
    float mass = 1;
    float angle = 0;
    float velocity = 0;
    float opacity = 1;
    float decayTimeMilliseconds = 0.01f;
    float decayTime = 0;
    float rotation = 0;
    float rotSpeed = 0;
    /**
     * -1 means no bitmap has been picked for this particle.
     */
    int bitmap_index = -1;
    int color = 0;
    
    void setAccelerationXY(){ //Set XY acceleration from angle and velocity
        this.x_acc = Functions.angleVelocityToXVelocity(this.angle, this.velocity);
        // Y is negated because screen Y grows downward, so a positive upward velocity must become
        // a negative y step.
        this.y_acc = Functions.angleVelocityToYVelocity(this.angle, this.velocity) * -1;
    }
    
    void setAccelerationXY(float time){ //Set XY position along a projectile path at the given time
        this.x = this.x_start + (float) (Math.cos(this.angle) * time * this.velocity);
        // Gravity term adds +4.905*t*t per unit mass to y_start, so with y growing downward the
        // path rises by sin(angle)*velocity*t (subtracted, as in setAccelerationXY()) and falls as
        // t grows; t is in the same unit as velocity's time base.
        this.y = this.y_start + (float) ((-(Math.sin(this.angle) * time * this.velocity)) - ((-4.905f * (time * time)) * this.mass));
    }
    
}

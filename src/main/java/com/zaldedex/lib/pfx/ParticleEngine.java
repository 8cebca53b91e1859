/*
 * Animates particle effects. initialize starts a worker thread that runs iterateEffect every tick
 * over each ParticleHolder in holder, and any thread may call drawEffects to paint the current
 * particles. On a tick an explosion spawns its burst of Particloid objects, every particle is
 * moved and faded, fully faded particles are dropped, and an effect with none left is removed. A
 * firework first rises as one particle that leaves a fading tail, then bursts like an explosion.
 * empty_variables clears the volatile runEngine flag to stop the worker and drawing, then nulls
 * holder.
 */
package com.zaldedex.lib.pfx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs a background thread that advances every ParticleHolder in holder, and draws the current
 * state onto a Canvas. The worker thread, the drawing thread and the callers adding effects share
 * holder, a copy-on-write list; drawing works on a snapshot and swallows exceptions.
 */
public class ParticleEngine {
    /**
     * Shared by the worker, the drawing calls and ParticleManager.addParticleEffect; each write
     * copies the backing array, so iterating it never fails on a concurrent add or remove.
     */
    public CopyOnWriteArrayList<ParticleHolder> holder;
    Functions f;
    Measurements m;
    /**
     * Volatile so that a false written by empty_variables is seen by the worker and by drawing
     * threads; the tick, spawn and draw loops check it to stop partway.
     */
    volatile boolean runEngine = true;

    /**
     * Ticks per second: the worker passes 1000/fps (integer 10 at 100) to f.sleep between ticks,
     * moveParticle fades by that same step, and random spin speeds in addParticloids scale with
     * it.
     */
    int fps = 100;

    /**
     * holder must exist before animate starts the worker, since its first tick reads holder at
     * once.
     */
    public void initialize(Context context, Measurements m) {
        holder = new CopyOnWriteArrayList<ParticleHolder>();
        f = new Functions();
        f.setupFunctions(context);
        this.m = m;
        animate();
    }

    private void animate() {
        // The thread is not kept; it ends only when runEngine is false at its once-per-tick check.
        Thread t = (new Thread(new Runnable() {

            @Override
            public void run() {
                while (runEngine) {
                    iterateEffect();

                    if (f != null) f.sleep(1000 / fps);
                }
            }

        }));
        t.start();
    }

    /**
     * One tick over every effect. An effect's stage goes from 0 to 1 when its burst is spawned;
     * from then on each particle is moved and removed once its opacity is at or below zero, and
     * when none remain state_kill is set and the effect is taken out of holder.
     */
    private void iterateEffect() {
        for (int i = 0; i < holder.size() && runEngine; i++) {
            switch (holder.get(i).particle_type) {
                // On its first tick an explosion spawns var_max_particles particles at the end
                // point, with angle -1 asking addParticloids for a random direction each, and
                // moves them on that same tick.
                case ParticleType.PARTICLE_TYPE_EXPLODE:
                    if (holder.get(i).var_effect_stage == 0) {
                        holder.get(i).var_effect_stage = 1;
                        addParticloids(i, holder.get(i).particles, holder.get(i).var_max_particles, holder.get(i).var_x_end, holder.get(i).var_y_end, -1, (float) holder.get(i).var_velocity_of_effect, holder.get(i).var_decay_time, holder.get(i).var_particle_rotation_speed);
                    }

                    if (holder.get(i).var_effect_stage == 1) {
                        for (int k = 0; k < holder.get(i).particles.size(); k++) {
                            if (!runEngine) return;

                            moveParticle(holder.get(i).particles.get(k), ParticleType.PARTICLE_TYPE_EXPLODE);
                            isEndParticle(holder.get(i).particles, k);
                        }
                    }

                    if (holder.get(i).particles.size() < 1) holder.get(i).state_kill = true;
                    break;
                case ParticleType.PARTICLE_TYPE_FIREWORK:
                    // Stage 0: particle 0 is the rocket made by ParticleManager, and every other
                    // particle is a tail piece it left.
                    if (holder.get(i).var_effect_stage == 0) {
                        for (int j = 0; j < holder.get(i).particles.size(); j++) {
                            if (!runEngine) return;

                            moveParticle(holder.get(i).particles.get(j), ParticleType.PARTICLE_TYPE_FIREWORK);
                            isEndParticle(holder.get(i).particles, j);
                            // The appended tail piece is inside the loop bound, so it is also
                            // moved on this tick.
                            if (j == 0) addTailObject(holder.get(i).particles, j);
                        }

                        if (holder.get(i).particles.get(0).y < holder.get(i).var_y_end)//do explosion, y_start is poss at bottom of screen, y_end is poss at top of screen
                        {
                            // The rocket is removed before the burst is added, so stage 1 sees
                            // only tail pieces and burst particles, which start at var_x_end,
                            // var_y_end with var_velocity_of_particles instead of the effect's
                            // velocity.
                            holder.get(i).var_effect_stage = 1;
                            holder.get(i).particles.remove(0);
                            addParticloids(i, holder.get(i).particles, holder.get(i).var_max_particles, holder.get(i).var_x_end, holder.get(i).var_y_end, -1, (float) holder.get(i).var_velocity_of_particles, holder.get(i).var_decay_time, holder.get(i).var_particle_rotation_speed);
                        }
                        // Ends the firework's tick here, so the burst first moves on the next
                        // tick.
                        break;
                    }

                    //explosion
                    if (holder.get(i).var_effect_stage == 1) {
                        for (int k = 0; k < holder.get(i).particles.size(); k++) {
                            if (!runEngine) return;

                            moveParticle(holder.get(i).particles.get(k), ParticleType.PARTICLE_TYPE_EXPLODE);
                            isEndParticle(holder.get(i).particles, k);
                        }

                        if (holder.get(i).particles.size() < 1) holder.get(i).state_kill = true;
                    }
                    break;
                default:
                    break;
            }

            if (holder.get(i).state_kill) holder.remove(i);
        }
    }


    /**
     * Appends count particles at (x, y) to pfx, taking colour, mass and bitmaps from
     * holder.get(holderArrayIndex). A -1 for angle, decayRate or rotationSpeed asks for a random
     * value per particle; velocity is always randomised to between zero and half the given value,
     * so 4 gives speeds from 0 to 2.
     */
    private void addParticloids(int holderArrayIndex, ArrayList<Particloid> pfx, int count, float x, float y, float angle, float velocity, float decayRate, float rotationSpeed) {
        Particloid pcTemp;
        int color = holder.get(holderArrayIndex).var_color;
        int colStart = -1, colEnd = -1, colRedAdd, colGreenAdd, colBlueAdd, colRedRange = 0, colGreenRange = 0, colBlueRange = 0;
        // An end colour still at its Color.BLACK default fails this signed compare, so an effect
        // made with one colour gives every particle var_color.
        if (holder.get(holderArrayIndex).var_color_end > Color.BLACK)
        {
            if (f != null) f.logCat("Particle Effects","Color has range!");
            colStart = holder.get(holderArrayIndex).var_color_start;
            colEnd = holder.get(holderArrayIndex).var_color_end;

            // Each range is the absolute channel difference; red 100 to 200 gives 100.
            colRedRange =   Math.max(Color.red(colStart)    - Color.red(colEnd),     Color.red(colEnd)      - Color.red(colStart));
            colGreenRange = Math.max(Color.green(colStart)  - Color.green(colEnd),   Color.green(colEnd)    - Color.green(colStart));
            colBlueRange =  Math.max(Color.blue(colStart)   - Color.blue(colEnd),    Color.blue(colEnd)     - Color.blue(colStart));
        }

        float mass_start = holder.get(holderArrayIndex).var_mass;
        float mass_range = 0;
        // var_mass_end stays -1 unless two masses were given; a range of zero or less leaves every
        // particle at var_mass.
        if (holder.get(holderArrayIndex).var_mass_end > -1)
        {
            if (f != null) f.logCat("Particle Effects","Mass has range!");
            mass_range = holder.get(holderArrayIndex).var_mass_end - holder.get(holderArrayIndex).var_mass_start;
        }

        for (int i = 0; i < count && runEngine; i++) {
            pcTemp = new Particloid();
            pcTemp.x = x;
            pcTemp.y = y;
            pcTemp.x_start = x;
            pcTemp.y_start = y;
            pcTemp.angle = angle;
            pcTemp.velocity = velocity;
            pcTemp.opacity = 1;
            pcTemp.decayTimeMilliseconds = decayRate;
            pcTemp.rotSpeed = rotationSpeed;
            pcTemp.color = holder.get(holderArrayIndex).var_color;
            pcTemp.mass = mass_start;
            if (mass_range > 0) {
                // Masses {1, 3} give a range of 2 and a mass in [1, 3).
                pcTemp.mass = (float) (Math.random()*mass_range) + mass_start;
                if (f != null) f.logCat("Particle Effects","Mass = " + pcTemp.mass);
            }

            // Random direction in [0, 360) degrees.
            if (angle == -1) pcTemp.angle = (float) ((Math.random() * 1000) / 1000 * 360);
            pcTemp.velocity = (float) (Math.random() * (10 * velocity) / 20);
            // Random lifetime in [1000, 3000) ms.
            if (decayRate == -1) pcTemp.decayTimeMilliseconds = (float) (Math.random() * 2000 + 1000);
            if (rotationSpeed == -1) pcTemp.rotation = (float) ((Math.random() * 100) / 100);
            // The denominator spans -fps to fps, so a random spin may turn either way.
            if (rotationSpeed == -1) pcTemp.rotSpeed = (float) (360.0 / (Math.random() * (fps * 2) - fps));
            // drawEffects uses bitmap_index to choose between the holder's array and its single
            // bitmap.
            if (holder.get(holderArrayIndex).bitmap_array != null) pcTemp.bitmap_index = (int) (Math.random() * holder.get(holderArrayIndex).bitmap_array.length);

            pcTemp.color = color;
            if (holder.get(holderArrayIndex).var_color_end > Color.BLACK)
            {
                colRedAdd = (int)(Math.random() * colRedRange);
                colGreenAdd = (int)(Math.random() * colGreenRange);
                colBlueAdd = (int)(Math.random() * colBlueRange);

                // min(start+add, end+add) is the lower endpoint plus add, so with red 100 to 200
                // each particle's red lands in 100 to 199.
                pcTemp.color = Color.rgb(Math.min(Color.red(colStart) + colRedAdd, Color.red(colEnd) + colRedAdd), Math.min(Color.green(colStart) + colGreenAdd, Color.green(colEnd) + colGreenAdd),Math.min(Color.blue(colStart) + colBlueAdd, Color.blue(colEnd) + colBlueAdd));
            }

            // Every angle, random or given, is shifted by -90 degrees before setAccelerationXY is
            // called.
            pcTemp.angle -= 90;
            pcTemp.setAccelerationXY();
            pfx.add(pcTemp);
        }
    }

    /**
     * Iterates a snapshot of holder, so effects added or removed by the worker mid-frame don't
     * change this frame's list. The paint's alpha is read first and put back before returning;
     * particles of a holder with no bitmaps are drawn as radius-3 circles in their own colour.
     */
    public void drawEffects(Canvas c, Paint p, Boolean showStats) {
        // Returns at once after empty_variables, which leaves holder null.
        if (holder == null || holder.size() == 0) return;

        int paintAlpha;
        double pCount = 0;

        ArrayList<ParticleHolder> phDraw = new ArrayList<ParticleHolder>(holder);

        paintAlpha = p.getAlpha();
        int saveCount = c.getSaveCount();

        for (int i = 0; i < phDraw.size(); i++) {
            try{ if(phDraw.get(i).particles == null) { p.setAlpha(paintAlpha); return; } }catch(NullPointerException npe){ p.setAlpha(paintAlpha); return;}

            for (int j = 0; j < phDraw.get(i).particles.size(); j++) {
                pCount++;

                if (!runEngine) { p.setAlpha(paintAlpha); return; }

                if (phDraw.get(i).bitmap == null && phDraw.get(i).bitmap_array == null) {
                    try {
                        p.setColor(phDraw.get(i).particles.get(j).color);
                        // Opacity 0..1 maps to alpha 0..255; 0.5 gives 127.
                        p.setAlpha((int) (phDraw.get(i).particles.get(j).opacity * 255));
                        c.drawCircle(phDraw.get(i).particles.get(j).x, phDraw.get(i).particles.get(j).y, 3, p);
                    }catch(Exception e){}
                } else {
                    try {
                        p.setAlpha((int) (phDraw.get(i).particles.get(j).opacity * 255));
                        c.save();
                        // Rotation is about the particle's own position, and only for particles
                        // that spin.
                        if (phDraw.get(i).particles.get(j).rotSpeed != 0) {
                            c.rotate(phDraw.get(i).particles.get(j).rotation, phDraw.get(i).particles.get(j).x, phDraw.get(i).particles.get(j).y);
                        }

                        if (phDraw.get(i).particles.get(j).bitmap_index > -1) {
                            int bitmap_index = phDraw.get(i).particles.get(j).bitmap_index;
                            // boundsOut is moved in place to centre the bitmap on the particle: a
                            // 20x20 rect for a particle at (100, 50) is offset to (90, 40). One
                            // Rect serves every particle of the holder.
                            phDraw.get(i).boundsOut_array[bitmap_index].offsetTo((int) (phDraw.get(i).particles.get(j).x - phDraw.get(i).boundsOut_array[bitmap_index].width() / 2), (int) (phDraw.get(i).particles.get(j).y - phDraw.get(i).boundsOut_array[bitmap_index].height() / 2));
                            c.drawBitmap(phDraw.get(i).bitmap_array[bitmap_index], phDraw.get(i).boundsIn_array[bitmap_index], phDraw.get(i).boundsOut_array[bitmap_index], p);
                        } else {
                            phDraw.get(i).boundsOut.offsetTo((int) (phDraw.get(i).particles.get(j).x - phDraw.get(i).boundsOut.width() / 2), (int) (phDraw.get(i).particles.get(j).y - phDraw.get(i).boundsOut.height() / 2));
                            c.drawBitmap(phDraw.get(i).bitmap, phDraw.get(i).boundsIn, phDraw.get(i).boundsOut, p);
                        }
                        c.restore();
                    }catch(Exception ex){
                        // A particle that fails to draw leaves the canvas as it was before it.
                        c.restoreToCount(saveCount);
                        Log.e("Zaldedex Particle Engine", ((ex.getMessage()==null)?"Unknown error":ex.getMessage()));
                    }
                }
            }
        } //end loop through holders

        if (showStats) {
            p.setAlpha(255);
            p.setColor(Color.WHITE);
            c.drawText("pfx count: " + holder.size(), 0, p.getTextSize(), p);
            c.drawText("particles: " + pCount, 0, p.getTextSize() * 2, p);
        }

        phDraw.clear();
        p.setAlpha(paintAlpha);
    }

    /**
     * Draws like the other overload, but every particle of every holder uses the caller's bitmap b
     * with bIn and bOut. The whole body sits in one try, so an exception outside the per-particle
     * catch, such as copying a null holder after empty_variables, ends the frame silently.
     */
    public void drawEffects(Canvas c, Paint p, Bitmap b, Rect bIn, Rect bOut, Boolean showStats) {
        int paintAlpha;
        double pCount = 0;

        try {
            ArrayList<ParticleHolder> phDraw = new ArrayList<ParticleHolder>(holder);

            paintAlpha = p.getAlpha();
            int saveCount = c.getSaveCount();

            for (int i = 0; i < phDraw.size(); i++) {
                try{ if(phDraw.get(i).particles == null) { p.setAlpha(paintAlpha); return; } }catch(NullPointerException npe){ p.setAlpha(paintAlpha); return;}

                for (int j = 0; j < phDraw.get(i).particles.size(); j++) {
                    pCount++;

                    if (!runEngine) { p.setAlpha(paintAlpha); return; }

                    try {
                        p.setAlpha((int) (phDraw.get(i).particles.get(j).opacity * 255));

                        // bOut belongs to the caller and is moved in place to centre on each
                        // particle in turn.
                        bOut.offsetTo((int) (phDraw.get(i).particles.get(j).x - bOut.width() / 2), (int) (phDraw.get(i).particles.get(j).y - bOut.height() / 2));

                        c.save();
                        if (phDraw.get(i).particles.get(j).rotSpeed != 0)
                            c.rotate(phDraw.get(i).particles.get(j).rotation, phDraw.get(i).particles.get(j).x, phDraw.get(i).particles.get(j).y);
                        c.drawBitmap(b, bIn, bOut, p);
                        c.restore();
                    } catch (Exception e) {
                        // A particle that fails to draw leaves the canvas as it was before it.
                        c.restoreToCount(saveCount);
                    }
                }
            }

            if (showStats) {
                p.setAlpha(255);
                p.setColor(Color.WHITE);
                c.drawText("pfx count: " + holder.size(), 0, p.getTextSize(), p);
                c.drawText("particles: " + pCount, 0, p.getTextSize() * 2, p);
            }

            phDraw.clear();
            p.setAlpha(paintAlpha);
        } catch (Exception e) {
        }
    }

    /**
     * Advances one particle by one tick. decayTime grows by 0.1 per tick and is passed to
     * setAccelerationXY for an explosion, while a firework particle adds x_acc and y_acc to its
     * position. Fading and spin apply only when decayTimeMilliseconds is non-zero, so
     * ParticleManager's rocket, made with zero, never fades.
     */
    void moveParticle(Particloid pfx, int particle_type) {
        pfx.decayTime += .1;
        switch (particle_type) {
            case ParticleType.PARTICLE_TYPE_EXPLODE:
                pfx.setAccelerationXY(pfx.decayTime);
                break;
            case ParticleType.PARTICLE_TYPE_FIREWORK:
                pfx.x += pfx.x_acc;
                pfx.y += pfx.y_acc;
                break;
        }

        // decay particle
        if (pfx.decayTimeMilliseconds != 0) {
            // Falls by one tick's share of the lifetime: (1000/fps)/decay = 10/1000 = 0.01 per
            // tick, so a 1000 ms particle is gone after 100 ticks.
            pfx.opacity -= ((1000 / fps) / pfx.decayTimeMilliseconds);
            if (pfx.rotSpeed != 0) {
                pfx.rotation += pfx.rotSpeed;
                // A single wrap keeps rotation in [0, 360) while one step stays under 360 degrees.
                if (pfx.rotation >= 360) pfx.rotation -= 360;
                if (pfx.rotation < 0) pfx.rotation += 360;
            }
        }
    }

    void isEndParticle(ArrayList<Particloid> ph, int index) {
        if (ph.get(index).opacity <= 0) ph.remove(index);
    }

    // adds a fading particle at the current position of the given particle, leaving a trail behind it
    void addTailObject(ArrayList<Particloid> pfx, int index) {
        // A tail piece fades over 400 ms, 40 ticks at fps 100.
        Particloid tmpParticle = new Particloid();

        tmpParticle.x = pfx.get(index).x;
        tmpParticle.y = pfx.get(index).y;
        // The burst moves every particle on from its start, so a tail particle starts where it is made.
        tmpParticle.x_start = tmpParticle.x;
        tmpParticle.y_start = tmpParticle.y;
        tmpParticle.decayTimeMilliseconds = 400;

        pfx.add(tmpParticle);
    }

    /**
     * runEngine goes false first and f.sleep(1000) then gives the worker time to finish its tick
     * before f and holder are nulled. f is used here before any null test, so initialize must have
     * run. initialize leaves runEngine false, so a worker started afterwards exits at once.
     */
    public void empty_variables() {
        runEngine = false;
        f.sleep(1000);

        if (f != null) f.empty_variables();
        f = null;
        m = null;

        // Each holder is cleared in its own try, so one failure doesn't stop the rest.
        for(int i=0; i<holder.size(); i++) {
            try{
                if (holder.get(i).bitmap_array != null) {
                    for (int j = 0; j < holder.get(i).bitmap_array.length; j++) {
                        holder.get(i).bitmap_array[j] = null;
                    }
                }

                holder.get(i).bitmap_array = null;
                holder.get(i).particles.clear();
            }catch(Exception e){Log.e("Clear Particles Error", ((e.getMessage()==null)?"Unknown error":e.getMessage())); }
        }

        holder.clear();
        holder = null;
    }
}

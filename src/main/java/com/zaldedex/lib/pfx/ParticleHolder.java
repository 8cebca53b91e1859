/*
 * Mutable record for one effect, filled by ParticleManager.makeParticleEffect and read and changed
 * by ParticleEngine on its worker thread and while drawing.
 */
package com.zaldedex.lib.pfx;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;

public class ParticleHolder {
    public int particle_type = ParticleType.PARTICLE_TYPE_EXPLODE;
    public double ID = 0;
    public boolean state_visibility = true;
    public boolean state_pause = false;
    /**
     * Set by the engine once the effect has no particles left; the effect is then removed from the
     * engine's list.
     */
    public boolean state_kill = false;

    public ArrayList<Particloid> particles;
    public Bitmap bitmap;
    public Rect boundsIn;
    public Rect boundsOut;

    public Bitmap[] bitmap_array = null;
    public Rect[] boundsIn_array;
    public Rect[] boundsOut_array;

    public float var_x = 0;
    public float var_y = 0;
    public float var_x_start = 0;
    public float var_y_start = 0;
    public float var_x_end = 0;
    public float var_y_end = 0;
    public float var_x_center = 0;
    public float var_y_center = 0;
    public float var_mass = 1;
    public float var_mass_start = -1;
    /**
     * -1 means no mass range, and the engine gives every particle var_mass.
     */
    public float var_mass_end = -1;
    public double var_max_width = 0;
    public double var_velocity_of_effect = 1;
    public float var_velocity_of_particles = 1;
    public int var_max_particles = 100;
    public float var_angle = 0;
    public float var_angle_start = 0;
    public float var_angle_end = 0;
    /**
     * 0 until the burst is spawned, 1 after.
     */
    public byte var_effect_stage = 0;
    public int var_color = Color.WHITE;
    public int var_color_start = Color.BLACK;
    /**
     * Left at Color.BLACK, the engine treats the effect as single-coloured.
     */
    public int var_color_end = Color.BLACK;
    public  int[] var_color_range;
    public int var_decay_time = 1000;
    public float var_particle_rotation_speed = 0;
    public float var_rotation_distance = 0;
    public float var_rotation_speed = 0;
}

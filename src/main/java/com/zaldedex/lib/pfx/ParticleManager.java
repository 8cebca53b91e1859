/*
 * Builds ParticleHolder objects from effect settings and hands them to the ParticleEngine it owns.
 * makeParticleEffect only returns a configured holder; nothing moves until it is passed to
 * addParticleEffect, which needs initialize to have run. The two makeParticleEffect overloads
 * differ in taking one bitmap or an array of bitmaps with matching bounds arrays.
 */
package com.zaldedex.lib.pfx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.zaldedex.lib.Measurements;

import java.util.ArrayList;

public class ParticleManager {
	public ParticleHolder holder;
	public ParticleEngine engine;
	/**
	 * Next ID; each holder from this manager gets a distinct value.
	 */
	double idCount=0;
	
	public void initialize(Context context, Measurements m){
		engine = new ParticleEngine();
		engine.initialize(context, m);				
		holder = new ParticleHolder();
	}
	
	/**
	 * var_mass and color need at least one element; exactly two turn on a random range from the
	 * first to the second, and any other length uses only the first. random_x_start and
	 * random_x_end replace both coordinates of that point with a random spot inside max_width by
	 * max_height.
	 */
	public ParticleHolder makeParticleEffect(int particle_type, int particleCount, Bitmap b, Rect bIn, Rect bOut, float x_start, float y_start, float x_end, float y_end, double max_width, double max_height, float[] var_mass, float velocity_of_effect, float velocity_of_particles, int decay_time, boolean random_x_start, boolean random_x_end, int[] color, float rotation_speed, boolean randInitialRotationVelocity) {
		ParticleHolder phtemp = new ParticleHolder();
		
		phtemp.particles = new ArrayList<Particloid>();
		phtemp.particle_type = particle_type;
		
		phtemp.bitmap = b;
		phtemp.boundsIn = bIn;
		phtemp.boundsOut = bOut;
		
		phtemp.var_mass = var_mass[0];
		if (var_mass.length == 2)
		{
			phtemp.var_mass_start = var_mass[0];
			phtemp.var_mass_end = var_mass[1];			
		}
				
		phtemp.var_color = color[0];
		if (color.length == 2)
		{
			phtemp.var_color_start = color[0];
			phtemp.var_color_end = color[1];
		}
		
		// A speed of 2 gives 360/200 = 1.8 degrees per tick.
		if (rotation_speed != 0) phtemp.var_particle_rotation_speed =(float) (360/(rotation_speed*100));
				
		if (randInitialRotationVelocity)
		{
			// Replaces any rotation_speed with 360/(r*1000) for a random r, so 0.5 gives 0.72
			// degrees per tick, with the sign flipped half the time.
			phtemp.var_particle_rotation_speed = (float) (360/((Math.random()*100)/10*100));
			if ((int)(Math.random()*2) == 1) phtemp.var_particle_rotation_speed *= -1;			
		}
		
		//basic stuff
		phtemp.var_max_particles = particleCount;
		phtemp.var_velocity_of_effect = velocity_of_effect;
		phtemp.var_velocity_of_particles = velocity_of_particles;
		phtemp.var_decay_time = decay_time;

		phtemp.var_x_start = x_start;
		phtemp.var_y_start = y_start;
		if (random_x_start)
		{
			phtemp.var_x_start = (float)(Math.random()*max_width);
			phtemp.var_y_start = (float)(Math.random()*max_height);			
		}
		phtemp.var_x_end = x_end;
		phtemp.var_y_end = y_end;			
		if (random_x_end)
		{
			phtemp.var_x_end = (float)(Math.random()*max_width);
			phtemp.var_y_end = (float)(Math.random()*max_height);			
		}

		Particloid pcTemp;
		switch (particle_type)
		{
		case ParticleType.PARTICLE_TYPE_EXPLODE:
			break;
		case ParticleType.PARTICLE_TYPE_FIREWORK:				
			// A firework launches from the bottom edge, max_height, straight up. Its burst point
			// keeps its launch x, which random_x_start may have picked.
			phtemp.var_y_start = (float)max_height;
			phtemp.var_x_end = phtemp.var_x_start;
			// Reset to the argument, so random_x_end has no effect on a firework.
			phtemp.var_y_end = y_end;
			
			pcTemp = new Particloid();
			pcTemp.x = phtemp.var_x_start;
			pcTemp.y = phtemp.var_y_start;
			pcTemp.x_start = phtemp.var_x_start;
			pcTemp.y_start = phtemp.var_y_start;
			pcTemp.angle = -90;
			pcTemp.velocity = -1*velocity_of_effect;
			pcTemp.opacity = 1;
			// With zero here the rocket neither fades nor spins; the engine moves it each tick
			// until its y is below var_y_end, then swaps it for the burst.
			pcTemp.decayTimeMilliseconds = 0;
			
			pcTemp.setAccelerationXY();
			
			phtemp.particles.add(pcTemp);
			break;
		// These types add no particles here, and the engine's tick has no branch for them.
		case  ParticleType.PARTICLE_TYPE_ROMAN_CANDLE:
			break;
		case  ParticleType.PARTICLE_TYPE_SPIRAL_IN:
			break;
		case  ParticleType.PARTICLE_TYPE_SPIRAL_OUT:
			break;
		}
		
		phtemp.var_x = phtemp.var_x_start;
		phtemp.var_y = phtemp.var_y_start;
		phtemp.ID = idCount;
		
		idCount++;
		return phtemp;
	}
	
	/**
	 * Like the other overload, but the engine gives each particle a random index into b_array and
	 * uses that same index in bIn_array and bOut_array, so each bounds array needs an entry for
	 * every bitmap.
	 */
	public ParticleHolder makeParticleEffect(int particle_type, int particleCount, Bitmap[] b_array, Rect[] bIn_array, Rect[] bOut_array, float x_start, float y_start, float x_end, float y_end, double max_width, double max_height, float[] var_mass, float velocity_of_effect, float velocity_of_particles, int decay_time, boolean random_x_start, boolean random_x_end, int[] color, float rotation_speed, boolean randInitialRotationVelocity) {
		ParticleHolder phtemp = new ParticleHolder();
		
		phtemp.particles = new ArrayList<Particloid>();
		phtemp.particle_type = particle_type;
		
		phtemp.bitmap_array = b_array;
		phtemp.boundsIn_array = bIn_array;
		phtemp.boundsOut_array = bOut_array;
		
		phtemp.var_mass = var_mass[0];
		if (var_mass.length == 2)
		{
			phtemp.var_mass_start = var_mass[0];
			phtemp.var_mass_end = var_mass[1];			
		}
				
		phtemp.var_color = color[0];
		if (color.length == 2)
		{
			phtemp.var_color_start = color[0];
			phtemp.var_color_end = color[1];
		}
		
		if (rotation_speed != 0) phtemp.var_particle_rotation_speed =(float) (360/(rotation_speed*100));
				
		if (randInitialRotationVelocity)
		{
			phtemp.var_particle_rotation_speed = (float) (360/((Math.random()*100)/10*100));
			if ((int)(Math.random()*2) == 1) phtemp.var_particle_rotation_speed *= -1;			
		}
		
		//basic stuff
		phtemp.var_max_particles = particleCount;
		phtemp.var_velocity_of_effect = velocity_of_effect;
		phtemp.var_velocity_of_particles = velocity_of_particles;
		phtemp.var_decay_time = decay_time;

		phtemp.var_x_start = x_start;
		phtemp.var_y_start = y_start;
		if (random_x_start)
		{
			phtemp.var_x_start = (float)(Math.random()*max_width);
			phtemp.var_y_start = (float)(Math.random()*max_height);			
		}
		phtemp.var_x_end = x_end;
		phtemp.var_y_end = y_end;			
		if (random_x_end)
		{
			phtemp.var_x_end = (float)(Math.random()*max_width);
			phtemp.var_y_end = (float)(Math.random()*max_height);			
		}

		Particloid pcTemp;
		switch (particle_type)
		{
		case ParticleType.PARTICLE_TYPE_EXPLODE:
			break;
		case ParticleType.PARTICLE_TYPE_FIREWORK:				
			phtemp.var_y_start = (float)max_height;
			phtemp.var_x_end = phtemp.var_x_start;
			phtemp.var_y_end = y_end;
			
			pcTemp = new Particloid();
			pcTemp.x = phtemp.var_x_start;
			pcTemp.y = phtemp.var_y_start;
			pcTemp.angle = -90;
			pcTemp.velocity = -1*velocity_of_effect;
			pcTemp.opacity = 1;
			pcTemp.decayTimeMilliseconds = 0;
			
			pcTemp.setAccelerationXY();
			
			phtemp.particles.add(pcTemp);
			break;
		case  ParticleType.PARTICLE_TYPE_ROMAN_CANDLE:
			break;
		case  ParticleType.PARTICLE_TYPE_SPIRAL_IN:
			break;
		case  ParticleType.PARTICLE_TYPE_SPIRAL_OUT:
			break;
		}
		
		phtemp.var_x = phtemp.var_x_start;
		phtemp.var_y = phtemp.var_y_start;
		phtemp.ID = idCount;
		
		idCount++;
		return phtemp;					
	}

	/**
	 * The effect starts on the engine's next tick. The list is shared with the worker thread as a
	 * copy-on-write list.
	 */
	public void addParticleEffect(ParticleHolder phObject)
	{
		engine.holder.add(phObject);
	}
	
	/**
	 * A second call only clears holder, since engine is already null.
	 */
	public void empty_variables()
	{
		if(engine != null){
			engine.empty_variables();
			engine = null;
		}
		holder = null;
	}
}

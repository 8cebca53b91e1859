/*
 * Drives ParticleManager effects in real time and inspects their particles while the engine
 * updates them. The anonymous Canvas records which draw calls drawEffects makes, so a test can
 * tell circle-drawn particles from bitmap ones without reading pixels. Each test initializes the
 * manager with an unloaded Measurements beforehand and empties it afterwards. Particle lists are
 * copied before they are iterated, because they keep growing while an effect runs.
 */
package com.zaldedex.lib.pfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.zaldedex.lib.Measurements;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParticlesTest {
	private final ParticleManager manager = new ParticleManager();
	private final List<String> drawn = new ArrayList<String>();
	/**
	 * The 10×10 bitmap only gives the Canvas a target; the two overrides draw nothing.
	 */
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
		@Override
		public void drawCircle(float x, float y, float radius, Paint paint) {
			drawn.add("circle");
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
			drawn.add("bitmap");
		}
	};

	@Before
	public void start() {
		manager.initialize(RuntimeEnvironment.getApplication(), new Measurements());
	}

	@After
	public void stop() {
		manager.empty_variables();
	}

	private static void sleep(long ms) throws InterruptedException {
		Thread.sleep(ms);
	}

	@Test
	public void anExplosionSpawnsAtItsEndPointWithItsRangesAndDiesWhenFaded() throws Exception {
		ParticleHolder explode = manager.makeParticleEffect(ParticleType.PARTICLE_TYPE_EXPLODE, 20, (Bitmap) null, null, null, 0, 0, 100, 200, 480, 800,
				new float[] {1, 3}, 5, 5, 300, false, false, new int[] {Color.rgb(200, 0, 0), Color.rgb(250, 50, 0)}, 0, false);
		manager.addParticleEffect(explode);
		long end = System.currentTimeMillis() + 1000;
		while (explode.particles.size() < 20 && System.currentTimeMillis() < end) sleep(1);
		List<Particloid> particles = new ArrayList<Particloid>(explode.particles);
		assertEquals(20, particles.size());
		for (Particloid p : particles) {
			assertEquals(100, p.x_start, 0);
			assertEquals(200, p.y_start, 0);
			// Mass falls in [1, 3), and each color lies between the two given colors channel by
			// channel.
			assertTrue(p.mass >= 1 && p.mass < 3);
			assertTrue(Color.red(p.color) >= 200 && Color.red(p.color) <= 250 && Color.green(p.color) <= 50 && Color.blue(p.color) == 0);
		}
		manager.engine.drawEffects(canvas, new Paint(), false);
		assertTrue(drawn.contains("circle"));
		sleep(1500);
		// After 1.5 s the faded effect is gone from the engine's holder list.
		assertEquals("removed when faded", 0, manager.engine.holder.size());
	}

	@Test
	public void aFireworkRisesFromTheBottomToItsHeightThenBursts() throws Exception {
		Bitmap star = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ParticleHolder firework = manager.makeParticleEffect(ParticleType.PARTICLE_TYPE_FIREWORK, 15, star, new Rect(0, 0, 4, 4), new Rect(0, 0, 4, 4),
				50, 0, 0, 300, 480, 800, new float[] {1}, 10, 5, 2000, false, false, new int[] {Color.WHITE}, 0, false);
		Particloid rocket = firework.particles.get(0);
		// The rocket is the first particle and starts at the bottom, at 800 = the screen height,
		// before the effect is added.
		assertEquals(800, rocket.y, 0);
		manager.addParticleEffect(firework);
		sleep(100);
		assertTrue("it rises", rocket.y < 800 && rocket.y > 300);
		// It rises straight up, so x stays at the launch x of 50.
		assertEquals(50, rocket.x, 0.01);
		long end = System.currentTimeMillis() + 3000;
		while (firework.var_effect_stage == 0 && System.currentTimeMillis() < end) sleep(5);
		// Stage 1 is reached once the rocket passes the burst height of 300.
		assertEquals(1, firework.var_effect_stage);
		assertTrue(rocket.y < 300);
		sleep(50);
		int burst = 0, trail = 0;
		for (Particloid p : new ArrayList<Particloid>(firework.particles)) {
			// Trail particles carry a 400 ms decay and stay where they were dropped. Burst
			// particles start at (50, 300), one for each of the 15 asked for.
			if (p.decayTimeMilliseconds == 400) {
				assertEquals("a trail particle stays where it was left", 50, p.x, 0.01);
				trail++;
			} else if (p.x_start == 50 && p.y_start == 300) burst++;
		}
		assertEquals(15, burst);
		assertTrue(trail > 0);
		manager.engine.drawEffects(canvas, new Paint(), false);
		// Given a bitmap, the firework draws only bitmaps.
		assertTrue(drawn.contains("bitmap") && !drawn.contains("circle"));

		ParticleHolder anywhere = manager.makeParticleEffect(ParticleType.PARTICLE_TYPE_FIREWORK, 15, star, null, null,
				50, 0, 0, 300, 480, 800, new float[] {1}, 10, 5, 2000, true, false, new int[] {Color.WHITE}, 0, false);
		// With the random-x flag set, the burst x equals the launch x.
		assertEquals("a random launch x bursts straight above", anywhere.var_x_start, anywhere.var_x_end, 0);
	}

	@Test
	public void aParticleLaunchedUpwardRisesAndOnlyItsFallGrowsWithMass() {
		Particloid p = new Particloid();
		p.y_start = 100;
		p.angle = (float) (Math.PI / 2);
		p.velocity = 10;
		p.mass = 2;
		p.setAccelerationXY(1);
		// At π/2 the velocity points up, and y grows downward: 100 − 10 × 1 + ½ × 9.81 × 1² × 2 =
		// 99.81. Only the gravity term is scaled by mass.
		assertEquals(100 - 10 + 4.905 * 2, p.y, 1e-3);
	}
}

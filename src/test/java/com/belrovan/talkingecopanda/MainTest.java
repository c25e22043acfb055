/*
 * Drives Main through Robolectric, where ShadowGLSurfaceView runs a renderer frame every 16 ms on
 * the main looper and ShadowGLES10 records each draw. A test advances the looper with run, sends
 * touches with tap, and then checks the LayoutConfig fields and the recorded draws. Game state is
 * static and shared by all tests, so each test first sets the fields it relies on.
 */
package com.belrovan.talkingecopanda;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLES11;
import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
	private static void run(int millis)
	{
		// Running the looper lets the 16 ms frame callbacks fire, so 20 ms covers at least one
		// frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static Main start()
	{
		// setup creates, starts and resumes the activity. The 50 ms that follow let the view lay
		// out and call onSurfaceCreated before any test step.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		run(50);
		return main;
	}

	// a tap at a virtual point, and the frame that takes it
	private static void tap(Main main, float x, float y)
	{
		// Dividing by the scale cancels the multiplication in onTouchEvent, so the game sees
		// exactly the virtual point given.
		x /= Main.screenScaleX;
		y /= Main.screenScaleY;
		main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		run(20);
	}

	// a game with one creature, alone in slot 0, its left edge at x
	private static void placeCreature(int kind, float x, boolean behind)
	{
		LayoutConfig.scene = 1;
		LayoutConfig.energy = 10;
		LayoutConfig.characterVisible[1] = LayoutConfig.characterVisible[2] = false;
		LayoutConfig.characterVisible[0] = true;
		LayoutConfig.characterKinds[0] = kind;
		LayoutConfig.characterBehind[0] = behind;
		// The y of 680 matches wallRect[1], as checked in startDrawsTheTitle, so the creature
		// stands on the ground just as a spawned one would.
		LayoutConfig.characterRects[0] = new float[] {x, 680 - LayoutConfig.bodySizes[kind][1], LayoutConfig.bodySizes[kind][0], LayoutConfig.bodySizes[kind][1]};
	}

	private static void assertDraws(int[]... draws)
	{
		// Each expected entry is first, count and texture. Six vertices make one sprite, so {6,
		// 18, 2} is three sprites from the menu atlas.
		assertEquals(draws.length, ShadowGLES10.draws.size());
		for (int i = 0; i < draws.length; i++)
			assertArrayEquals(new int[] {GLES11.GL_TRIANGLES, draws[i][0], draws[i][1], draws[i][2]}, ShadowGLES10.draws.get(i));
	}

	@Test
	public void startDrawsTheTitle()
	{
		LayoutConfig.scene = 0;
		LayoutConfig.retryCount = 0;
		LayoutConfig.fadeStep = 0;
		LayoutConfig.badgeShown = false;
		start();

		assertEquals(1080f, LayoutConfig.virtualHeight, 0);
		assertEquals(680f, LayoutConfig.wallRect[1], 0);
		assertArrayEquals(new int[] {1, 2}, SpriteRenderer.textureIds);
		// backdrop and walls, the panel from the gameplay atlas, the start hint and button from the menu atlas
		assertDraws(new int[] {0, 6, 2}, new int[] {6, 18, 2}, new int[] {24, 6, 1}, new int[] {30, 12, 2});
	}

	@Test
	public void titleTapStartsAGame()
	{
		Main main = start();
		LayoutConfig.scene = 0;
		LayoutConfig.score = 4;
		LayoutConfig.energy = 2;
		LayoutConfig.iconAlphas[5] = 15;
		LayoutConfig.retryCount = 0;
		tap(main, 960, 540);

		assertEquals(1, LayoutConfig.scene);
		assertEquals(0, LayoutConfig.score);
		assertEquals(10, LayoutConfig.energy);
		assertEquals(50, LayoutConfig.iconAlphas[5]);
		assertEquals(1, LayoutConfig.retryCount);
		assertArrayEquals(new float[] {960, 540}, LayoutConfig.cursorPos, 0.01f);
	}

	@Test
	public void tapOnACreatureMakesItTalkAndBesideItMisses()
	{
		Main main = start();
		LayoutConfig.score = 0;
		Arrays.fill(LayoutConfig.entityActive, false);
		placeCreature(1, 900, true); //hit box from x 1020, less its walk
		// 1005 is left of the hit box even after one frame's walk of about 6, so this is a miss.
		tap(main, 1005, 600);

		assertTrue(LayoutConfig.characterVisible[0]);
		assertEquals(0, LayoutConfig.score);
		assertEquals(14, LayoutConfig.dialogWord);
		assertEquals(1, LayoutConfig.dialogLayer);
		assertEquals(0, LayoutConfig.cursorFrame);

		placeCreature(1, 900, false);
		tap(main, 1035, 600);

		assertFalse(LayoutConfig.characterVisible[0]);
		assertEquals(1, LayoutConfig.score);
		assertEquals(1, LayoutConfig.dialogWord);
		assertEquals(2, LayoutConfig.dialogLayer); //in front of the panel
		assertEquals(1, LayoutConfig.cursorFrame);
		int sparkles = 0;
		for (int i = 0; i < 50; i++)
			sparkles += LayoutConfig.entityActive[i] && LayoutConfig.entityLayers[i] == 2 ? 1 : 0;
		assertEquals(4, sparkles);
	}

	@Test
	public void escapeCostsOneEnergy()
	{
		start();
		placeCreature(3, -358, false); //right edge at 3
		// One frame's walk of about 6 puts the right edge below 0, so the creature escapes.
		run(20);

		assertFalse(LayoutConfig.characterVisible[0]);
		assertEquals(9, LayoutConfig.energy);
		assertEquals(15, LayoutConfig.iconAlphas[9]);
	}

	@Test
	public void lastEscapeEndsTheGameKeepingTheBest()
	{
		start();
		LayoutConfig.bestScore = 5;
		LayoutConfig.score = 7;
		placeCreature(3, -358, false);
		// Energy is set after placeCreature, because placeCreature sets it back to 10.
		LayoutConfig.energy = 1;
		run(20);

		assertEquals(2, LayoutConfig.scene);
		assertEquals(7, LayoutConfig.bestScore);
		assertTrue(LayoutConfig.scoreOverBest > 0); //the new-record badge

		LayoutConfig.score = 3;
		placeCreature(3, -358, false);
		LayoutConfig.energy = 1;
		run(20);

		assertEquals(2, LayoutConfig.scene);
		assertEquals(7, LayoutConfig.bestScore);
		assertTrue(LayoutConfig.scoreOverBest <= 0);
	}

	@Test
	public void resultTakesTapsOnceFadedIn()
	{
		Main main = start();
		LayoutConfig.scene = 2;
		LayoutConfig.resultStep = 5;
		LayoutConfig.panelRect[1] = 999;
		tap(main, 960, 540);
		assertEquals(2, LayoutConfig.scene);

		LayoutConfig.resultStep = 0;
		tap(main, 960, 540);
		assertEquals(0, LayoutConfig.scene);
		assertEquals(LayoutConfig.panelHome, LayoutConfig.panelRect[1], 0);
	}

	@Test
	public void scoreIsOneGlyphADigitCentredOnItsX()
	{
		start();
		LayoutConfig.scene = 1;
		LayoutConfig.score = 12;
		LayoutConfig.badgeShown = false;
		run(20);

		// the menu draw: the button, then the two digits
		int[] menu = ShadowGLES10.draws.get(3);
		assertEquals(3 * 6, menu[2]);
		// Vertices hold two floats each. Offset 12 passes the button's six vertices; offset 24
		// passes the button and the first digit, and 4 more lands on the second digit's third
		// vertex.
		float left = ShadowGLES10.vertices.get(menu[1] * 2 + 12);
		float right = ShadowGLES10.vertices.get(menu[1] * 2 + 24 + 4);
		assertEquals(LayoutConfig.scoreLabel[0], (left + right) / 2, 1); //the width is counted in whole units
	}

	@Test
	public void gameTapPlaysTheTouchSoundUnlessMuted()
	{
		Main main = start();
		LayoutConfig.soundOn = LayoutConfig.musicOn = true;
		// The creature is off to the right, so the tap misses, showing that the sound plays on any
		// tap and not only on hits.
		placeCreature(3, 1920, false);
		tap(main, 1000, 500);
		assertTrue(shadowOf(Main.soundPool).wasResourcePlayed(R.raw.touch));

		shadowOf(Main.soundPool).clearPlayed();
		LayoutConfig.soundOn = LayoutConfig.musicOn = false;
		tap(main, 1000, 500);
		assertFalse(shadowOf(Main.soundPool).wasResourcePlayed(R.raw.touch));
	}

	@Test
	public void buttonMutesAndUnmutesInEveryScene()
	{
		Main main = start();
		for (int scene = 0; scene < 3; scene++)
		{
			LayoutConfig.scene = scene;
			LayoutConfig.soundOn = LayoutConfig.musicOn = true;
			LayoutConfig.score = 3;
			LayoutConfig.resultStep = 0;
			LayoutConfig.dialogStep = 20;
			// A dialogStep still at 20 after this tap shows the button took it before the game's
			// miss handling.
			tap(main, 100, 100);
			assertFalse(LayoutConfig.soundOn || LayoutConfig.musicOn);
			assertTrue(LayoutConfig.badgeShown);

			tap(main, 100, 100);
			assertTrue(LayoutConfig.soundOn && LayoutConfig.musicOn);
			assertFalse(LayoutConfig.badgeShown);
			assertEquals(scene, LayoutConfig.scene);
			assertEquals(3, LayoutConfig.score);
			assertEquals(20, LayoutConfig.dialogStep); //no miss bubble
		}
	}

	@Test
	public void musicLoopsUntilMuted()
	{
		LayoutConfig.soundOn = LayoutConfig.musicOn = true;
		Main main = start();
		assertEquals(-1, shadowOf(Main.soundPool).getResourcePlaybacks(R.raw.music).get(0).loop);

		// Muting stops the loop and sets the stream to 0. No new playback follows while muted.
		tap(main, 100, 100);
		shadowOf(Main.soundPool).clearPlayed();
		run(100);
		assertFalse(shadowOf(Main.soundPool).wasResourcePlayed(R.raw.music));

		tap(main, 100, 100); //stopped, so it starts again
		assertEquals(1, shadowOf(Main.soundPool).getResourcePlaybacks(R.raw.music).size());
	}

	@Test
	public void pauseIsNotOneLongFrame()
	{
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		run(50);
		main.pause();
		// Without the time reset in onResume, the first frame after this pause would measure about
		// 300.
		run(5000);
		main.resume();
		run(20);
		assertEquals(1, Main.frameMultiplier, 0.5);
	}
}

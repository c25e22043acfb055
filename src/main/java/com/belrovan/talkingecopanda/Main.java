/*
 * Runs the game's three scenes (title, game and result) as static update steps that the renderer
 * calls on its GL thread, with every piece of game state held in LayoutConfig. Touch events only
 * store one pending tap. startUpdate then turns that tap and the time since the last frame into
 * tapped and frameMultiplier for the rest of that frame's update. updateGame does not call
 * startUpdate itself, so its frame time and tap come from the playTouchSound call that runs before
 * it. Sound effects and looping music go through one shared SoundPool, which the activity pauses
 * and resumes with its lifecycle.
 */
package com.belrovan.talkingecopanda;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.Random;

/**
 * The activity: a GLSurfaceView running SpriteRenderer, which calls the static scene updates
 * below from its GL thread. Taps arrive on the UI thread and wait there as one pending tap.
 */
public class Main extends Activity
{
	/**
	 * This is the length of the last frame in sixtieths of a second, and movement is scaled by it.
	 * A 33 ms frame gives about 2.
	 */
	public static double frameMultiplier = 1;
	public static boolean layoutDone = false;
	public static float screenScaleX = 1;
	public static float screenScaleY = 1;

	private static long lastFrameTime = 0;

	// the pending tap, in virtual coordinates
	private static volatile boolean tapPending = false;
	private static float pendingX;
	private static float pendingY;

	// the tap this frame's scene update took
	private static boolean tapped = false;
	private static float tapX;
	private static float tapY;

	private static final Random random = new Random();
	// the open eye state of each eye frame set: seven, six and nine frames
	private static final int[] eyeTops = {6, 5, 8};
	// the sparkle frames of each entity kind, as drawEntitiesOfLayer picks them
	private static final float[][][] sparkleFrames = {AtlasRegions.entityFramesKind0, AtlasRegions.entityFramesKind1, AtlasRegions.entityFramesKind2, AtlasRegions.entityFramesKind3, AtlasRegions.entityFramesOther};
	private static double spawnClock = 0;

	static SoundPool soundPool;
	private static int touchSound;
	private static int musicSound;
	private static int musicStream = 0;

	private GLSurfaceView view;
	private SpriteRenderer renderer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		touchSound = soundPool.load(this, R.raw.touch, 1);
		musicSound = soundPool.load(this, R.raw.music, 1);
		musicStream = 0;

		renderer = new SpriteRenderer(this);
		view = new GLSurfaceView(this);
		view.setRenderer(renderer);
		setContentView(view);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		view.onPause();
		renderer.onPause();
		soundPool.autoPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		view.onResume();
		renderer.onResume();
		soundPool.autoResume();
		lastFrameTime = SystemClock.uptimeMillis(); //a pause is not one long frame
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			// Screen pixels are turned into virtual coordinates here, so every hit test compares
			// against layout values in virtual units.
			pendingX = event.getX() * screenScaleX;
			pendingY = event.getY() * screenScaleY;
			tapPending = true;
		}
		return true;
	}

	/**
	 * Starts each scene update: times the frame against 60 per second and takes the pending tap,
	 * unless the mute button takes it.
	 */
	private static void startUpdate()
	{
		long now = SystemClock.uptimeMillis();
		frameMultiplier = (now - lastFrameTime) / (1000 / 60.0);
		lastFrameTime = now;

		// The tap is taken and cleared in one step, so one touch counts for at most one frame's
		// update.
		tapped = tapPending;
		tapPending = false;
		tapX = pendingX;
		tapY = pendingY;

		// The mute button takes the tap before any scene sees it. Because of that, a tap on it
		// never starts a game, hits a creature or leaves the result scene.
		if (tapped && tapIn(LayoutConfig.buttonRect[0], LayoutConfig.buttonRect[1], LayoutConfig.buttonRect[2], LayoutConfig.buttonRect[3]))
		{
			LayoutConfig.soundOn = !LayoutConfig.soundOn;
			LayoutConfig.musicOn = !LayoutConfig.musicOn;
			// Both flags flip together, so they stay equal when they start equal.
			LayoutConfig.badgeShown = !LayoutConfig.soundOn; //the badge shows while muted
			tapped = false;
		}
	}

	private static boolean tapIn(float left, float top, float width, float height)
	{
		return tapX >= left && tapX <= left + width && tapY >= top && tapY <= top + height;
	}

	/**
	 * Title: the panel animates, and a tap starts a game.
	 */
	public static void updateTitle()
	{
		startUpdate();
		// The title panel cycles through the 4 panelFrames, one per update, whatever the frame
		// time.
		LayoutConfig.panelFrame = (LayoutConfig.panelFrame + 1) % AtlasRegions.panelFrames.length;
		if (!tapped)
			return;

		LayoutConfig.score = 0;
		LayoutConfig.energy = 10;
		// All ten energy icons go back to full alpha, undoing the 15 set on each escape in the
		// last game.
		Arrays.fill(LayoutConfig.iconAlphas, 50);
		Arrays.fill(LayoutConfig.characterVisible, false);
		Arrays.fill(LayoutConfig.entityActive, false);
		Arrays.fill(LayoutConfig.wordActive, false);
		LayoutConfig.dialogStep = 20; //no bubble
		LayoutConfig.panelAnimFrame = 10;
		LayoutConfig.cursorPos[0] = tapX;
		LayoutConfig.cursorPos[1] = tapY;
		LayoutConfig.fadeInStep = 10; //fade in
		LayoutConfig.retryCount++; //the start hint shows before the first game only
		LayoutConfig.scene = 1;
		spawnClock = 0;
	}

	public static void playTouchSound()
	{
		// This runs the game scene's startUpdate. updateGame then reuses the tapped, tapX, tapY
		// and frameMultiplier it sets, so it must be called first in each game frame.
		startUpdate();
		if (tapped && LayoutConfig.soundOn)
			soundPool.play(touchSound, 1, 1, 1, 0, 1);
	}

	/**
	 * Game: creatures come every 2 s and walk left; a tap makes the creature under it talk, and
	 * each escaped creature costs one of the ten energy.
	 */
	public static void updateGame()
	{
		spawnClock += frameMultiplier;
		// 120 units of frameMultiplier make 2 s at 60 per frame. The clock resets even when all
		// three slots are busy, so no creature is queued for later.
		if (spawnClock >= 120)
		{
			spawnClock = 0;
			for (int i = 0; i < 3; i++)
			{
				if (!LayoutConfig.characterVisible[i])
				{
					spawnCreature(i);
					break;
				}
			}
		}

		for (int i = 0; i < 3; i++)
		{
			if (LayoutConfig.characterVisible[i])
			{
				// 6 units a sixtieth is 360 virtual pixels a second. From the spawn x of 1920, a
				// creature takes a little over 5 s plus its own width to leave.
				LayoutConfig.characterRects[i][0] -= (float )(6 * frameMultiplier); //walk
				// The bob turns 4 degrees each update, not scaled by the frame time.
				LayoutConfig.characterBobAngles[i] = (LayoutConfig.characterBobAngles[i] + 4) % 360;

				// every 3 s both eyes close one step a frame, then open again
				if (LayoutConfig.blinkTimers[i] >= 180)
				{
					// While closing, the eye drops one state each update until it reaches 0. The
					// timer then resets, and the else branch opens it one state each update back
					// to its top.
					LayoutConfig.eyeStates[i][0]--;
					if (LayoutConfig.eyeStates[i][0] == 0)
						LayoutConfig.blinkTimers[i] = 0;
				}
				else
				{
					LayoutConfig.blinkTimers[i] += frameMultiplier;
					// The top comes from the kind's eye frame set. For example, set 0 gives 6, the
					// last of the seven frames.
					if (LayoutConfig.eyeStates[i][0] < eyeTops[LayoutConfig.eyeFrameSets[LayoutConfig.characterKinds[i]]])
						LayoutConfig.eyeStates[i][0]++;
				}
				LayoutConfig.eyeStates[i][1] = LayoutConfig.eyeStates[i][0];

				if (LayoutConfig.characterRects[i][0] + LayoutConfig.characterRects[i][2] < 0)
				{
					// escaped: its energy icon dims
					LayoutConfig.characterVisible[i] = false;
					LayoutConfig.energy--;
					// Energy is lowered first, so the icon dimmed is the one at the new energy: 9
					// for the first escape and 0 for the last.
					LayoutConfig.iconAlphas[LayoutConfig.energy] = 15;
					if (LayoutConfig.energy == 0)
					{
						gameOver();
						// The return skips the sparkles and the tap for the frame in which the
						// game ends.
						return;
					}
				}
			}
		}

		for (int i = 0; i < 50; i++)
		{
			if (LayoutConfig.entityActive[i])
			{
				LayoutConfig.entityRects[i][1] -= (float )(3 * frameMultiplier); //rise
				LayoutConfig.entityTicks[i]++;
				// Each sparkle frame shows for 4 updates, so a 4-frame kind lives 16 updates,
				// counted in updates and not in frame time.
				if (LayoutConfig.entityTicks[i] / 4 >= sparkleFrames[LayoutConfig.entityKinds[i]].length)
					LayoutConfig.entityActive[i] = false;
			}
		}

		if (tapped)
		{
			LayoutConfig.cursorPos[0] = tapX;
			LayoutConfig.cursorPos[1] = tapY;
			LayoutConfig.dialogStep = 0; //the bubble starts

			// on no creature, the small bubble with the miss word
			LayoutConfig.dialogRect[0] = tapX;
			LayoutConfig.dialogRect[1] = tapY;
			// 14 is the last of the 15 word sprites. Layer 1 puts the miss bubble between the two
			// creature layers used below.
			LayoutConfig.dialogWord = 14;
			LayoutConfig.dialogLayer = 1;
			LayoutConfig.cursorFrame = 0;

			for (int i = 0; i < 3; i++)
			{
				float[] rect = LayoutConfig.characterRects[i];
				// Hit boxes are offsets from the creature's top-left, chosen by kind. When
				// creatures overlap, the lowest slot wins because of the break.
				float[] box = LayoutConfig.hitBoxes[LayoutConfig.characterKinds[i]];
				if (LayoutConfig.characterVisible[i] && tapIn(rect[0] + box[0], rect[1] + box[1], box[2], box[3]))
				{
					// the creature talks: its word in a bubble on its layer
					LayoutConfig.characterVisible[i] = false;
					LayoutConfig.score++;
					LayoutConfig.panelAnimFrame = 0;
					LayoutConfig.dialogRect[0] = rect[0] + rect[2] / 2;
					LayoutConfig.dialogRect[1] = rect[1] + rect[3] / 2;
					LayoutConfig.dialogWord = LayoutConfig.characterKinds[i];
					// Creatures behind the panel speak on layer 0, and those in front on layer 2.
					// The sparkles go on the same layer as the bubble.
					LayoutConfig.dialogLayer = LayoutConfig.characterBehind[i] ? 0 : 2;
					LayoutConfig.cursorFrame = 1;
					startSparkles(LayoutConfig.dialogRect[0], LayoutConfig.dialogRect[1], LayoutConfig.dialogLayer);
					break;
				}
			}
		}
	}

	private static void spawnCreature(int slot)
	{
		int kind = random.nextInt(LayoutConfig.bodySizes.length);
		LayoutConfig.characterKinds[slot] = kind;
		LayoutConfig.characterRects[slot][0] = 1920;
		// Subtracting the body height makes the body's bottom edge rest on wallRect[1].
		LayoutConfig.characterRects[slot][1] = LayoutConfig.wallRect[1] - LayoutConfig.bodySizes[kind][1]; //on the ground
		LayoutConfig.characterRects[slot][2] = LayoutConfig.bodySizes[kind][0];
		LayoutConfig.characterRects[slot][3] = LayoutConfig.bodySizes[kind][1];
		LayoutConfig.characterBehind[slot] = random.nextBoolean();
		// A new creature starts with both eyes fully open and its blink timer at 0.
		LayoutConfig.eyeStates[slot][0] = eyeTops[LayoutConfig.eyeFrameSets[kind]];
		LayoutConfig.eyeStates[slot][1] = LayoutConfig.eyeStates[slot][0];
		LayoutConfig.blinkTimers[slot] = 0;
		LayoutConfig.characterVisible[slot] = true;
	}

	// four sparkles centred on (x, y)
	private static void startSparkles(float x, float y, int layer)
	{
		// Only free slots among the 50 are used. When fewer than four are free, fewer sparkles
		// start, and an existing sparkle is never replaced.
		for (int i = 0, started = 0; i < 50 && started < 4; i++)
		{
			if (!LayoutConfig.entityActive[i])
			{
				LayoutConfig.entityActive[i] = true;
				LayoutConfig.entityKinds[i] = random.nextInt(sparkleFrames.length);
				LayoutConfig.entityFlipped[i] = random.nextBoolean();
				LayoutConfig.entityLayers[i] = layer;
				LayoutConfig.entityTicks[i] = 0;
				// Each sparkle is 60 by 60, so subtracting 30 centres it on the point.
				LayoutConfig.entityRects[i][0] = x - 30;
				LayoutConfig.entityRects[i][1] = y - 30;
				LayoutConfig.entityRects[i][2] = 60;
				LayoutConfig.entityRects[i][3] = 60;
				started++;
			}
		}
	}

	private static void gameOver()
	{
		LayoutConfig.scene = 2;
		LayoutConfig.resultStep = 20; //the panel falls, then the result fades in
		LayoutConfig.fadeStep = 20;
		// This is worked out before bestScore is updated. Score 7 over best 5 gives 2, and score 3
		// under best 7 gives -4.
		LayoutConfig.scoreOverBest = LayoutConfig.score - LayoutConfig.bestScore; //above 0 a new record
		LayoutConfig.bestScore = Math.max(LayoutConfig.score, LayoutConfig.bestScore);
	}

	/**
	 * Result: once it has faded in, a tap returns to the title.
	 */
	public static void updateResult()
	{
		startUpdate();
		// A tap taken while resultStep is above 0 is dropped, not saved for later.
		if (tapped && LayoutConfig.resultStep == 0)
		{
			LayoutConfig.scene = 0;
			LayoutConfig.fadeStep = 10; //the title's fade
			LayoutConfig.panelRect[1] = LayoutConfig.panelHome; //the panel fell on the result scene
		}
	}

	public static void updateMusic()
	{
		// musicStream 0 means no music is playing. Muting stops the stream, so unmuting starts the
		// loop from the beginning.
		if (LayoutConfig.musicOn && musicStream == 0)
		{
			musicStream = soundPool.play(musicSound, 1, 1, 1, -1, 1); //0 until loaded, so again next frame
		}
		else if (!LayoutConfig.musicOn && musicStream != 0)
		{
			soundPool.stop(musicStream);
			musicStream = 0;
		}
	}
}

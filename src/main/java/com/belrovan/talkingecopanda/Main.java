package com.belrovan.talkingecopanda;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * The activity: a GLSurfaceView running SpriteRenderer, which calls the static scene updates
 * below from its GL thread. Taps arrive on the UI thread and wait there as one pending tap.
 */
public class Main extends Activity
{
	public static double frameMultiplier = 1;
	public static boolean soundsLoaded = false;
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

	private GLSurfaceView view;
	private SpriteRenderer renderer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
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
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		view.onResume();
		renderer.onResume();
		lastFrameTime = SystemClock.uptimeMillis(); //a pause is not one long frame
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			pendingX = event.getX() * screenScaleX;
			pendingY = event.getY() * screenScaleY;
			tapPending = true;
		}
		return true;
	}

	/**
	 * Starts each scene update: times the frame against 60 per second and takes the pending tap.
	 */
	private static void startUpdate()
	{
		long now = SystemClock.uptimeMillis();
		frameMultiplier = (now - lastFrameTime) / (1000 / 60.0);
		lastFrameTime = now;

		tapped = tapPending;
		tapPending = false;
		tapX = pendingX;
		tapY = pendingY;
	}

	/**
	 * Title: the panel animates, and a tap starts a game.
	 */
	public static void handleTouchStart()
	{
		startUpdate();
		LayoutConfig.dragState = (LayoutConfig.dragState + 1) % AtlasRegions.panelFrames.length;
	}

	public static void playTouchSound()
	{
		startUpdate();
	}

	public static void updateGame()
	{
	}

	public static void updatePhase()
	{
		startUpdate();
	}

	public static void updateMusic()
	{
	}
}

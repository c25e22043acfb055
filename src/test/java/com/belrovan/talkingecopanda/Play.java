/*
 * Plays a scripted session without a screen: Robolectric frames run while the given taps are sent
 * at their times, and one status line is printed per second and after each tap. Time moves only
 * forward through runUntil, which idles the main looper and keeps now in step. Each line reads the
 * static LayoutConfig state and the draws recorded by ShadowGLES10 for the last frame.
 */
package com.belrovan.talkingecopanda;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs Main for -Dseconds (10) with the taps of -Dtaps ("SEC:X,Y ..." in screen
 * pixels), printing the game once a second and after each tap. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Play
{
	private long now = 0;

	@Test
	public void play()
	{
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		long end = (long) (Double.parseDouble(System.getProperty("seconds", "10")) * 1000);
		String[] taps = System.getProperty("taps", "").trim().split("\\s+");
		// Splitting an empty string gives one empty entry, so next starts past the end and no taps
		// are sent.
		int next = taps[0].isEmpty() ? taps.length : 0;

		for (long second = 1000; second <= end; second += 1000)
		{
			// Taps are read in order, so they must be listed with increasing times. A tap due
			// within this second is sent before the second's status line.
			for (; next < taps.length && Double.parseDouble(taps[next].split(":")[0]) * 1000 <= second; next++)
			{
				String[] tap = taps[next].split("[:,]");
				// A tap time that is already past is not waited for; the tap is sent at the
				// current time.
				runUntil((long) (Double.parseDouble(tap[0]) * 1000));
				float x = Float.parseFloat(tap[1]);
				float y = Float.parseFloat(tap[2]);
				// Taps are sent in screen pixels, so onTouchEvent scales them into virtual units,
				// as on a device.
				main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
				runUntil(now + 20); //one frame takes the tap
				print(" tap " + x + "," + y);
			}
			runUntil(second);
			print("");
		}
	}

	private void runUntil(long time)
	{
		if (time > now)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(time - now));
			now = time;
		}
	}

	private void print(String tap)
	{
		StringBuilder line = new StringBuilder(String.format("%5.2fs%s %s score %d best %d energy %d %s", now / 1000.0, tap,
				new String[] {"title", "game", "result"}[LayoutConfig.scene], LayoutConfig.score, LayoutConfig.bestScore,
				LayoutConfig.energy, LayoutConfig.soundOn ? "sound on" : "muted"));
		for (int i = 0; i < 3; i++)
		{
			if (LayoutConfig.scene == 1 && LayoutConfig.characterVisible[i])
			{
				float[] rect = LayoutConfig.characterRects[i];
				line.append(String.format(" | creature %d at %.0f,%.0f", LayoutConfig.characterKinds[i],
						(rect[0] + rect[2] / 2) / Main.screenScaleX, (rect[1] + rect[3] / 2) / Main.screenScaleY));
			}
		}
		line.append(" | draws");
		for (int[] draw : ShadowGLES10.draws)
			line.append(String.format(" %d+%d tex %d", draw[1], draw[2], draw[3]));
		System.out.println(line);
	}
}

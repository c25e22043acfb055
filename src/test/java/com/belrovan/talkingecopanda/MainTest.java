package com.belrovan.talkingecopanda;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLES11;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
	private static void run(int millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void assertDraws(int[]... draws)
	{
		assertEquals(draws.length, ShadowGLES10.draws.size());
		for (int i = 0; i < draws.length; i++)
			assertArrayEquals(new int[] {GLES11.GL_TRIANGLES, draws[i][0], draws[i][1], draws[i][2]}, ShadowGLES10.draws.get(i));
	}

	@Test
	public void startDrawsTheTitle()
	{
		LayoutConfig.frameCounter = 0;
		LayoutConfig.retryCount = 0;
		LayoutConfig.selectedIndex = 0;
		LayoutConfig.isLoading = false;
		Robolectric.buildActivity(Main.class).setup();
		run(100);

		assertEquals(1080f, LayoutConfig.screenHeight, 0);
		assertEquals(680f, LayoutConfig.boundsB[1], 0);
		assertArrayEquals(new int[] {1, 2}, SpriteRenderer.textureIds);
		// backdrop and walls, the panel from the gameplay atlas, the start hint and button from the menu atlas
		assertDraws(new int[] {0, 6, 2}, new int[] {6, 18, 2}, new int[] {24, 6, 1}, new int[] {30, 12, 2});
	}
}

package com.belrovan.talkingecopanda;

import android.opengl.GLES10;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the GPU, whose GLES10/GLES11 calls do nothing under Robolectric. It names itself
 * as the renderer, hands out texture ids, keeps the vertex buffer and records each
 * glDrawArrays with the texture bound at the time. GLES11 calls resolve here.
 */
@Implements(GLES10.class)
public class ShadowGLES10
{
	// {mode, first, count, texture} of each draw since the frame began
	public static final List<int[]> draws = new ArrayList<>();
	public static FloatBuffer vertices;
	private static int boundTexture;

	@Implementation
	protected static String glGetString(int name)
	{
		return "GPU stand-in";
	}

	@Implementation
	protected static void glGenTextures(int n, int[] textures, int offset)
	{
		// The ids are always 1 to n, even on a repeat call, unlike OpenGL, which only gives out
		// names not already in use.
		for (int i = 0; i < n; i++)
			textures[offset + i] = i + 1;
	}

	@Implementation
	protected static void glBindTexture(int target, int texture)
	{
		boundTexture = texture;
	}

	@Implementation
	protected static void glVertexPointer(int size, int type, int stride, Buffer pointer)
	{
		vertices = (FloatBuffer) pointer;
	}

	@Implementation
	protected static void glDrawArrays(int mode, int first, int count)
	{
		draws.add(new int[] {mode, first, count, boundTexture});
	}
}

/*
 * Works out, once at class load, the texture corners of every sprite in the two atlases. Gameplay
 * sprites are runs of 64 pixel grid cells made by cells; menu sprites and font glyphs are single
 * rectangles made by region. Every array is built from LayoutConfig.atlasScale as it stands when
 * this class is first used, and is not rebuilt later.
 */
package com.belrovan.talkingecopanda;

/**
 * Texture corners of every sprite, 8 floats each: top-left u,v, top-right, bottom-right and
 * bottom-left, as fractions of LayoutConfig.atlasScale with v downwards. The gameplay atlas is a
 * grid of 64 pixel cells, 16 a row, in the order below. The menu atlas has its sprites in 128
 * pixel cells along the top row and the 95 glyphs, ' ' to '~', in 32x64 cells, 32 a row, below.
 */
public class AtlasRegions
{
	// gameplay atlas
	public static final float[][] panelFrames = cells(0, 4);
	/**
	 * Each run starts where the previous one ends, so a run's first cell is the sum of the earlier
	 * counts. For example, 0 plus 4 gives the 4 here.
	 */
	public static final float[][] panelAnimFrames = cells(4, 10);
	public static final float[][] cursorFrames = cells(14, 2);
	public static final float[][] dialogFrames = cells(16, 10);
	public static final float[][] wordSprites = cells(26, 15);
	public static final float[][] characterSprites = cells(41, 14);
	public static final float[][] nineEyeFrames = cells(55, 9);
	public static final float[][] sevenEyeFrames = cells(64, 7);
	public static final float[][] sixEyeFrames = cells(71, 6);
	public static final float[][] entityFramesKind0 = cells(77, 4);
	public static final float[][] entityFramesKind1 = cells(81, 4);
	public static final float[][] entityFramesKind2 = cells(85, 4);
	public static final float[][] entityFramesKind3 = cells(89, 4);
	public static final float[][] entityFramesOther = cells(93, 4);
	/**
	 * The last run ends at cell 99, so the gameplay atlas spans 7 rows of 16 cells, 448 pixels
	 * down.
	 */
	public static final float[][] barIconFrames = cells(97, 3);

	// menu atlas
	public static final float[] backdropSprite = region(0, 0, 128, 128);
	public static final float[] wallSprite = region(128, 0, 128, 128);
	public static final float[] buttonSprite = region(256, 0, 128, 128);
	public static final float[] badgeSprite = region(384, 0, 128, 128);
	public static final float[] hintSprite = region(512, 0, 128, 128);
	public static final float[] backgroundSprite = region(640, 0, 128, 128);
	public static final float[] recordSprite = region(768, 0, 128, 128);
	public static final float[] fadeOverlay = region(896, 0, 128, 128);
	/**
	 * The array is allocated here and filled in the static block below, which runs after all the
	 * fields above it.
	 */
	public static final float[][] fontGlyphs = new float[95][];

	static
	{
		for (int i = 0; i < 95; i++)
			fontGlyphs[i] = region(i % 32 * 32, 128 + i / 32 * 64, 32, 64);
	}

	private static float[][] cells(int first, int count)
	{
		float[][] regions = new float[count][];
		for (int i = 0; i < count; i++)
			regions[i] = region((first + i) % 16 * 64, (first + i) / 16 * 64, 64, 64);
		return regions;
	}

	// pixel rect to the four corners
	private static float[] region(float x, float y, float width, float height)
	{
		float left = x / LayoutConfig.atlasScale;
		float top = y / LayoutConfig.atlasScale;
		float right = (x + width) / LayoutConfig.atlasScale;
		float bottom = (y + height) / LayoutConfig.atlasScale;
		// The corner order is top-left, top-right, bottom-right, bottom-left, so entries 0, 2, 4
		// and 6 are u and entries 1, 3, 5 and 7 are v.
		return new float[] {left, top, right, top, right, bottom, left, bottom};
	}
}

/*
 * Draws the game's frames with OpenGL ES 1.1 by batching sprites into textured triangles with
 * per-vertex colours. Each frame, onDrawFrame lets Main update the current scene. One scene method
 * then appends sprites through addSprite, addRotatedSprite and addText into shared static float
 * arrays, at six vertices per sprite. flushBatch copies those arrays into direct buffers and
 * issues the draw calls. Layout and animation state lives in LayoutConfig and atlas corners in
 * AtlasRegions, and the scene methods advance several of those counters as they draw. Each scene
 * starts with drawBackground so the first four sprites are the backdrop and wall strips, and
 * textureSplitIndex marks where drawing switches from the first texture to the second.
 */
package com.belrovan.talkingecopanda;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES11;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Build;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SpriteRenderer implements GLSurfaceView.Renderer
{
	/**
	 * Direct buffers that flushBatch fills from the arrays below each frame. onSurfaceCreated
	 * allocates them once for 300 sprites and registers them with the GL vertex, colour and
	 * texture-coordinate pointers, so replacing them would also require setting those pointers
	 * again.
	 */
	private static FloatBuffer positionBuffer;
	private static FloatBuffer colorBuffer;
	private static FloatBuffer texCoordBuffer;

	/**
	 * Holds two floats per vertex and six vertices per sprite, so sprite n uses indices n*12 to
	 * n*12+11 in the vertex order top-left, bottom-left, bottom-right, top-left, bottom-right,
	 * top-right.
	 */
	private static float[] positionData;

	/**
	 * Holds four floats (RGBA) per vertex, 24 per sprite, with RGB stored already multiplied by
	 * the opacity to match the GL_ONE, GL_ONE_MINUS_SRC_ALPHA blend set in onSurfaceCreated.
	 */
	private static float[] colorData;

	/**
	 * Laid out like positionData, with 12 floats per sprite in the same vertex order.
	 */
	private static float[] texCoordData;

	/**
	 * Counts the sprites queued this frame and gives the slot the next add call writes. Every add
	 * method increments it, and it must stay below 300, the capacity of the arrays.
	 */
	private static short spriteCount;

	private static long startTime = 0;
	private static long elapsedTime = 0;
	/**
	 * Set in onSurfaceCreated from the GL renderer string and the SDK level.
	 */
	private static boolean needsSpriteWorkaround = false;

	/**
	 * Used by loadTextures to look up and decode the two drawable resources.
	 */
	Context context;

	/**
	 * Index of the first sprite drawn with textureIds[1]; sprites from index 4 up to it use
	 * textureIds[0]. The scene methods set it mid-frame, and flushBatch resets it to 0.
	 */
	private static short textureSplitIndex = 0;

	/**
	 * Surface size in pixels, stored by onSurfaceChanged and read by initScreenLayout to derive
	 * the virtual height and the touch scale.
	 */
	public static float screenWidth = 0;
	public static float screenHeight = 0;

	/**
	 * GL texture names filled by loadTextures: index 0 gets the "gameplay" drawable and index 1
	 * the "menu" drawable.
	 */
	public static int[] textureIds = new int[2];

	/**
	 * Keeps the context so loadTextures can reach the app resources once onSurfaceCreated runs on
	 * the GL thread.
	 */
	public SpriteRenderer(Context context)
	{
		this.context = context;
	}

	/**
	 * Queues one quad centred on (spriteX, spriteY), with its size multiplied by scale and turned
	 * by rotationAngle whole degrees. Sine and cosine come from LayoutConfig.angleTable, so
	 * initScreenLayout must have filled that table before any call with a nonzero angle.
	 */
	public static void addRotatedSprite(float spriteX, float spriteY, float spriteWidth, float spriteHeight, float rotationAngle, float scale, float[] colorRGB,
			float opacity, float[] texCoords)
	{
		float centerOffsetX;
		float centerOffsetY;

		// These are the offsets of the top-left corner from the centre before rotation, so a 100
		// by 50 sprite at scale 1 gives (-50, -25).
		centerOffsetX = (-spriteWidth / 2) * scale;
		centerOffsetY = (-spriteHeight / 2) * scale;

		float cosAngle = 1;
		float sinAngle = 0;

		// The angle is truncated to an int and brought into 0..359 to index the table: 450 becomes
		// 90, -90 becomes 270, and -360 becomes 0.
		if(rotationAngle != 0){
			int rotAngle = (int )rotationAngle;
			if(rotAngle > 359 || rotAngle < -359) rotAngle = rotAngle % 360;
			if(rotAngle < 0)
				rotAngle = 360 + rotAngle;

			// Column 0 of each angleTable row holds the sine and column 1 the cosine, as filled in
			// initScreenLayout.
			cosAngle = LayoutConfig.angleTable[rotAngle][1];
			sinAngle = LayoutConfig.angleTable[rotAngle][0];
		}

		// This is the standard 2D rotation of the top-left offset. At angle 0 with a 100 by 50
		// sprite centred on (200, 100), the vertices come out as top-left (150, 75), bottom-left
		// (150, 125), bottom-right (250, 125) and top-right (250, 75).
		float rotatedX1 = centerOffsetX * cosAngle - centerOffsetY * sinAngle;
		float rotatedY1 = centerOffsetX * sinAngle + centerOffsetY * cosAngle;

		// Rotates the top-right offset (+w/2, -h/2). Opposite corners mirror each other about the
		// centre, so negating X1,Y1 gives bottom-right and negating X2,Y2 gives bottom-left.
		float rotatedX2 = -(centerOffsetX * cosAngle) - centerOffsetY * sinAngle;
		float rotatedY2 = -(centerOffsetX * sinAngle) + centerOffsetY * cosAngle;

		//top-left, bottom-left, bottom-right, top-left, bottom-right, top-right
		positionData[(spriteCount * 12)] = rotatedX1 + spriteX; //x
		positionData[(spriteCount * 12) + 1] = rotatedY1 + spriteY; //y

		positionData[(spriteCount * 12) + 2] = -rotatedX2 + spriteX;
		positionData[(spriteCount * 12) + 3] = -rotatedY2 + spriteY;

		positionData[(spriteCount * 12) + 4] = -rotatedX1 + spriteX;
		positionData[(spriteCount * 12) + 5] = -rotatedY1 + spriteY;

		positionData[(spriteCount * 12) + 6] = rotatedX1 + spriteX;
		positionData[(spriteCount * 12) + 7] = rotatedY1 + spriteY;

		positionData[(spriteCount * 12) + 8] = -rotatedX1 + spriteX;
		positionData[(spriteCount * 12) + 9] = -rotatedY1 + spriteY;

		positionData[(spriteCount * 12) + 10] = rotatedX2 + spriteX;
		positionData[(spriteCount * 12) + 11] = rotatedY2 + spriteY;

		// Writes the same colour into all six vertices, with RGB scaled by opacity; opacity 0.5 on
		// white stores 0.5, 0.5, 0.5, 0.5.
		for (int i = 0; i < 6; i++)
		{ //scale the color
			colorData[(spriteCount * 24) + (i * 4)] = colorRGB[0] * opacity;
			colorData[(spriteCount * 24) + 1 + (i * 4)] = colorRGB[1] * opacity;
			colorData[(spriteCount * 24) + 2 + (i * 4)] = colorRGB[2] * opacity;
			colorData[(spriteCount * 24) + 3 + (i * 4)] = opacity;
		}

		//top-left, bottom-left, bottom-right, top-left, bottom-right, top-right
		texCoordData[(spriteCount * 12) + 0] = texCoords[0]; //tx
		// texCoords holds four x,y pairs: [0,1] for the top-left vertex, [2,3] top-right, [4,5]
		// bottom-right and [6,7] bottom-left. addSprite and the font rows in addText read the same
		// layout.
		texCoordData[(spriteCount * 12) + 1] = texCoords[1]; //ty

		texCoordData[(spriteCount * 12) + 2] = texCoords[6];
		texCoordData[(spriteCount * 12) + 3] = texCoords[7];
		
		texCoordData[(spriteCount * 12) + 4] = texCoords[4];
		texCoordData[(spriteCount * 12) + 5] = texCoords[5];
		
		texCoordData[(spriteCount * 12) + 6] = texCoords[0];
		texCoordData[(spriteCount * 12) + 7] = texCoords[1];
		
		texCoordData[(spriteCount * 12) + 8] = texCoords[4];
		texCoordData[(spriteCount * 12) + 9] = texCoords[5];
		texCoordData[(spriteCount * 12) + 10] = texCoords[2];
		texCoordData[(spriteCount * 12) + 11] = texCoords[3];

		// Advancing the count is what commits the sprite; the next call overwrites this slot if
		// the increment is skipped.
		spriteCount++;
	}
	
	/**
	 * Queues one unrotated quad whose top-left corner is (spriteX, spriteY), spanning spriteWidth
	 * to the right and spriteHeight downward, since the projection puts y = 0 at the top. The flip
	 * flags choose which texture corner each vertex takes.
	 */
	public static void addSprite(float spriteX, float spriteY, float spriteWidth, float spriteHeight, float[] colorRGB,
			float opacity, boolean flipX, boolean flipY, float[] texCoords)
	{

		for (int i = 0; i < 6; i++)
		{ 
			//scale the color
			colorData[(spriteCount * 24) + (i * 4)] = colorRGB[0] * opacity;
			colorData[(spriteCount * 24) + 1 + (i * 4)] = colorRGB[1] * opacity;
			colorData[(spriteCount * 24) + 2 + (i * 4)] = colorRGB[2] * opacity;
			colorData[(spriteCount * 24) + 3 + (i * 4)] = opacity;
		}

		//top-left, bottom-left, bottom-right, top-left, bottom-right, top-right
		positionData[(spriteCount * 12)] = spriteX; //x
		// For x 10, y 20, width 30 and height 40, the corners are (10,20), (10,60), (40,60) and
		// (40,20), with the two shared corners repeated to form two triangles.
		positionData[(spriteCount * 12) + 1] = spriteY; //y

		positionData[(spriteCount * 12) + 2] = spriteX;
		positionData[(spriteCount * 12) + 3] = spriteY + spriteHeight;

		positionData[(spriteCount * 12) + 4] = spriteX + spriteWidth;
		positionData[(spriteCount * 12) + 5] = spriteY + spriteHeight;

		positionData[(spriteCount * 12) + 6] = spriteX;
		positionData[(spriteCount * 12) + 7] = spriteY;

		positionData[(spriteCount * 12) + 8] = spriteX + spriteWidth;
		positionData[(spriteCount * 12) + 9] = spriteY + spriteHeight;

		positionData[(spriteCount * 12) + 10] = spriteX + spriteWidth;
		positionData[(spriteCount * 12) + 11] = spriteY;

		// With no flip, each vertex takes the matching corner from texCoords, the same mapping
		// addRotatedSprite uses.
		if (!flipY && !flipX)
		{
			//top-left, bottom-left, bottom-right, top-left, bottom-right, top-right
			
			texCoordData[(spriteCount * 12) + 0] = texCoords[0]; //tx
			texCoordData[(spriteCount * 12) + 1] = texCoords[1]; //ty

			texCoordData[(spriteCount * 12) + 2] = texCoords[6];
			texCoordData[(spriteCount * 12) + 3] = texCoords[7];
			
			texCoordData[(spriteCount * 12) + 4] = texCoords[4];
			texCoordData[(spriteCount * 12) + 5] = texCoords[5];
			
			texCoordData[(spriteCount * 12) + 6] = texCoords[0];
			texCoordData[(spriteCount * 12) + 7] = texCoords[1];
			
			texCoordData[(spriteCount * 12) + 8] = texCoords[4];
			texCoordData[(spriteCount * 12) + 9] = texCoords[5];
			texCoordData[(spriteCount * 12) + 10] = texCoords[2];
			texCoordData[(spriteCount * 12) + 11] = texCoords[3];
		}
		else if (flipY && flipX)
		{
			//top-left, bottom-left, bottom-right, top-left, bottom-right, top-right
			texCoordData[(spriteCount * 12) + 0] = texCoords[4]; //tx
			// With both flips, each vertex takes the diagonally opposite corner, which turns the
			// image half a turn.
			texCoordData[(spriteCount * 12) + 1] = texCoords[5]; //ty

			texCoordData[(spriteCount * 12) + 2] = texCoords[2];
			texCoordData[(spriteCount * 12) + 3] = texCoords[3];
			
			texCoordData[(spriteCount * 12) + 4] = texCoords[0];
			texCoordData[(spriteCount * 12) + 5] = texCoords[1];
			
			texCoordData[(spriteCount * 12) + 6] = texCoords[4];
			texCoordData[(spriteCount * 12) + 7] = texCoords[5];
			
			texCoordData[(spriteCount * 12) + 8] = texCoords[0];
			texCoordData[(spriteCount * 12) + 9] = texCoords[1];
			texCoordData[(spriteCount * 12) + 10] = texCoords[6];
			texCoordData[(spriteCount * 12) + 11] = texCoords[7];
		}
		else if (flipX)
		{
			//top-left, bottom-left, bottom-right, top-left, bottom-right, top-right
			texCoordData[(spriteCount * 12) + 0] = texCoords[6]; //tx
			// With flipX alone, each vertex takes the corner from the other row, so top and bottom
			// of the image trade places relative to the unflipped mapping.
			texCoordData[(spriteCount * 12) + 1] = texCoords[7]; //ty

			texCoordData[(spriteCount * 12) + 2] = texCoords[0];
			texCoordData[(spriteCount * 12) + 3] = texCoords[1];
			
			texCoordData[(spriteCount * 12) + 4] = texCoords[2];
			texCoordData[(spriteCount * 12) + 5] = texCoords[3];
			
			texCoordData[(spriteCount * 12) + 6] = texCoords[6];
			texCoordData[(spriteCount * 12) + 7] = texCoords[7];
			
			texCoordData[(spriteCount * 12) + 8] = texCoords[2];
			texCoordData[(spriteCount * 12) + 9] = texCoords[3];
			texCoordData[(spriteCount * 12) + 10] = texCoords[4];
			texCoordData[(spriteCount * 12) + 11] = texCoords[5];
		}
		else
		{
			//top-left, bottom-left, bottom-right, top-left, bottom-right, top-right
			texCoordData[(spriteCount * 12) + 0] = texCoords[2]; //tx
			// This branch runs when only flipY is set: each vertex takes the corner from the other
			// column, so left and right trade places.
			texCoordData[(spriteCount * 12) + 1] = texCoords[3]; //ty

			texCoordData[(spriteCount * 12) + 2] = texCoords[4];
			texCoordData[(spriteCount * 12) + 3] = texCoords[5];
			
			texCoordData[(spriteCount * 12) + 4] = texCoords[6];
			texCoordData[(spriteCount * 12) + 5] = texCoords[7];
			
			texCoordData[(spriteCount * 12) + 6] = texCoords[2];
			texCoordData[(spriteCount * 12) + 7] = texCoords[3];
		
			texCoordData[(spriteCount * 12) + 8] = texCoords[6];
			texCoordData[(spriteCount * 12) + 9] = texCoords[7];
			texCoordData[(spriteCount * 12) + 10] = texCoords[0];
			texCoordData[(spriteCount * 12) + 11] = texCoords[1];
		}
		spriteCount++;
	}

	/**
	 * Queues one quad per character, with the whole string centred on (centerX, centerY) and
	 * glyphs size units tall. Characters index AtlasRegions.fontGlyphs at their code minus 32, so
	 * every character must have a row there; the shown callers pass number strings from
	 * String.valueOf.
	 */
	public static void addText(float centerX, float centerY, float size, float[] colorRGB, float opacity, String text)
	{
		float x = centerX;
		// y is the top edge and endY the bottom edge, so size 80 at centerY 500 spans 460 to 540.
		float y = centerY - (size / 2);
		float endY = y + size;

		// Glyph 0's height is its bottom-right y minus its top-left y. The scale maps that height
		// times atlasScale onto size: if the product is 40 and size is 80, scale is 2.
		float scale = size / ((AtlasRegions.fontGlyphs[0][5] - AtlasRegions.fontGlyphs[0][1]) * LayoutConfig.atlasScale);

		// textWidth is an int, so each += below stores a truncated whole-number sum, and textWidth
		// / 2 uses integer division.
		int textWidth = 0;

		for (int i = 0; i < text.length(); i++)
		{
			// For example, '1' is code 49, so c is 17. Each glyph is drawn at (right x minus left
			// x) × atlasScale × scale units wide.
			byte c = (byte )(text.charAt(i) - 32);
			textWidth += (AtlasRegions.fontGlyphs[c][2] - AtlasRegions.fontGlyphs[c][0]) * LayoutConfig.atlasScale * scale;
		}

		// Shifting the start left by half the total width centres the line; two glyphs 50 units
		// wide at centerX 960 start at x 910.
		x -= textWidth / 2;

		// Each character becomes one sprite that shares the colour and opacity, so a long string
		// uses many of the 300 slots.
		for (int i = 0; i < text.length(); i++)
		{
			for (int j = 0; j < 6; j++)
			{ //scale the color
				colorData[(spriteCount * 24) + (j * 4)] = colorRGB[0] * opacity;
				colorData[(spriteCount * 24) + 1 + (j * 4)] = colorRGB[1] * opacity;
				colorData[(spriteCount * 24) + 2 + (j * 4)] = colorRGB[2] * opacity;
				colorData[(spriteCount * 24) + 3 + (j * 4)] = opacity;
			}
			byte c = (byte )(text.charAt(i) - 32);

		//top-left, bottom-left, bottom-right, top-left, bottom-right, top-right
		positionData[(spriteCount * 12)] = x; //x
		positionData[(spriteCount * 12) + 1] = y; //y

		// The left-edge vertices are written before x advances, and the right-edge ones after, so
		// one x variable serves both edges of the glyph.
		positionData[(spriteCount * 12) + 6] = x;
		positionData[(spriteCount * 12) + 7] = y;
		

		positionData[(spriteCount * 12) + 2] = x;
		positionData[(spriteCount * 12) + 3] = endY;

		
			//top-left, bottom-left, bottom-right, top-left, bottom-right, top-right
			texCoordData[(spriteCount * 12) + 0] = AtlasRegions.fontGlyphs[c][0]; //tx
			texCoordData[(spriteCount * 12) + 1] = AtlasRegions.fontGlyphs[c][1]; //ty
			texCoordData[(spriteCount * 12) + 6] = AtlasRegions.fontGlyphs[c][0];
			texCoordData[(spriteCount * 12) + 7] = AtlasRegions.fontGlyphs[c][1];
			texCoordData[(spriteCount * 12) + 2] = AtlasRegions.fontGlyphs[c][6];
			texCoordData[(spriteCount * 12) + 3] = AtlasRegions.fontGlyphs[c][7];

		// Advancing by the glyph's scaled width leaves x at this glyph's right edge, which is also
		// the left edge of the next glyph, so glyphs are laid out with no extra spacing.
		x += (AtlasRegions.fontGlyphs[c][2] - AtlasRegions.fontGlyphs[c][0]) * LayoutConfig.atlasScale * scale;

			positionData[(spriteCount * 12) + 4] = x;
			positionData[(spriteCount * 12) + 5] = endY;
	
			positionData[(spriteCount * 12) + 8] = x;
			positionData[(spriteCount * 12) + 9] = endY;
			
			positionData[(spriteCount * 12) + 10] = x;
			positionData[(spriteCount * 12) + 11] = y;

			//top-left, bottom-left, bottom-right, top-left, bottom-right, top-right
			texCoordData[(spriteCount * 12) + 4] = AtlasRegions.fontGlyphs[c][4]; //tx
			texCoordData[(spriteCount * 12) + 5] = AtlasRegions.fontGlyphs[c][5]; //ty
			texCoordData[(spriteCount * 12) + 8] = AtlasRegions.fontGlyphs[c][4];
			texCoordData[(spriteCount * 12) + 9] = AtlasRegions.fontGlyphs[c][5];
			texCoordData[(spriteCount * 12) + 10] = AtlasRegions.fontGlyphs[c][2];
			texCoordData[(spriteCount * 12) + 11] = AtlasRegions.fontGlyphs[c][3];


			spriteCount++;
		}
	}

	/**
	 * Queues every active entity whose layer matches, in slot order, so a higher slot is painted
	 * over a lower one.
	 */
	private static void drawEntitiesOfLayer(int layer)
	{
		for (int i = 0; i < 50; i++)
		{
			if (LayoutConfig.entityActive[i] && LayoutConfig.entityLayers[i] == layer)
			{
				// The kind picks the frame table (kinds 0 to 3 have their own, any other kind
				// shares one), and entityTicks / 4 picks the frame. Ticks 0 to 3 show frame 0 and
				// ticks 4 to 7 show frame 1, so the tick value must stay within four times the
				// table length.
				if (LayoutConfig.entityKinds[i] == 0)
				{
					// entityFlipped is passed as flipY, which in addSprite trades the image's left
					// and right corners.
					addSprite(LayoutConfig.entityRects[i][0], LayoutConfig.entityRects[i][1], LayoutConfig.entityRects[i][2], LayoutConfig.entityRects[i][3], LayoutConfig.tintColor, 1, false, LayoutConfig.entityFlipped[i], AtlasRegions.entityFramesKind0[LayoutConfig.entityTicks[i] / 4]);
				}
				else if (LayoutConfig.entityKinds[i] == 1)
				{
					addSprite(LayoutConfig.entityRects[i][0], LayoutConfig.entityRects[i][1], LayoutConfig.entityRects[i][2], LayoutConfig.entityRects[i][3], LayoutConfig.tintColor, 1, false, LayoutConfig.entityFlipped[i], AtlasRegions.entityFramesKind1[LayoutConfig.entityTicks[i] / 4]);
				}
				else if (LayoutConfig.entityKinds[i] == 3)
				{
					addSprite(LayoutConfig.entityRects[i][0], LayoutConfig.entityRects[i][1], LayoutConfig.entityRects[i][2], LayoutConfig.entityRects[i][3], LayoutConfig.tintColor, 1, false, LayoutConfig.entityFlipped[i], AtlasRegions.entityFramesKind3[LayoutConfig.entityTicks[i] / 4]);
				}
				else if (LayoutConfig.entityKinds[i] == 2)
				{
					addSprite(LayoutConfig.entityRects[i][0], LayoutConfig.entityRects[i][1], LayoutConfig.entityRects[i][2], LayoutConfig.entityRects[i][3], LayoutConfig.tintColor, 1, false, LayoutConfig.entityFlipped[i], AtlasRegions.entityFramesKind2[LayoutConfig.entityTicks[i] / 4]);
				}
				else
				{
					addSprite(LayoutConfig.entityRects[i][0], LayoutConfig.entityRects[i][1], LayoutConfig.entityRects[i][2], LayoutConfig.entityRects[i][3], LayoutConfig.tintColor, 1, false, LayoutConfig.entityFlipped[i], AtlasRegions.entityFramesOther[LayoutConfig.entityTicks[i] / 4]);
				}
			}
		}
	}

	/**
	 * Draws the three character slots whose characterBehind flag equals behind, so one call paints
	 * the characters in front of the scene and the other those behind it. Each body is followed by
	 * its eyes so the eyes land on top.
	 */
	private static void drawCharacters(boolean behind)
	{
		for (int i = 0; i < 3; i++)
		{
			if (LayoutConfig.characterVisible[i] && LayoutConfig.characterBehind[i] == behind)
			{
				// The body's top-left is characterRects[i], moved up by half the sine of
				// characterBobAngles[i] degrees; that angle must be 0 to 359 to index angleTable.
				addSprite(LayoutConfig.characterRects[i][0], LayoutConfig.characterRects[i][1] - (LayoutConfig.angleTable[LayoutConfig.characterBobAngles[i]][0] * 0.5f), LayoutConfig.characterRects[i][2], LayoutConfig.characterRects[i][3], LayoutConfig.tintColor, 1, false, false, AtlasRegions.characterSprites[LayoutConfig.characterKinds[i]]);

				// The kind chooses an eye frame table: kinds 0 and 1 use nine frames, 2 to 5 and 9
				// to 10 use seven, and 6 to 8 and 11 onward use six. The frame index is the last
				// frame minus the eye state, so state 0 shows the last frame.
				if (LayoutConfig.characterKinds[i] < 2)
				{
					// eyeLayouts[kind] holds the two eye centres as x,y offsets from the body's
					// top-left in [0..3], and the square sizes of the two eyes in [4] and [5].
					// addRotatedSprite centres each eye on its offset.
					addRotatedSprite(LayoutConfig.characterRects[i][0] + LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][0], LayoutConfig.characterRects[i][1] + LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][1], LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][4], LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][4], 0f, 1f, LayoutConfig.tintColor, 1, AtlasRegions.nineEyeFrames[8 - LayoutConfig.eyeStates[i][0]]);
					addRotatedSprite(LayoutConfig.characterRects[i][0] + LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][2], LayoutConfig.characterRects[i][1] + LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][3], LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][5], LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][5], 0f, 1f, LayoutConfig.tintColor, 1, AtlasRegions.nineEyeFrames[8 - LayoutConfig.eyeStates[i][1]]);
				}
				else if (LayoutConfig.characterKinds[i] < 6)
				{
					addRotatedSprite(LayoutConfig.characterRects[i][0] + LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][0], LayoutConfig.characterRects[i][1] + LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][1], LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][4], LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][4], 0f, 1f, LayoutConfig.tintColor, 1, AtlasRegions.sevenEyeFrames[6 - LayoutConfig.eyeStates[i][0]]);
					addRotatedSprite(LayoutConfig.characterRects[i][0] + LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][2], LayoutConfig.characterRects[i][1] + LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][3], LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][5], LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][5], 0f, 1f, LayoutConfig.tintColor, 1, AtlasRegions.sevenEyeFrames[6 - LayoutConfig.eyeStates[i][1]]);
				}
				else if (LayoutConfig.characterKinds[i] < 9)
				{
					addRotatedSprite(LayoutConfig.characterRects[i][0] + LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][0], LayoutConfig.characterRects[i][1] + LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][1], LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][4], LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][4], 0f, 1f, LayoutConfig.tintColor, 1, AtlasRegions.sixEyeFrames[5 - LayoutConfig.eyeStates[i][0]]);
					addRotatedSprite(LayoutConfig.characterRects[i][0] + LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][2], LayoutConfig.characterRects[i][1] + LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][3], LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][5], LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][5], 0f, 1f, LayoutConfig.tintColor, 1, AtlasRegions.sixEyeFrames[5 - LayoutConfig.eyeStates[i][1]]);
				}
				else if (LayoutConfig.characterKinds[i] < 11)
				{
					addRotatedSprite(LayoutConfig.characterRects[i][0] + LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][0], LayoutConfig.characterRects[i][1] + LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][1], LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][4], LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][4], 0f, 1f, LayoutConfig.tintColor, 1, AtlasRegions.sevenEyeFrames[6 - LayoutConfig.eyeStates[i][0]]);
					addRotatedSprite(LayoutConfig.characterRects[i][0] + LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][2], LayoutConfig.characterRects[i][1] + LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][3], LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][5], LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][5], 0f, 1f, LayoutConfig.tintColor, 1, AtlasRegions.sevenEyeFrames[6 - LayoutConfig.eyeStates[i][1]]);
				}
				else
				{
					addRotatedSprite(LayoutConfig.characterRects[i][0] + LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][0], LayoutConfig.characterRects[i][1] + LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][1], LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][4], LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][4], 0f, 1f, LayoutConfig.tintColor, 1, AtlasRegions.sixEyeFrames[5 - LayoutConfig.eyeStates[i][0]]);
					addRotatedSprite(LayoutConfig.characterRects[i][0] + LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][2], LayoutConfig.characterRects[i][1] + LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][3], LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][5], LayoutConfig.eyeLayouts[LayoutConfig.characterKinds[i]][5], 0f, 1f, LayoutConfig.tintColor, 1, AtlasRegions.sixEyeFrames[5 - LayoutConfig.eyeStates[i][1]]);
				}

				//kind 0 has two more eyes, both following the first eye state
				if (LayoutConfig.characterKinds[i] == 0)
				{
					// extraEyeOffsets holds two more x,y pairs, and both extra eyes use size
					// eyeLayouts[0][4].
					addRotatedSprite(LayoutConfig.characterRects[i][0] + LayoutConfig.extraEyeOffsets[0], LayoutConfig.characterRects[i][1] + LayoutConfig.extraEyeOffsets[1], LayoutConfig.eyeLayouts[0][4], LayoutConfig.eyeLayouts[0][4], 0f, 1f, LayoutConfig.tintColor, 1, AtlasRegions.nineEyeFrames[8 - LayoutConfig.eyeStates[i][0]]);
					addRotatedSprite(LayoutConfig.characterRects[i][0] + LayoutConfig.extraEyeOffsets[2], LayoutConfig.characterRects[i][1] + LayoutConfig.extraEyeOffsets[3], LayoutConfig.eyeLayouts[0][4], LayoutConfig.eyeLayouts[0][4], 0f, 1f, LayoutConfig.tintColor, 1, AtlasRegions.nineEyeFrames[8 - LayoutConfig.eyeStates[i][0]]);
				}
			}
		}
	}

	private static void drawMovingObjects(int layer)
	{
		// These five slots are filled by drawDialog. wordActive marks a slot as live,
		// wordLayers holds its layer, and wordKinds holds its sprite index. The object is drawn
		// first and then moved 4 units times frameMultiplier left. Its slot is freed once x drops
		// below -230.
		for (int i = 0; i < 5; i++)
		{
			if (LayoutConfig.wordActive[i] && LayoutConfig.wordLayers[i] == layer)
			{
				// wordPositions is the word's centre because addRotatedSprite centres the quad,
				// and its width and height come from wordSizes for the word's kind.
				addRotatedSprite(LayoutConfig.wordPositions[i][0], LayoutConfig.wordPositions[i][1], LayoutConfig.wordSizes[LayoutConfig.wordKinds[i]][0], LayoutConfig.wordSizes[LayoutConfig.wordKinds[i]][1], 0f, 1f, LayoutConfig.tintColor, 1, AtlasRegions.wordSprites[LayoutConfig.wordKinds[i]]);
				LayoutConfig.wordPositions[i][0] -= (float )(4 * Main.frameMultiplier); //move

				if (LayoutConfig.wordPositions[i][0] < -230)
				{
					LayoutConfig.wordActive[i] = false;
				}
			}
		}
	}

	/**
	 * Builds the resolution-dependent layout once, guarded by Main.layoutDone. The scene works in
	 * a virtual space 1920 units wide with a height set by the aspect ratio.
	 */
	public static void initScreenLayout()
	{
		if (!Main.layoutDone)
		{
			// A 1920 by 1080 surface gives virtualHeight 1080 and uiScale 1, and a 2400 by 1080
			// surface gives 864 and 0.8.
			LayoutConfig.virtualHeight = (screenHeight / screenWidth) * 1920;
			LayoutConfig.uiScale = (16f / 9) / (screenWidth / screenHeight);

			// These ratios convert touch pixels to virtual units; both equal 1920 / screenWidth,
			// so a 2400-pixel-wide screen gives 0.8.
			Main.screenScaleX = 1920f / screenWidth;
			Main.screenScaleY = LayoutConfig.virtualHeight / screenHeight;

			// Fills a 360-row table of [sine, cosine] per whole degree, which addRotatedSprite and
			// drawCharacters read by index.
			LayoutConfig.angleTable[0][0] = 0;
			LayoutConfig.angleTable[0][1] = 1;
			
			for(int i = 1; i < 360; i++){
				LayoutConfig.angleTable[i][0] = (float ) Math.sin(i * Math.PI / 180.0);
				LayoutConfig.angleTable[i][1] = (float ) Math.cos(i * Math.PI / 180.0);
			}

			// The wall starts at y 680 and drops by a third of any height above 1080, so a
			// virtualHeight of 1380 puts it at 780.
			LayoutConfig.wallRect[1] = 1080f - 400f;
			if (LayoutConfig.virtualHeight - 1080 > 0)
			{
				LayoutConfig.wallRect[1] = LayoutConfig.wallRect[1] + ((LayoutConfig.virtualHeight - 1080) / 3);
			}

			//leave at least 370 units below the wall
			if (LayoutConfig.virtualHeight - LayoutConfig.wallRect[1] < 370)
			{
				// With virtualHeight 864, y 680 leaves only 184 units below the wall, so the wall
				// moves up to 494.
				LayoutConfig.wallRect[1] = LayoutConfig.virtualHeight - 370;
			}
			else if (LayoutConfig.virtualHeight - LayoutConfig.wallRect[1] > 640)
			{
				// With virtualHeight 1500, 680 + 140 = 820 leaves 680 units below, so the wall
				// moves up to 860.
				LayoutConfig.wallRect[1] = LayoutConfig.virtualHeight - 640;
			}

			// Places the backdrop so its bottom sits 210 units below the wall's top.
			LayoutConfig.backdropRect[1] = LayoutConfig.wallRect[1] - (LayoutConfig.backdropRect[3] - 210);

			if (LayoutConfig.backdropRect[1] > 0)
			{
				// If that would leave a gap above the backdrop, it is pinned to y 0 and made
				// taller by the gap, so its bottom edge stays put.
				LayoutConfig.backdropRect[3] += LayoutConfig.backdropRect[1];
				LayoutConfig.backdropRect[1] = 0;
			}

			//auto adjust for aspect ratio
			LayoutConfig.zoomFactor = 260 + LayoutConfig.wallRect[1];
			// A wall at 680 gives zoomFactor 940 and panelHome 240, which becomes both the x and
			// the y of the panel.
			LayoutConfig.panelHome = (int )LayoutConfig.zoomFactor - 700;
			
			LayoutConfig.panelRect[0] = LayoutConfig.panelHome;
			LayoutConfig.panelRect[1] = LayoutConfig.panelHome;

			// x 960 is the horizontal centre of the 1920-wide space, and virtualHeight / 2 is the
			// vertical centre.
			LayoutConfig.hintRect[0] = 960f;
			LayoutConfig.hintRect[1] = LayoutConfig.virtualHeight / 2f;
			
			LayoutConfig.backgroundRect[0] = 960f;
			LayoutConfig.backgroundRect[1] = LayoutConfig.virtualHeight / 2f;
	
			// These += lines treat the stored label values as offsets from the background's
			// centre. Running them twice would add the centre again, which the layoutDone guard
			// prevents.
			LayoutConfig.resultScoreLabel[0] += LayoutConfig.backgroundRect[0];
			LayoutConfig.resultScoreLabel[1] += LayoutConfig.backgroundRect[1];
			
			LayoutConfig.bestScoreLabel[0] += LayoutConfig.backgroundRect[0];
			LayoutConfig.bestScoreLabel[1] += LayoutConfig.backgroundRect[1];
	
			LayoutConfig.recordRect[0] = LayoutConfig.backgroundRect[0];
			LayoutConfig.recordRect[1] = LayoutConfig.backgroundRect[1];
		
			// recordRect equals the background centre, so the logo and score rects end up offset
			// from the same point.
			LayoutConfig.logoRect[0] += LayoutConfig.recordRect[0];
			LayoutConfig.logoRect[1] += LayoutConfig.recordRect[1];
		
			LayoutConfig.scoreRect[0] += LayoutConfig.recordRect[0];
			LayoutConfig.scoreRect[1] += LayoutConfig.recordRect[1];
			
			// Setting this flag also makes onSurfaceCreated skip buffer allocation on later
			// surfaces.
			Main.layoutDone = true;
		}
	}

	/**
	 * Builds the title frame: background, the panel turned by panelAngle, and then the
	 * menu-texture sprites.
	 */
	private static void drawTitleScreen()
	{
		drawBackground();
		addRotatedSprite(LayoutConfig.panelRect[0], LayoutConfig.panelRect[1], LayoutConfig.panelRect[2], LayoutConfig.panelRect[3], LayoutConfig.panelAngle, 1, LayoutConfig.tintColor, 1, AtlasRegions.panelFrames[LayoutConfig.panelFrame]);

		textureSplitIndex = spriteCount; //sprites from here on use the menu texture
		
		// The hint is shown only while retryCount is 0.
		if(LayoutConfig.retryCount == 0)
			addRotatedSprite(LayoutConfig.hintRect[0], LayoutConfig.hintRect[1], LayoutConfig.hintRect[2], LayoutConfig.hintRect[3], 0f, 1, LayoutConfig.tintColor, 1, AtlasRegions.hintSprite);

		addSprite(LayoutConfig.buttonRect[0], LayoutConfig.buttonRect[1], LayoutConfig.buttonRect[2], LayoutConfig.buttonRect[3], LayoutConfig.tintColor, 1, false, false, AtlasRegions.buttonSprite);
		// The badge grows by badgeMargin in width and height and moves up by half of it, while its
		// x stays the same.
		if (LayoutConfig.badgeShown)
		{
			addSprite(LayoutConfig.badgeRect[0], LayoutConfig.badgeRect[1] - LayoutConfig.badgeMargin / 2, LayoutConfig.badgeRect[2] + LayoutConfig.badgeMargin, LayoutConfig.badgeRect[3] + LayoutConfig.badgeMargin, LayoutConfig.tintColor, 1, false, false, AtlasRegions.badgeSprite);
		}

		// fadeStep is decremented before use, so 10 draws at 0.9 opacity and 1 draws at 0. The
		// overlay extends 20 units past every edge of the virtual screen.
		if (LayoutConfig.fadeStep > 0)
		{
			LayoutConfig.fadeStep--;
			
			addSprite(-20f, -20f, 1920 + 40f, LayoutConfig.virtualHeight + 40f, LayoutConfig.tintColor, LayoutConfig.fadeStep / 10f, false, false, AtlasRegions.fadeOverlay);
		}
	}

	/**
	 * Painter's order sets depth: background, characters flagged behind, layer 0, layer 1, the
	 * target marker and panel, front characters, layer 2, then the icon bar. The dialog slots into
	 * whichever layer dialogLayer names.
	 */
	private static void drawGameScene()
	{
		drawBackground();

		// The button and score fade in as fadeInStep counts down. fadeInStep 10 becomes 9 and draws at
		// 0.1 opacity.
		if (LayoutConfig.fadeInStep > 0)
			LayoutConfig.fadeInStep--;

		drawCharacters(true);
		drawMovingObjects(0);
		drawEntitiesOfLayer(0);
		if (LayoutConfig.dialogLayer == 0)
			drawDialog();
		drawMovingObjects(1);
		if (LayoutConfig.dialogLayer == 1)
			drawDialog();
		
		if(LayoutConfig.cursorShown){
			//draw target marker
			addRotatedSprite(LayoutConfig.cursorPos[0], LayoutConfig.cursorPos[1], LayoutConfig.cursorSize[0], LayoutConfig.cursorSize[1], LayoutConfig.panelAngle, 1, LayoutConfig.tintColor, 1, AtlasRegions.cursorFrames[LayoutConfig.cursorFrame]);
		}

		// panelAnimFrame values below 10 play panelAnimFrames once, advancing one frame per drawn
		// frame, and at 10 the panel shows its regular frame.
		if(LayoutConfig.panelAnimFrame == 10){
			addRotatedSprite(LayoutConfig.panelRect[0], LayoutConfig.panelRect[1], LayoutConfig.panelRect[2], LayoutConfig.panelRect[3], LayoutConfig.panelAngle, 1, LayoutConfig.tintColor, 1, AtlasRegions.panelFrames[LayoutConfig.panelFrame]);
		}else{
			//draw wheel animation
			addRotatedSprite(LayoutConfig.panelRect[0], LayoutConfig.panelRect[1], LayoutConfig.panelRect[2], LayoutConfig.panelRect[3], LayoutConfig.panelAngle, 1, LayoutConfig.tintColor, 1, AtlasRegions.panelAnimFrames[LayoutConfig.panelAnimFrame]);
			LayoutConfig.panelAnimFrame++;
		}

		drawCharacters(false);

		drawMovingObjects(2);
		drawEntitiesOfLayer(2);
		if (LayoutConfig.dialogLayer == 2)
			drawDialog();

		// energy below 4 picks icon frame 2, below 7 picks frame 1, and anything else picks
		// frame 0.
		int frame = LayoutConfig.energy<4?2:LayoutConfig.energy<7?1:0;

		// Ten icons are placed 75 units apart. An iconAlphas value of 50 draws at full opacity.
		for(int i = 0; i < 10; i++)
			addSprite(LayoutConfig.iconBarPos[0] + (i * 75), LayoutConfig.iconBarPos[1], LayoutConfig.iconSize[0], LayoutConfig.iconSize[1], LayoutConfig.tintColor, LayoutConfig.iconAlphas[i] / 50.0f, false, false, AtlasRegions.barIconFrames[frame]);

		textureSplitIndex = spriteCount; //sprites from here on use the menu texture
		
		// The button and score share opacity (10 - fadeInStep) / 10, so fadeInStep 0 draws them
		// fully opaque.
		addSprite(LayoutConfig.buttonRect[0], LayoutConfig.buttonRect[1], LayoutConfig.buttonRect[2], LayoutConfig.buttonRect[3], LayoutConfig.tintColor, (10 - LayoutConfig.fadeInStep) / 10f, false, false, AtlasRegions.buttonSprite);
		if (LayoutConfig.badgeShown)
		{
			addSprite(LayoutConfig.badgeRect[0], LayoutConfig.badgeRect[1] - LayoutConfig.badgeMargin / 2, LayoutConfig.badgeRect[2] + LayoutConfig.badgeMargin, LayoutConfig.badgeRect[3] + LayoutConfig.badgeMargin, LayoutConfig.tintColor, 1, false, false, AtlasRegions.badgeSprite);
		}
		addText(LayoutConfig.scoreLabel[0], LayoutConfig.scoreLabel[1], LayoutConfig.scoreLabel[2], LayoutConfig.scoreColor, (10 - LayoutConfig.fadeInStep) / 10f, String.valueOf(LayoutConfig.score));
	
	}

	/**
	 * This is drawn at whichever layer equals dialogLayer. dialogStep steps 0..19, and each dialog
	 * frame is shown for two steps.
	 */
	private static void drawDialog()
	{
		// Once dialogStep reaches 20 nothing is drawn or moved here until it is set lower again.
		if (LayoutConfig.dialogStep < 20)
		{
			// The dialog scrolls left at 4 units per frame times frameMultiplier, the same speed
			// as the wall and the words.
			LayoutConfig.dialogRect[0] -= (float )(4 * Main.frameMultiplier); //move

			// Word kind 14 is drawn at 0.6 of the rect size and 115 units lower, instead of 30.
			if (LayoutConfig.dialogWord == 14)
			{
				addRotatedSprite(LayoutConfig.dialogRect[0], LayoutConfig.dialogRect[1] + 115, LayoutConfig.dialogRect[2] * 0.6f, LayoutConfig.dialogRect[3] * 0.6f, 0f, 1, LayoutConfig.tintColor, 1, AtlasRegions.dialogFrames[LayoutConfig.dialogStep / 2]);
			}
			else
			{
				addRotatedSprite(LayoutConfig.dialogRect[0], LayoutConfig.dialogRect[1] + 30, LayoutConfig.dialogRect[2], LayoutConfig.dialogRect[3], 0f, 1, LayoutConfig.tintColor, 1, AtlasRegions.dialogFrames[LayoutConfig.dialogStep / 2]);
			}

			// At step 10 the dialog releases its word into slot nextWordSlot, starting at the
			// dialog's current x, and drawMovingObjects draws it from then on.
			if(LayoutConfig.dialogStep == 10){
				LayoutConfig.wordActive[LayoutConfig.nextWordSlot] = true;
				LayoutConfig.wordKinds[LayoutConfig.nextWordSlot] = LayoutConfig.dialogWord;
				LayoutConfig.wordPositions[LayoutConfig.nextWordSlot][0] = LayoutConfig.dialogRect[0];
				// This centres the word vertically in the dialog rect: a rect at y 300 and 200
				// tall with a word 80 tall gives y 360.
				LayoutConfig.wordPositions[LayoutConfig.nextWordSlot][1] = LayoutConfig.dialogRect[1] + (LayoutConfig.dialogRect[3] - LayoutConfig.wordSizes[LayoutConfig.dialogWord][1]) / 2f;
				LayoutConfig.wordLayers[LayoutConfig.nextWordSlot] = LayoutConfig.dialogLayer;
				// Slots are reused in a ring of five, so a sixth word overwrites the oldest slot
				// even if it is still active.
				LayoutConfig.nextWordSlot = (LayoutConfig.nextWordSlot + 1) % 5;
			}

			LayoutConfig.dialogStep++;
		}

	}

	/**
	 * resultStep above 10 makes the panel fall and jitter. resultStep 10..1 fades the result widgets
	 * in. resultStep 0 draws them at full opacity.
	 */
	private static void drawResultScreen()
	{
		

		drawBackground();

		if (LayoutConfig.resultStep > 10)
		{
			// Each step above 10 flips the sign of offsetX and offsetY, which jitters back and
			// forth, and moves the panel down by resultStep squared times 0.0045. A step of 30
			// becomes 29 and moves the panel about 3.78 units.
			LayoutConfig.resultStep--;
			LayoutConfig.offsetX = -LayoutConfig.offsetX; //for twich effect
			LayoutConfig.offsetY = -LayoutConfig.offsetY;

			LayoutConfig.panelRect[1] += LayoutConfig.resultStep * LayoutConfig.resultStep * 0.0045f;
		}

		// On the result screen the panel is drawn at a fixed 90 degrees with frame 0.
		addRotatedSprite(LayoutConfig.panelRect[0], LayoutConfig.panelRect[1], LayoutConfig.panelRect[2], LayoutConfig.panelRect[3], 90f, 1, LayoutConfig.tintColor, 1, AtlasRegions.panelFrames[0]);
		textureSplitIndex = spriteCount; //sprites from here on use the menu texture

		addSprite(LayoutConfig.buttonRect[0], LayoutConfig.buttonRect[1], LayoutConfig.buttonRect[2], LayoutConfig.buttonRect[3], LayoutConfig.tintColor, 1, false, false, AtlasRegions.buttonSprite);
		if (LayoutConfig.badgeShown)
		{
			addSprite(LayoutConfig.badgeRect[0], LayoutConfig.badgeRect[1] - LayoutConfig.badgeMargin / 2, LayoutConfig.badgeRect[2] + LayoutConfig.badgeMargin, LayoutConfig.badgeRect[3] + LayoutConfig.badgeMargin, LayoutConfig.tintColor, 1, false, false, AtlasRegions.badgeSprite);
		}

		if (LayoutConfig.resultStep > 0 && LayoutConfig.resultStep < 11)
		{
			LayoutConfig.offsetX = 0; //for twich effect
			LayoutConfig.offsetY = 0;
			
			// The step is decremented before computing opacity. Step 10 becomes 9, which draws the
			// in-game score at 0.9 and the result widgets at 0. Step 1 becomes 0, which gives 0
			// and 0.9, and the next frame takes the resultStep 0 branch at full opacity.
			LayoutConfig.resultStep--;

			addText(LayoutConfig.scoreLabel[0], LayoutConfig.scoreLabel[1], LayoutConfig.scoreLabel[2], LayoutConfig.scoreColor, (LayoutConfig.resultStep / 10f), String.valueOf(LayoutConfig.score));

			addRotatedSprite(LayoutConfig.backgroundRect[0] + LayoutConfig.offsetX, LayoutConfig.backgroundRect[1] + LayoutConfig.offsetY, LayoutConfig.backgroundRect[2], LayoutConfig.backgroundRect[3], 0f, 1, LayoutConfig.tintColor, (9 - LayoutConfig.resultStep) / 10f, AtlasRegions.backgroundSprite);
			addText(LayoutConfig.resultScoreLabel[0] + LayoutConfig.offsetX, LayoutConfig.resultScoreLabel[1] + LayoutConfig.offsetY, LayoutConfig.resultScoreLabel[2], LayoutConfig.scoreColor, (9 - LayoutConfig.resultStep) / 10f, String.valueOf(LayoutConfig.score));

			addText(LayoutConfig.bestScoreLabel[0] + LayoutConfig.offsetX, LayoutConfig.bestScoreLabel[1] + LayoutConfig.offsetY , LayoutConfig.bestScoreLabel[2] , LayoutConfig.bestColor , (9 - LayoutConfig.resultStep) / 10f , String.valueOf(LayoutConfig.bestScore));
			
			// The record sprite appears only when scoreOverBest is positive.
			if (LayoutConfig.scoreOverBest > 0)
				addRotatedSprite(LayoutConfig.recordRect[0] + LayoutConfig.offsetX, LayoutConfig.recordRect[1] + LayoutConfig.offsetY, LayoutConfig.recordRect[2], LayoutConfig.recordRect[3], 0f, 1, LayoutConfig.tintColor, (9 - LayoutConfig.resultStep) / 10f, AtlasRegions.recordSprite);
		}
		else if (LayoutConfig.resultStep == 0)
		{
			//static buttons when not twiting...
			addRotatedSprite(LayoutConfig.backgroundRect[0], LayoutConfig.backgroundRect[1], LayoutConfig.backgroundRect[2], LayoutConfig.backgroundRect[3], 0f, 1, LayoutConfig.tintColor, 1, AtlasRegions.backgroundSprite);
			addText(LayoutConfig.resultScoreLabel[0], LayoutConfig.resultScoreLabel[1], LayoutConfig.resultScoreLabel[2], LayoutConfig.scoreColor, 1f, String.valueOf(LayoutConfig.score));

			addText(LayoutConfig.bestScoreLabel[0], LayoutConfig.bestScoreLabel[1], LayoutConfig.bestScoreLabel[2],  LayoutConfig.bestColor, 1f, String.valueOf(LayoutConfig.bestScore));

			if (LayoutConfig.scoreOverBest > 0)
				addRotatedSprite(LayoutConfig.recordRect[0], LayoutConfig.recordRect[1], LayoutConfig.recordRect[2], LayoutConfig.recordRect[3], 0f, 1, LayoutConfig.tintColor, 1, AtlasRegions.recordSprite);

		}

		// This overlay fades in: fadeStep 20 becomes 19 and draws at 0, and 11 becomes 10 and
		// draws at 0.9. From 10 down it stops changing.
		if (LayoutConfig.fadeStep > 10)
		{
			LayoutConfig.fadeStep--;
			addSprite(-20f, -20f, 1920 + 40f, LayoutConfig.virtualHeight + 40f, LayoutConfig.tintColor, (19 - LayoutConfig.fadeStep) / 10f, false, false, AtlasRegions.fadeOverlay);
		}
	}


	/**
	 * Queues exactly four sprites, the backdrop and then three wall tiles. flushBatch depends on
	 * this count and order, so every scene must call this first.
	 */
	private static void drawBackground()
	{

		// The wall scrolls only outside scene 2 and while keyDown is 0.
		if (LayoutConfig.scene != 2 && LayoutConfig.keyDown == 0)
		{
			LayoutConfig.wallRect[0] -= (float )(Main.frameMultiplier * 4); //move
			// The wall tiles are 960 apart, so adding 960 when x passes -960 restarts the cycle
			// without a visible jump; for example, -962 becomes -2.
			if (LayoutConfig.wallRect[0] < -960)
			{
				LayoutConfig.wallRect[0] = LayoutConfig.wallRect[0] + 960;
			}
		}

		addSprite(LayoutConfig.backdropRect[0], LayoutConfig.backdropRect[1], LayoutConfig.backdropRect[2], LayoutConfig.backdropRect[3], LayoutConfig.tintColor, 1, false, false, AtlasRegions.backdropSprite);

		addSprite(LayoutConfig.wallRect[0], LayoutConfig.wallRect[1], LayoutConfig.wallRect[2], LayoutConfig.wallRect[3], LayoutConfig.tintColor, 1, false, false, AtlasRegions.wallSprite);
		// Three tiles at x, x + 960 and x + 1920 keep the 1920-wide view covered while x moves
		// between -960 and 0.
		addSprite(LayoutConfig.wallRect[0] + 960, LayoutConfig.wallRect[1], LayoutConfig.wallRect[2], LayoutConfig.wallRect[3], LayoutConfig.tintColor, 1, false, false, AtlasRegions.wallSprite);
		addSprite(LayoutConfig.wallRect[0] + 1920, LayoutConfig.wallRect[1], LayoutConfig.wallRect[2], LayoutConfig.wallRect[3], LayoutConfig.tintColor, 1, false, false, AtlasRegions.wallSprite);
		 

	}

	/**
	 * Uploads the queued sprites and draws them in four glDrawArrays calls by sprite range: sprite
	 * 0 with blending off, sprites 1 to 3 with blending on, sprites 4 up to textureSplitIndex with
	 * textureIds[0], and the rest with textureIds[1]. Sprite n starts at vertex n*6.
	 */
	private void flushBatch()
	{
		//load pos,color and texture buffers
		positionBuffer.put(positionData, 0, spriteCount * 12);
		colorBuffer.put(colorData, 0, spriteCount * 24);
		texCoordBuffer.put(texCoordData, 0, spriteCount * 12);

		((Buffer) positionBuffer).position(0);
		((Buffer) colorBuffer).position(0);
		((Buffer) texCoordBuffer).position(0);

		// The backdrop is drawn with blending off.
		GLES11.glDisable(GLES11.GL_BLEND);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, 6); //opaque backdrop

		GLES11.glEnable(GLES11.GL_BLEND);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 6, 18); //wall strips

		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureIds[0]);
		// With textureSplitIndex 10, this draws 36 vertices starting at vertex 24, which are
		// sprites 4 to 9. The index must be at least 4 for the count to be valid.
		GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 24, (textureSplitIndex - 4) * 6); //gameplay texture sprites
		
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureIds[1]);
		// With 15 sprites and a split at 10, this draws 30 vertices from vertex 60.
		GLES11.glDrawArrays(GLES11.GL_TRIANGLES, textureSplitIndex * 6, (spriteCount - textureSplitIndex) * 6); //menu texture sprites

		// Both counters are cleared so the next frame starts filling from slot 0.
		spriteCount = 0;
		textureSplitIndex = 0;
	}

	/**
	 * Creates the two GL textures and uploads the "gameplay" and "menu" drawables into them, in
	 * that order. It runs from onSurfaceCreated, where a current GL context is available.
	 */
	private void loadTextures(){
		GLES11.glGenTextures(2, textureIds, 0);

		// The resource is looked up by name at run time, so the drawable must keep that exact
		// name.
		int textureIndex = context.getResources().getIdentifier("gameplay", "drawable", context.getPackageName());

		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inScaled off, the bitmap is decoded at its stored pixel size rather than scaled for
		// screen density, so atlas coordinates keep matching the image.
		options.inScaled = false;

		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), textureIndex, options);

		GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureIds[0]);

		//smooth
		GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
		// Both filters are GL_LINEAR, so the texture is complete without mipmaps.
		GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);

		GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, GLES11.GL_RGBA, bitmap, 0);

		// texImage2D has already copied the pixels into GL, so the bitmap's memory can be released
		// here.
		bitmap.recycle();

		//===== menu texture
		textureIndex = context.getResources().getIdentifier("menu", "drawable", context.getPackageName());

		// The same Options object is reused, so the menu atlas is also decoded without density
		// scaling.
		bitmap = BitmapFactory.decodeResource(context.getResources(), textureIndex, options);

		GLES11.glActiveTexture(GLES11.GL_TEXTURE0);
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureIds[1]);

		//smooth
		GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
		GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);

		GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, GLES11.GL_RGBA, bitmap, 0);

		bitmap.recycle();
	}

	public void onPause()
	{

	}

	public void onResume()
	{

	}

	/**
	 * Game state updates run before drawing. If an update changes scene, the second chain
	 * draws the new phase in the same frame. A value other than 0, 1 or 2 draws no scene at all.
	 */
	@Override
	public void onDrawFrame(GL10 gl)
	{
		// Clearing the count here makes the scene drawing below fill the arrays from slot 0.
		spriteCount = 0; //flush sprites;

		if (LayoutConfig.scene == 1)
		{
			// In scene 1, the touch sound call runs before the game update.
			Main.playTouchSound();
			Main.updateGame();
		}
		else if (LayoutConfig.scene == 0)
		{
			Main.updateTitle();
		}
		else if (LayoutConfig.scene == 2)
		{
			Main.updateResult();
		}

		//draw sprites into buffers based on game phase
		if (LayoutConfig.scene == 1)
		{
			drawGameScene();
		}
		else if (LayoutConfig.scene == 0)
		{
			drawTitleScreen();
		}
		else if (LayoutConfig.scene == 2)
		{
			drawResultScreen();
		}

		flushBatch();

		// Music is updated after the draw calls have been issued for this frame.
		Main.updateMusic();
	}

	
	/**
	 * Stores the surface size, builds the layout on the first call, and sets an orthographic
	 * projection over the virtual space.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl,int width,int height){
		screenWidth = width;
		screenHeight = height;

		initScreenLayout();
		
		GLES11.glMatrixMode(GLES11.GL_PROJECTION);
		GLES11.glLoadIdentity();
		// Virtual x runs 0 to 1920 across the surface and y runs from 0 at the top to
		// virtualHeight at the bottom, so the sprite methods treat y as growing downward.
		GLES11.glOrthof(0, 1920, LayoutConfig.virtualHeight, 0, -1f, 1f);

		GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
		GLES11.glLoadIdentity();

		// The viewport covers the whole surface in pixels, and the projection maps virtual units
		// onto it.
		GLES11.glViewport(0, 0, (int )screenWidth, (int )screenHeight);
	}

	/**
	 * Prepares GL state each time a surface is created. Textures are loaded on every call because
	 * a new GL context does not keep the old ones, while the arrays and buffers are kept.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl,EGLConfig config){
		String gpuname = GLES11.glGetString(GLES11.GL_RENDERER);

		// The flag is set when the renderer string contains either name checked here and the SDK
		// level is below 18.
		if ((gpuname.contains("NVIDIA") || gpuname.contains("Tegra")) && Build.VERSION.SDK_INT < 18)
		{
			needsSpriteWorkaround = true;
		}

		loadTextures();

		// layoutDone is false only until initScreenLayout runs in onSurfaceChanged, which
		// follows this call. The buffers are therefore allocated on the first surface only and
		// reused afterwards.
		if (!Main.layoutDone)
		{
			// Each buffer has room for 300 sprites: 12 floats times 4 bytes each for positions and
			// texture coordinates, and 24 floats for colours.
			ByteBuffer spriteBuffer = ByteBuffer.allocateDirect(12 * 300 * 4);
			// GL reads client arrays in the device's byte order, so each buffer must use native
			// order before the float view is taken.
			spriteBuffer.order(ByteOrder.nativeOrder());
			positionBuffer = spriteBuffer.asFloatBuffer();

			ByteBuffer texBuffer = ByteBuffer.allocateDirect(12 * 300 * 4);
			texBuffer.order(ByteOrder.nativeOrder());
			texCoordBuffer = texBuffer.asFloatBuffer();

			//must double size for per vertex RGBA values
			ByteBuffer colorByteBuffer = ByteBuffer.allocateDirect(24 * 300 * 4);
			colorByteBuffer.order(ByteOrder.nativeOrder());
			colorBuffer = colorByteBuffer.asFloatBuffer();

			// These arrays have the same capacity as the buffers, so flushBatch can copy
			// spriteCount sprites straight across.
			positionData = new float[12 * 300];
			texCoordData = new float[12 * 300];
			colorData = new float[24 * 300];
		}

		GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		GLES11.glEnable(GLES11.GL_BLEND);
		// The source factor is GL_ONE because the add methods store colours already multiplied by
		// opacity, so opacity 0 adds nothing to the pixel.
		GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);

		GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
		GLES11.glEnableClientState(GLES11.GL_COLOR_ARRAY);
		GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);

		// The pointers are set once per context and read from the same static buffers that
		// flushBatch refills, so they do not need resetting each frame.
		GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, positionBuffer);
		GLES11.glColorPointer(4, GLES11.GL_FLOAT, 0, colorBuffer);
		GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordBuffer);
	}
}

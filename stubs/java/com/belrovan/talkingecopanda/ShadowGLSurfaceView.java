package com.belrovan.talkingecopanda;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for GLSurfaceView's GL thread, which under Robolectric waits forever for a surface.
 * Between onResume and onPause it runs a frame every 16 ms on the main looper: once the view is
 * laid out, onSurfaceCreated and onSurfaceChanged, then onDrawFrame every frame.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView
{
	@RealObject
	private GLSurfaceView view;
	private GLSurfaceView.Renderer renderer;
	private boolean created;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = this::frame;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer)
	{
		this.renderer = renderer;
	}

	@Implementation
	protected void onResume()
	{
		handler.removeCallbacks(frame);
		handler.postDelayed(frame, 16);
	}

	@Implementation
	protected void onPause()
	{
		handler.removeCallbacks(frame);
	}

	private void frame()
	{
		if (view.getWidth() > 0)
		{
			if (!created)
			{
				// This passes null for the GL10 and EGLConfig, where GLSurfaceView passes real
				// ones, and it runs on the main looper rather than a GL thread.
				renderer.onSurfaceCreated(null, null);
				renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
				created = true;
			}
			ShadowGLES10.draws.clear();
			renderer.onDrawFrame(null);
		}
		handler.postDelayed(frame, 16);
	}
}

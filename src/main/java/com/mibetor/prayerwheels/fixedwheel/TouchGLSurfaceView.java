package com.mibetor.prayerwheels.fixedwheel;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public class TouchGLSurfaceView extends GLSurfaceView {

    OpenGLRenderer mRenderer;

    public TouchGLSurfaceView(Context context) {
        super(context);
    }

    /**
     * The renderer is kept for touch forwarding; setRenderer starts the render thread and may be
     * called only once per view.
     */
    public void setupRenderer(final OpenGLRenderer renderer) {
        mRenderer = renderer;
        setRenderer(renderer);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // queueEvent moves the coordinates onto the GL thread, so renderer fields change only on
        // the thread that draws. They are read now, as the event is reused once this returns.
        final float x = event.getX();
        final float y = event.getY();
        queueEvent(new Runnable() {
            public void run() {
                mRenderer.setCoords(x, y);
            }
        });
        return true;
    }
}

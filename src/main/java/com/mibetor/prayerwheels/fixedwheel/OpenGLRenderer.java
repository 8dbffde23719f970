/*
 * Renders the wheel scene on the GLSurfaceView's GL thread and turns touches into spin. Before
 * frames run, FixedWheel adds meshes to two groups, sets the refresh rate and loads the clack
 * sound. TouchGLSurfaceView queues setCoords onto the GL thread, where it updates autoScaling.
 * Each onDrawFrame turns autoScaling into a step, integrates velocity into totX, plays clacks and
 * updates chantvol, then calls the activity's animate before drawing the wheel. setRefreshRate
 * must come first, because the step divides by the rate.
 */
package com.mibetor.prayerwheels.fixedwheel;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.SystemClock;

import com.mibetor.prayerwheels.fixedwheel.mesh.Group;
import com.mibetor.prayerwheels.fixedwheel.mesh.Mesh;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the fixed background, then the wheel rotated about Y by totX, clacking on each full turn
 * (720 units of totX) and raising the chant volume with spin.
 */
class OpenGLRenderer implements GLSurfaceView.Renderer {

    /**
     * At -0.5 degrees per unit of totX, 720 units make one full turn.
     */
    private static final float SCALING = -0.5f;

    private final float clackvol = 0.07f;

    private final AnimationCallback mCallback;

    private final Group root;
    private final Group background;

    private float totX;
    private float oldtotX;
    private float refreshRate;

    private float autoScaling = 1;
    private float oldX;
    private float maxHeight = 800f;
    private float newX = -1;
    private long newTime;

    private float chantvol = 0f;
    private static final float ACC_SCALING = 4f;
    private float[] mGravity;
    private float[] mLinearAcceleration;

    boolean isAuto = false;
    boolean shouldChant;
    boolean shouldClick = true;
    static final int SCENE_FIXEDWHEEL = 1001;
    private int sceneToRender = SCENE_FIXEDWHEEL;

    /**
     * Up to four sounds may play at once, on the music stream.
     */
    SoundPool soundPool;
    int soundCLACK;
    public MediaPlayer maniPlayer;
    public int soundWIND;

    public HashMap<Integer, Integer> soundsMap;

    OpenGLRenderer(AnimationCallback callback) {
        this.mCallback = callback;

        root = new Group();
        background = new Group();
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {


        float ambientLight[] = new float[]{0.45f, 0.45f, 0.45f, 1.0f};
        float diffuseLight[] = new float[]{0.75f, 0.75f, 0.75f, 1.0f};
        float ambientSpot[] = new float[]{1f, 1f, 1f, 1.0f};
        float diffuseSpot[] = new float[]{1f, 1f, 1f, 1.0f};
        float specularLight[] = new float[]{0.15f, 0.15f, 0.15f, 1.0f};
        float spotDir[] = new float[]{0.0f, 0.0f, -1.0f};
        // LIGHT0 has w 0, so it is directional. LIGHT1 has w 1 and is a spotlight at z -10, aimed
        // down -z with an 80 degree cutoff.
        float lightPos[] = new float[]{5.0f, 4.0f, 3.0f, 0.0f};
        float spotPos[] = new float[]{0f, 0f, -10f, 1.0f};

        gl.glEnable(GL10.GL_LIGHTING);

        gl.glEnable(GL10.GL_LIGHT0);
        gl.glEnable(GL10.GL_LIGHT1);

        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, lightPos, 0);
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, ambientLight, 0);
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, diffuseLight, 0);
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, specularLight, 0);

        gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_POSITION, spotPos, 0);
        gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_AMBIENT, ambientSpot, 0);
        gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE, diffuseSpot, 0);
        gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_SPOT_DIRECTION, spotDir, 0);
        gl.glLightf(GL10.GL_LIGHT1, GL10.GL_SPOT_CUTOFF, 80.0f);
        gl.glLightf(GL10.GL_LIGHT1, GL10.GL_SPOT_EXPONENT, 0.1f);

        gl.glClearColor(0.1f, 0.1f, 0.1f, 0);

        //SMOOTH

        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        // Normals are rescaled after transforms so lighting keeps unit-length normals.
        gl.glEnable(GL10.GL_NORMALIZE);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
                GL10.GL_NICEST);
    }

    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT
                | GL10.GL_DEPTH_BUFFER_BIT);

        gl.glLoadIdentity();
        gl.glTranslatef(0.0f, 0.0f, -8.0f);
        if (sceneToRender == SCENE_FIXEDWHEEL) {
            background.draw(gl);
        }

        gl.glLoadIdentity();
        gl.glTranslatef(0.0f, 0.0f, -8.0f);

        // At 60 Hz with autoScaling 1 the step is about 23.3 units, so a 720-unit turn takes about
        // 31 frames. velocity jumps up to the step when the step is larger, otherwise decays 1
        // percent per frame, and stops below 0.05.
        float dtotX = autoScaling * 1400.0f / refreshRate;

        if (Math.abs(dtotX) > Math.abs(velocity)) {
            velocity = dtotX;
        } else {
            velocity *= 0.99f;
        }
        if (Math.abs(velocity) < 0.05f) {
            velocity = 0f;
        }
        totX += velocity;
        gl.glRotatef(SCALING * totX, 0.0f, 1.0f, 0.0f);

        float sinceClack = totX - oldtotX;

        // One click per full turn of the wheel, 720 units of totX.
        boolean soundFlag = sinceClack > 720f | sinceClack < -720f;

        if (soundFlag) {
            if (shouldClick) {
                soundPool.play(soundCLACK, clackvol, clackvol, 1, 0, 1.0f);
            }
            oldtotX = totX;
            // Each turn adds 0.025 to chantvol. A value above 0.96 is reset to 0.95, and the 0.995
            // per-frame decay lowers it again as turns slow.
            chantvol += 0.025f;
            if (chantvol > 0.96f) {
                chantvol = 0.95f;
            }
        }
        chantvol *= 0.995f;
        if (!shouldChant) {
            chantvol = 0f;
        }
        // The callback runs on the GL thread, so the activity locks before touching its player.
        if (mCallback != null) {
            mCallback.animate(chantvol, mGravity, mLinearAcceleration);
        }

        if (sceneToRender == SCENE_FIXEDWHEEL) {
            root.draw(gl);
        }
    }

    public void onSurfaceChanged(GL10 gl, int w, int h) {
        gl.glViewport(0, 0, w, h);
        float ratio = (float) w / h;
        // maxHeight is the surface height in pixels, which setCoords uses to map touch y to speed.
        maxHeight = h;

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        // A 45 degree view with depth from 0.1 to 100 takes in the scene, which onDrawFrame moves
        // to z -8.
        float fovy = 45;
        float zNear = .1f;
        float zFar = 100;

        GLU.gluPerspective(gl, fovy, ratio, zNear, zFar);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    void addMesh(Mesh mesh) {
        root.add(mesh);
    }

    void addBackground(Mesh mesh) {
        background.add(mesh);
    }

    void setRefreshRate(float rate) {
        this.refreshRate = rate;
    }

    void setScene() {
        sceneToRender = SCENE_FIXEDWHEEL;
    }

    int getScene() {
        return sceneToRender;
    }

    /**
     * If the previous touch came within one frame interval plus 1 ms (17.7 ms at 60 Hz), oldX
     * takes the previous x; otherwise it stays at this x.
     */
    void setCoords(float x, float y) {
        oldX = x;

        float maxDT = 1000f / refreshRate;
        long time = newTime;

        if (time == -1) {
            time = SystemClock.uptimeMillis();
        }
        newTime = SystemClock.uptimeMillis();

        if (newTime - time < maxDT + 1) {
            if (newX != -1) {
                oldX = newX;
            }
        }

        // For example, y at the top gives autoScaling 1.5, at mid-height 0.75, and at the bottom
        // 0.
        newX = x;
        // touches nearer the top of the screen spin the wheel faster.
        autoScaling = 1.5f * (1f - y / maxHeight);
    }

    private float velocity = 0f;

    float getVelocity() {

        return velocity;
    }

    void setA_rms() {

    }

    public void setTotX(float totx) {
        totX = totx;
    }

    public void setAutoScaling(float scaling) {
        autoScaling = scaling;
    }

    interface AnimationCallback {
        void animate(float chantvol, float[] mGravity, float[] mLinearAcceleration);
    }
}

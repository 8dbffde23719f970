/*
 * Drives FixedWheel under Robolectric with a RecordingGL in place of a real GL. open sets song_id
 * as MainActivity would, builds the activity, and calls the renderer's surface callbacks by hand
 * for a 480 by 1000 surface. After that, frames steps drawing directly, one onDrawFrame per frame.
 * Private FixedWheel fields are read by reflection. Every sound resource is registered with the
 * media shadow and an accelerometer is added before each test, so the screen's players and sensor
 * listener have something to bind to.
 */
package com.mibetor.prayerwheels.fixedwheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ViewAnimator;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.appbar.MaterialToolbar;
import com.mibetor.prayerwheels.MainActivity;
import com.mibetor.prayerwheels.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FixedWheelTest {

    private ActivityController<FixedWheel> controller;
    private FixedWheel wheel;
    private ViewAnimator animator;
    private OpenGLRenderer renderer;
    private final RecordingGL gl = new RecordingGL();

    @Before
    public void registerMediaAndSensor() {
        int[] sounds = {R.raw.wind, R.raw.song01, R.raw.song02, R.raw.song03, R.raw.song04, R.raw.song05, R.raw.song06};
        for (int id : sounds) {
            // Registers a MediaInfo with a 1000 ms duration and no preparation delay for each raw
            // resource URI the screen's players may load.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.mibetor.prayerwheels/" + id),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Adds an accelerometer so that the screen's listener registration can be checked later.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** Opens the wheel screen as MainActivity does once a wheel is picked. */
    private void open(int songId) {
        MainActivity.song_id = songId;
        controller = Robolectric.buildActivity(FixedWheel.class).setup();
        wheel = controller.get();
        // The animator's child 0 is the GL surface and child 1 is the about-page WebView.
        animator = (ViewAnimator) ((ViewGroup) wheel.findViewById(R.id.content_container)).getChildAt(0);
        renderer = ((TouchGLSurfaceView) animator.getChildAt(0)).mRenderer;
        // The surface callbacks run on the test thread with the recording GL, so each GL call can
        // be counted after it happens.
        renderer.onSurfaceCreated(gl.gl, null);
        // The height of 1000 is what touchHeightSetsTheSpeed measures touch positions against.
        renderer.onSurfaceChanged(gl.gl, 480, 1000);
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(gl.gl);
        }
    }

    private Object field(String name) throws Exception {
        Field field = FixedWheel.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(wheel);
    }

    /**
     * performIdentifierAction returns true only if the item was found and handled.
     */
    private void tap(int itemId) {
        Menu menu = ((MaterialToolbar) wheel.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.performIdentifierAction(itemId, 0));
    }

    private String title(int itemId) {
        return ((MaterialToolbar) wheel.findViewById(R.id.toolbar)).getMenu().findItem(itemId).getTitle().toString();
    }

    @Test
    public void startsTheChosenWheelWithAllItLoads() throws Exception {
        // Wheel 2 is expected to use the stone03 image, numbered one above the zero-based wheel
        // id.
        open(2);

        Bitmap stone = (Bitmap) field("bitmapManistone");
        assertTrue(stone.sameAs(BitmapFactory.decodeResource(wheel.getResources(), R.drawable.stone03)));

        frames(1);
        // Seven wheel parts and the wall, each drawn with its texture.
        assertEquals(8, gl.count("glDrawElements"));
        assertEquals(8, gl.count("glTexCoordPointer"));

        MediaPlayer wind = (MediaPlayer) field("windPlayer");
        assertTrue(wind.isLooping());
        assertTrue(wind.isPlaying());

        WebView about = (WebView) animator.getChildAt(1);
        // The about page is expected as base64-encoded HTML.
        assertEquals("base64", shadowOf(about).getLastLoadData().encoding);
        assertEquals("text/html", shadowOf(about).getLastLoadData().mimeType);
        String html = new String(Base64.decode(shadowOf(about).getLastLoadData().data, Base64.DEFAULT));
        assertTrue(html, html.startsWith("<html>"));

        ViewGroup banner = wheel.findViewById(R.id.banner_ad_container);
        assertTrue(banner.getChildAt(0) instanceof NativeAdView);
    }

    @Test
    public void anUnknownWheelLeavesOnCreateEarly() {
        // Wheels 0 to 5 exist, so 6 is past the end. The test expects nothing drawn and no banner
        // loaded.
        open(6);
        frames(1);
        assertEquals(0, gl.count("glDrawElements"));
        assertEquals(0, ((ViewGroup) wheel.findViewById(R.id.banner_ad_container)).getChildCount());
    }

    @Test
    public void backFinishesTheScreen() {
        open(0);
        // Back is expected to be consumed and to finish the screen.
        assertTrue(wheel.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(wheel.isFinishing());
    }

    private int clacks() {
        // Counts how many times the renderer's soundPool has played the clack sound.
        return shadowOf(renderer.soundPool).getResourcePlaybacks(R.raw.clack).size();
    }

    @Test
    public void framesClackEachFullTurnWhileClicking() {
        open(0);
        // At 60 Hz a frame turns totX by about 23.2 units: a full turn, 720 units, takes 32 frames.
        frames(31);
        assertEquals(0, clacks());
        frames(1);
        assertEquals(1, clacks());
        frames(31);
        assertEquals(1, clacks());
        frames(1);
        assertEquals(2, clacks());

        tap(R.id.clicking);
        // With clicking off, 64 frames, two full turns, add no clack.
        frames(64);
        assertEquals(2, clacks());
    }

    @Test
    public void chantVolumeRisesEachTurnAndDecaysEachFrame() throws Exception {
        open(1);
        tap(R.id.chant);
        MediaPlayer chant = (MediaPlayer) field("maniPlayer");
        assertTrue(chant.isPlaying());
        // The chant starts at volume 0.5 as soon as it is switched on.
        assertEquals(0.5f, shadowOf(chant).getLeftVolume(), 0f);

        frames(31);
        // Before the first full turn, the volume reads 0.
        assertEquals(0f, shadowOf(chant).getLeftVolume(), 0f);
        frames(1);
        // The turning frame gives 0.025, decayed once in the same frame to 0.024875. Each later
        // frame multiplies by 0.995 again, giving 0.024750625 one frame later.
        assertEquals(0.025f * 0.995f, shadowOf(chant).getLeftVolume(), 1e-6f);
        frames(1);
        assertEquals(0.025f * 0.995f * 0.995f, shadowOf(chant).getRightVolume(), 1e-6f);
    }

    /**
     * Touches reach the renderer on the GL thread, held here until the framework has reused the
     * event; then wait until that thread has run what was queued before.
     */
    private void touch(TouchGLSurfaceView view, int action, float y) throws InterruptedException {
        CompletableFuture<Void> reused = new CompletableFuture<>();
        // Blocks the GL thread until the event has been altered, so the renderer's queued work
        // runs only after the move to y 1000.
        view.queueEvent(reused::join);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        // Mimics the framework reusing the event after dispatch. The speed check passes only if
        // the renderer kept the y it was sent and not the event itself.
        event.setLocation(0, 1000);
        reused.complete(null);
        CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(done::countDown);
        // Everything queued before this latch has run on the GL thread once it counts down, or the
        // test fails after 5 seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void touchHeightSetsTheSpeed() throws InterruptedException {
        open(0);
        TouchGLSurfaceView view = (TouchGLSurfaceView) animator.getChildAt(0);
        // Halfway down the 1000 pixel surface: half the top speed of 1.5 times 1400 / 60 a frame.
        touch(view, MotionEvent.ACTION_DOWN, 500);
        frames(1);
        // 0.75 * 1400 / 60 is 17.5 units a frame.
        assertEquals(0.75f * 1400f / 60f, renderer.getVelocity(), 0.01f);

        // The top of the surface, y 0, gives full speed: 1.5 * 1400 / 60, which is 35.
        touch(view, MotionEvent.ACTION_MOVE, 0);
        frames(1);
        assertEquals(1.5f * 1400f / 60f, renderer.getVelocity(), 0.01f);
    }

    @Test
    public void menuItemsToggleTheirFlagAndTitle() throws Exception {
        open(3);
        assertEquals(wheel.getString(R.string.auto), title(R.id.auto));
        assertEquals(wheel.getString(R.string.noclick), title(R.id.clicking));
        assertEquals(wheel.getString(R.string.chant), title(R.id.chant));

        tap(R.id.auto);
        assertTrue(renderer.isAuto);
        assertEquals(wheel.getString(R.string.manual), title(R.id.auto));
        // Auto mode is expected to keep the screen on.
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                wheel.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        tap(R.id.clicking);
        assertFalse(renderer.shouldClick);
        assertEquals(wheel.getString(R.string.clicking), title(R.id.clicking));
        tap(R.id.clicking);
        assertTrue(renderer.shouldClick);
        assertEquals(wheel.getString(R.string.noclick), title(R.id.clicking));

        tap(R.id.chant);
        assertTrue(renderer.shouldChant);
        assertEquals(wheel.getString(R.string.nochant), title(R.id.chant));
        MediaPlayer chant = (MediaPlayer) field("maniPlayer");
        assertTrue(chant.isPlaying());
        tap(R.id.chant);
        assertFalse(renderer.shouldChant);
        assertEquals(wheel.getString(R.string.chant), title(R.id.chant));
        // Turning the chant off is expected to release its player and clear the field.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(chant).getState());
        assertNull(field("maniPlayer"));
    }

    @Test
    public void accelerometerIsFilteredWhileResumed() throws Exception {
        open(0);
        SensorManager sensors = (SensorManager) wheel.getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensors).hasListener(wheel));

        wheel.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{1f, 0f, SensorManager.GRAVITY_EARTH}).build());
        // The x values fit a filter that keeps 0.9 of the old gravity estimate. Starting from 0,
        // gravity becomes 0.9 * 0 + 0.1 * 1 = 0.1, which leaves 1 - 0.1 = 0.9 as acceleration.
        assertEquals(0.1f, wheel.gravity[0], 1e-6f);
        assertEquals(0.9f, wheel.acc[0], 1e-6f);
        assertEquals(0f, wheel.acc[2], 1e-6f);

        MediaPlayer wind = (MediaPlayer) field("windPlayer");
        tap(R.id.chant);
        MediaPlayer chant = (MediaPlayer) field("maniPlayer");
        // Pausing is expected to finish the screen and drop the sensor listener, and stopping to
        // release both players.
        controller.pause();
        assertTrue(wheel.isFinishing());
        assertFalse(shadowOf(sensors).hasListener(wheel));
        controller.stop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(wind).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(chant).getState());
    }
}

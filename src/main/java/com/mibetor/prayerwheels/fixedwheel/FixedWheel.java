/*
 * Runs the prayer-wheel screen. onCreate decodes textures for the song picked by
 * MainActivity.song_id, builds the wheel meshes and hands them to an OpenGLRenderer shown in a
 * TouchGLSurfaceView. The renderer calls animate on its GL thread every frame with the chant
 * volume. Meanwhile the menu and lifecycle methods create, stop and release the wind and chant
 * MediaPlayers on the UI thread, and both sides lock on the activity to touch the players.
 * onSensorChanged filters accelerometer readings. Meshes must be built before loadPrayerWheel and
 * setScene, and any onPause finishes the activity.
 */
package com.mibetor.prayerwheels.fixedwheel;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AppCompatActivity;

import com.mibetor.prayerwheels.AdmobHelper;
import com.mibetor.prayerwheels.MainActivity;
import com.mibetor.prayerwheels.R;
import com.mibetor.prayerwheels.fixedwheel.mesh.Cylinder;
import com.mibetor.prayerwheels.fixedwheel.mesh.Disc;
import com.mibetor.prayerwheels.fixedwheel.mesh.Plane;
import com.mibetor.prayerwheels.fixedwheel.mesh.Torus;
import com.google.android.material.appbar.MaterialToolbar;

public class FixedWheel extends AppCompatActivity implements
        SensorEventListener, OpenGLRenderer.AnimationCallback {

    /**
     * Left and right volume for the looping wind sound, on MediaPlayer's 0 to 1 scale.
     */
    private static final float windVol = 0.2f;

    private final boolean isWindy = true;

    private final float jewelSize = 0.07f;

    /**
     * Texture for the wheel cylinder, chosen from MainActivity.song_id in onCreate.
     */
    private Bitmap bitmapManistone;

    private Plane innerScroll;
    private Torus prayerBasetorus;
    private Disc prayerBasedisc;
    private Torus prayerToptorus;
    private Disc prayerTopdisc;
    private Cylinder prayerCylinder;
    private Cylinder prayerPole;
    private Bitmap bitmapWood;
    private Bitmap bitmapRust;
    private Bitmap bitmapScroll;
    private Plane thangka;
    private Bitmap bitmapFlags;
    private Plane prayerWall;

    private TouchGLSurfaceView view;

    private WebView aboutPage;

    private ViewAnimator viewAnimator;

    /**
     * Segment count passed to the cylinder and disc meshes: 24 on the first try, lower after each
     * out-of-memory retry.
     */
    private int qual;
    private MenuItem _aboutmenuitem;

    private OpenGLRenderer maniRenderer;

    /**
     * Both players are created, released and nulled only inside synchronized(this), because
     * animate reads maniPlayer from the GL thread.
     */
    private MediaPlayer windPlayer;
    private MediaPlayer maniPlayer;

    SensorManager mSensorManager = null;

    /**
     * Smoothed magnitude of the acceleration left after gravity is removed, updated on every
     * accelerometer event.
     */
    float a_rms = 0;

    private boolean quitOnBack = true;

    float[] orientation = new float[]{0, 0, 0};
    float[] acc = new float[]{0, 0, 0};
    /**
     * The gravity estimate starts as a device lying flat, so early readings from a flat device
     * give near-zero linear acceleration.
     */
    float[] gravity = new float[]{0, 0, SensorManager.GRAVITY_EARTH};

    /**
     * The renderer is created before the views so setupRenderer can attach it. Order matters
     * below: meshes are built, then added by loadPrayerWheel, then setScene is called.
     */
    public void onCreate(Bundle savedInstanceState) {

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        maniRenderer = new OpenGLRenderer(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fixedwheel);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Keeps the status bar visible and the screen awake while this screen is open; the auto
        // menu item later clears or re-adds the keep-on flag.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        view = new TouchGLSurfaceView(this);
        view.setupRenderer(maniRenderer);
        // The about page HTML is stored base64-encoded in a string resource, so loadData is given
        // that encoding.
        aboutPage = new WebView(this);
        String summary = getString(R.string.aboutbase64);

        aboutPage.loadData(summary, "text/html", "base64");
        // Child 0 is the GL view and child 1 the about page; a ViewAnimator shows its first child
        // until told otherwise.
        viewAnimator = new ViewAnimator(this);

        viewAnimator.addView(view, 0);
        viewAnimator.addView(aboutPage, 1);

        ViewGroup p = findViewById(R.id.content_container);
        p.addView(viewAnimator);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The display refresh rate sets the renderer's per-frame spin step and its touch timing
        // window, so it must reach the renderer before drawing starts.
        float refreshRate = display.getRefreshRate();
        maniRenderer.setRefreshRate(refreshRate);

        /**
         * Read sounds and textures.
         */
        Context context = getApplicationContext();
        // Each OutOfMemoryError doubles scale, so qual goes 24, 12, then 6. If the third try
        // fails, scale becomes 8 and the loop ends without meshes.
        int scale = 1;
        // Retry with a halved mesh quality after each OutOfMemoryError.
        while (scale <= 5) {
            try {
                if (MainActivity.song_id == 0) {
                    bitmapManistone = BitmapFactory.decodeResource(getResources(), R.drawable.stone01);
                } else if (MainActivity.song_id == 1) {
                    bitmapManistone = BitmapFactory.decodeResource(getResources(), R.drawable.stone02);
                } else if (MainActivity.song_id == 2) {
                    bitmapManistone = BitmapFactory.decodeResource(getResources(), R.drawable.stone03);
                } else if (MainActivity.song_id == 3) {
                    bitmapManistone = BitmapFactory.decodeResource(getResources(), R.drawable.stone04);
                } else if (MainActivity.song_id == 4) {
                    bitmapManistone = BitmapFactory.decodeResource(getResources(), R.drawable.stone05);
                } else if (MainActivity.song_id == 5) {
                    bitmapManistone = BitmapFactory.decodeResource(getResources(), R.drawable.stone06);
                } else {
                    // A song_id outside 0 to 5 returns from onCreate here, before any sound
                    // starts, meshes are added or the ad loads.
                    return;
                }

                bitmapWood = BitmapFactory.decodeResource(getResources(), R.drawable.wood);
                bitmapRust = BitmapFactory.decodeResource(getResources(), R.drawable.rust);
                bitmapScroll = BitmapFactory.decodeResource(getResources(), R.drawable.scroll);
                bitmapFlags = BitmapFactory.decodeResource(getResources(), R.drawable.bg_wheels);
                qual = 24 / scale;

                createPrayerWheel();
                break;
            } catch (OutOfMemoryError e) {
                System.gc();
                Toast.makeText(context, "Warning: low on memory. Reducing texture resolution and mesh smoothness.",
                        Toast.LENGTH_SHORT
                ).show();
                scale *= 2;
            }
        }
        // bitmapFlags is the last bitmap decoded in each attempt, so null here means no attempt
        // got as far as decoding it.
        if (bitmapFlags == null) {
            Toast.makeText(context, "Error: insufficient memory available to run Mani Wheel. Exiting.",
                    Toast.LENGTH_SHORT
            ).show();
            finish();
        }

        /**
         * Wind sound.
         */
        synchronized (this) {
            try {
                // Starts the looping ambience at windVol as soon as the screen opens; onStop stops
                // and releases it.
                windPlayer = MediaPlayer.create(this, R.raw.wind);
                windPlayer.setLooping(true);
                windPlayer.setVolume(windVol, windVol);
                windPlayer.start();
            } catch (OutOfMemoryError e) {
                System.gc();
                Toast.makeText(context, "Warning: insufficient memory available for ambience sound.",
                        Toast.LENGTH_SHORT
                ).show();
            }
        }
        try {
            // The clack sample goes into the renderer's SoundPool, and the returned id is what
            // onDrawFrame plays on each full turn.
            maniRenderer.soundCLACK = maniRenderer.soundPool.load(this, R.raw.clack, 1);
        } catch (OutOfMemoryError e) {
            System.gc();
            Toast.makeText(context, "Warning: insufficient memory available for prayer wheel clacking sound.",
                    Toast.LENGTH_SHORT
            ).show();
        }

        // Meshes reach the renderer only after createPrayerWheel has built them in the loop above.
        loadPrayerWheel();

        maniRenderer.setScene();

        loadAboutPageBannerAd();
    }

    /**
     * Initializes ads and loads the about page banner ad.
     */
    private void loadAboutPageBannerAd() {

        // Ads are initialised on every call, but the banner loads only if the layout has a banner
        // container.
        AdmobHelper.getInstance().initialize(this);

        // Load a new ad in bottom banner container
        ViewGroup c = findViewById(R.id.banner_ad_container);
        if (c != null) {
            AdmobHelper.getInstance().loadAboutPageBannerAd(this, c);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses the GL thread and removes the accelerometer listener so no sensor events arrive
        // while paused.
        view.onPause();
        mSensorManager.unregisterListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));

        // Free up resources to help avoid OutOfMemoryError
        unbindDrawables(view);
        System.gc();

        // Any pause, including a switch to another app, finishes the activity rather than keeping
        // it for onResume.
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();

        view.onResume();
        // Re-registers the accelerometer listener that onPause removed.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onStop() {
        // Releases both players under the activity lock, so animate on the GL thread never calls
        // setVolume on a released player. Nulling them lets the chant toggle create a new player
        // later.
        synchronized (this) {
            if (windPlayer != null) {
                windPlayer.stop();
                windPlayer.release();
                windPlayer = null;
            }
        }
        synchronized (this) {
            if (maniPlayer != null) {
                maniPlayer.stop();
                maniPlayer.release();
                maniPlayer = null;
            }
        }
        super.onStop();
    }

    /**
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Back goes to onBackPressed and is reported as handled; every other key falls through to the
     * default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        int itemId = item.getItemId();
        // Each toggle swaps the item's title to the other mode's string, so the title names the
        // mode a tap switches to.
        if (itemId == R.id.auto) {
            if (maniRenderer.isAuto) {
                item.setTitle(R.string.auto);
                maniRenderer.isAuto = false;
                // The scene is always SCENE_FIXEDWHEEL, since both the renderer default and
                // setScene set it, so turning auto off drops the keep-screen-on flag.
                if (maniRenderer.getScene() == OpenGLRenderer.SCENE_FIXEDWHEEL) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            } else {
                item.setTitle(R.string.manual);
                maniRenderer.isAuto = true;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            return true;
        } else if (itemId == R.id.clicking) {
            if (maniRenderer.shouldClick) {
                item.setTitle(R.string.clicking);
                maniRenderer.shouldClick = false;
            } else {
                item.setTitle(R.string.noclick);
                maniRenderer.shouldClick = true;
            }
            return true;
        } else if (itemId == R.id.chant) {
            // Turning chant off releases the player. Turning it on creates a player for the
            // current song_id if there is none, then starts it.
            if (maniRenderer.shouldChant) {
                item.setTitle(R.string.chant);
                maniRenderer.shouldChant = false;
                synchronized (this) {
                    if (maniPlayer != null) {
                        maniPlayer.stop();
                        maniPlayer.release();
                        maniPlayer = null;
                    }
                }

            } else {
                item.setTitle(R.string.nochant);
                maniRenderer.shouldChant = true;

                synchronized (this) {
                    try {
                        if (maniPlayer == null) {
                            if (MainActivity.song_id == 0) {
                                maniPlayer = MediaPlayer.create(this, R.raw.song01);
                            } else if (MainActivity.song_id == 1) {
                                maniPlayer = MediaPlayer.create(this, R.raw.song02);
                            } else if (MainActivity.song_id == 2) {
                                maniPlayer = MediaPlayer.create(this, R.raw.song03);
                            } else if (MainActivity.song_id == 3) {
                                maniPlayer = MediaPlayer.create(this, R.raw.song04);
                            } else if (MainActivity.song_id == 4) {
                                maniPlayer = MediaPlayer.create(this, R.raw.song05);
                            } else if (MainActivity.song_id == 5) {
                                maniPlayer = MediaPlayer.create(this, R.raw.song06);
                            } else {
                                // An unknown song_id leaves shouldChant true with no player, and
                                // reports the item as unhandled.
                                return false;
                            }
                            maniPlayer.setLooping(true);
                            // This starting volume lasts only until the next frame, when animate
                            // replaces it with the renderer's chantvol.
                            maniPlayer.setVolume(0.5f, 0.5f);
                        }
                        maniPlayer.start();
                    } catch (OutOfMemoryError e) {
                        System.gc();
                        Toast.makeText(getApplicationContext(), "Warning: insufficient memory available for chanting sound.",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the renderer from onDrawFrame on the GL thread, once per frame. The lock keeps
     * setVolume from racing onStop or the chant toggle, which both release the player.
     */
    public void animate(float chantvol, float[] mGravity, float[] mLinearAcceleration) {
        synchronized (this) {
            if (maniPlayer != null) {
                maniPlayer.setVolume(chantvol, chantvol);
            }
        }

        float vel = Math.abs(maniRenderer.getVelocity());
        // Speed is clamped to 25, so the angle runs from 0 to pi/2; a speed of 12.5 gives pi/4,
        // and arm is then 1.
        float angle = (float) (Math.PI * (vel > 25 ? 25f : vel) / 50);
        double arm = Math.tan(angle);

    }

    /**
     * Builds the wheel parts from the decoded bitmaps. Cylinders and discs use qual for their
     * segment count, while both tori keep fixed counts. An OutOfMemoryError thrown here propagates
     * to the retry loop in onCreate.
     */
    public void createPrayerWheel() {
        prayerCylinder = new Cylinder(3.2f, 4, qual, 0.75f, 0.75f);
        prayerCylinder.loadBitmap(bitmapManistone);

        prayerPole = new Cylinder(16.0f, 1, qual, 0.05f, 0.05f);
        prayerPole.loadBitmap(bitmapRust);

        prayerTopdisc = new Disc(0.75f, qual);
        prayerTopdisc.loadBitmap(bitmapRust);
        prayerTopdisc.y = -1.6f;

        prayerToptorus = new Torus(0.75f, 0.08f, 16, 32);
        prayerToptorus.loadBitmap(bitmapWood);
        prayerToptorus.setSpecular(new float[]{0.5f, 0.5f, 0.5f, 0.5f});
        prayerToptorus.setShininess(96);

        prayerBasedisc = new Disc(0.75f, qual);
        prayerBasedisc.loadBitmap(bitmapRust);
        prayerBasedisc.y = 3.2f;
        prayerBasedisc.rx = 180f;

        prayerBasetorus = new Torus(0.75f, 0.08f, 16, 32);
        prayerBasetorus.loadBitmap(bitmapWood);
        prayerBasetorus.setSpecular(new float[]{0.5f, 0.5f, 0.5f, 0.5f});
        prayerBasetorus.setShininess(96);

        // put scroll inside prayer wheel.
        innerScroll = new Plane(1.0f, 1.0f, 1, 1, 32);
        innerScroll.loadBitmap(bitmapScroll);
        innerScroll.z = 0.2f;

        prayerWall = new Plane(16.0f, 12.f);

        prayerWall.loadBitmap(bitmapFlags);
        prayerWall.y = 0;
        prayerWall.z = -4;
        prayerWall.rx = 270;
        prayerWall.setAmbient(new float[]{1f, 1f, 1f, 1f});
        prayerWall.setDiffuse(new float[]{1f, 1f, 1f, 1f});

    }

    /**
     * Adds the wheel parts to the renderer's rotating group and the wall to its background group.
     * onDrawFrame draws the background first, without the spin rotation.
     */
    public void loadPrayerWheel() {

        maniRenderer.addMesh(prayerCylinder);
        maniRenderer.addMesh(prayerPole);
        maniRenderer.addMesh(prayerTopdisc);
        maniRenderer.addMesh(prayerToptorus);
        maniRenderer.addMesh(prayerBasedisc);
        maniRenderer.addMesh(prayerBasetorus);

        maniRenderer.addMesh(innerScroll);

        maniRenderer.addBackground(prayerWall);
    }

    /**
     * Runs under the activity lock, the same lock that guards the players.
     */
    public void onSensorChanged(SensorEvent event) {
        synchronized (this) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                // With alpha 0.9, each event keeps 90 percent of the old estimate. For a flat
                // device with gravity {0,0,9.81}, a jolt adding 2 on x moves gravity[0] to 0.2 and
                // gives acc[0] 1.8.
                final float alpha = 0.9f;

                // Isolate the force of gravity with the low-pass filter.
                gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
                gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
                gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];

                // Remove the gravity contribution with the high-pass filter.
                acc[0] = event.values[0] - gravity[0];
                acc[1] = event.values[1] - gravity[1];
                acc[2] = event.values[2] - gravity[2];

                // a_rms is smoothed with the same alpha: starting from 0, a linear magnitude of
                // 1.8 raises it to 0.18.
                a_rms = (float) (a_rms * alpha + (Math.sqrt(acc[0] * acc[0] + acc[1] * acc[1] + acc[2] * acc[2]) * (1f - alpha)));

                // Signals the renderer after each accelerometer update.
                maniRenderer.setA_rms();
            }
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Recursively clears background drawable callbacks and empties every ViewGroup below view. The
     * GL surface view is not a ViewGroup, so onPause only detaches its own background callback.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}

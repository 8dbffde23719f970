package com.mibetor.prayerwheels;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AdmobHelper {
    
    private static AdmobHelper instance;
    private InterstitialAd interstitialAd;
    private boolean isInitialized = false;
    
    // Rate limiting constants
    private static final long MIN_AD_INTERVAL = 120000; // 2 minutes minimum
    private static final int MAX_ADS_PER_SESSION = 10;
    private int sessionAdCount = 0;
    private long lastAdTime = 0;
    
    // Callback for ad dismissal
    private Runnable postAdCallback;
    
    private AdmobHelper() {
        // Private constructor for singleton
    }
    
    /**
     * Lazily created, and the instance lives for the whole process, so the counters persist across
     * activities.
     */
    public static AdmobHelper getInstance() {
        if (instance == null) {
            instance = new AdmobHelper();
        }
        return instance;
    }
    
    /**
     * Initialize AdMob SDK
     */
    public void initialize(Context context) {
        if (!isInitialized) {
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    // isInitialized becomes true only in this callback. Calls made before it fires
                    // start MobileAds.initialize again. The first interstitial load also waits for
                    // this point.
                    isInitialized = true;
                    loadInterstitialAd(context);
                }
            });
        }
    }
    
    /**
     * Load and show banner ad
     */
    public void loadBannerAd(Context context, ViewGroup container) {
        // The banner request goes out right away and does not wait for initialization to finish.
        if (!isInitialized) {
            initialize(context);
        }
        
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(context.getString(R.string.admob_banner_id));
        
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        
        // Clears the container so a repeat call replaces the banner instead of stacking a second
        // one.
        container.removeAllViews();
        container.addView(adView);
    }
    
    /**
     * Load interstitial ad
     */
    private void loadInterstitialAd(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        
        InterstitialAd.load(context,
                context.getString(R.string.admob_interstitial_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        setupInterstitialCallbacks();
                    }
                    
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Nothing retries here. A new load starts only from reloadAds or after an
                        // ad is shown.
                        interstitialAd = null;
                    }
                });
    }
    
    /**
     * Setup interstitial ad callbacks
     */
    private void setupInterstitialCallbacks() {
        if (interstitialAd != null) {
            final InterstitialAd shownAd = interstitialAd;
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Drops the used ad, but not a next one that loaded while it was on screen.
                    if (interstitialAd == shownAd) {
                        interstitialAd = null;
                    }
                    // Execute post-ad callback
                    if (postAdCallback != null) {
                        postAdCallback.run();
                        // Cleared after running, so one registered callback fires at most once.
                        postAdCallback = null;
                    }
                }
                
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // A show failure also releases the caller's callback, so code waiting on it is
                    // not left blocked.
                    interstitialAd = null;
                    // Execute callback even if ad fails to show
                    if (postAdCallback != null) {
                        postAdCallback.run();
                        postAdCallback = null;
                    }
                }
            });
        }
    }
    
    /**
     * Show interstitial ad if available and rate limit allows
     */
    public boolean showInterstitialAd(Activity activity) {
        return showInterstitialAd(activity, false);
    }
    
    /**
     * Show interstitial ad with priority flag
     * @param activity The activity context
     * @param isPriority If true, bypasses rate limiting
     */
    public boolean showInterstitialAd(Activity activity, boolean isPriority) {
        // With no loaded ad, this returns false and leaves the counters and postAdCallback
        // untouched. The callback only runs once a shown ad is dismissed or fails to show.
        if (interstitialAd == null) return false;
        
        long currentTime = System.currentTimeMillis();
        
        // Priority ads bypass rate limiting
        if (!isPriority) {
            // Check rate limiting only for non-priority ads
            if (currentTime - lastAdTime < MIN_AD_INTERVAL) {
                return false; // Too soon since last ad
            }
            
            if (sessionAdCount >= MAX_ADS_PER_SESSION) {
                return false; // Max ads reached for this session
            }
        }
        
        // Priority shows still raise sessionAdCount and reset lastAdTime, so they use up the
        // session quota and delay later non-priority shows.
        interstitialAd.show(activity);
        sessionAdCount++;
        lastAdTime = currentTime;
        
        // Load next ad
        loadInterstitialAd(activity);
        return true;
    }
    
    /**
     * Show interstitial ad without blocking
     */
    public void showInterstitialAdNonBlocking(Activity activity) {
        if (interstitialAd != null) {
            long currentTime = System.currentTimeMillis();
            
            // Rate limiting checks
            if (currentTime - lastAdTime >= MIN_AD_INTERVAL && sessionAdCount < MAX_ADS_PER_SESSION) {
                interstitialAd.show(activity);
                sessionAdCount++;
                lastAdTime = currentTime;
                
                // Load next ad immediately
                loadInterstitialAd(activity);
            }
        }
    }
    
    /**
     * Reload interstitial ad
     */
    public void reloadAds(Context context) {
        // Reload interstitial ad
        loadInterstitialAd(context);
    }
    
    /**
     * Reset session rate limiting
     */
    public void resetSession() {
        // After a reset, the next non-priority show passes both limits as soon as an ad is loaded.
        sessionAdCount = 0;
        lastAdTime = 0;
    }
    
    /**
     * Get current session ad count
     */
    public int getSessionAdCount() {
        return sessionAdCount;
    }
    
    /**
     * Load and show native banner ad for about page
     */
    public void loadAboutPageBannerAd(Context context, ViewGroup container) {
        if (!isInitialized) {
            initialize(context);
        }
        
        AdLoader.Builder builder = new AdLoader.Builder(context, 
                context.getString(R.string.admob_native_banner_id));
        
        // The container is cleared only once a native ad arrives, so earlier content stays visible
        // until then.
        builder.forNativeAd(nativeAd -> {
            // Remove any existing ads
            container.removeAllViews();
            
            // Create a native ad view using the banner layout
            NativeAdView adView = (NativeAdView) LayoutInflater.from(context)
                    .inflate(R.layout.native_banner_ad_layout, container, false);
            
            adView.setNativeAd(nativeAd);
            
            // Populate the ad view with ad data
            populateNativeBannerAdView(nativeAd, adView);
            
            // Add the ad view to container
            container.addView(adView);
        });
        
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Fallback to regular banner if native fails
                loadFallbackBannerAd(context, container);
            }
        });
        
        builder.build().loadAd(new AdRequest.Builder().build());
    }
    
    /**
     * Populate native banner ad view with content
     */
    private void populateNativeBannerAdView(NativeAd nativeAd, NativeAdView adView) {
        // Headline
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        TextView headlineView = (TextView) adView.getHeadlineView();
        // A given ad or layout may lack any asset. In that case the view keeps its inflated
        // content.
        if (headlineView != null && nativeAd.getHeadline() != null) {
            headlineView.setText(nativeAd.getHeadline());
        }
        
        // Body
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        TextView bodyView = (TextView) adView.getBodyView();
        if (bodyView != null && nativeAd.getBody() != null) {
            bodyView.setText(nativeAd.getBody());
        }
        
        // Call to action
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        Button ctaView = (Button) adView.getCallToActionView();
        if (ctaView != null && nativeAd.getCallToAction() != null) {
            ctaView.setText(nativeAd.getCallToAction());
        }
        
        // Icon
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        ImageView iconView = (ImageView) adView.getIconView();
        if (iconView != null && nativeAd.getIcon() != null) {
            iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        
        // Set "Ad" label
        TextView attributionView = adView.findViewById(R.id.ad_attribution);
        if (attributionView != null) {
            attributionView.setText("Ad");
        }
    }
    
    /**
     * Fallback to regular banner ad if native fails
     */
    private void loadFallbackBannerAd(Context context, ViewGroup container) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(context.getString(R.string.admob_banner_id));
        
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        
        container.removeAllViews();
        container.addView(adView);
    }
    
    /**
     * Set callback to run after ad dismissal
     */
    public void setPostAdCallback(Runnable callback) {
        // Holds only one Runnable. A later call replaces an earlier one that has not run yet.
        this.postAdCallback = callback;
    }
    
    /**
     * Check if interstitial ad is ready
     */
    public boolean isInterstitialAdReady() {
        return interstitialAd != null;
    }
}

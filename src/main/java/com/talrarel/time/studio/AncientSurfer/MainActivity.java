/*
 * Hosts the Unity player inside an Android activity and adds public Java methods for the store
 * page, full-screen ads and Google Analytics tracking. onCreate stores the instance in sInstance,
 * attaches mUnityPlayer to RootLayout and tells the Unity object "Native" the activity started,
 * and onDestroy tells it again before teardown. Ad work is posted through mMainThreadHandler so it
 * runs on the thread that built the activity, and ad outcomes go back to Unity as messages.
 * Analytics goes through the shared EasyTracker, whose activity session is opened in onStart and
 * closed in onStop.
 */
package com.talrarel.time.studio.AncientSurfer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talrarel.time.studio.EL.Debug;
import com.talrarel.time.studio.EL.Unity.UnityGameActivity;

////////////////////////////////////////////////////////////////////////////////////
public class MainActivity extends UnityGameActivity
{
	// Constant Fields.
	private static final String APPLICATION_URL	= "http://play.google.com/store/apps/details?id=";
	private static final String MARKET_URL		= "market://details?id=";
	private static final String PUBLIC_KEY		= "YOUR_LICENSE_PUBLIC_KEY";
	private static final String UNITY_NATIVE_OBJECT_NAME = "Native";
	
	private static final String ADMOB_UNIT_ID_INTERSTITIAL 	 = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	private static final String ADMOB_UNIT_ID_BANNER 		 = "YOUR_ADMOB_BANNER_UNIT_ID";
	
	/**
	 * Delegates to the three-argument UnitySendMessage with the fixed object name "Native" and an
	 * empty parameter.
	 */
	public static void UnitySendMessage(String iFunction)
	{
		UnitySendMessage(UNITY_NATIVE_OBJECT_NAME, iFunction, "");
	}

	public static void UnitySendMessage(String iFunction, String iParameter)
	{
		UnitySendMessage(UNITY_NATIVE_OBJECT_NAME, iFunction, iParameter);
	}

	// Field Variable.
	private Handler				mMainThreadHandler = new Handler();
	/**
	 * Set in onCreate and checked by the banner removal runnable; being static it is shared across
	 * instances, and onDestroy does not reset it.
	 */
	public static MainActivity	sInstance = null;
	/**
	 * Paused and resumed with the activity and removed by TerminateBanner; every use here checks
	 * it for null first.
	 */
	AdView 						mAdView = null;
	/**
	 * Replaced by a new ad object each time LoadInterstitial runs.
	 */
	private InterstitialAd 		mInterstitial = null;
	
	public MainActivity()
	{
		super(false, true, PUBLIC_KEY, CLIENT_GAMES);
		Debug.SetDebug(true);
	}

	////////////////////////////////////////////////////////////////////////////////////
	// 
	// Activity
	// 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		sInstance = this;
		
		SetUpActivity();
		
		// ContentView 로 main을 설정합니다.
		setContentView(R.layout.main);
		
		// Unity Player를 RelativeLayout(RootLayout)에 붙입니다.
		RelativeLayout aRootLayout = findViewById(R.id.RootLayout);
		RelativeLayout.LayoutParams aLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// MATCH_PARENT in both directions makes the Unity view fill the root layout, which exists
		// only once setContentView has inflated main.
		aRootLayout.addView(mUnityPlayer, aLayoutParams);
		
		// 어플리케이션 시작 메세지를 보냅니다.
		UnitySendMessage("OnCreateActivity");
		
		InitializeBanner(false);
	}

	@Override
	public void onDestroy()
	{	
		// Unity is told first, then the banner is removed immediately (true) rather than posted,
		// so removal happens before super.onDestroy instead of later on the handler queue.
		UnitySendMessage("OnDestroyActivity");
		
		TerminateBanner(true);
		
		super.onDestroy();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();

		// activityStart here and activityStop in onStop bracket the visible period so EasyTracker
		// can time the session; the two calls must stay paired.
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onResume()
	{
	  super.onResume();
	  // The ad view is resumed after super.onResume and paused before super.onPause, following the
	  // lifecycle order; both skip when there is no banner.
	  if(mAdView != null) 
	  {
		  mAdView.resume();
	  }
	}
	
	@Override
	protected void onPause()
	{
	  if(mAdView != null) 
	  {
		  mAdView.pause();
	  }
	  super.onPause();
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	// 
	// Application public
	// 
	private String GetApplicationPackage()
	{
		// split takes a regular expression, so the dot is escaped; an unescaped "." matches every
		// character and would yield an empty array.
		String[] aPackageParts = MainActivity.class.getName().split("\\.");
		
		String aPackageName = "";
		// Drops the last name part (the class itself) and rejoins the rest with dots, so
		// "com.talrarel.time.studio.AncientSurfer.MainActivity" gives
		// "com.talrarel.time.studio.AncientSurfer"; the dot is skipped after the final kept part.
		for (int aIndex = 0; aIndex < (aPackageParts.length - 1); ++aIndex)
		{
			aPackageName += aPackageParts[aIndex];
			if (aIndex != (aPackageParts.length - 2))
			{
				aPackageName += ".";
			}
		}
		
		return aPackageName;
	}

	public String GetApplicationURL()
	{
		return (APPLICATION_URL + GetApplicationPackage());
	}
	
	public void OpenReviews()
	{
		// 작성된 어플리케이션의 구글플레이 마켓 URL
		// 마켓을 열어서 해당 어플리케이션이 깔려있는 페이지를 보여줍니다. 
        Intent aMarketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + GetApplicationPackage()));
        // FLAG_ACTIVITY_NEW_TASK opens the store in its own task, apart from the game's back
        // stack.
        aMarketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(aMarketIntent);
	}
	  
	////////////////////////////////////////////////////////////////////////////////////
    // 
    // Advertisement
    // 
	public void InitializeBanner()
	{
		InitializeBanner(false);
	}
	
	// 배너 광고는 현재 사용하지 않습니다.
	private void InitializeBanner(boolean iIsImmediate)
	{
	}
	
    public void TerminateBanner()
    {
    	TerminateBanner(false);
    }

    // destroyAdView 를 UI Thread 에서 할 수 있도록 Proxy 작업을 해 둡니다.
    private void TerminateBanner(boolean iIsImmediate)
    {
       Debug.LogDebug(getClass(), "DestroyAdView() called.");
         
       Runnable aRemoveAdView = new Runnable()
       {
          @Override
          public void run()
          {
        	  // May run inline or later from the handler queue, so both fields are rechecked here;
        	  // nulling mAdView makes a repeat call do nothing.
        	  if (sInstance != null && mAdView != null)
        	  {
        		  RelativeLayout aRootLayout = findViewById(R.id.RootLayout);
                  aRootLayout.removeView(mAdView);
                     
                  mAdView.destroy();
                  mAdView = null;
        	  }
          }
       };

       Debug.LogDebug(getClass(), "DestroyAdView() execute.");
         
       // True runs removal on the calling thread at once; false defers it to the thread owning
       // mMainThreadHandler, where view changes belong.
       if (iIsImmediate)
          aRemoveAdView.run();
       else
          mMainThreadHandler.post(aRemoveAdView);
    }
	
    private void LoadInterstitial()
    {
    	// Create the interstitial.
    	mInterstitial = new InterstitialAd(this);
    	mInterstitial.setAdUnitId(ADMOB_UNIT_ID_INTERSTITIAL);
    	mInterstitial.setInAppPurchaseListener(this);
    	mInterstitial.setAdListener(new AdListener()
    	{
    		@Override
    		public void onAdLoaded() 
    		{
    			// The ad is shown as soon as it loads, so ShowFullScreenAds both fetches and
    			// displays it.
    			mInterstitial.show();
    		}

    		@Override
    		public void onAdFailedToLoad(int errorCode) 
    		{
    			// Failure and close send the same message, so the game gets OnFinishFullScreenAds
    			// however the ad ends; the error code is not forwarded.
    			UnitySendMessage("OnFinishFullScreenAds");
    		}

    		@Override
    		public void onAdClosed() 
    		{
    			UnitySendMessage("OnFinishFullScreenAds");
    		}
    	});
    	
    	// Begin loading your interstitial.
    	mInterstitial.loadAd(new AdRequest.Builder().build());
    }
    
    public void ShowFullScreenAds()
    {
        Runnable aLoadInterstitial = new Runnable()
        {
        	@Override
        	public void run()
        	{
        		LoadInterstitial();
        	}
        };
        
        // Posting instead of calling directly keeps InterstitialAd creation on the handler's
        // thread even when this is called from another thread.
        mMainThreadHandler.post(aLoadInterstitial);
    }
    
    ///////////////////////////////////////////////////////////////////////
    // 구글 분석 trackings
	///////////////////////////////////////////////////////////////////////
    public void ScreenTracking(String iScreenName)
    {
    	EasyTracker aTracker = EasyTracker.getInstance(this);
		// "&cd" is the screen-name field; set on the tracker, it applies to this app view and to
		// later hits until changed.
		aTracker.set("&cd", iScreenName);
		aTracker.send(MapBuilder.createAppView().build());
    }
    
    public void EventTracking(String iCategory, String iAction)
    {
    	// Null label and value leave both fields out of the event hit.
    	EasyTracker.getInstance(this).send(MapBuilder.createEvent(iCategory, iAction, null /* label */, null /* value */).build());
    }
    
    public void EventTracking(String iCategory, String iAction, String iLabel)
    {
    	EasyTracker.getInstance(this).send(MapBuilder.createEvent(iCategory, iAction, iLabel, null /* value */).build());
    }
    
    public void EventTracking(String iCategory, String iAction, String iLabel, long iValue)
    {
    	// The long value is boxed to Long for createEvent.
    	EasyTracker.getInstance(this).send(MapBuilder.createEvent(iCategory, iAction, iLabel, iValue).build());
    }
}
////////////////////////////////////////////////////////////////////////////////////

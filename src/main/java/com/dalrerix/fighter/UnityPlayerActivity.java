/*
 * Hosts the Unity player as the base view and stacks ad layers over it, switching them according
 * to scene codes reported from the Unity side. onCreate builds the player and registers for GCM
 * push. It preloads an AdMob interstitial, adds a bottom banner layer and a top XTAD layer, then
 * starts XTAD. Unity calls UnitySendToAndroidWithItemInfo with a scene or button code. That method
 * sets layer visibility through showbannerapp and may request an interstitial or the XTAD dialog,
 * with UI work posted to the main thread. Lifecycle and input events are forwarded to the
 * UnityPlayer, and the analytics and StartApp pause and resume calls run alongside.
 */
package com.dalrerix.fighter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.qinzgame.myads.gaqz.XTAD;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity
{
	/**
	 * Created in onCreate and set as the content view; every input and lifecycle forwarding method
	 * below dereferences it.
	 */
	protected UnityPlayer mUnityPlayer;
	/**
	 * Replaced on each showads call; its listener shows it as soon as it loads.
	 */
	private InterstitialAd interstitial; 
	/**
	 * Bottom banner layer built by addbanner and toggled as a whole by showbannerapp.
	 */
	private RelativeLayout parentLayput;
	/**
	 * Top layer holding the inflated XTAD layout; null until the first showxtadapp call builds it.
	 */
	public RelativeLayout parentLayput_xtad;
	public ImageView first_image;
    public ImageView second_image;
    public ImageView third_image;
    public ImageView forth_image;
    public ImageView present_img;
	/**
	 * Same object as this; used as the Toast context inside posted Runnables.
	 */
	private UnityPlayerActivity _instance;
	/**
	 * Assigned only in initialads, so displayInterstitial needs initialads to have run first.
	 */
	private InterstitialAd init_interstitial;
	/**
	 * Non-null only while the server registration started by addGCM is running; onPostExecute
	 * clears it and onDestroy cancels it.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	XTAD xtad;
	private AdView adView;
	/**
	 * Scene codes 0 to 10 and button codes 11 to 21 that Unity passes in; as final ints with
	 * constant initializers they are valid case labels.
	 */
	public final int MenuScene = 0 ;
	public final int OptionScene =  1;
	public final int CharacterVSScene = 2 ;
	public final int CharacterSelectScene = 3 ;
	public final int PlaceSelectScene = 4 ;
	public final int LoadingScene = 5 ;
	public final int GameScene = 6 ;
	public final int PauseScene = 7 ;
	public final int GameOverScene = 8;
	public final int CongratulationScene = 9;
	public final int ContinueScene = 10;
	
	public final int StoryModeBtn = 11;
	public final int TeamModeBtn = 12;
	public final int TrainingModeBtn = 13;
	public final int OptionBtn = 14;
	public final int BackBtn = 15;
	public final int EditBtn = 16;
	public final int PauseBtn=17;
	public final int ResumeBtn=18;
	public final int SpecialMoveBtn=19;
	public final int BackToPauseScreen=20;
	public final int EscapeBtn=21;
	/**
	 * Passed to the XTAD constructor in onCreate.
	 */
	String jfnew="http://api.example/api/a.php?cid=008002";
    String jfall="http://api.example/api/a.php?cid=008001";
    String jfexit="http://api.example/api/a.php?cid=008001";
    String jfads="http://ad.example/new/kv.php?type=jiaping&k=3DCarRacing";
   	/**
   	 * Set true the first time XTAD's loadFinsh callback fires.
   	 */
   	private boolean sjpadsready = false;
   	/**
   	 * Stays 0 until XTAD reports its ads download finished.
   	 */
   	private int adsproperty = 0;
   	private boolean isfailedshow=false;
	/**
	 * Built with this before onCreate runs; serves as the fallback whenever an AdMob interstitial
	 * fails or is not ready.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	private boolean xtadshowed=false;
	@Override 
	protected void onCreate (Bundle savedInstanceState)
	{
		// Stored first so Runnables posted later can use it.
		_instance = this;
		// Window features must be requested before content is set, so this precedes super.onCreate
		// and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		mUnityPlayer = new UnityPlayer(this);
		
		// Goes fullscreen unless the player settings hold hide_status_bar as false; a missing key
		// counts as true.
		if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
			getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
								   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Unity is the base view; addbanner and showxtadapp later stack layers over it with
		// addContentView instead of replacing it.
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		 
			// addbanner needs the content view already set, and showxtadapp below needs xtad
			// constructed because it hands views to xtad.getRootView.
			addGCM();//start GCM service
			initialads();
			addbanner();
		StartAppSDK.init(this,"YOUR_STARTAPP_DEV_ID","YOUR_STARTAPP_APP_ID", true);
		startAppAd.loadAd(); 
		xtad=new XTAD(UnityPlayerActivity.this,jfnew,jfall,jfexit,jfads);
		// Registers the overlay image views with XTAD before its download is started at the end of
		// this method.
		showxtadapp();
		xtad.addJFQ();
		
		xtad.setCacheMemory(true);//设置cache to memory
		xtad.setDownAllAtStart(true);//设置一开始完整下载
		xtad.setResultForDown(new XTAD.resultForDown()
		{
			@Override
			public void loadFinsh() {
				Message message = mHandler.obtainMessage();
	             message.what = 0;
	             if (!sjpadsready) {
	            	 sjpadsready=true;
	             }
			}});	
		xtad.setResultForDownads(new XTAD.resultForDownads()
		{
			@Override
			public void loadFinshads() {
				// Read only once the ads download reports completion.
				adsproperty = xtad.getads();
			}});	
		// Started last, after the cache options and both callbacks are in place.
		xtad.start();
	}

	/**
	 * Unlisted codes and -1 do nothing. The value passed to showbannerapp picks the layers: 0
	 * shows both, 1 only XTAD, 2 only the banner, and 3 shows neither.
	 */
	public void UnitySendToAndroidWithItemInfo(int msg)
	{
		switch(msg)
		{
		case -1:
			break;
		case MenuScene:
		    // (int)(Math.random()*10)+1 ranges from 1 to 10, so only 9 and 10 pass, about 2 in 10
		    // menu visits. Those show the XTAD dialog, and the rest request an AdMob interstitial.
		    if (((int)(Math.random()*10) + 1)>8) {
		    	Message message = mHandler.obtainMessage();
	             message.what = 0;
	             // Delivered to mHandler, which runs xtad.showDialog on the main thread.
	             message.sendToTarget();	     		
			} else {
				showadmobadsUI();				
			}
			showbannerapp(0);
			break;
		case OptionScene:
			showbannerapp(2);
			break;
		case CharacterVSScene:
			break;
		case CharacterSelectScene:
			showbannerapp(2);
			break;
		case PlaceSelectScene:
			showbannerapp(2);
			break;
		case LoadingScene:
				showadmobadsUI();
				showbannerapp(0);			
			break;
		case GameScene:
			showadmobadsUI();
			showbannerapp(3);
			break;
		case PauseScene:
			showbannerapp(0);
			showadmobadsUI();
			break;
		case GameOverScene:
			showadmobadsUI();
			showbannerapp(0);
			break;
		case CongratulationScene:
			showadmobadsUI();
			showbannerapp(1);
			break;
		case ContinueScene:
			break;
		case StoryModeBtn:
			break;	
		case TeamModeBtn:
			
			break;
		case TrainingModeBtn:
			break;
		case OptionBtn:
			break;
		case BackBtn:
			break;
		case EditBtn:
			break;
		case PauseBtn:
			break;
		case ResumeBtn:
			showbannerapp(3);
			break;
		case BackToPauseScreen:
			break;
		case EscapeBtn:
			// Escape shows XTAD's full-image exit view; the activity is not finished here.
			showxtadadsUI();
			break;
		case SpecialMoveBtn:
			break;	
		}
	}
	
	/**
	 * Posts a short Toast to the UI thread so callers on any thread can use it.
	 */
	private void ShowMSG(String msg){
			try {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(_instance, msg, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			Log.e("error", "error", e);
		}
	}		

	// Pause Unity
	@Override protected void onPause ()
	{
		super.onPause();
		// The framework pause runs first, then Unity, analytics and StartApp receive their
		// matching pause calls; onResume mirrors this order.
		mUnityPlayer.pause();
    	MobclickAgent.onPause(this);
    	startAppAd.onPause();
	}

	// Resume Unity
	@Override protected void onResume ()
	{
		super.onResume();
		mUnityPlayer.resume();
    	MobclickAgent.onResume(this);
    	startAppAd.onResume();
	}

	// Pass any configuration change to Unity
	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override public void onWindowFocusChanged(boolean hasFocus) { super.onWindowFocusChanged(hasFocus); mUnityPlayer.windowFocusChanged(hasFocus); }
	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events go straight to Unity. The rest use normal dispatch, which can
		// reach Unity through the focused player view or the onKeyDown and onKeyUp overrides
		// below.
		if ( event.getAction() == KeyEvent.ACTION_MULTIPLE )
			return mUnityPlayer.injectEvent(event);

		return super.dispatchKeyEvent(event);
	}
	/**
	 * Returning Unity's result lets Unity decide whether keys such as back are consumed.
	 */
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.injectEvent(event); }
	public boolean onGenericMotionEvent(MotionEvent event)            { return mUnityPlayer.injectEvent(event); }
	
	//togle toast msg

		private void showstatetoastUI(final int msg){
			try {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(_instance, "Your Coins is not enough!", Toast.LENGTH_SHORT).show();
					}
				});
			} catch (Exception e) {
				Log.e("djjd", "error", e);
			}
		}
	/**
	 * Wraps showads in a UI-thread post so the interstitial is created, loaded and shown on the
	 * main thread.
	 */
	private void showadmobadsUI(){
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					
					showads();
				}
			});
		} catch (Exception e) {
			Log.e("djjd", "error", e);
		}
	}
	private void showxtadadsUI(){
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					xtad.showBigImageExit(true);
				}
			});
		} catch (Exception e) {
			Log.e("djjd", "error", e);
		}
	}
	//add Banner
	private void addbanner(){
		
		adView = new AdView(this);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adView.setAdSize(AdSize.BANNER);
		
		// A full-screen RelativeLayout lets the banner be pinned to the bottom edge over the Unity
		// view.
		parentLayput = new RelativeLayout(this);
		LayoutParams parentLayputParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		parentLayput.addView(adView, layoutParams);
		
		addContentView(parentLayput, parentLayputParams);
		
		
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// Starts visible; showbannerapp toggles this whole layer, not the AdView itself.
		parentLayput.setVisibility(View.VISIBLE);
	}
	//show admob ads
		public void showads() 
		{
			// A new interstitial is made per call and shown from onAdLoaded as soon as it arrives,
			// not kept for later.
			interstitial = new InterstitialAd(UnityPlayerActivity.this);
	 		interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			interstitial.setAdListener(new AdListener()
			{
				@Override
		        public void onAdLoaded() 
				{
		          if (interstitial.isLoaded())
		          {
		        	  interstitial.show();
		          }
		          else
		          {
		        	  Log.d("aa", "Interstitial ad was not ready to be shown.");
		          }
		        }
				@Override
				public void onAdFailedToLoad(int errorCode) 
				{		
					// Shows the StartApp ad preloaded in onCreate, then loads another so the next
					// fallback has one ready.
					startAppAd.showAd();
					startAppAd.loadAd();
				}				
			});	
		    
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);			
		}
		
		public void initialads()
		{
	 		// Loaded at startup and again each time it is closed. displayInterstitial shows it if
	 		// ready and otherwise falls back to StartApp.
	 		init_interstitial = new InterstitialAd(UnityPlayerActivity.this);
	 		init_interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			AdRequest adRequest = new AdRequest.Builder().build();
			init_interstitial.loadAd(adRequest);
			// A failed load, including a reload after a close, shows the StartApp fallback at once
			// rather than waiting for displayInterstitial.
			init_interstitial.setAdListener(new AdListener()
			{
				@Override
				 public void onAdClosed() {
			        super.onAdClosed();
			        AdRequest adRequest = new AdRequest.Builder().build();
			        init_interstitial.loadAd(adRequest);
			    }
				@Override
				public void onAdFailedToLoad(int errorCode) 
				{
					startAppAd.showAd();
					startAppAd.loadAd();
				}				
			});	
		}
		
		public void displayInterstitial() {
		    // If the AdMob ad is not ready yet, the StartApp ad is shown instead and refilled.
		    if (init_interstitial.isLoaded()) {
		    	init_interstitial.show();
		    }
		    else{
		    	startAppAd.showAd();
				startAppAd.loadAd();
		    }
		}
		
		//rate
		private void showrateUI(){
			try {
				runOnUiThread(new Runnable() {
					public void run() {
						Rate();	
					}
				});
			} catch (Exception e) {
				Log.e("djjd", "error", e);
			}
	    }
		
		public void Rate()
		{
				// Builds a store link for this app's own package and names the store activity by
				// class instead of letting the system choose a handler.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");        	
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
	    }
		
		//xtad
		public void showxtadappUI(){
			try {
				runOnUiThread(new Runnable() {
					public void run() {
						showxtadapp();	
					}
				});
			} catch (Exception e) {
				Log.e("djjd", "error", e);
			}
		}
		
		public void showxtadapp()
		{			
			// The first call inflates the layout and wires its views into XTAD. Later calls only
			// make the existing layer visible again, so the views are added to the window once.
			if(parentLayput_xtad==null)
			{
				View mView = LayoutInflater.from(this.getBaseContext()).inflate(R.layout.xxtadshow, null);
				
				first_image = mView.findViewById(R.id.simage1);
				second_image = mView.findViewById(R.id.simage2);
				third_image = mView.findViewById(R.id.simage3);
				forth_image = mView.findViewById(R.id.simage4);
			    present_img = mView.findViewById(R.id.present_image);
			    
			    //适配xtad
				xtad.getRootView(this, first_image, present_img, third_image, forth_image, null, null, null, null);

				parentLayput_xtad = new RelativeLayout(this);
				LayoutParams parentLayputParams = new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
				LayoutParams layoutParams1 = new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				// Pinned to the top edge while the banner sits at the bottom, so mode 0 can show
				// both without overlap.
				layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP,	RelativeLayout.TRUE);
				parentLayput_xtad.addView(mView, layoutParams1);				
				addContentView(parentLayput_xtad, parentLayputParams);
			}
			else
			{
				parentLayput_xtad.setVisibility(View.VISIBLE);
			}
		}
			//banner显示或消失
			public void showbannerapp(final int mode) {
				try {
					runOnUiThread(new Runnable() {
						public void run() {
							// Both layers are built in onCreate before Unity can send codes. Any
							// mode other than 0, 1 or 2 hides both layers.
							if(mode==0)
							{
								parentLayput_xtad.setVisibility(View.VISIBLE);
								parentLayput.setVisibility(View.VISIBLE);
							}
							else if(mode==1)
							{
								parentLayput_xtad.setVisibility(View.VISIBLE);
								parentLayput.setVisibility(View.INVISIBLE);								
							}
							else if(mode==2)
							{
								parentLayput_xtad.setVisibility(View.INVISIBLE);
								parentLayput.setVisibility(View.VISIBLE);							
							}
							else
							{
								parentLayput_xtad.setVisibility(View.INVISIBLE);
								parentLayput.setVisibility(View.INVISIBLE);
							}
						}	
					});
				} catch (Exception e) {
					Log.e("ll", "购买过程发送异常", e);
				}
			}

			
			//Destroy GCM
			protected void onDestroy()
			{
				if (mRegisterTask != null)
				{
					// Cancelling with interrupt means onPostExecute will not run for this task
					// once the activity is gone.
					mRegisterTask.cancel(true);
				}
				try
				{
					// Any exception from GCMRegistrar.onDestroy is discarded, so Unity still quits
					// and super.onDestroy still runs.
					GCMRegistrar.onDestroy(this);
				}
				catch (Exception e)
				{
				}
				mUnityPlayer.quit();		
				super.onDestroy();
			}
			
			public void addGCM()
			{
				//if Google services framework is installed, start GCM service; otherwise do nothing
				CheckPackage checkPackage = new CheckPackage();
				if (checkPackage.isInstall("com.google.android.gsf", this))
				{
					//register GCM service
					String regId = GCMRegistrar.getRegistrationId(this);
					Log.v("StringID=",regId);
					System.out.println(regId);
					// An empty ID means no registration is stored, so a new one is requested; that
					// request completes asynchronously outside this method.
					if (regId.equals("")){
						GCMRegistrar.register(this, "YOUR_SENDER_ID");							//此处写发送方ID;											
					}
					else{			
						final UnityPlayerActivity activity = this;
						final String _regId=regId;
						// An existing ID is sent to the app's server off the main thread; if
						// ServerUtilities.register reports failure, the device is unregistered
						// from GCM.
						mRegisterTask = new AsyncTask<Void, Void, Void>(){
							@Override
							protected Void doInBackground(Void... params) {
								boolean registered = ServerUtilities.register(activity, _regId);
								if (!registered)
								{
									GCMRegistrar.unregister(activity);
								}
								return null;
							}
							@Override
							protected void onPostExecute(Void result) {
								// Clearing the field tells onDestroy that nothing is left to
								// cancel.
								mRegisterTask = null;
							}
						};
					mRegisterTask.execute(null, null, null);					
				}			
			}
		}
			//ads for xtad
		       @SuppressLint("HandlerLeak")
				public Handler mHandler = new Handler()
					     {
					    	 public void handleMessage(Message msg)
					    	 {
					    		 super.handleMessage(msg);
					    		 if (msg.what == 0) {
									xtad.showDialog();
								}
					    	}
					     };
}

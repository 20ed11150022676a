/*
 * Runs a VR game whose rendering, game logic and file reading live in native code, while the Java
 * side supplies Android services. onCreate wraps a GLSurfaceView in a GvrLayout and forwards the
 * renderer callbacks to native methods through one static renderer handle. It then picks an asset
 * source from the installer type that native code reports: a Play expansion file fetched by the
 * downloader library, or asset packs fetched over HTTP into internal or external storage. For the
 * HTTP path, onResume runs manageAssets on a background task and then either initialises the game
 * or starts a download task. The static helpers reach the live activity through the static
 * instance field, so those that use it only work once onCreate has set it.
 */
package it.ralletix.sbkvrdaydream;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.flurry.android.FlurryAgent;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.vr.ndk.base.AndroidCompat;
import com.google.vr.ndk.base.GvrLayout;

import it.ralletix.sbkvrdaydream.assetsDownloader.AssetsDownloadPackage;
import it.ralletix.sbkvrdaydream.assetsDownloader.AssetsDownloader;
import it.ralletix.sbkvrdaydream.assetsDownloader.DownloadAssetsInfo;
import it.ralletix.sbkvrdaydream.assetsDownloader.DownloadTask;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Implements IDownloaderClient so the expansion-file downloader service can report its connection,
 * progress and state changes back through onServiceConnected, onDownloadProgress and
 * onDownloadStateChanged.
 */
public class Launcher extends Activity implements IDownloaderClient
{	
	
	/**
	 * Build-target queries answered by the native library. chooseRemoteDataPack and
	 * updateRemoteTimeStamp use the distribution check to choose which URL scheme a download uses.
	 */
	public static native boolean nativeCppTargetIsDistribution();
	public static native boolean nativeCppTargetIsDebug();
	public static native boolean nativeCppTargetIsRelease();

	static {
	  // The static initializer runs when the class loads, before onCreate, so every native method
	  // below is bound before its first call. If a library cannot be loaded, UnsatisfiedLinkError
	  // is thrown here and the class fails to initialise.
	  System.loadLibrary("SBKAndroid_gvr");
	  System.loadLibrary("gvr");
	  Log.i("FatCat", "Java: native libraries loaded");
	}

	/**
	 * nativeCreateRenderer returns an opaque handle that the other renderer calls take. The handle
	 * is kept in nativeRenderer, used on the GL thread by the surface callbacks, and zeroed in
	 * onDestroy after nativeDestroyRenderer.
	 */
	private native long nativeCreateRenderer(ClassLoader class_loader, Context context, long gvr_context);
	private native void nativeDestroyRenderer(long controller);
	private native void nativeInitializeGl(long controller);
	private native long nativeDrawFrame(long controller);
	private native void nativeOnPause(long controller);
	private native void nativeOnResume(long controller);
	/**
	 * Must be called before nativeCreateRenderer; onCreate calls it first so native code can open
	 * APK assets during renderer setup.
	 */
	private native void nativeSetAssetManager(AssetManager assetMgr);
	
	private GvrLayout gvrLayout;
	private GLSurfaceView surfaceView;
	/**
	 * Static so that static code such as isControllerConnected can pass it to native calls. Each
	 * onCreate overwrites it, and onDestroy sets it to 0 once the renderer is destroyed.
	 */
	private static long nativeRenderer;
	
	/**
	 * Name of the marker file. In the APK it is looked up with ".awb" appended. In a
	 * downloaded-asset folder it is used as is, holding the check record that
	 * checkAssetsStatusAndSetAssetsType reads. isInstallationCompleted treats it plus data.zip as
	 * a finished install.
	 */
	public static final String CHECK_FILENAME = "downloaded.txt";	
	private static final String FLURRY_APIKEY = "YOUR_FLURRY_API_KEY";	
	/**
	 * Can be overridden with the launcher.host system property. It is the base of download URLs on
	 * non-distribution builds and the starting value of BASE_URL.
	 */
	private static final String LOCAL_HOST	= System.getProperty("launcher.host", "http://192.168.1.45");
	/**
	 * Sent as the ver query parameter in every URL built by composeProductionUrl.
	 */
	private static final String REMOTE_DATA_VERSION = "1.00";
	private FlurryAgent m_Flurry = null;
	
	/**
	 * Timeouts are in milliseconds, since they go to URLConnection setters. Only the timestamp
	 * pair is applied here, bounding the HTTP request in updateRemoteTimeStamp to 10 seconds for
	 * connecting and 10 seconds per read.
	 */
	public static final int SERVER_CONNECTION_TIMEOUT = 10000;
	public static final int SERVER_READ_TIMEOUT = 30000;
	public static final int SERVER_TIMESTAMP_CONNECTION_TIMEOUT = 10000;
	public static final int SERVER_TIMESTAMP_READ_TIMEOUT = 10000;
	
	/**
	 * Set at the very start of onCreate and never cleared here, so static helpers always reach the
	 * most recently created activity. Before the first onCreate it is null, and any helper that
	 * dereferences it throws NullPointerException.
	 */
	protected static Launcher 			instance = null;
	protected static AssetManager		assetManager = null;	
	/**
	 * Surface rotation constant captured once in onCreate; it stays -1 until then and is what
	 * GetDeviceOrientation returns.
	 */
	protected static int				screenOrientation = -1;		
	
	private static PopupWindow 			s_poPopupWindow = null;
	private static boolean				s_bExitDialogRequest = false;
    private static boolean              m_bGameCanExit = false;
		
    /**
     * Set only when onCreate has just started an expansion download. The next onResume consumes
     * it, clearing it and setting s_bDownloadingData instead.
     */
    private static boolean              s_bGoogleFirstTime = false;	
	
	private boolean m_bAssetsManaged = false;
	private boolean m_bInit = false;
	/**
	 * True from onResume until onDestroy; onPause does not clear it. Asynchronous completions
	 * check it through IsAlive before initialising the game or signalling native readiness.
	 */
	private boolean m_bAlive = false;
	
	private String m_szDeviceId = null;
	private joystickHandler joysticks = null;
	private EDT_LayoutType m_eLayoutType = EDT_LayoutType.DT_NO_LAYOUT;	
	/**
	 * Ordinal order matters. onCreate indexes installerTypeValues with the integer from
	 * getInstallerType, so 0 maps to eIT_Invalid, 1 to eIT_Google and 2 to eIT_CustomFTP. Any
	 * other value throws ArrayIndexOutOfBoundsException.
	 */
	public enum EDT_InstallerType
	{
		eIT_Invalid,
		eIT_Google,
		eIT_CustomFTP;
		
		/**
		 * A cached copy of values(), which returns a fresh array on every call, so the lookup in
		 * onCreate does not allocate one.
		 */
		public static final EDT_InstallerType[] installerTypeValues = EDT_InstallerType.values();
	}
	/**
	 * Static so that later activity instances and the static helpers such as GetDataPath see the
	 * type chosen in onCreate.
	 */
	public static EDT_InstallerType m_eInstallerType = EDT_InstallerType.eIT_Invalid;
	public static boolean USE_PHP_ON_DISTRIBUTION = false;
	
	private String BASE_URL = LOCAL_HOST;
	private String BASE_PATH = "SBK15";	
	
	protected enum EDT_ActivityState
	{
	    DT_PAUSE,	 
	    DT_RESUME,
	    DT_START,
	    DT_STOP,
	    DT_INVALID_STATE
	}

	/**
	 * Records which screen the activity treats as current. The download paths set
	 * DT_DOWNLOAD_LAYOUT, and isShowingSplashScreen reads it for native callers.
	 */
	private enum EDT_LayoutType
	{
		DT_DOWNLOAD_LAYOUT,
		DT_SPLASH_LAYOUT,
		DT_GAME_LAYOUT,
		DT_LOADING_TRACKS_LAYOUT,
		DT_NO_LAYOUT
	}

	// 				Vars for Google Play Downloader 
	private IStub mDownloaderClientStub;
	private IDownloaderService mRemoteService;
	/**
	 * True while an expansion download is in progress. It is set on the first resume after
	 * onCreate starts the download, cleared on STATE_COMPLETED, and static so it survives activity
	 * recreation.
	 */
	private static boolean s_bDownloadingData = false;	
	/**
	 * Wall-clock start of the expansion download in milliseconds; 0 means no progress callback has
	 * arrived yet.
	 */
	private long m_lDownloadTimeStart = 0;
	// 				End of Vars for Google Play Downloader 
	
	// 				Vars for Assets Downloader 
	public static	enum EDT_AssetsGraphicType
	{
	  DT_HIGH_RES, 
	  DT_LOW_RES
	}
		
	public static enum EDT_AssetsType
	{
	    DT_INTERNAL_ASSETS,
	    DT_DOWNLOADED_ASSETS,
	    DT_NO_STORAGE_SELECTED
	}
	
	/**
	 * Outcome of manageAssets, passed from the background thread to onPostExecute in resumeApp.
	 * DT_DO_NOTHING is the preset, and it is also returned when a download or overwrite task
	 * already exists.
	 */
	private enum EDT_AssetAction
	{
		DT_INIT_GAME,
		DT_DOWNLOAD_ASSET,
		DT_SHOW_UPDATE_DIALOG,
		DT_DO_NOTHING
	}
	
	private enum EDT_AssetsStatus
	{
	    DT_ASSETS_INSTALLED,
	    DT_ASSETS_NOT_INSTALLED
	}		

	/**
	 * Folder that holds downloaded assets, set by checkAssetsStatusAndSetAssetsType or
	 * setPathForDownloadedData. readFile, isInstallationCompleted and the downloader build every
	 * file path from it, so it must be set before m_eAssetsType becomes DT_DOWNLOADED_ASSETS.
	 */
	private static String							m_szDownloadedAssetsPath = null;
    /**
     * Decides where readFile resolves relative names: APK assets, the downloaded folder, or, while
     * still DT_NO_STORAGE_SELECTED, nowhere, in which case readFile returns false.
     */
    private static EDT_AssetsType                	m_eAssetsType = EDT_AssetsType.DT_NO_STORAGE_SELECTED;
	/**
	 * Static tasks outlive the activity that started them. While either is non-null, manageAssets
	 * returns DT_DO_NOTHING and resumeApp only refreshes the existing download's status.
	 */
	private static DownloadTask				        s_poDownloadTask = null;
	private static DownloadTask						s_poOverwriteTask = null;
	private static Launcher							s_poDownloadDialogOwner = null;
    /**
     * Created in onCreate only for the custom installer, and reused by recreated activities. The
     * asset-download methods call getSize on it without a null check, so they depend on that
     * installer path.
     */
    private static AssetsDownloadPackage			s_poAssetsDownloadPackage = null;
    /**
     * Raw device identifier, looked up once per process by getDeviceIdHex and then reused.
     */
    private static String							s_szDeviceID = null;
	/**
	 * Check record loaded from the marker file: week of year, year, version code, day, and device
	 * id. The values -1 and 0 mean nothing has been read.
	 */
	private long                              		m_iDownloadedDataTimeStamp = 0L;
	private int                               		m_iLastCheckWeekOfYear = -1;
	private int                               		m_iLastCheckYear = 0;
	private int                               		m_iLastVersionCode = 0;
	private int                               		m_iLastCheckDay = -1;	
	private EDT_AssetsGraphicType                 	m_eAssetsGraphicType = EDT_AssetsGraphicType.DT_LOW_RES;
    /**
     * Non-null while a resume-time asset check runs. onResume will not start another check until
     * onPostExecute clears it.
     */
    private AsyncTask<Void, Void, Integer>        	m_poResumeTask = null;
    
    // 				End of Vars for Assets Downloader
	
	private boolean initialized = false;
	/**
	 * Partial wake lock that keeps the CPU running while the screen may turn off. The download
	 * task acquires it in onPreExecute and releases it in onPostExecute.
	 */
	private PowerManager.WakeLock m_poWakeLock;
	private MusicPlayer	musicPlayer = null;
		
	
	/**
	 * Posted with queueEvent so the native pause runs on the GL thread that owns the context, not
	 * on the UI thread.
	 */
	private final Runnable pauseNativeRunnable = new Runnable() {
		    @Override
		    public void run() {
		      nativeOnPause(nativeRenderer);
		    }
		  };
    
	/**
	 * Queued after surfaceView.onResume so the native resume runs on the GL thread once rendering
	 * restarts.
	 */
	private final Runnable resumeNativeRunnable = new Runnable() {
		    @Override
		    public void run() {
		      nativeOnResume(nativeRenderer);
		    }
		  };
	
	/** {@inheritDoc} */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Assigned first so that static callbacks reached during the rest of onCreate, and from native
    // code, find this activity.
    instance = this;
    joysticks = new joystickHandler();
    
    gvrLayout = new GvrLayout(this);

    // Given to native code before the renderer is created, so renderer setup can already open APK
    // assets.
    nativeSetAssetManager(getResources().getAssets());

    // Initialize GL and GVR.
    nativeRenderer =
        nativeCreateRenderer(
            getClass().getClassLoader(), getApplicationContext(), gvrLayout.getGvrApi().getNativeGvrContext());

    // Requests an OpenGL ES 3 context with 8-bit RGBA, a 24-bit depth buffer and an 8-bit stencil
    // buffer.
    surfaceView = new GLSurfaceView(this);
    surfaceView.setEGLContextClientVersion(3);
    surfaceView.setEGLConfigChooser(8, 8, 8, 8, 24, 8);
    // Asks to keep the EGL context across pauses. If the context is lost anyway, onSurfaceCreated
    // fires again and nativeInitializeGl rebuilds the native GL state.
    surfaceView.setPreserveEGLContextOnPause(true);
    surfaceView.setRenderer(
    new GLSurfaceView.Renderer() {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
          // Runs on the GL thread whenever a new surface and context are created, which is before
          // the first onDrawFrame.
          nativeInitializeGl(nativeRenderer);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        	
        }

        @Override
        public void onDrawFrame(GL10 gl) {
          // Called on the GL thread for every frame while the surface is resumed; the returned
          // value is not used.
          nativeDrawFrame(nativeRenderer);
        }
      }
    );

    // The GvrLayout becomes the content view, and the GL surface is then placed inside it as the
    // view that presents frames.
    setContentView(gvrLayout);
    gvrLayout.setPresentationView(surfaceView);
    
    // Sustained performance mode is requested only when async reprojection could be enabled on
    // this device.
    if( gvrLayout.setAsyncReprojectionEnabled(true) ) 
    {
	    AndroidCompat.setSustainedPerformanceMode(this, true);
    }
        
    AndroidCompat.setVrModeEnabled(this, true);

    assetManager = getAssets();
    
    Log.i("FatCat", "Java: onCreate");
    super.onCreate(savedInstanceState);
    
    // Rotation is sampled once, so later rotations are not reflected in GetDeviceOrientation.
    screenOrientation = getWindowManager().getDefaultDisplay().getRotation();
    
    IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
    filter.addAction(Intent.ACTION_USER_PRESENT);
    
    // Native code decides the installer type, and the result chooses between the expansion-file
    // flow below and the HTTP asset flow that onResume drives.
    m_eInstallerType = EDT_InstallerType.installerTypeValues[getInstallerType()];
    
   	// The package is created once per process. A recreated activity keeps the packs that
   	// chooseRemoteDataPack already added.
   	if(EDT_InstallerType.eIT_CustomFTP  == m_eInstallerType && null == s_poAssetsDownloadPackage)
    {
		s_poAssetsDownloadPackage = new AssetsDownloadPackage();
	}

    // Created here but held only during an asset download; a PARTIAL lock keeps the CPU awake
    // without keeping the screen on.
    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
    m_poWakeLock = pm.newWakeLock(
	        (PowerManager.PARTIAL_WAKE_LOCK)
	        , "DoNotDimScreen");
		    	    
	    // Flurry
    FlurryAgent.Builder lFlurryBuilder = new FlurryAgent.Builder();
    // Turns on Flurry logging and starts the agent with the configured key; logEvent relies on
    // this having run.
    lFlurryBuilder.withLogEnabled(true);
    lFlurryBuilder.build(this, FLURRY_APIKEY);
    
    // Play installs read their data from an expansion file in the OBB folder, or request a
    // download when it is absent.
    if (EDT_InstallerType.eIT_Google == m_eInstallerType)
    {
    	// Use the expansion file if it is already present, otherwise request its download
    	boolean bExpansionFileMissing = false;
    	try
    	{
	        Context context = getApplicationContext();
	        // The same versionCode is passed as both main and patch version, so only expansion
	        // files named for the current version are found.
	        int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;      
	        
    		Log.i( "FatCat", "Java: versionCode = " + version );
        	// Returns the paths of the expansion files that exist; only the first path is handed
        	// to native code.
        	String[] aszExpansionFileNames = APKExpansionSupport.getAPKExpansionFiles(context, version, version);
        	if(aszExpansionFileNames.length > 0)
        	{
    	    	Log.i( "FatCat", "Java: aszExpansionFileName = " + aszExpansionFileNames[0] );
      			nativeSetObbFileName( aszExpansionFileNames[0] );		        
        		// The file is already present, so native code is told straight away that it can
        		// initialise.
        		nativeSetReadyToBeInitialized();
        	}
        	else
        	{
        		Log.w( "FatCat", "Java: expansion pack not found?" );
        		// Only a missing file leads to a download request; a failed package lookup below
        		// leaves this false and skips the download.
        		bExpansionFileMissing = true;
        	}
    	}
        catch (PackageManager.NameNotFoundException e) 
        {
        	// Raised only if this app's own package cannot be found; the activity then continues
        	// with no OBB name and no download.
        	Log.w( "FatCat", "Java: expansion pack not present" );
        }

        if (bExpansionFileMissing)
        {
		    try 
		    {
		    	// Build an Intent to start this activity from the Notification
				Intent notifierIntent = getIntent();
				// Copies the action and categories of the launching intent, so the download
				// notification reopens this activity the same way it was started.
				Intent launchIntent = new Intent( this, getClass() );
		        // NEW_TASK together with CLEAR_TOP lets the notification start the activity from
		        // outside a task and brings an existing instance to the front.
		        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
		        launchIntent.setAction(notifierIntent.getAction());
		        if (notifierIntent.getCategories() != null) 
		        {
					for (String name: notifierIntent.getCategories()) 
					{
						launchIntent.addCategory(name);
					}
				}
		        // Build PendingIntent used to start the activity
				PendingIntent pendingIntent = PendingIntent.getActivity( this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);	
				
				// Check if an download is necessary then request it
				if (DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, DownloaderGoogle.class) != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) 
				{
					// Build a client stub
			        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, DownloaderGoogle.class);
		 
			        // A download was started. The stub exists from here on, so onStart and
			        // onResume can connect it, and this flag tells the next onResume that data is
			        // downloading.
			        s_bGoogleFirstTime = true;
			        musicPlayer = new MusicPlayer(instance);
			        // Returns early because the player was just created; falling through would
			        // only skip the null check below.
			        return;
	            } 
			} 
		    catch (PackageManager.NameNotFoundException e) 
		    {
		    }
        }
    }
		    
    // Covers every other path (custom installer, expansion file present, or no download required)
    // so a music player always exists after onCreate.
    if(null == musicPlayer)
	{
		musicPlayer = new MusicPlayer(instance);
	}
  }	

	/**
	 * Runs native game initialisation on the UI thread, then sets m_bInit so later onResume calls
	 * stop checking assets. Both callers check IsAlive first, so it never runs for a destroyed
	 * activity.
	 */
	private void initGame()
	{
		Log.i("FatCat", "Java: initGame");
	    
		// (1) Configure the application
		nativeInitGame();

		// (2) Configuration completed
	    m_bInit = true;
	    initialized = true;
	}
	
	/**
	 * The Play Games, interstitial and notification hooks below have empty bodies, and
	 * IsGooglePlayGamesConnected always returns false.
	 */
	public static void ConnectToGooglePlayGames(boolean bConnect)
	{
	}
	
	public static void SubmitValueToLeaderboard(String szLeaderboardID, long iValue)
	  {
	  }

	  public static void ShowLeaderboard(String szLeaderboardID)
	  {
	  }

	  public static void ShowAchievements()
	  {
	  }

	  public static void UnlockAchievement(String szAchievementID)
	  {
	  }
	  
	  public static boolean IsGooglePlayGamesConnected()
	  {
		  return false;
	  }
	
	public static void HideInterstitial()
	  {
	  }
	
	public static void ShowInterstitial()
	  {
	  }
	
	public static void ScheduleNotification(String szTitle, String szFeedback, String szInfo, int iHours, int iMinutes, int iSeconds, int iID)
	  {
	  }
	
	/**
	 * Hands native code a descriptor, offset and length for a game file, and returns true once
	 * nativeRead has been called. Names starting with '/' are read directly. Other names are
	 * resolved by m_eAssetsType, either in the APK with ".awb" appended or under the downloaded
	 * folder. The name must not be empty, because charAt(0) is read first. Any IOException is
	 * logged and gives false.
	 */
	public static boolean readFile(String szFilename, int nPrio, int nBufIndex, int nBufSize) 
	{
		Log.i("FatCat", "ReadFile ( name: " + szFilename + " ) ");		
		
		if(szFilename.charAt(0) == '/')
		{						
		    try
		    {
				File file = new File(szFilename);
				// A missing file has length 0 here, but the FileInputStream constructor then
				// throws FileNotFoundException, which the catch turns into false.
				long nLength = file.length();			    
				
				FileInputStream fileIS = new FileInputStream(file);
			
				if(fileIS != null)
				{
					FileDescriptor fd = fileIS.getFD();
					// The stream is closed as soon as nativeRead returns, so the descriptor is
					// valid only for the duration of that call.
					Launcher.instance.nativeRead(fd, 0, nLength, nPrio, nBufIndex, nBufSize );
					fileIS.close();
					return true;
				}	
		    }
			catch(IOException e) 
	        {
				Log.e("ReadFile", "Error: " + e.getMessage() + " " + e.getCause());		           
	        }		
		}
		else if(Launcher.EDT_AssetsType.DT_INTERNAL_ASSETS == Launcher.m_eAssetsType)
		{				
			// For a name such as "tracks/a", openFd receives "tracks/a.awb". openFd only succeeds
			// for assets stored uncompressed in the APK; otherwise it throws and false is
			// returned.
			String szAbsoluteFilename = szFilename + ".awb";
			
			AssetManager asset_manager = Launcher.instance.getAssets();
			
			try
	        {				
				AssetFileDescriptor afd = asset_manager.openFd(szAbsoluteFilename);
				if(afd != null)
				{
					// The start offset locates the asset inside the APK file that the descriptor
					// refers to, so native code must seek there instead of reading from 0.
					long start = afd.getStartOffset();
					long length = afd.getLength();
					FileDescriptor fd = afd.getFileDescriptor();
					Launcher.instance.nativeRead(fd, start, length, nPrio, nBufIndex, nBufSize );
					afd.close();
					return true;
				}
				else
				{
					Log.e("gamelog", "File not found in Java:" + szAbsoluteFilename);
				}
			}		
	        catch(IOException e) 
	        {
				Log.e("ReadFile", "Error: " + e.getMessage() + " " + e.getCause());
	        }		
		}
		else if(Launcher.EDT_AssetsType.DT_DOWNLOADED_ASSETS == Launcher.m_eAssetsType)
		{									
			// With the downloaded folder at /x/assets, the name "tracks/a" becomes
			// /x/assets/tracks/a, with no suffix added.
			String szAbsoluteFilename = Launcher.m_szDownloadedAssetsPath + '/' + szFilename;	
						
		    try
		    {
				File file = new File(szAbsoluteFilename);
				long nLength = file.length();			    
				
				FileInputStream fileIS = new FileInputStream(file);
			
				if(fileIS != null)
				{
					FileDescriptor fd = fileIS.getFD();
					Launcher.instance.nativeRead(fd, 0, nLength, nPrio, nBufIndex, nBufSize );
					fileIS.close();
					return true;
				}	
		    }
			catch(IOException e) 
	        {
				Log.e("ReadFile", "Error: " + e.getMessage() + " " + e.getCause());		           
	        }		
		}

		return false;
	}	
	
	public static void VideoPlayerPlay(String szFilename, boolean bLoop)
	{
	}
	
	public static void VideoPlayerStop()
	{
	}
	  
	  /**
	   * The music wrappers do nothing while the player is null, which is the case after
	   * MusicPlayerRelease or onDestroy. They still need instance to be set.
	   */
	  public static void MusicPlayerPlay(String szFilename)
	{
		if(Launcher.instance.musicPlayer != null)
		{
			Launcher.instance.musicPlayer.play(szFilename);
		}
	}
	
	public static void MusicPlayerStop()
	{
		if(Launcher.instance.musicPlayer != null)
		{
			Launcher.instance.musicPlayer.stop();
		}
	}
	
	public static void MusicPlayerPause()
	{
		if(Launcher.instance.musicPlayer != null)
		{
			Launcher.instance.musicPlayer.pause();
		}
	}
	
	public static void MusicPlayerResume()
	{
		if(Launcher.instance.musicPlayer != null)
		{
			Launcher.instance.musicPlayer.resume();
		}
	}
		
	public static void MusicPlayerSetGain(float fGain)
	{
		if(Launcher.instance.musicPlayer != null)
		{
			Launcher.instance.musicPlayer.setGain(fGain);
		}
	}
	
	public static void MusicPlayerSetLoop(boolean bLoop)
	{
		if(Launcher.instance.musicPlayer != null)
		{
			Launcher.instance.musicPlayer.setLoop(bLoop);
		}
	}
	
	public static boolean MusicPlayerIsPlaying()
	{
		return Launcher.instance.musicPlayer != null ? Launcher.instance.musicPlayer.isPlaying() : false;
	}
	
	/**
	 * Nulls the field after release so that later wrapper calls become no-ops and onDestroy does
	 * not release the player a second time.
	 */
	public static void MusicPlayerRelease()
	{
		if(Launcher.instance.musicPlayer != null)
		{
			Launcher.instance.musicPlayer.release();
			Launcher.instance.musicPlayer = null;
		}
	}
	
	public static String GetInternalPath()
	{
		return Launcher.instance.getFilesDir().getAbsolutePath();
	}

	/**
	 * Returns the OBB folder for Play installs, and the downloaded folder once that mode is set.
	 * Otherwise, including for assets inside the APK, it returns an empty string.
	 */
	public static String GetDataPath()
	{
		String szPath = "";
		if (EDT_InstallerType.eIT_Google == m_eInstallerType)
		{
			szPath = Launcher.instance.getObbDir().getAbsolutePath();
		}
		else if (EDT_AssetsType.DT_DOWNLOADED_ASSETS == m_eAssetsType)
		{
			szPath = m_szDownloadedAssetsPath;
		}
		return szPath;
	}

	/**
	 * totalMem is the device's total memory in bytes; 0 is returned when the activity service is
	 * unavailable.
	 */
	public static long GetTotalRam()
	{
		ActivityManager activityManager = (ActivityManager) Launcher.instance.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager != null)
		{
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			if (memoryInfo != null)
			{
				activityManager.getMemoryInfo(memoryInfo);
				return memoryInfo.totalMem;
			}
		}
		return 0L;
	}

	public static AssetManager getAssetManager()
	{
		return Launcher.instance.getAssets();
	}

	public static boolean isShowingSplashScreen()
	{
		return Launcher.instance.m_eLayoutType == EDT_LayoutType.DT_SPLASH_LAYOUT;
	}

	/**
	 * Both overloads report straight to Flurry, so they depend on the agent started in onCreate.
	 */
	public static void logEvent(String szEvent)
	{
		FlurryAgent.logEvent(szEvent);
	}

	public static void logEvent(String szEvent, Map params)
	{
		FlurryAgent.logEvent(szEvent, params);
	}
	
	/**
	 * Deletes only the direct children of a folder. File.delete fails on a non-empty subfolder, so
	 * nested folders with content remain, and a path that is not a folder is left untouched.
	 */
	public static void DeleteAllFiles(String szPath)
	{
        File dir = new File(szPath);
        if (dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                new File(dir, children[i]).delete();
            }
        }		
	}
	
	/**
	 * Any failure, including a missing instance, is swallowed and gives an empty string.
	 */
	public static String GetVersionName()
	{
		String versionName = "";

		try 
		{
			Context ctx = Launcher.instance.getApplicationContext();
		    versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} 
		catch (Exception e) 
		{
		    // do nothing
		}
		
		return versionName;
	}
	
	/**
	 * Purchase, voucher, exit and resume hooks have empty bodies here; getPrivateKey returns a
	 * constant.
	 */
	public static void addItem(String szItemSku, boolean bIsConsumable)
	{
	}
	public static void getItemsInfo()
	{
	}
	public static void purchaseItem(String szItemSku, boolean bOnServer)
	{
	}
	public static void checkItemsPurchased(boolean bDoNativeCallback)
	{
	}
	public static String getPrivateKey()
	{
		return "";
	}

	public static void showVoucherRequest(byte abyVoucherSource[], byte abySignature[])
	{
	}

	public static void showVoucherError(byte abyVoucherSource[], byte abySignature[])
	{
	}

	public static void showExitDialog()
	{
	}	

	public static void resumeMainActivity()
	{
	}
	
	/**
	 * Lets static code and asynchronous completions check whether this activity has resumed at
	 * least once and not yet been destroyed.
	 */
	protected boolean IsAlive(){
		return m_bAlive;
	}
	
	/**
	 * Static, so the asset deletion can run at most once per process, even across recreated
	 * activities.
	 */
	private static boolean s_bDeleteAssetsDone = false;
	
	/**
	 * Deletes both possible download folders on a background AsyncTask. The flag is set before the
	 * task starts, so a second call during deletion does nothing.
	 */
	private void deleteAssets()
	{
		if(!s_bDeleteAssetsDone)
		{
			s_bDeleteAssetsDone = true;
			AsyncTask<Void, Void, Integer> deleteTask = new AsyncTask<Void, Void, Integer>() 
			{

				@Override
				protected Integer doInBackground(Void... params) 
				{								
					File assetsDir = null;
					
					// getDir creates the folder if it is missing, so the exists check passes and
					// deleteRecursive removes the folder itself along with its contents.
					assetsDir = Launcher.this.getDir("assets", Context.MODE_PRIVATE);				
					if(null != assetsDir)
					{
						File file = new File(assetsDir.getAbsolutePath());
						if (file.exists())
						{
							deleteRecursive(file);
						}
					}				
					
					// The external folder is optional: a null result when external storage is
					// unavailable skips that half of the deletion.
					assetsDir = Launcher.getInstance().getExternalFilesDir(null);
					if(null != assetsDir)
					{
						File file = new File((assetsDir.getAbsolutePath() + "/assets") );
						if(file.exists())
						{
							deleteRecursive(file);
						}
					}	
					
					return 1;
				}
			};
			
			deleteTask.execute();	
		}
	}
	 
	/**
	 * Depth-first, so each folder is emptied before its own delete, which would otherwise fail on
	 * a non-empty folder.
	 */
	private void deleteRecursive(File filePath)
	{
	    if (filePath.isDirectory())
	    {
	        for (String child : filePath.list())
	        {
	        	deleteRecursive(new File(filePath, child));
	        }
	    }
	    filePath.delete();
	}	

//////////////////////////////	
	
	private native boolean nativeIsPVRTCSupported();
	/**
	 * Texture-format probes used by chooseRemoteDataPack, which tries them in the order PVRTC,
	 * ATC, DDS and takes the first supported one.
	 */
	private native boolean nativeIsDDSSupported();
	private native boolean nativeIsATCSupported();
	
	/**
	 * Returns the ordinal that onCreate maps to EDT_InstallerType.
	 */
	private native int getInstallerType();
	private native void nativeInitGame();
	/**
	 * Takes eight axes in a fixed order: two stick pairs, two triggers, then the hat X and Y.
	 */
	private static native void nativeInputJoySetAxes(float fXAxis1, float fYAxis1, float fXAxis2, float fYAxis2, float fLTrigger, float fRTrigger, float fXHat, float fYHat);
	private static native boolean nativeInputKeyDown(int iKeyCode);
	private static native boolean nativeInputKeyUp(int iKeyCode);

	/**
	 * Public so the static readFile can call it through instance; the descriptor stays owned by
	 * the Java caller, which closes it afterwards.
	 */
	public native boolean nativeRead(FileDescriptor fileDescriptor, long start, long length, int nPrio, int nBufIndex, int nBufSize );
	/**
	 * Receive raw byte counts of the expansion download, not a percentage.
	 */
	private native void nativeSetLoadingSceneCurrentValue(long ValueProgress);
	private native void nativeSetLoadingSceneMaxValue(long ValueMax);
	public native void nativeSetDeviceIDCRC(String strID);
	
	private static native boolean nativeIsFlashRunning();
	private static native boolean nativeIsLoadingTrack();
	
	private static native void nativeSetObbFileName(String szFilename);
	private static native void nativeSetReadyToBeInitialized();
	public static native String nativeGetGameName();

	/**
	 * Fallback query used by isControllerConnected when no gamepad or joystick input device is
	 * found.
	 */
	private static native boolean nativeIsControllerConnected(long nativeRenderer);

//////////////////////////////

	class joystickHandler
	{
		private boolean padKeyAlreadyDetected = false;
		/**
		 * Refilled by detect from the current input devices; only the first entry is forwarded by
		 * onMotionEvent.
		 */
		private ArrayList<InputDevice> joysticks;
		
		public joystickHandler()
		{
			joysticks = new ArrayList<InputDevice>();
				
		}
		
		public void clear()
		{
			joysticks.clear();
			padKeyAlreadyDetected = false;
		}
		
		/**
		 * Rebuilds the list from every input device that reports joystick source bits, dropping
		 * devices that have gone away.
		 */
		public void detect()
		{
			joysticks.clear();
			int[] a = InputDevice.getDeviceIds();
		
			for (int id: a) 
			{
				InputDevice dev = InputDevice.getDevice(id);
			
				// SOURCE_JOYSTICK is 0x01000010 and SOURCE_CLASS_MASK is 0xff, so the mask keeps
				// only 0x01000000. A device whose sources include that bit is added, while a
				// gamepad-only source of 0x00000401 gives 0 and is skipped.
				if ((dev.getSources() & ~InputDevice.SOURCE_CLASS_MASK & InputDevice.SOURCE_JOYSTICK) != 0) 
				{
					joysticks.add(dev);
				}
			}
		}
		
		public void externalMotionEvent(float fX, float fY)
		{
			if( padKeyAlreadyDetected )
			{
				nativeInputJoySetAxes(fX, fY, 0.0f, 0.0f, 0.0f, 0.0f, 0, 0);
			}
		}

		public void onKeyEvent(int keyCode, KeyEvent event)
		{
		}
		
		/**
		 * Forwards axis values only for events from the first detected joystick, and always
		 * returns false so the event is not consumed.
		 */
		public boolean onMotionEvent(MotionEvent event)
		{
			if(joysticks.isEmpty() == false)
			{
				int id = event.getDevice().getId();
				if(id == joysticks.get(0).getId())
				{
					// Left stick X/Y, then Z and RZ as the second stick pair, the two triggers and
					// the hat, in the parameter order of nativeInputJoySetAxes.
					nativeInputJoySetAxes(	event.getAxisValue(MotionEvent.AXIS_X), 
											event.getAxisValue(MotionEvent.AXIS_Y), 
											event.getAxisValue(MotionEvent.AXIS_Z),	
											event.getAxisValue(MotionEvent.AXIS_RZ),
											event.getAxisValue(MotionEvent.AXIS_LTRIGGER), 
											event.getAxisValue(MotionEvent.AXIS_RTRIGGER),
											event.getAxisValue(MotionEvent.AXIS_HAT_X), 
											event.getAxisValue(MotionEvent.AXIS_HAT_Y));
				}
			}
			return false;
		}

		/**
		 * Builds a readable listing of each joystick's name and the min and max of each of its
		 * axes, logs it and returns it.
		 */
		public String toString() 
		{
			String combined = "";
			
			for (InputDevice i : joysticks) 
			{
				combined += i.getName() + "\n";
				boolean first = true;
				List<InputDevice.MotionRange> ranges = i.getMotionRanges();
	
				int count = ranges.size();
				
				int[] axesToCheck = new int[count];
				float[] axesToCheckMin = new float[count];
				float[] axesToCheckMax = new float[count];

				int index = 0;
				
				for (InputDevice.MotionRange r1 : ranges) 
				{
					if (first) 	{
						combined += "\tAxes:\n";
						first = false;
					}
					
					int axis = r1.getAxis();
					combined += "\t\t" + MotionEvent.axisToString(axis) + " ("+ r1.getMin() + ", " + r1.getMax() + ")\n";
					axesToCheck[index] = axis;
					axesToCheckMin[index] = r1.getMin();
					axesToCheckMax[index] = r1.getMax();
					index++;
				}
				
				combined += "\n";
			}
			
			Log.i("GameLog", combined);
			return combined;
		}
	}

	/**
	 * Returns the Surface rotation constant captured in onCreate, or -1 if onCreate has not run
	 * yet.
	 */
	public static int GetDeviceOrientation()
	{
		return Launcher.screenOrientation;
	}

	// Short-named entry points called from native code

	public static int __a()
	{
		// Each short-named method from here on only forwards its arguments to the matching named
		// method and returns that method's result unchanged.
		return GetDeviceOrientation();
	}

	public static void __aa()
	{
		resumeMainActivity();
	}

	public static boolean __ac()
	{
		return isShowingSplashScreen();
	}

	public static void __ad()
	{
		ShowInterstitial();
	}

	public static long __b()
	{
		return GetTotalRam();
	}

	public static String __c()
	{
		return GetDataPath();
	}

	public static void __d(String szItemSku, boolean bIsConsumable)
	{
		addItem(szItemSku, bIsConsumable);
	}

	public static void __e()
	{
		getItemsInfo();
	}

	public static void __f(String szItemSku, boolean bOnServer)
	{
		purchaseItem(szItemSku, bOnServer);
	}

	public static void __g(boolean bDoNativeCallback)
	{
		checkItemsPurchased(bDoNativeCallback);
	}

	public static boolean __gc()
	{
		return isControllerConnected();
	}

	public static String __gpk()
	{
		return getPrivateKey();
	}

	public static String __gv()
	{
		return GetVersionName();
	}

	public static void __h()
	{
		showExitDialog();
	}

	public static void __had()
	{
		HideInterstitial();
	}

	public static void __i(String szPath)
	{
		DeleteAllFiles(szPath);
	}

	public static String __ip()
	{
		return GetInternalPath();
	}

	public static void __le(String szEvent)
	{
		logEvent(szEvent);
	}

	public static void __lewp(String szEvent, Map params)
	{
		logEvent(szEvent, params);
	}

	public static void __ma(String szFilename)
	{
		MusicPlayerPlay(szFilename);
	}

	public static void __mb()
	{
		MusicPlayerStop();
	}

	public static void __mc()
	{
		MusicPlayerPause();
	}

	public static void __md()
	{
		MusicPlayerResume();
	}

	public static void __me(float fGain)
	{
		MusicPlayerSetGain(fGain);
	}

	public static void __mf(boolean bLoop)
	{
		MusicPlayerSetLoop(bLoop);
	}

	public static boolean __mg()
	{
		return MusicPlayerIsPlaying();
	}

	public static void __mh()
	{
		MusicPlayerRelease();
	}

	public static void __sn(String szTitle, String szFeedback, String szInfo, int iHours, int iMinutes, int iSeconds, int iID)
	{
		ScheduleNotification(szTitle, szFeedback, szInfo, iHours, iMinutes, iSeconds, iID);
	}

	public static void __sve(byte abyVoucherSource[], byte abySignature[])
	{
		showVoucherError(abyVoucherSource, abySignature);
	}

	public static void __svr(byte abyVoucherSource[], byte abySignature[])
	{
		showVoucherRequest(abyVoucherSource, abySignature);
	}

	public static void __va(String szFilename, boolean bLoop)
	{
		VideoPlayerPlay(szFilename, bLoop);
	}

	public static void __vb()
	{
		VideoPlayerStop();
	}

	public static boolean __z(String szFilename, int nPrio, int nBufIndex, int nBufSize)
	{
		// Returns readFile's result, which is true once native code has been handed a descriptor
		// for the file.
		return readFile(szFilename, nPrio, nBufIndex, nBufSize);
	}

	// Google Play Downloader

	/**
	 * Generates an APK expansion file name based on the version code and package
	 * name.
	 */
	public static String getAPKExpansionFileName(int versionCode, String packageName)
	{
		// Produces "main.<versionCode>.<package>.obb"; for version 12 and package a.b the result
		// is main.12.a.b.obb.
		StringBuilder expFileName = new StringBuilder("main.");
		expFileName.append(Integer.toString(versionCode));
		expFileName.append('.');
		expFileName.append(packageName);
		expFileName.append(".obb");
		return expFileName.toString();
	}

	@Override
	public void onServiceConnected(Messenger m)
	{
		// Wraps the service messenger in a proxy, then registers this activity's stub messenger so
		// the service sends progress and state changes here.
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}
	
	@Override
	public void onDownloadProgress(DownloadProgressInfo progress)
	{			
		// Time.toMillis(false) gives wall-clock milliseconds; only the first progress callback
		// stores it as the start time.
		Time t = new Time();
		t.setToNow();
		long lSystemTimeInMills = t.toMillis(false);

		if(0 == m_lDownloadTimeStart)
		{
			m_lDownloadTimeStart = lSystemTimeInMills;
		}
		
		// For 250 of 1000 bytes this gives 25. Because it divides by mOverallTotal, a total of 0
		// throws ArithmeticException before the native calls run.
		long percentage = progress.mOverallProgress * 100 / progress.mOverallTotal;
		nativeSetLoadingSceneCurrentValue( progress.mOverallProgress );	
		nativeSetLoadingSceneMaxValue( progress.mOverallTotal );
	}

	@Override
	public void onDownloadStateChanged(int newState)
	{
		// Logs the library's localised text for the new state before the state is handled.
		Log.v("GameLog", "DownloadStateChanged : " + getString(Helpers.getDownloaderStringResourceIDFromState(newState)));
		
		switch(newState)
		{
			case IDownloaderClient.STATE_IDLE:
				Log.v("GameLog", "DownloadStateChanged : IDownloaderClient.STATE_IDLE");
				break;
			case IDownloaderClient.STATE_CONNECTING:
				Log.v("GameLog", "DownloadStateChanged : IDownloaderClient.STATE_CONNECTING");
				break;
			// On completion, the expansion file is looked up again so that native code gets the
			// path of the file that was just downloaded.
			case IDownloaderClient.STATE_COMPLETED:
				// Download completed 
				Log.v("GameLog", "DownloadStateChanged : IDownloaderClient.STATE_COMPLETED");
				s_bDownloadingData = false;
				
				try
		        {
			        Context context = getApplicationContext();
			        int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;      
		      
		        	String[] aszExpansionFileNames = APKExpansionSupport.getAPKExpansionFiles(context, version, version);
		        	if(aszExpansionFileNames.length <= 0)
		        	{
		        		// Leaves the switch without signalling readiness when no expansion file is
		        		// found. A failed package lookup, on the other hand, skips naming the file
		        		// but still reaches the readiness check.
		        		break;
		        	}
	      			nativeSetObbFileName( aszExpansionFileNames[0] );		        
		   		}
			    catch (PackageManager.NameNotFoundException e) 
			    {
			    }
				
				// Readiness is signalled only for an activity that has resumed and not been
				// destroyed.
				if(Launcher.instance.IsAlive())
				{
					nativeSetReadyToBeInitialized();
				}
				break;
			case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
			{
				Log.v("GameLog", "DownloadStateChanged : IDownloaderClient.STATE_PAUSED_BY_REQUEST");
			} break;
			case IDownloaderClient.STATE_PAUSED_NETWORK_SETUP_FAILURE:
			{
				Log.v("GameLog", "DownloadStateChanged : IDownloaderClient.STATE_PAUSED_NETWORK_SETUP_FAILURE");
			} break;
			case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED:
			{
				Log.v("GameLog", "DownloadStateChanged : IDownloaderClient.STATE_PAUSED_WIFI_DISABLED");
			} break;	
			case IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE:
			{
				Log.v("GameLog", "DownloadStateChanged : IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE");
			} break;	
			case IDownloaderClient.STATE_PAUSED_NEED_WIFI:		
			{
				Log.v("GameLog", "DownloadStateChanged : IDownloaderClient.STATE_PAUSED_NEED_WIFI");
			} break;		
			case IDownloaderClient.STATE_PAUSED_ROAMING:		
			{
				Log.v("GameLog", "DownloadStateChanged : IDownloaderClient.STATE_PAUSED_ROAMING");
			} break;		
			case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:		
			{
				Log.v("GameLog", "DownloadStateChanged : IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE");
			} break;		
			case IDownloaderClient.STATE_DOWNLOADING:
				Log.v("GameLog", "DownloadStateChanged : IDownloaderClient.STATE_DOWNLOADING");
				break;
			case IDownloaderClient.STATE_FETCHING_URL:
				Log.v("GameLog", "DownloadStateChanged : IDownloaderClient.STATE_FETCHING_URL");
				break;
			case IDownloaderClient.STATE_FAILED_FETCHING_URL:
				Log.v("GameLog", "DownloadStateChanged : IDownloaderClient.STATE_FAILED_FETCHING_URL");
				break;
			case IDownloaderClient.STATE_FAILED_UNLICENSED:
				Log.v("GameLog", "DownloadStateChanged : IDownloaderClient.STATE_FAILED_UNLICENSED");
				break;
			case IDownloaderClient.STATE_FAILED_SDCARD_FULL:
				Log.v("GameLog", "DownloadStateChanged : IDownloaderClient.STATE_FAILED_SDCARD_FULL");
				break;
			case IDownloaderClient.STATE_FAILED_CANCELED:
				// Download cancelled by the user.
				Log.v("GameLog", "DownloadStateChanged : IDownloaderClient.STATE_FAILED_CANCELED");
				break;
			case IDownloaderClient.STATE_FAILED:
				// Download has failed for another reason.
				Log.v("GameLog", "DownloadStateChanged : IDownloaderClient.STATE_FAILED reason:" + getString(Helpers.getDownloaderStringResourceIDFromState(newState)));				
				break;
		}
	}
	
	@Override
	protected void onDestroy()
	{		
		// Cleared first so that asynchronous completions still pending skip initGame and native
		// readiness for this activity.
		m_bAlive = false;
		Log.i("FatCat", "Java: onDestroy");
		// Release the musicPlayer
	    if(null != musicPlayer)
	    {
	    	musicPlayer.release();
	    	musicPlayer = null;	
	    }
		
	    // The GVR layout is shut down and the native renderer destroyed only after the framework's
	    // own teardown; the handle is then zeroed so it marks a destroyed renderer.
	    super.onDestroy();

        // Destroy the GL renderer and GvrLayout.
        gvrLayout.shutdown();
        nativeDestroyRenderer(nativeRenderer);
        nativeRenderer = 0;
        Log.i("FatCat", "Java: end onDestroy");
	}
	
	/**
	 * Returns true as soon as any input device has every gamepad source bit, or every joystick
	 * source bit; otherwise it asks native code. SOURCE_GAMEPAD is 0x401, so a keyboard source of
	 * 0x101 masks to 0x001 and fails that test.
	 */
	public static boolean isControllerConnected()
    {
        int devices[] = InputDevice.getDeviceIds(); 
        
        for(int device : devices)
        {
            int sources = InputDevice.getDevice(device).getSources();            
            
            boolean isGamepad = ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD);
 
            if(isGamepad == false) 
            {
                isGamepad = ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK);
            }

            if(isGamepad == true)
            {
                return true;
            }
        }
        
        return nativeIsControllerConnected( nativeRenderer );
    }	
	
	// Google Play Downloader
	@Override
	protected void onStart()
	{
		Log.i("FatCat", "Java: onStart");
	    // The stub exists only when onCreate started an expansion download, so other launches skip
	    // the connection.
	    if(EDT_InstallerType.eIT_Google == m_eInstallerType && null != mDownloaderClientStub)
	    {
	        mDownloaderClientStub.connect(this);
	    }	
	    
	    super.onStart();
	}

	@Override
	protected void onPause()
	{	
		Log.i("FatCat", "Java: onPause");
		// Queued before surfaceView.onPause so that the native pause request is already in the GL
		// thread's queue when rendering stops.
		surfaceView.queueEvent(pauseNativeRunnable);
		surfaceView.onPause();
		
		gvrLayout.onPause();
		// The device list is dropped while paused, and detect rebuilds it on resume.
		joysticks.clear();
		super.onPause();
		
		if(null != musicPlayer)
    	{
    		musicPlayer.pause();
    	}
	}

	@Override
	protected void onResume()
	{
		// Set before anything else, so that asset checks started below, and their callbacks, see a
		// live activity.
		m_bAlive = true;
		Log.i("FatCat", "Java: onResume");
		// Reconnects the downloader stub on every resume for which it exists, whatever the
		// installer type.
		if (null != mDownloaderClientStub) 
		{
			mDownloaderClientStub.connect(this);
		}
		super.onResume();

		gvrLayout.onResume();
		surfaceView.onResume();
	    // Queued after the surface resumes, so the native resume runs on the GL thread once
	    // rendering has restarted.
	    surfaceView.queueEvent(resumeNativeRunnable);
	
	    joysticks.detect();		
		
		// Asset handling runs only until initGame has set m_bInit.
		if(!m_bInit)
		{
			if(EDT_InstallerType.eIT_Google == m_eInstallerType)
			{
				// The first resume after onCreate started a download turns that one-time flag into
				// the ongoing downloading state.
				if(s_bGoogleFirstTime)
				{
					s_bDownloadingData = true;
					s_bGoogleFirstTime = false;
				}
				else
				{						
					if(s_bDownloadingData)
					{
						// On later resumes during an expansion download, only the download screen
						// state is restored.
						m_eLayoutType = EDT_LayoutType.DT_DOWNLOAD_LAYOUT;	
					}
					else if(Launcher.instance.IsAlive())
					{
					}
				}
			} else if (EDT_InstallerType.eIT_CustomFTP == m_eInstallerType && null == m_poResumeTask)
			{
				// Starts the asset check only when none is in flight, so quick pause and resume
				// cycles do not stack tasks.
				resumeApp();
			}
		} 
		
		if(null != musicPlayer)
    	{
			Log.i("Main", "resume MusicPlayer");
    		musicPlayer.resume();
    	}		
	}
	
	@Override
	protected void onStop()
	{
		Log.i("FatCat", "Java: onStop");
		super.onStop();
	}	

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Immersive sticky mode is reapplied every time the window regains focus, on API 19 and
		// later where the flag exists.
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			// Immersive sticky full screen
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		  // Every key down and up goes to native code and is consumed, so keys such as Back never
		  // reach the default Activity handling. Other actions, such as ACTION_MULTIPLE, go to the
		  // superclass.
		  if (event.getAction() == KeyEvent.ACTION_DOWN) {
		    nativeInputKeyDown(event.getKeyCode());
		  } else if (event.getAction() == KeyEvent.ACTION_UP) {
		    nativeInputKeyUp(event.getKeyCode());
		  } else {
		    return super.dispatchKeyEvent(event);
		  }
		  return true;
	}	

	/**
	 * Same key mapping as dispatchKeyEvent, but it returns nothing and has no fallback for other
	 * actions.
	 */
	public void onKeyEvent(int keyCode, KeyEvent event)
	{
		  if (event.getAction() == KeyEvent.ACTION_DOWN) 
		  {
		    nativeInputKeyDown(event.getKeyCode());
		  } 
		  else if (event.getAction() == KeyEvent.ACTION_UP) 
		  {
		    nativeInputKeyUp(event.getKeyCode());
		  }
	}	
	
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) 
	{
		// Joysticks are detected again on every generic motion event before forwarding. Returning
		// false leaves the event to default handling.
		joysticks.detect();
		joysticks.onMotionEvent(event);
		return false;
	}
	
	
	// Method used to resume a previously paused game. (Pausing can mean both using the home button to
	// close the app, or receiving a phone call, etc.)
	private void resumeApp()
	{
        // A download task left over from an earlier activity keeps running; this marks the
        // download screen and refreshes its status straight away.
        if(null != s_poDownloadTask)
        {
            m_eLayoutType = EDT_LayoutType.DT_DOWNLOAD_LAYOUT;
            s_poDownloadTask.updateDownloadStatus();
        }          
        // manageAssets runs in doInBackground because it may perform network requests in
        // updateRemoteTimeStamp. Its outcome is applied in onPostExecute on the UI thread.
        m_poResumeTask = new AsyncTask<Void, Void, Integer>() 
        {
        	private EDT_AssetAction m_eAssetAction;
        	
			@Override
			protected Integer doInBackground(Void... arg0) 
			{				
		    	// Goes through Launcher.instance rather than the enclosing activity, so a
		    	// recreated activity's state is the one that gets checked.
		    	m_eAssetAction = Launcher.instance.manageAssets();
				
				return 1;
			}

			@Override
			protected void onPostExecute(Integer result) 
			{
				// Each branch rechecks IsAlive, because the activity may have been destroyed while
				// the background check ran.
				if (EDT_AssetAction.DT_INIT_GAME == m_eAssetAction) 
				{
                    if(Launcher.instance.IsAlive())
                    {
                        Launcher.instance.initGame();
                    }					
				} 
				else if (EDT_AssetAction.DT_SHOW_UPDATE_DIALOG == m_eAssetAction) 
				{
				} 
				else if(EDT_AssetAction.DT_DOWNLOAD_ASSET == m_eAssetAction)
				{				
					if(Launcher.instance.IsAlive())
					{
						m_eLayoutType = EDT_LayoutType.DT_DOWNLOAD_LAYOUT;
						Launcher.instance.downloadAssets();
					}
				}
				else if(null != s_poDownloadTask)
		        {
		            m_eLayoutType = EDT_LayoutType.DT_DOWNLOAD_LAYOUT;
		            s_poDownloadTask.updateDownloadStatus();
		        }        
				
				// Cleared last so that the next onResume can start a new check.
				m_poResumeTask = null;
			}

			@Override
			protected void onPreExecute() 
			{
				// Preset on the UI thread before the background work starts, so a manageAssets
				// that never assigns leaves DT_DO_NOTHING.
				m_eAssetAction = EDT_AssetAction.DT_DO_NOTHING;				
			}
		};
		m_poResumeTask.execute();
	}
	
	private void setPathForDownloadedData()
	{
	    // Chooses whichever storage has more free bytes, and ties go to external storage. With 2
	    // GB free internally and 5 GB externally, the folder becomes the app's external files
	    // folder plus "/assets".
	    long iRemainingBytesInternal = 0L;	    
	    long iRemainingBytesExternal = 0L;
    	    
		File internalDirectory = Environment.getDataDirectory();
	    StatFs stat = new StatFs(internalDirectory.getPath());
	    // The counts are widened to long before multiplying: 1,000,000 blocks of 4096 bytes gives
	    // 4,096,000,000, which would overflow an int.
	    iRemainingBytesInternal = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();	    
	    	    
    	File externalFileDirectory = Environment.getExternalStorageDirectory();
	    if( null != externalFileDirectory )
	    {
		    StatFs statTmp = new StatFs( externalFileDirectory.getPath() );
		    iRemainingBytesExternal = (long) statTmp.getAvailableBlocks() * (long) statTmp.getBlockSize();	    
	    }
	                
		File assetsDir;
	    if(iRemainingBytesInternal > iRemainingBytesExternal)
	    {
	    	assetsDir = Launcher.instance.getDir("assets", Context.MODE_PRIVATE);
	    }
	    else
	    {
	    	assetsDir = Launcher.getInstance().getExternalFilesDir(null);	    	
	    	// The "/assets" subfolder is created if needed, because, unlike getDir,
	    	// getExternalFilesDir does not create it.
	    	assetsDir = new File((assetsDir.getAbsolutePath() + "/assets") );
			assetsDir.mkdirs();
	    }
		// Set before executeDownload, because the AssetsDownloader built there receives this path
		// when it is constructed.
		m_szDownloadedAssetsPath = assetsDir.getAbsolutePath();
	}
	
	private EDT_AssetsStatus checkAssetsStatusAndSetAssetsType()
	{
		// Init assets from apk		
		AssetManager assets = Launcher.instance.getAssets();		

		// The probe order is APK marker, then internal folder, then external folder; the first
		// marker found decides m_eAssetsType and, for the folders, m_szDownloadedAssetsPath. For
		// example, a device with both folders holding markers uses the internal one.
		try
        {				
			// openFd throws when the marker is not in the APK, and the catch moves on to the next
			// probe.
			AssetFileDescriptor oCheckFile = assets.openFd(CHECK_FILENAME + ".awb");
			if(null != oCheckFile)
			{
				oCheckFile.close();
				m_eAssetsType = EDT_AssetsType.DT_INTERNAL_ASSETS;
				
				// Reset the DownloadAssetInfo
				m_iDownloadedDataTimeStamp = 0L;
				// Assets inside the APK need no check record, so the fields are reset to their
				// unread values.
				m_iLastCheckWeekOfYear = -1;
				m_iLastCheckYear = 0;
				m_iLastVersionCode = 0;
				m_iLastCheckDay = -1;
				m_szDeviceId = null;
				
				return EDT_AssetsStatus.DT_ASSETS_INSTALLED;
			}
		}		
        catch(IOException e) 
        {
			// Do nothing, go to next test
        }		        	
        
        try
		{
			// Init assets from internal storage
			File assetsDir = Launcher.instance.getDir("assets", Context.MODE_PRIVATE);				
			// Set before the marker is opened, so after a failed probe it still points at the
			// internal folder until the external probe overwrites it.
			m_szDownloadedAssetsPath = assetsDir.getAbsolutePath();
			
        	// The marker holds four big-endian ints (week of year, year, version code, day)
        	// followed by a modified UTF-8 device id. A shorter file throws EOFException and falls
        	// through to the external probe.
        	FileInputStream fis = new FileInputStream(m_szDownloadedAssetsPath + "/" + CHECK_FILENAME);
        	if(fis != null)
        	{
        		DataInputStream dis = new DataInputStream(fis);        		
        		m_iLastCheckWeekOfYear = dis.readInt();
        		m_iLastCheckYear = dis.readInt();
        		m_iLastVersionCode = dis.readInt();
        		m_iLastCheckDay = dis.readInt();
        		m_szDeviceId = dis.readUTF();
        		
        		dis.close();
        		
        		// A marker whose stored id differs, ignoring case, from this device's CRC hex
        		// counts as not installed, which leads to a fresh download.
        		if((null != m_szDeviceId) && (!m_szDeviceId.equalsIgnoreCase(getDeviceIdHex()) ) )
        		{
        			return EDT_AssetsStatus.DT_ASSETS_NOT_INSTALLED;
        		}	     		
        	} 
        	
        	m_eAssetsType = EDT_AssetsType.DT_DOWNLOADED_ASSETS;
			
			return EDT_AssetsStatus.DT_ASSETS_INSTALLED;
		}
        catch(IOException e) 
        {
			// Do nothing, go to next test
        }
        
        try
        {		        
			// Init assets from external storage
			File assetsDir = Launcher.getInstance().getExternalFilesDir(null);
			
			// getExternalFilesDir returns null when external storage is unavailable, and that case
			// ends in DT_ASSETS_NOT_INSTALLED.
			if(null != assetsDir)
			{
				assetsDir = new File((assetsDir.getAbsolutePath() + "/assets") );
			
				m_szDownloadedAssetsPath = assetsDir.getAbsolutePath();			
				
	        	FileInputStream fis = new FileInputStream( m_szDownloadedAssetsPath + '/' + CHECK_FILENAME);
	        	if(fis != null)
	        	{
	        		DataInputStream dis = new DataInputStream(fis);        		
	        		m_iLastCheckWeekOfYear = dis.readInt();
	        		m_iLastCheckYear = dis.readInt();
	        		m_iLastVersionCode = dis.readInt();
	        		m_iLastCheckDay = dis.readInt();
	        		m_szDeviceId = dis.readUTF();
	        		
	        		dis.close();
	        		
	        		// Same device-id check as for the internal folder, applied to the external
	        		// marker.
	        		if((null != m_szDeviceId) && (!m_szDeviceId.equalsIgnoreCase(getDeviceIdHex()) ) )
	        		{
	        			return EDT_AssetsStatus.DT_ASSETS_NOT_INSTALLED;
	        		}    		
	        	} 
	        	m_eAssetsType = EDT_AssetsType.DT_DOWNLOADED_ASSETS;
	
				return EDT_AssetsStatus.DT_ASSETS_INSTALLED;
			}
		}
        catch(IOException e) 
        {
        }
        
        // No assets found, you will need to install them.
        return EDT_AssetsStatus.DT_ASSETS_NOT_INSTALLED;
	}
	
	public static String composeProductionUrl(String gamename, String command)
	{
		// Each value is an 8-character lowercase CRC hex from getCrcHex, so the loop below always
		// stays in range. temp is the CRC of the game CRC followed by the device CRC.
		String deviceIdHex = getDeviceIdHex();
		String gamenameHex = getCrcHex(gamename);
		String temp = getCrcHex(gamenameHex + deviceIdHex);
		String code = "";

		// Interleave the first eight characters of the three checksums into the request code
		for (int i = 0; i < 8; i++)
		{
			// With temp t0t1..., device d0d1... and game g0g1..., the code becomes t0d0g0t1d1g1...
			// and is 24 characters long.
			code += temp.charAt(i);
			code += deviceIdHex.charAt(i);
			code += gamenameHex.charAt(i);
		}
		
		// If the version name cannot be read, the mk_ver parameter carries "unknown".
		String version = "unknown";
		try 
		{
			version = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e) { }

		return ("http://games.example/gamespack/" + gamename + "/" + command + ".php?code=" + URLEncoder.encode(code) 
				       + "&ver=" + URLEncoder.encode(REMOTE_DATA_VERSION) + "&mk_ver=" + URLEncoder.encode(version));
	}
	
	public static void updateRemoteTimeStamp()
	{
		// Remote timestamps are fetched only on distribution builds with USE_PHP_ON_DISTRIBUTION
		// set; every other case takes the fixed value in the else branch.
		if (USE_PHP_ON_DISTRIBUTION && Launcher.nativeCppTargetIsDistribution()) 
		{
			// Calculate times on commercial application
			String gamename = Launcher.nativeGetGameName();

			String szUrlServerPath;

			szUrlServerPath = composeProductionUrl(gamename, "downloadInfoList");
			
			for (int i=0; i < s_poAssetsDownloadPackage.getSize(); i++) 
			{			
				// Adds pack0, pack1 and so on, one per pack in package order, each holding that
				// pack's URL-encoded destination name.
				szUrlServerPath += 
						("&pack" + i + "=" + URLEncoder.encode(s_poAssetsDownloadPackage.getDownloadAssetInfo(i).getFileNameDest()));
			}
						
		    boolean syncFailed = false;

		    try 
		    {
			    URL url = new URL(szUrlServerPath);

			    HttpURLConnection connection;
			    connection = (HttpURLConnection) url.openConnection();

			    connection.setConnectTimeout(SERVER_TIMESTAMP_CONNECTION_TIMEOUT);
				connection.setReadTimeout(SERVER_TIMESTAMP_READ_TIMEOUT);

			    DataInputStream dis = new DataInputStream(connection.getInputStream());

			    try
			    {
				    for (int i=0; i < s_poAssetsDownloadPackage.getSize(); i++) 
				    {			
						// The response is read as one decimal timestamp per line, in pack order. A
						// missing line gives readLine null, and parseLong(null) throws
						// NumberFormatException, which marks the sync as failed.
						s_poAssetsDownloadPackage.getDownloadAssetInfo(i).setTimestamp( Long.parseLong(dis.readLine()) );
					}
			    }
			    catch (NumberFormatException e1) 
			    {
			    	syncFailed = true;
			    } 
			    finally
			    {
			    	dis.close();
			    }
			} 
		    catch (Exception e) 
		    {
		    	// Any other failure, such as a timeout, a bad URL or an HTTP error status, also
		    	// marks the sync as failed.
		    	syncFailed = true;
		    }			
			
		    if (syncFailed) 
		    {
				// Reset timestamp for store since the online update check failed.
				for (int i=0; i < s_poAssetsDownloadPackage.getSize(); i++) 
			    {			
			    	// Every pack's timestamp becomes 0 whenever the sync fails, even if some packs
			    	// were already updated.
			    	s_poAssetsDownloadPackage.getDownloadAssetInfo(i).setTimestamp( 0L );
				}	
		    }
		}
		else 
		{
			// Custom FTP requires to be always updated
			for (int i=0; i < s_poAssetsDownloadPackage.getSize(); i++) 
		    {			
		    	// Outside the remote-timestamp case, every pack gets the timestamp 1.
		    	s_poAssetsDownloadPackage.getDownloadAssetInfo(i).setTimestamp( 1L );
			}	
		}
	}		

	/**
	 * Runs on the background thread started by resumeApp. It returns DT_DO_NOTHING while any
	 * download or overwrite task exists. Otherwise, assets that are not installed, or downloaded
	 * assets that are incomplete, lead to DT_DOWNLOAD_ASSET, and everything else to DT_INIT_GAME.
	 */
	private EDT_AssetAction manageAssets()
	{            
		// Reset the DownloadAssetInfo
		m_iDownloadedDataTimeStamp = 0L;
		m_iLastCheckWeekOfYear = -1;
		m_iLastCheckYear = 0;
		m_iLastVersionCode = 0;

		if((null == s_poDownloadTask) && (null == s_poOverwriteTask))
    	{    			
			// Besides reporting the status, this call sets m_eAssetsType and
			// m_szDownloadedAssetsPath, which the branch below reads.
			if(EDT_AssetsStatus.DT_ASSETS_NOT_INSTALLED == checkAssetsStatusAndSetAssetsType())
			{
				// The pack list is filled only when it is empty; since the package is static, a
				// pack is added once per process.
				if(0 == s_poAssetsDownloadPackage.getSize()) 
				{
					chooseRemoteDataPack();
				}
				updateRemoteTimeStamp();				

				return EDT_AssetAction.DT_DOWNLOAD_ASSET;
			}
			else if(EDT_AssetsType.DT_INTERNAL_ASSETS != m_eAssetsType)
			{
				// Do downloaded assets check only if downloaded assets are used
				if(0 == s_poAssetsDownloadPackage.getSize())
				{
					chooseRemoteDataPack();
				}
				
				// Incomplete installation, the assets have to be downloaded again.
				if(!isInstallationCompleted())
				{
					// Timestamps are refreshed only when a download is about to start, not when
					// the installation is already complete.
					updateRemoteTimeStamp();
					
					return EDT_AssetAction.DT_DOWNLOAD_ASSET;
				}

				return EDT_AssetAction.DT_INIT_GAME;
			}
			else
			{
				return EDT_AssetAction.DT_INIT_GAME;
			}
		}

		return EDT_AssetAction.DT_DO_NOTHING;
	}
	
	public static String getCrcHex(String szString)
	{
		// CRC32 of the string's bytes in the platform default charset, as lowercase hex
		// left-padded to 8 characters, so a value of 0x1a2b3c gives "001a2b3c".
		CRC32 crc = new CRC32();
		byte aBuffer[] = szString.getBytes();
		crc.update( aBuffer, 0, aBuffer.length );			        		
		String szCRC = Long.toHexString(crc.getValue());
		while(szCRC.length() < 8)
		{
			szCRC = '0' + szCRC; 
		}
		
		return szCRC;
	}
	
	public static String getDeviceIdHex() 
	{		
		// The raw id is looked up once per process. Later sources override earlier ones: a
		// telephony device id beats the build serial, which beats ANDROID_ID. The result is always
		// 8 hex characters.
		if (null == s_szDeviceID) 
		{			
			// Retrieve DeviceID for calculation
			s_szDeviceID = android.provider.Settings.Secure.getString(Launcher.getInstance().getApplicationContext().getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);

			// Build.VERSION.SDK is the API level as a string; the serial is only used on API 9 and
			// later.
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) 
			{
				String s = Build.SERIAL;
				if (s != null && s.length() > 0) 
				{
					s_szDeviceID = s;
				}
			}

			TelephonyManager tm = (TelephonyManager) Launcher.getInstance().getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);

			if (tm != null) 
			{
				String imei = tm.getDeviceId();
				if (imei != null && imei.length() > 0) 
				{
					s_szDeviceID = imei;
				}
			}
		}

		return getCrcHex(s_szDeviceID);
	}
	
	public static Launcher getInstance() 
	{
		return instance;
	}
	
	// Checks whether the downloaded assets are completely installed, otherwise removes the partial download
	private boolean isInstallationCompleted()
	{
        // Complete only when both the marker and data.zip exist. If the marker exists without the
        // zip, each pack's destination and zip-info files are removed, then the marker itself.
        // Without a marker nothing is deleted and false is returned.
        String szDownloadedTxtFile = Launcher.m_szDownloadedAssetsPath + '/' + CHECK_FILENAME;
        File file = new File(szDownloadedTxtFile);

        if(file.exists()) 
        {
            String szZipFile = Launcher.m_szDownloadedAssetsPath + '/' + "data.zip";
            file = new File(szZipFile);

            if (file.exists()) 
            {
                return true;
            } 
            else 
            {
                // Delete downloaded files
                for (int i = 0; i < s_poAssetsDownloadPackage.getSize(); i++) 
                {
                    DownloadAssetsInfo downloadAssetsInfo = s_poAssetsDownloadPackage.getDownloadAssetInfo(i);                            

                    String szFilenameDest = Launcher.m_szDownloadedAssetsPath + '/' + downloadAssetsInfo.getFileNameDest();
                    String szFilenameZipInfo = Launcher.m_szDownloadedAssetsPath + '/' + downloadAssetsInfo.getZipInfoFileName();

                    // Delete partially 
                    file = new File(szFilenameDest);
                    if (file.exists()) 
                    {
                        AssetsDownloader.deleteFile(szFilenameDest);
                    }

                    // Delete partially
                    file = new File(szFilenameZipInfo);
                    if (file.exists()) 
                    {
                        AssetsDownloader.deleteFile(szFilenameZipInfo);
                    }
                }
            }

            // Delete flag file from assets
            AssetsDownloader.deleteFile(szDownloadedTxtFile);
        }
		
		return false;
	}
	
    /**
     * The folder is chosen before the task starts. m_eAssetsType switches to downloaded assets
     * right away, while the download still runs in the background.
     */
    private void downloadAssets()
    {                    
		// Set the download path
		setPathForDownloadedData();
    	
		executeDownload();
		
		m_eAssetsType = EDT_AssetsType.DT_DOWNLOADED_ASSETS;
    }  
	
	// Method from AssetsDownloader to actually start a new thread to download assets from web. The options
	// of the downloader are graphics quality and download repository
	private void executeDownload()
	{		      
		m_bGameCanExit = true;

		// The anonymous task's fields are set up on the UI thread at construction. The downloader
		// therefore captures the path, package and graphic type as they are at that moment, which
		// is why setPathForDownloadedData and chooseRemoteDataPack must run first.
		s_poDownloadTask = new DownloadTask()
		{
			AssetsDownloader	poAssetsDownloader = new AssetsDownloader
			( 
				m_szDownloadedAssetsPath, 
				s_poAssetsDownloadPackage, 
				m_eAssetsGraphicType
			);
			String           szStatusChar = getString( R.string.downloading0 );
			String           szPercentageChar = "0%";
			// Captures the activity current at creation; the wake lock is released through it even
			// if the activity is later recreated.
			Launcher         m_poGameLauncher = Launcher.instance;

			@Override
			protected Integer doInBackground(Void... params)
			{
				// Download assets and unzip them in the setted folder
				poAssetsDownloader.DownloadAndUnzipAssets( this );
                
				if(AssetsDownloader.EDT_Result.DT_OK == poAssetsDownloader.GetResult())
				{
				}

				return super.doInBackground(params);
			}

			@Override
			protected void onPostExecute(Integer result)
			{				
				// Only success clears s_poDownloadTask. After a failure the static task stays set,
				// so manageAssets keeps returning DT_DO_NOTHING and resumeApp only refreshes the
				// download status.
				if (AssetsDownloader.EDT_Result.DT_OK == poAssetsDownloader.GetResult()) 
				{
					s_poDownloadTask = null;
					
					if(Launcher.instance.IsAlive())
					{
						Launcher.instance.initGame();
					}
				}
				else if (AssetsDownloader.EDT_Result.DT_STORAGE_ERROR == poAssetsDownloader.GetResult())
				{
					// Storage and other failures both record the current activity as the owner of
					// the download dialog.
					s_poDownloadDialogOwner = Launcher.this;
				}
				else
				{                    
					s_poDownloadDialogOwner = Launcher.this;
				}

				// The lock that onPreExecute took, also when the activity was recreated since.
				if(this.m_poGameLauncher.m_poWakeLock.isHeld())
				{
					this.m_poGameLauncher.m_poWakeLock.release();
				}
				
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute()
			{
                // Acquired on the UI thread before the background work starts, with no timeout, so
                // it is held until onPostExecute releases it.
                m_poWakeLock.acquire();
				// Links the downloader to this task before the download runs.
				poAssetsDownloader.SetOwner( this );				
				super.onPreExecute();
			}

            
            @Override
            public void updateDownloadStatus()
            {                                    
            }
		};
		
		s_poDownloadTask.execute();
	}
	
	// The type of graphics the assets downloader needs to retrieve for this app
	private void chooseRemoteDataPack()
	{
	    // Builds a single pack name from the first supported compressed texture format and always
	    // marks high resolution. For example, a device with ATC but no PVRTC gets
	    // "Assets_HighResATC.zip"; with none of the three it gets "Assets_HighRes.zip".
	    String szPathToDownloadDataFrom = null;

    	String szFilename = ".zip";
		
		// Do compressed data check and get compression format if needed
		if(nativeIsPVRTCSupported())
		{
			szFilename = "PVRTC4" + szFilename;
		}
		else if(nativeIsATCSupported())
		{
			szFilename = "ATC" + szFilename;
		}
		else if(nativeIsDDSSupported())
		{
			szFilename = "DDS" + szFilename;
		}
		
		szFilename = "HighRes" + szFilename;
		m_eAssetsGraphicType = EDT_AssetsGraphicType.DT_HIGH_RES;
		
		String szGamename = nativeGetGameName();
		
		// The base URL comes from the production URL with a pack parameter, from BASE_URL and
		// BASE_PATH on other distribution builds, or from LOCAL_HOST plus the game name otherwise.
		if (USE_PHP_ON_DISTRIBUTION && Launcher.nativeCppTargetIsDistribution()) 
		{
			// Calculate download on commercial application
			szPathToDownloadDataFrom = composeProductionUrl(szGamename, "download") + "&pack=";
		}
		else if (Launcher.nativeCppTargetIsDistribution()) 
		{
			szPathToDownloadDataFrom = BASE_URL + "/";
			// Calculate download path for distribution build	
			if (BASE_PATH != null && !BASE_PATH.isEmpty()) 
			{
				szPathToDownloadDataFrom += (BASE_PATH + "/");
			}
		} 
		else 
		{
			// Calculate download path on non distribution build
			szPathToDownloadDataFrom = LOCAL_HOST + "/" + szGamename + "/";
		}

		// Graphics
		szFilename = "Assets_" + szFilename;
		
		// The encoded name is appended to the base, so in the production case it becomes the value
		// of the pack parameter. The destination name stays unencoded.
		s_poAssetsDownloadPackage.addDownloadAssetInfo(szFilename, 
													   szPathToDownloadDataFrom + URLEncoder.encode(szFilename));
	}

}

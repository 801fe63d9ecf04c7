package com.velsavio.sketchman;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.bralaren.dragon.DragonApp;
import com.google.android.gms.games.GamesClient;
import com.google.example.games.basegameutils.GameHelper;

public class BlitGooglePlayInterface implements GameHelper.GameHelperListener
{
	
	public static Activity theActivity = null;
	public static Handler mHandler = null;
	
	// Local Constants
	
    public static final int REQUEST_CODE_RESOLVE_ERR = 9000;
    
    // Client request flags

    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_PLUS = 2;
    public static final int CLIENT_APPSTATE = 4;
    /**
     * Equals CLIENT_GAMES | CLIENT_PLUS | CLIENT_APPSTATE (1 | 2 | 4 = 7).
     */
    public static final int CLIENT_ALL = 7;
   
    // Request code can be set to any integer value.
    // This code will be provided in onActivityResult() when the leaderboard
    // intent is resolved.

    public static final int REQUEST_LEADERBOARD = 58746;
    
    // This is the leaderboard ID provided by Google Play
    
    public static final String LEADERBOARD_ID = "YOUR_LEADERBOARD_ID";
    
    // The game helper object. This class is mainly a wrapper around this object.
    public static GameHelper mHelper = null;

    protected static String mDebugTag = "BaseGameActivity";
    protected boolean mDebugLog = false;

    // What clients we manage (corresponds to GameHelper.CLIENT_X)
    protected int mRequestedClients = CLIENT_GAMES | CLIENT_PLUS;

    /**
     * Constructs the interface. By default, we request a
     * GamesClient that supports Google+ and the Google Games APIs.
     */
    public BlitGooglePlayInterface(Activity aActivity, Handler aHandler) 
    {
    	// These statics are overwritten by each construction, so the static entry points always
    	// act on the most recently built instance's activity and helper.
    	theActivity = aActivity;
    	mHandler = aHandler;
    	mHelper = new GameHelper(theActivity);
    	if (mHelper != null)
    	{
    		if (mDebugLog)
    		{
    			mHelper.enableDebugLog(mDebugLog, mDebugTag);
    		}
    		
    		// mAdditionalScopes is only declared, never assigned, so it reaches setup as null;
    		// this instance is registered as the sign-in listener.
    		mHelper.setup(this, mRequestedClients, mAdditionalScopes);
    	}
    }

    public static void DoSignInWithGoogle()
    {
    	if (mHelper != null)
    	{
    		mHelper.beginUserInitiatedSignIn();
    	}
    	else
    	{
    		Toast.makeText(theActivity, "Google Services not available at this time!", Toast.LENGTH_LONG).show();
    	}
    }
    
    public static void DoSignOutWithGoogle()
    {
    	if (mHelper != null)
    	{
    		mHelper.signOut();
    	}
    	
		// Cleared even when no helper exists, so the app always reads as signed out afterwards.
		DragonApp.isUserSignedInWithGoogle	= false;
    }
    
    public static void DoDisplayLeaderboard()
    {
    	if (mHelper != null)
    	{
    		if (!mHelper.isSignedIn()) 
    		{
    			Log.d(mDebugTag,"Not signed in!");
    			Toast.makeText(theActivity, "Sign in with Google to view the Leaderboard!", Toast.LENGTH_LONG).show();
    		}
    		else
    		{
		    	GamesClient mGamesClient	= mHelper.getGamesClient();
		    	
		    	// The leaderboard screen's result comes back to the activity under
		    	// REQUEST_LEADERBOARD.
		    	if (mGamesClient != null)
		    	{
			        // Call a Google Play service method using the GamesClient instance
			    	theActivity.startActivityForResult(mGamesClient.getLeaderboardIntent(LEADERBOARD_ID), REQUEST_LEADERBOARD);
				}
				
    		}
    	}
    	else
    	{
    		Toast.makeText(theActivity, "Google Leaderboard is not available at this time!", Toast.LENGTH_LONG).show();
    	}
    }

    /**
     * The score is dropped, not queued, when there is no helper or the user is not signed in.
     */
    public static void DoSubmitScoreToGoogle(long theScore)
    {
    	if (mHelper != null)
    	{
    		if (!mHelper.isSignedIn()) 
    		{
    			Log.d(mDebugTag,"Not signed in!");
    			// TODO: May want to begin a sign-in flow.
    		}
    		else
    		{
		    	GamesClient mGamesClient	= mHelper.getGamesClient();
		    	
		    	if (mGamesClient != null)
		    	{
			        // Call a Google Play service method using the GamesClient instance
			    	mGamesClient.submitScore(LEADERBOARD_ID, theScore);
				}
				
    		}
    	}
    }
	
	/**
	 * Both callbacks keep DragonApp.isUserSignedInWithGoogle in step with the helper's sign-in
	 * state.
	 */
	@Override
	public void onSignInFailed() 
	{
		DragonApp.isUserSignedInWithGoogle	= false;
	}
	
	@Override
	public void onSignInSucceeded() 
	{
		DragonApp.isUserSignedInWithGoogle	= true;
	}
	
	private String[] mAdditionalScopes;

	/**
	 * Does nothing until the constructor has created the helper.
	 */
	public static void doOnStart() 
	{
		if (mHelper != null)
		{
			mHelper.onStart(theActivity);
		}
	}

	public static void doOnStop() 
	{
		if (mHelper != null)
		{
			mHelper.onStop();
		}
	}

}

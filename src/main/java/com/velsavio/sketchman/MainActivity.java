/*
 * Hosts the libGDX game DragonApp inside a full-screen Android activity and answers the requests
 * the game makes through IBlitActivityRequestHandler. Requests to buy an item, show an alert, open
 * the more-games page or show an interstitial are packed into Messages with codes 11 to 14. They
 * are posted to handler, whose handleMessage runs them on the thread the handler belongs to,
 * whatever thread the game called from. onCreate builds the view and sets up the in-app purchase,
 * Flurry, BlitGetJarInterface and Chartboost helpers. onStart, onStop and onDestroy forward to
 * those helpers, and onActivityResult passes purchase results to BlitIAP.mHelper.
 */
package com.velsavio.sketchman;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.bralaren.dragon.DragonApp;
import com.bralaren.dragon.IAlertBoxResponder;
import com.bralaren.dragon.IBlitActivityRequestHandler;
import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAgent;

import java.util.Locale;
import java.util.Map;

public 	class MainActivity extends AndroidApplication implements IBlitActivityRequestHandler
{
	public RelativeLayout layout;
	public static View  gameView;
	
	/**
	 * Returned unchanged by mGetCheatsStatus, so the game always sees cheats as enabled.
	 */
	private final boolean cGAME_CHEATS_ENABLED = true;
	
	private final String cOPEN_PLAYSTORE_DEVELOPER_PAGE_URL = "market://developer?id=ExampleStudio";
	private final String cOPEN_INTERNET_DEVELOPER_PAGE_URL = "http://play.google.com/store/apps/developer?id=ExampleStudio";
	private final String cOPEN_PLAYSTORE_GAME_PAGE_URL = "market://developer?id=ExampleStudio";
	/**
	 * The page opened when the handler receives message 13.
	 */
	public final String VELSAVIO_MOREGAMES_URL = "http://www.studio.example/android/mobile/";
	
	/**
	 * Assigned in onCreate: instance first, then dragonApp, then mBlitIAP once the view is in
	 * place.
	 */
	public static MainActivity instance;
	public static DragonApp dragonApp;
	public static BlitIAP mBlitIAP;
	public static Chartboost cb;

	private final int cALERT_BOX_BUTTON_POSITIVE_ID = 0;
	private final int cALERT_BOX_BUTTON_NEUTRAL_ID  = 1;
	private final int cALERT_BOX_BUTTON_NEGATIVE_ID = 2;

    /**
     * The ids onCreateDialog accepts; any other id makes it return null.
     */
    public static final int DIALOG_CANNOT_CONNECT_ID = 1;
    public static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    public static final int DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID = 3;

	@Override
	public void onCreate( final Bundle savedInstanceState )
	{
		// Assigned before super.onCreate, so instance is already non-null for the rest of creation
		// and for the helpers set up below.
		instance = this;
		super.onCreate(savedInstanceState);

		final AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		// false keeps libGDX on its OpenGL ES 2.0 renderer (1.x is gone from libGDX).
		cfg.useGL30 = false;
		layout = new RelativeLayout(this);
		
		// Window features must be requested before setContentView, or Android throws, so this
		// comes before the layout is attached.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

	
		dragonApp = new DragonApp(this);
		// initializeForView, with the configuration above, returns the game view instead of setting
		// it as content, so it can sit inside a RelativeLayout that other views can share.
		gameView = initializeForView(dragonApp, cfg);

    	layout.addView(gameView);
    	setContentView(layout);
    	
    	// initialize the interfaces
    	mBlitIAP = new BlitIAP(this, handler);
    	BlitFlurryInterface.initializeFlurry(this);
    	BlitGetJarInterface.initiate(this);
    	BlitChartBoostInterface.initializeChartBoost(this);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) 
	{
		// Only the back key, and only when neither Chartboost nor the game takes it, is reported
		// as handled; every other key returns false.
		boolean result = false;

		// Hardware back key caught
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
			// let Chartboost, then the game, handle the hardware back button first
			if( !cb.onBackPressed() && !dragonApp.gameWantsToHandleTheHardwareBackButtonCallback() )
			{
				System.out.println("KEYCODE_BACK");

				// The String overload below shows the exit prompt; it is not
				// Activity.showDialog(int), which goes through onCreateDialog.
				showDialog("'BACK'");
		    	result = true;
			}
	    }
		
		return result;
	}

	@Override
	protected void onDestroy()
	{
		// The activity is about to be destroyed.
		super.onDestroy();

		// clean the chartboost object
		BlitChartBoostInterface.cleanUp();
    	// clean the flurry object
		BlitFlurryInterface.cleanUp();
		// destroy the in-app purchases
		BlitIAP.cleanUp();
	}

	/**
	 * OK finishes the activity; Cancel, the back key or a touch outside only closes the prompt,
	 * because it is cancelable.
	 */
	void showDialog(String the_key)
	{
	    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage("You have pressed the " + the_key + " button. Would you like to exit?")
	           .setCancelable(true)
	           .setPositiveButton("OK", new DialogInterface.OnClickListener() 
		           {
			            public void onClick(final DialogInterface dialog, final int id) 
			            {
		                    dialog.cancel();
			    	    	// finish leads to onDestroy, which releases the Chartboost, Flurry and
			    	    	// purchase helpers.
			    	    	finish();
			            }
		           })
		       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		           {
			            public void onClick(final DialogInterface dialog, final int id) 
			            {
		                    dialog.cancel();
			            }
		           });
	    
	    final AlertDialog alert = builder.create();
	    alert.setTitle("Exit");
	    alert.show();
	}

	// in-app purchases
	
	@Override
	public void RequestBuyItem(final int catalogItemIndex)
	{
		final Message msg = new Message();
		final Bundle bundle = new Bundle();
		// The key must match the read in handler case 11.
		bundle.putInt("catalogItemIndex", catalogItemIndex);
		msg.setData(bundle);
		// 11: show the payment popup for the item
		msg.what = 11;
		handler.sendMessage(msg);
	}

	@Override
	public void mShowAlertBox(final String aTitle, final String aMsg, final String aPositive,
			final String aNeutral, final String aNegative, final IAlertBoxResponder theResponder)
	{
		final Message msg = new Message();
		final Bundle bundle = new Bundle();
		// Each label must be non-null, because mShowDialogBox calls length() on it; an empty label
		// leaves that button out.
		bundle.putString("aTitle", aTitle);
		bundle.putString("aMsg", aMsg);
		bundle.putString("aPositive", aPositive);
		bundle.putString("aNeutral", aNeutral);
		bundle.putString("aNegative", aNegative);
		msg.setData(bundle);
		// 12: show the dialog box
		msg.what = 12;
		// The message carries its own responder, so each dialog calls the responder it was shown
		// with, even when a second alert comes before a button of the first is pressed.
		msg.obj = theResponder;
		handler.sendMessage(msg);
	}

	@Override
	public void mOpenPlayStore()
	{
		// 13: open the more-games page
		handler.sendEmptyMessage(13);
	}

	@Override
	public boolean mGetCheatsStatus()
	{
		return cGAME_CHEATS_ENABLED;
	}

	@Override
	public void DisplayChartBoostInterstitial()
	{
		// 14: show the Chartboost interstitial
		handler.sendEmptyMessage(14);
	}

    @Override
    protected void onStart() 
    {
        super.onStart();

    	// Each start is paired with the matching call in onStop, in the same order.
    	mBlitIAP.onStartActivity();
    	BlitChartBoostInterface.appOnStart();
    	BlitFlurryInterface.appOnStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        mBlitIAP.onStopActivity();
    	BlitChartBoostInterface.appOnStop();
    	BlitFlurryInterface.appOnStop();
    }
   
    @Override
    protected Dialog onCreateDialog(final int id) 
    {
        Dialog dialog;
        // For example, id 2 gives the billing-not-supported dialog with its title, its message and
        // the help link.
        switch (id) {
            case DIALOG_CANNOT_CONNECT_ID:
                dialog = createDialog(R.string.cannot_connect_title,
                        R.string.cannot_connect_message);
                break;
            case DIALOG_BILLING_NOT_SUPPORTED_ID:
                dialog = createDialog(R.string.billing_not_supported_title,
                        R.string.billing_not_supported_message);
                break;
            case DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID:
                dialog = createDialog(R.string.subscriptions_not_supported_title,
                        R.string.subscriptions_not_supported_message);
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    private Dialog createDialog(final int titleId, final int messageId)
    {
        // help_url may hold %lang% and %region% placeholders, which are filled in from the device
        // locale.
        final String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));
        Log.i("", helpUrl);
        final Uri helpUri = Uri.parse(helpUrl);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so the user must press OK or Learn more to leave it.
        builder.setTitle(titleId)
               .setIcon(android.R.drawable.stat_sys_warning)
               .setMessage(messageId)
               .setCancelable(false)
               .setPositiveButton(android.R.string.ok, null)
               .setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener() {
                   public void onClick(final DialogInterface dialog, final int which)
                   {
                       // Learn more opens the locale-adjusted help page in whichever app handles
                       // the URI.
                       final Intent intent = new Intent(Intent.ACTION_VIEW, helpUri);
                       startActivity(intent);
                   }
               });
        return builder.create();
    }


    /**
     * Example: with a default locale of en_US, "...?hl=%lang%-%region%" becomes "...?hl=en-us",
     * since getLanguage gives "en" and getCountry gives "US", which is lowercased to "us".
     */
    private String replaceLanguageAndRegion(final String text)
    {
        // Text with neither placeholder is returned as is; a locale with no country replaces
        // %region% with an empty string.
        if (text.contains("%lang%") || text.contains("%region%"))
        {
            // Substitute language and or region if present in string
            final Locale locale = Locale.getDefault();
            String tempString = text;
            tempString = tempString.replace("%lang%", locale.getLanguage().toLowerCase());
            tempString = tempString.replace("%region%", locale.getCountry().toLowerCase());
            return tempString;
        }
        return text;
    }

    /**
     * Created when the activity is constructed, so the no-argument Handler binds to that thread's
     * Looper; codes other than 11 to 14 are ignored.
     */
    protected Handler handler = new Handler()
	{
        public void handleMessage(final Message msg) 
        {
        	Bundle bundle = null;
        	
            switch( msg.what )
            {
            	case 11:
            	{
        			bundle = msg.getData();
        			final int catalogItemIndex = bundle.getInt("catalogItemIndex");
            		BlitGetJarInterface.PopupPaymentMethodForItemIndex(catalogItemIndex);
            		
            		break;
            	}
            	case 12:
            	{
            		bundle = msg.getData();
        		
            		final String vTitle = bundle.getString("aTitle");
            		final String vMsg = bundle.getString("aMsg");
            		final String vPositive = bundle.getString("aPositive");
            		final String vNeutral = bundle.getString("aNeutral");
            		final String vNegative = bundle.getString("aNegative");
        		
            		// msg.obj holds the responder placed there by the public mShowAlertBox.
            		mShowDialogBox(vTitle, vMsg, vPositive, vNeutral, vNegative, (IAlertBoxResponder) msg.obj);
            		
            		break;
            	}
            	case 13:
            	{
            		// Calls the private one-argument overload; the public no-argument
            		// mOpenPlayStore only posts message 13, so the two cannot call each other in a
            		// loop.
            		mOpenPlayStore(VELSAVIO_MOREGAMES_URL);
            		break;            		
            	}
            	case 14:
            		BlitChartBoostInterface.showInterstitial();
            		break;
            }
        }
	};
    
	/**
	 * Adds only the buttons whose labels are non-empty. Each button closes the dialog and then
	 * calls the matching responder method. Closing it with back or a touch outside calls no
	 * responder method, because no cancel listener is set.
	 */
	private void mShowDialogBox(final String aTitle, final String aMsg, final String aPositive,
							final String aNeutral, final String aNegative, final IAlertBoxResponder theResponder)
	{
	    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(aMsg);
	    builder.setCancelable(true);

	    if( aPositive.length() > 0 )
	    {
		    builder.setPositiveButton(aPositive, new DialogInterface.OnClickListener() 
		    {
	            public void onClick(final DialogInterface dialog, final int id) 
	            {
	            	dialog.cancel();
	            	theResponder.AlertBoxCallPositive();
	            }
		    });
	    }

	    if( aNeutral.length() > 0 )
	    {
		    builder.setNeutralButton(aNeutral, new DialogInterface.OnClickListener() 
		    {
	            public void onClick(final DialogInterface dialog, final int id) 
	            {
	            	dialog.cancel();
	            	theResponder.AlertBoxCallNeutral();
	            }
		    });
	    }

	    if( aNegative.length() > 0 )
	    {
		    builder.setNegativeButton(aNegative, new DialogInterface.OnClickListener() 
		    {
	            public void onClick(final DialogInterface dialog, final int id) 
	            {
                    dialog.cancel();
                    theResponder.AlertBoxCallNegative();
	            }
		    });
	    }
	    
	    final AlertDialog alert = builder.create();
	    // The title is set on the built dialog rather than the builder, as in the exit prompt.
	    alert.setTitle(aTitle);
	    alert.show();
	}

	private void mOpenPlayStore(final String aUrl)
	{
        try 
        {
            // When no installed app can open the URL, the ActivityNotFoundException is caught and
            // nothing is shown.
            final Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
            		                        Uri.parse(aUrl));
            startActivity(browserIntent);
        } 
        catch (final ActivityNotFoundException e) 
        {
        }
	}
	
	// Flurry 
	@Override
	public void FlurryLogEvent(String eventName) { FlurryAgent.logEvent(eventName); }
	
	@Override
	public void FlurryLogEventParam(String eventName, Map<String, String> parameters)
	{
		// parameters is passed straight to Flurry as the event's key–value pairs.
		FlurryAgent.logEvent(eventName, parameters);		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        Log.d("IAP", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // While the purchase helper is null, results are dropped and super is not called.
        if (BlitIAP.mHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!BlitIAP.mHelper.handleActivityResult(requestCode, resultCode, data)) 
        {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
        else 
        {
            // The purchase helper claimed this result, so super is skipped.
            Log.d("IAP", "onActivityResult handled by IABUtil.");
        }
    }
}

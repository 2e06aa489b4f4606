package com.RenneNo.BestWidgetsapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.RenneNo.BestWidgetsapps.adapters.DesignsArrayAdapter;
import com.RenneNo.BestWidgetsapps.customComponents.ClockWidget;
import com.RenneNo.BestWidgetsapps.models.DesignItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;

public class AllDesignsActivity extends Activity implements AdapterView.OnItemClickListener {

	public SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	ListView listView;
	private ArrayList<DesignItem> designsList = new ArrayList<DesignItem>();
	String[] designFont;
	String[] designColor;
	String[] designBackgroundPrefix;
	String[] designImgMask;
	String[] designImgPrefix;
	private static NotificationManager mNotificationManager;
	private static int notificationID = 100;
	protected void cancelNotification() {
		mNotificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		// This clears notification 100, which is posted with the same id.
		mNotificationManager.cancel(notificationID);
	}

	//AdMob
	InterstitialAd interstitialAd;
	AdView adView;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_all_designs);

        cancelNotification();


		// The widget reads its design keys from this preferences file, so the name must stay the
		// same on both sides.
		sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		
		/*
		 * keys read by the widget:
		 * widgetactive
		 * fontName
		 * designColor
		 * designBGPrefix
		 * designColorMaxPrefix
		 * designIMGPrefix 
		 */
		// "unlockedKey" holds the number of extra unlocked designs
		
		editor = sharedPreferences.edit();

		// load the arrays of each design choice
		designFont = getResources().getStringArray(R.array.designFont);
		designColor = getResources().getStringArray(R.array.designColor);
		designBackgroundPrefix = getResources().getStringArray(R.array.designBackgroundPrefix);
		designImgMask = getResources().getStringArray(R.array.designImgMask);
		designImgPrefix = getResources().getStringArray(R.array.designImgPrefix);
		
		//AdMob
		adView = (AdView)findViewById(R.id.adView);

		// always show the ad
		adView.setVisibility(View.VISIBLE);
		int isGooglePlayServicesAvailable = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());

		// check if google play services are available on the device
		if (isGooglePlayServicesAvailable == ConnectionResult.SUCCESS) {
			// The interstitial is only created when Play services are available. Otherwise it
			// stays null, which is why every show() is guarded by a null check.
			initialiseInterestial();
			// Create an ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			// Start loading the ad.
			adView.loadAd(adRequest);
		}

		// Without an active widget, the dialog cannot be dismissed except by OK, and OK always
		// leaves the activity.
		if (!sharedPreferences.getBoolean("widgetactive", false)) {
			// display alert
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.app_name))
					.setMessage(getString(R.string.noWidget))
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// this method is called to close the
									// activity
									// show inter-stitial if available
									if (interstitialAd != null && interstitialAd.isLoaded()) {
										interstitialAd.show();
									} else {
										// if interestial is not available
										finish();
									}
								}
							}).setIcon(R.drawable.ic_launcher).setCancelable(false)
					.show();
		}

        listView = (ListView) findViewById(R.id.listViewDesigns);
        
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// if the designs list's position is marked as locked
				if (designsList.get(position).isLocked) {
					// A locked design only shows an info dialog and stores nothing.
					new AlertDialog.Builder(AllDesignsActivity.this)
							.setTitle(getString(R.string.app_name))
							.setMessage(getString(R.string.newDesignsInfo))
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})
							.setIcon(R.drawable.ic_launcher)
							.show();
				} else {
					// store the selected design
					editor.putString("fontName",
							designsList.get(position).designFont);
					editor.putString("designColor", designsList.get(position)
							.designColor);
					editor.putString("designBGPrefix", designsList.get(position)
							.designBackgroundPrefix);
					editor.putString("designColorMaxPrefix",
							designsList.get(position).designImgMask);
					editor.putString("designIMGPrefix", designsList
							.get(position).designImgPrefix);
					// commit() writes synchronously, so the widget sees the new keys when it
					// handles the update broadcast sent next.
					editor.commit();
					updateWidget();
					// show inter-stitial if available
					if (interstitialAd != null && interstitialAd.isLoaded()) {
						interstitialAd.show();
					} else {
						// if interstital is not available
						finish();
					}
				}
			}
		});

		// add locked and unlocked list items to list
		int numOfUnlocked = sharedPreferences.getInt("unlockedKey", 0)
				+ Integer.parseInt(getResources().getString(R.string.number_unlocked));

		// create the array list of all of the designs, and indicate
		// which ones are not unlocked
		int index=0;
		// designFont sets how many designs are listed, and the other four arrays are read at the
		// same index, so each must have at least as many entries as designFont or this throws
		// ArrayIndexOutOfBoundsException.
		for (String lDesignFont: this.designFont) {
			// The first numOfUnlocked designs are unlocked and the rest are locked. For example,
			// unlockedKey 2 plus a number_unlocked string of "3" unlocks indexes 0 to 4.
			// number_unlocked must hold integer text or parseInt throws.
			if (index < numOfUnlocked) {
				designsList.add(new DesignItem(AllDesignsActivity.this,
						designFont[index], 
						designColor[index],
						designBackgroundPrefix[index],
						designImgMask[index], designImgPrefix[index],
						false));
			} else {
				designsList.add(new DesignItem(AllDesignsActivity.this,
						designFont[index], 
						designColor[index],
						designBackgroundPrefix[index],
						designImgMask[index], designImgPrefix[index],
						true));
			}
			index++;
		}
		
		//set the custom adapter to the list view
		DesignsArrayAdapter adapter = new DesignsArrayAdapter(this, designsList);
		listView.setAdapter(adapter);		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
	}


	// update the widget design
	public void updateWidget() {
		// This explicit intent targets ClockWidget and carries every placed instance id. The array
		// is empty when none are placed.
		Intent intent = new Intent(this, ClockWidget.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int[] ids = AppWidgetManager.getInstance(getApplication())
				.getAppWidgetIds(
						new ComponentName(getApplication(), ClockWidget.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		sendBroadcast(intent);
	}

	//AdMob
	// method to initialize the interstitial ads
	void initialiseInterestial() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.adMobInterstitial));
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		interstitialAd.loadAd(adRequest);
		// onAdClosed finishes the activity, so showing the interstitial also closes the screen,
		// just as finish() does when no ad is loaded.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// close the Activity
				finish();
			}
		});
	}
	
	/**
	 * When an interstitial is shown, the activity closes once the ad is dismissed, through the
	 * listener.
	 */
	@Override
	public void onBackPressed() {
		// show inter-stitial if available
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			// if interstital is not available
			super.onBackPressed();
		}
	}

}

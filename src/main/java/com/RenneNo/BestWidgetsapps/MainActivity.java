/*
 * Shows the current weather for a city the user types, lets the user pick a temperature scale, and
 * keeps the results in the "MyPrefs" shared preferences for a home-screen clock widget. onCreate
 * wires the views and listeners, restores the saved city and scale, starts an alarm on first run,
 * sets up ads when Play Services is available, and loads data at once if a city was saved.
 * loadTemperatureData starts a JSONWeatherTask. Its background step fetches and parses the
 * weather, and its result step stores the icon and temperature and builds a nine-row table. The
 * isRefreshButton and finish flags decide when an interstitial ad is shown and when the activity
 * closes.
 */
package com.RenneNo.BestWidgetsapps;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RenneNo.BestWidgetsapps.customComponents.AutoResizeTextView;
import com.RenneNo.BestWidgetsapps.customComponents.ClockWidget;
import com.RenneNo.BestWidgetsapps.helpers.AlarmService;
import com.RenneNo.BestWidgetsapps.helpers.TemperatureScalesConvertor;
import com.RenneNo.BestWidgetsapps.helpers.WeatherHttpClient;
import com.RenneNo.BestWidgetsapps.models.Weather;
import com.RenneNo.BestWidgetsapps.parsers.JSONWeatherParser;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;

public class MainActivity extends Activity {
	EditText cityEditText;
	TextView celziusT,kelvinT,faranhT,infoT,cityLabelT,temperatureScalesT;
	Typeface font;
	public SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	LinearLayout tempDataContainerL,designsL;
	RelativeLayout refreshR;
	ProgressBar progressBar;
	AutoResizeTextView designsT;
	/**
	 * finish is set by onBackPressed and read when the interstitial closes. isRefreshButton is set
	 * before each load and cleared at the end of onPostExecute, so only loads started by the
	 * refresh button or the Done key lead to an interstitial.
	 */
	boolean finish=false,isRefreshButton=false;
	AdView adView;	
	InterstitialAd interstitialAd;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		progressBar=(ProgressBar)findViewById(R.id.progressBar);
		tempDataContainerL=(LinearLayout)findViewById(R.id.tempDataContainerL);
		refreshR=(RelativeLayout)findViewById(R.id.refreshR);
		refreshR.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a blank city the refresh click does nothing, and the hint already on screen
				// stays.
				if(cityEditText.getText().toString().length()>0)
				{
				isRefreshButton=true;
				loadTemperatureData();
				}
			}
		});
		
		designsL=(LinearLayout)findViewById(R.id.designsL);
		designsL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(MainActivity.this,AllDesignsActivity.class);
				startActivity(i);
				
			}
		});
		
	    sharedPreferences=getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
		editor=sharedPreferences.edit();
		// The default true makes a missing key count as a first run, so the alarm is started once
		// and the committed false skips it on later launches.
		if(sharedPreferences.getBoolean("firsttimerun",true))
		{
			AlarmService alarm=new AlarmService(this);
			alarm.startAlarm();
			editor.putBoolean("firsttimerun",false);
			editor.commit();
		}
		//***** add banner
		adView = (AdView)this.findViewById(R.id.adView);
		adView.setVisibility(View.VISIBLE);
		// Google Play Service Check
				final int googlePlayService = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());
		
		// interstitialAd is created only in this branch, so it stays null when Play Services is
		// unavailable; onBackPressed checks for null before using it.
		if (googlePlayService == ConnectionResult.SUCCESS) {
			//initialise interestial
			 initialiseInterestial();
			// Create ad request
			AdRequest adRequest = new AdRequest.Builder().build();
			// Load Ad
			adView.loadAd(adRequest);
		}

		font = Typeface.createFromAsset(getApplicationContext().getAssets(),"appFont.ttf");
		cityLabelT=(TextView)findViewById(R.id.cityLabelT);
		temperatureScalesT=(TextView)findViewById(R.id.temperatureScalesT);
		designsT=(AutoResizeTextView)findViewById(R.id.designsT);
		celziusT=(TextView)findViewById(R.id.celziusT);
		kelvinT=(TextView)findViewById(R.id.kelvinT);
		faranhT=(TextView)findViewById(R.id.faranhT);
		infoT=(TextView)findViewById(R.id.infoT);
		cityEditText = (EditText)findViewById(R.id.cityEditText);
		cityEditText.setSingleLine(true);
		cityLabelT.setTypeface(font);
		temperatureScalesT.setTypeface(font);
		designsT.setTypeface(font);
		celziusT.setTypeface(font);
		kelvinT.setTypeface(font);
		faranhT.setTypeface(font);
		infoT.setTypeface(font);
		cityEditText.setTypeface(font);
		// The saved city is restored here; an empty value leads to the hint branch at the end of
		// onCreate instead of a load.
		cityEditText.setText(sharedPreferences.getString("designcity", ""));
		// The scale defaults to "C"; any stored value other than C or K highlights the Fahrenheit
		// button.
		if(sharedPreferences.getString("designtempscale", "C").equalsIgnoreCase("C"))
		{
			celziusT.setTextColor(Color.parseColor("#133656"));
			celziusT.setBackgroundResource(R.drawable.scale_sel);
		}
		else if(sharedPreferences.getString("designtempscale", "C").equalsIgnoreCase("K"))
		{
			kelvinT.setTextColor(Color.parseColor("#133656"));
			kelvinT.setBackgroundResource(R.drawable.scale_sel);
		}
		else
		{
			faranhT.setTextColor(Color.parseColor("#133656"));
			faranhT.setBackgroundResource(R.drawable.scale_sel);
		}
		
		celziusT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cityEditText.getText().toString().length()>0)
				{
					// Clicking the scale that is already selected does nothing. Otherwise the
					// buttons are recoloured, the new scale is stored, the display text is rebuilt
					// from the stored Kelvin float, and the data is reloaded.
					if(!sharedPreferences.getString("designtempscale", "C").equalsIgnoreCase("C"))
					{
					resetScaleButton();
					celziusT.setTextColor(Color.parseColor("#133656"));
					celziusT.setBackgroundResource(R.drawable.scale_sel);
					editor.putString("designtempscale", "C");
					// designtempvaluefloat holds the last Kelvin reading saved by onPostExecute,
					// and is 0 before any fetch. The (int) cast truncates toward zero, so a
					// converted 20.9 becomes "20°C" and -0.5 becomes "0°C".
					editor.putString("designtempvalue", String.valueOf((int)TemperatureScalesConvertor.kelvinToCelsius(sharedPreferences.getFloat("designtempvaluefloat", 0)))+"°C");
					editor.commit();
					
					// A scale change counts as a non-refresh load, so no interstitial follows it.
					isRefreshButton=false;
					loadTemperatureData();
					}
				}
			}
		});
		kelvinT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cityEditText.getText().toString().length()>0)
				{
					if(!sharedPreferences.getString("designtempscale", "C").equalsIgnoreCase("K"))
					{
					resetScaleButton();
					kelvinT.setTextColor(Color.parseColor("#133656"));
					kelvinT.setBackgroundResource(R.drawable.scale_sel);
					editor.putString("designtempscale", "K");
					// Kelvin needs no conversion; the stored float is only truncated, so 293.85
					// becomes "293°K".
					editor.putString("designtempvalue", String.valueOf((int)sharedPreferences.getFloat("designtempvaluefloat", 0))+"°K");
					editor.commit();
					
					isRefreshButton=false;
					loadTemperatureData();
					}
				}
			}
		});
		faranhT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cityEditText.getText().toString().length()>0)
				{
					if(!sharedPreferences.getString("designtempscale", "C").equalsIgnoreCase("F"))
					{
					resetScaleButton();
					faranhT.setTextColor(Color.parseColor("#133656"));
					faranhT.setBackgroundResource(R.drawable.scale_sel);
					editor.putString("designtempscale", "F");
					// As with Celsius, the converted value is truncated before the unit is
					// appended.
					editor.putString("designtempvalue", String.valueOf((int)TemperatureScalesConvertor.kelvinToFahrenheit(sharedPreferences.getFloat("designtempvaluefloat", 0)))+"°F");
					editor.commit();
					
					isRefreshButton=false;
					loadTemperatureData();
					}
				}
			}
		});
		

	cityEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action on an empty field clears the table and shows the typing hint.
				if(cityEditText.getText().toString().length()==0)
				{
				tempDataContainerL.removeAllViews();
				infoT.setVisibility(View.VISIBLE);
				infoT.setText(getString(R.string.typeyourCityHint));
				}
				else
				{
					// For non-empty text the refresh hint is shown first; only IME_ACTION_DONE
					// starts a load, so other actions leave the hint visible. Returning false
					// leaves the event unconsumed.
					tempDataContainerL.removeAllViews();
					infoT.setVisibility(View.VISIBLE);
					infoT.setText(getString(R.string.clickRefrreshHint));
					
				          if(actionId==EditorInfo.IME_ACTION_DONE ){
				        	  isRefreshButton=true;
								loadTemperatureData();
				        	
				            return false;
				        }
				}
				return false;
			}
		});
	
	// At startup a saved city triggers an immediate load that is not counted as a refresh, so no
	// interstitial is shown.
	if(cityEditText.getText().length()==0)
	{
	infoT.setVisibility(View.VISIBLE);
	infoT.setText(getString(R.string.typeyourCityHint));
	}
	else
	{
		isRefreshButton=false;
		loadTemperatureData();
	}
		

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Each pause sends a widget update, so values committed during the session reach the
		// placed widgets.
		updateWidget();
		
	}
	/**
	 * Hides the keyboard, clears the table and info text, shows the progress bar, and runs a fresh
	 * task with the current text; onPostExecute hides the progress bar again. A new task is built
	 * on each call because an AsyncTask instance can execute only once.
	 */
	public void loadTemperatureData()
	{
		//hide keyboard
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(cityEditText.getWindowToken(), 0);
		tempDataContainerL.removeAllViews();
		infoT.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		String city = cityEditText.getText().toString();
		JSONWeatherTask task = new JSONWeatherTask();
		task.execute(city);
		
	}
	/**
	 * All three scale buttons go back to the unselected look, and each caller then highlights one
	 * of them.
	 */
	public void resetScaleButton()
	{
		kelvinT.setTextColor(Color.parseColor("#ffffff"));
		kelvinT.setBackgroundResource(R.drawable.scale);
		faranhT.setTextColor(Color.parseColor("#ffffff"));
		faranhT.setBackgroundResource(R.drawable.scale);
		celziusT.setTextColor(Color.parseColor("#ffffff"));
		celziusT.setBackgroundResource(R.drawable.scale);
	}
	
	
public void updateWidget()
{
	
	// Sends an explicit broadcast to ClockWidget with ACTION_APPWIDGET_UPDATE and every id
	// currently placed; with no placed widgets the id array is empty.
	Intent intent=new Intent(MainActivity.this, ClockWidget.class);
	intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());
	ComponentName compName = new ComponentName(getApplication(), ClockWidget.class);
	int[] widgetIds = appWidgetManager.getAppWidgetIds(compName);
	intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
	sendBroadcast(intent);
}
	 /**
	  * Returns true only when an active network exists and is connected or connecting; a null
	  * NetworkInfo means no network and yields false.
	  */
	 public boolean isOnline(Context c) {
		    ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Activity.CONNECTIVITY_SERVICE);
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
		        return true;
		    }
		    return false;
		}
	/**
	 * Takes the city as params[0] and returns the parsed Weather. A null result means the device
	 * was offline or the fetch or parse threw, and onPostExecute reports both cases as an internet
	 * error.
	 */
	public class JSONWeatherTask extends AsyncTask<String, Void, Weather> {
		 
	    @Override
	    protected Weather doInBackground(String... params) {
	        Weather weather = null;
	        try {
	        	
        	if(isOnline(MainActivity.this))
        	{
	        	// The city goes into the shared editor without a commit; it is written only by a
	        	// later commit on that editor, such as the ones in onPostExecute.
	        	editor.putString("designcity", params[0]);
	    		WeatherHttpClient httpClient = new WeatherHttpClient();
		            // Any exception from the request or the parser is printed, and weather stays
		            // null.
		            weather = JSONWeatherParser.getWeather(httpClient.getWeatherData(params[0]));
		           
        	}
	    		
            } catch (JSONException e) {
                e.printStackTrace();
            }
	        catch(Exception ex)
	        {
	        	ex.printStackTrace();
	        	
	        }
	        return weather;
	    }
	 
	    @Override
	    protected void onPostExecute(Weather weather) {
	        super.onPostExecute(weather);
	        try
	        {
            // The progress bar is hidden first, whatever the outcome.
            progressBar.setVisibility(View.GONE);
	        	if(weather!=null)
	        	{
		        // A Weather with a null location is treated as an unknown city; the field is
		        // cleared and nothing is committed in that branch.
		        if (weather.location != null) {
		        	editor.putString("designtempicon", "_"+weather.currentCondition.getIcon());
		        	// The raw Kelvin value is stored so the scale buttons can reconvert it without
		        	// a new request. The display text for the current scale is then truncated with
		        	// (int), so 280.7 under K gives "280°K".
		        	editor.putFloat("designtempvaluefloat", weather.temperature.getTemp());
		    		//temperature
		    		if(sharedPreferences.getString("designtempscale", "C").equalsIgnoreCase("C"))
		    		editor.putString("designtempvalue", String.valueOf((int)TemperatureScalesConvertor.kelvinToCelsius(weather.temperature.getTemp()))+"°C");
		    		else
		    			if(sharedPreferences.getString("designtempscale", "C").equalsIgnoreCase("K"))
		    			editor.putString("designtempvalue", String.valueOf((int)weather.temperature.getTemp())+"°K");
		        		else
		        			editor.putString("designtempvalue", String.valueOf((int)TemperatureScalesConvertor.kelvinToFahrenheit(weather.temperature.getTemp()))+"°F");
		        	// The commit comes before the rows are built, so case 2 reads the temperature
		        	// text just written.
		        	editor.commit();
		    		
		        	
		        	infoT.setVisibility(View.GONE);
		        	tempDataContainerL.removeAllViews();
		        	
			// The index i picks each row's label and value, giving a fixed order of nine rows; the
			// default case is never reached.
			for(int i=0;i<9;i++)
			{
			
			LinearLayout row=(LinearLayout)getLayoutInflater().inflate(R.layout.temperature_table_item, null,false);
		AutoResizeTextView labelaT=(AutoResizeTextView)row.findViewById(R.id.tekstLabel1);
		AutoResizeTextView valueT=(AutoResizeTextView)row.findViewById(R.id.tekstLabel2);
		labelaT.setTypeface(font);
		valueT.setTypeface(font);
			 switch (i) {
		case 0:
			labelaT.setText(getString(R.string.location));
			valueT.setText(weather.location.getCity() + "," + weather.location.getCountry());
			valueT.setMaxLines(2);
			break;
		case 1:
			labelaT.setText(getString(R.string.descriptionLabel));
			valueT.setText(weather.currentCondition.getDescr());
			break;
		case 2:
			labelaT.setText(getString(R.string.temperatureLabel));
			valueT.setText(sharedPreferences.getString("designtempvalue", ""));
			
			break;
		case 3:
			labelaT.setText(getString(R.string.pressureLabel));
			valueT.setText(String.valueOf(weather.currentCondition.getPressure()) + " hpa");
			
			break;
		case 4:
			labelaT.setText(getString(R.string.humidityLabel));
			valueT.setText(String.valueOf(weather.currentCondition.getHumidity()) + " %");
			break;
		case 5:
			labelaT.setText(getString(R.string.cloudinessLabel));
			valueT.setText(String.valueOf(weather.clouds.getPerc()) + " %");
			break;
		case 6:
			labelaT.setText(getString(R.string.windspeedLabel));
			valueT.setText(String.valueOf(weather.wind.getSpeed()) + " mps");

			
			break;
		case 7:
			labelaT.setText(getString(R.string.sunruseLabel));
			// Sunrise is in seconds since the epoch, and 1000L forces long arithmetic, so
			// 1000000000 s becomes 1000000000000 ms without int overflow. The time is shown in the
			// device's default time zone, not the city's.
			long sunRiseMili = weather.location.getSunrise() * 1000L;
			Date date = new Date(sunRiseMili);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			sdf.setTimeZone(TimeZone.getDefault());
			String formattedDate = sdf.format(date);
			valueT.setText(formattedDate);
			break;
		case 8:
			labelaT.setText(getString(R.string.sunsetLabel));
			// Sunset is handled the same way as sunrise: seconds are scaled to milliseconds as a
			// long and formatted in the device time zone.
			long sunsetMiliSec=weather.location.getSunset()*1000L;
			Date date2 = new Date(sunsetMiliSec);
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
			sdf2.setTimeZone(TimeZone.getDefault());
			String formattedDate2 = sdf2.format(date2);
			valueT.setText(formattedDate2);
			
			break;

		default:
			break;
		}
			tempDataContainerL.addView(row);
			}
		        }
		        else
		        {
		        	tempDataContainerL.removeAllViews();
					infoT.setVisibility(View.VISIBLE);
					infoT.setText(getString(R.string.cityNotFound));
					// With the field cleared, the refresh and scale buttons ignore clicks until a
					// new city is typed.
					cityEditText.setText("");
				}
	        	}
	        	else
	        	{
	        		tempDataContainerL.removeAllViews();
					infoT.setVisibility(View.VISIBLE);
					infoT.setText(getString(R.string.internetError));
					cityEditText.setText("");
					// A placeholder value and an empty icon are committed, so the stored data no
					// longer shows the previous city's reading; this commit also writes any city
					// put in the background step.
					editor.putString("designtempvalue", getString(R.string.noDataValue));
		        	editor.putString("designtempicon", "");
		        	editor.commit();
	        		
	        	}
	        	//show interestial if is refresh button
	        	if(isRefreshButton)
	        	{
	        		// This runs after both successful and failed refresh loads. A ready ad is
	        		// shown; otherwise a new one is requested so a later refresh can show it.
	        		if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					}
					else
					{
						AdRequest adRequest = new AdRequest.Builder().build();
						interstitialAd.loadAd(adRequest);
					}
	        	}
	        	//end interstestial
	        	
	        }
	        catch(Exception ex)
	        {
	        	ex.printStackTrace();
	        }
	       // The flag is reset after every result, including when an exception was caught above.
	       isRefreshButton=false;
	    }
	}
	
	
	 /**
	  * Creates the interstitial and starts loading it. The listener reloads an ad after each close
	  * so the next one is ready, and finishes the activity when the close followed a back press.
	  */
	 void initialiseInterestial()
		{
			// Create the interstitial.
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getString(R.string.adMobInterstitial));
			// Create ad request
			final AdRequest adRequest = new AdRequest.Builder().build();
			// Begin loading interstitialAd
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// Reload the ad and close the activity if back was pressed
					interstitialAd.loadAd(adRequest);
					if(finish)
					finish();
				}});
		}
		@Override
		public void onBackPressed() {
			// finish is set before the ad is shown, so closing the ad ends the activity; with no
			// loaded ad the normal back handling runs at once.
			finish=true;
			if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
			}	
			else
			{
				super.onBackPressed();
			}
			}

}

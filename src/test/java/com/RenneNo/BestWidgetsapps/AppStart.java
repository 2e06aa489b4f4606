/*
 * Launches the app's launcher activity under Robolectric against a local weather server loaded
 * from a CSV of cities. It types the city given by the city system property (Oslo by default) and
 * presses done. It then prints the info message, if visible, and the label and value of each row
 * in the weather table. It asserts nothing.
 */
package com.RenneNo.BestWidgetsapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import weather.WeatherServer;

/**
 * Starts the app under Robolectric, its host here, against the weather stand-in:
 * mvn -q test -Dtest=AppStart -Dcity=Oslo
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		HttpServer server = WeatherServer.start("stubs/weather/cities.csv");
		// WeatherHttpClient reads weather.url on each request, so it must point at the local
		// server before the activity fetches.
		System.setProperty("weather.url", WeatherServer.url(server));
		// AsyncTask background work now runs immediately on the calling thread, so the HTTP
		// request has completed before the looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		TextView city = activity.findViewById(R.id.cityEditText);
		city.setText(System.getProperty("city", "Oslo"));
		city.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Delivers the queued main-thread work, including the fetched result, so the views are
		// filled before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		TextView info = activity.findViewById(R.id.infoT);
		if (info.getVisibility() == View.VISIBLE)
			System.out.println(info.getText());
		ViewGroup table = activity.findViewById(R.id.tempDataContainerL);
		for (int i = 0; i < table.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) table.getChildAt(i);
			System.out.println(((TextView) row.getChildAt(0)).getText() + ": " + ((TextView) row.getChildAt(1)).getText());
		}
		server.stop(0);
	}
}

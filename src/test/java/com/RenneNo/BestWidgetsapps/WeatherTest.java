/*
 * Drives the main screen's weather lookup under Robolectric against a local weather server that is
 * started once for the class from a CSV of cities. Each test types a city and presses done, then
 * idles the main looper to deliver the result. It then reads the table, the info text and the
 * values MainActivity stores in MyPrefs for the widget.
 */
package com.RenneNo.BestWidgetsapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	private static HttpServer server;
	private SharedPreferences prefs;

	@BeforeClass
	public static void startService() throws IOException {
		server = WeatherServer.start("stubs/weather/cities.csv");
	}

	@AfterClass
	public static void stopService() {
		server.stop(0);
	}

	@Before
	public void setUp() {
		// This is set again before each test because one test points weather.url at a closed port.
		System.setProperty("weather.url", WeatherServer.url(server));
		// Sunrise and sunset are formatted in the default zone, so fixing it to UTC makes 08:00:00
		// and 13:54:00 hold on any machine.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// The fetch runs at once; its result reaches the screen when the main looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
	}

	private static MainActivity open() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void done(MainActivity activity, String city) {
		TextView field = activity.findViewById(R.id.cityEditText);
		field.setText(city);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static List<String> rows(MainActivity activity) {
		ViewGroup table = activity.findViewById(R.id.tempDataContainerL);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < table.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) table.getChildAt(i);
			rows.add(((TextView) row.getChildAt(0)).getText() + "=" + ((TextView) row.getChildAt(1)).getText());
		}
		return rows;
	}

	@Test
	public void doneShowsTheWeatherInNineRowsAndStoresItForTheWidget() {
		MainActivity activity = open();
		done(activity, "oslo");
		// The bar is already visible before idling, so pressing done shows it, and delivering the
		// result hides it.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
		idle();
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
		assertEquals(Arrays.asList("Location=Oslo,NO", "Description=light snow", "Temperature=-3°C",
				"Pressure=1008 hpa", "Humidity=86 %", "Cloudiness=90 %", "Wind speed=3.6 mps",
				"Sunrise=08:00:00", "Sunset=13:54:00"), rows(activity));
		assertEquals("oslo", prefs.getString("designcity", null));
		// The Kelvin reading is stored as given, and 269.75 - 273.15 = -3.4 is shown as -3°C.
		// ClockWidget appends the stored _13d to the design's icon prefix to form a drawable name.
		assertEquals(269.75f, prefs.getFloat("designtempvaluefloat", 0), 0.001f);
		assertEquals("-3°C", prefs.getString("designtempvalue", null));
		assertEquals("_13d", prefs.getString("designtempicon", null));
	}

	@Test
	public void anUnknownCityShowsCityNotFoundAndClearsTheField() {
		MainActivity activity = open();
		done(activity, "Atlantis");
		idle();
		assertEquals(activity.getString(R.string.cityNotFound), text(activity, R.id.infoT));
		assertEquals("", text(activity, R.id.cityEditText));
		assertEquals(0, rows(activity).size());
	}

	@Test
	public void theServiceDownOrNoConnectionShowsInternetError() throws IOException {
		// Binding to port 0 and closing the socket leaves a free local port with nothing
		// listening, so the request's connection is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("weather.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
		}
		MainActivity down = open();
		done(down, "Oslo");
		idle();
		// With no active network, the second screen also reports internetError, even though
		// weather.url points at the working server again.
		shadowOf(down.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		System.setProperty("weather.url", WeatherServer.url(server));
		MainActivity offline = open();
		done(offline, "Oslo");
		idle();
		for (MainActivity activity : new MainActivity[] {down, offline}) {
			assertEquals(activity.getString(R.string.internetError), text(activity, R.id.infoT));
			assertEquals("", text(activity, R.id.cityEditText));
		}
		// After a failure, the widget's stored text is noDataValue and its icon suffix is empty.
		assertEquals(down.getString(R.string.noDataValue), prefs.getString("designtempvalue", null));
		assertEquals("", prefs.getString("designtempicon", null));
	}

	@Test
	public void scaleButtonsRebuildTheStoredReadingAndReload() {
		MainActivity activity = open();
		View celsius = activity.findViewById(R.id.celziusT), kelvin = activity.findViewById(R.id.kelvinT),
				fahrenheit = activity.findViewById(R.id.faranhT);
		// Before any city has loaded, tapping Kelvin does not store K and refresh shows no
		// progress. Pressing done on an empty field shows the hint instead of fetching.
		kelvin.performClick();
		activity.findViewById(R.id.refreshR).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
		assertEquals("C", prefs.getString("designtempscale", "C"));
		done(activity, "");
		assertEquals(activity.getString(R.string.typeyourCityHint), text(activity, R.id.infoT));

		done(activity, "Cairo");
		idle();
		// Each tap stores the scale letter and the reading rebuilt from the stored Kelvin value,
		// and marks only that button with scale_sel. It then reloads, so progress shows until
		// idle.
		String[][] taps = {{"K", "295°K"}, {"F", "72°F"}, {"C", "22°C"}};
		View[] buttons = {kelvin, fahrenheit, celsius};
		for (int i = 0; i < 3; i++) {
			buttons[i].performClick();
			assertEquals(taps[i][0], prefs.getString("designtempscale", null));
			assertEquals(taps[i][1], prefs.getString("designtempvalue", null));
			for (View button : buttons)
				assertEquals(button == buttons[i] ? R.drawable.scale_sel : R.drawable.scale,
						shadowOf(button.getBackground()).getCreatedFromResId());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
			idle();
			assertEquals("Temperature=" + taps[i][1], rows(activity).get(2));
		}
	}

	@Test
	public void openingAgainWithASavedCityLoadsItsWeatherAtOnce() {
		// A saved designcity makes setup start the fetch without any done action.
		prefs.edit().putString("designcity", "Rio de Janeiro").commit();
		MainActivity activity = open();
		idle();
		assertEquals("Location=Rio de Janeiro,BR", rows(activity).get(0));
	}
}

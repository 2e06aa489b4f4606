/*
 * Checks ClockWidget and its minute alarm under Robolectric. The enable and disable broadcasts set
 * widgetactive, and an update draws the design names stored in MyPrefs, with no icon when the
 * stored suffix is empty. The main screen's first launch schedules one one-minute alarm whose
 * broadcast redraws the widgets. Pausing the main screen redraws them too.
 */
package com.RenneNo.BestWidgetsapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.RenneNo.BestWidgetsapps.customComponents.ClockWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private Application app;
	private SharedPreferences prefs;
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	/**
	 * Receivers run on the main looper, so it is idled after sending. An update sent this way
	 * carries no widget ids, so ClockWidget looks up every placed widget itself.
	 */
	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action).setClass(app, ClockWidget.class));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ImageView image(int widget, int id) {
		return widgets.getViewFor(widget).findViewById(id);
	}

	/**
	 * Reads the resource id a widget image was created from through its drawable's shadow.
	 */
	private int drawn(int widget, int id) {
		return shadowOf(image(widget, id).getDrawable()).getCreatedFromResId();
	}

	private Bitmap text(int widget) {
		return ((BitmapDrawable) image(widget, R.id.widgetText).getDrawable()).getBitmap();
	}

	@Test
	public void placingTheFirstWidgetAndRemovingTheLastSetWidgetactive() {
		broadcast(AppWidgetManager.ACTION_APPWIDGET_ENABLED);
		assertTrue(prefs.getBoolean("widgetactive", false));
		broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
		assertFalse(prefs.getBoolean("widgetactive", true));
	}

	@Test
	public void anUpdateDrawsTheChosenDesignAndNoIconAfterAFailedFetch() {
		// With nothing stored, the new widget already shows bg_blue, the first entry of the design
		// arrays.
		int widget = widgets.createWidget(ClockWidget.class, R.layout.widget);
		assertEquals(R.drawable.bg_blue, drawn(widget, R.id.widgetBackground));

		prefs.edit().putString("fontName", "clock_serif.ttf").putString("designColor", "#FFD54F")
				.putString("designBGPrefix", "bg_dark").putString("designColorMaxPrefix", "mask_frame")
				.putString("designIMGPrefix", "w").putString("designtempvalue", "7°C")
				.putString("designtempicon", "_10d").commit();
		broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		assertEquals(R.drawable.bg_dark, drawn(widget, R.id.widgetBackground));
		assertEquals(R.drawable.mask_frame, drawn(widget, R.id.widgetMask));
		// The icon's name joins designIMGPrefix and designtempicon, so w plus _10d gives w_10d.
		assertEquals(R.drawable.w_10d, drawn(widget, R.id.widgetIcon));
		assertEquals(500, text(widget).getWidth());

		prefs.edit().putString("designtempicon", "").commit();
		broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// With an empty suffix, the lookup of w finds no drawable here and returns 0, so the icon
		// view is left without a drawable.
		assertNull(image(widget, R.id.widgetIcon).getDrawable());
	}

	@Test
	public void theFirstLaunchSchedulesTheMinuteRedrawThatRedrawsTheWidgets() throws Exception {
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		Robolectric.buildActivity(MainActivity.class).setup();
		// This takes the first setup's alarm. The null peek after the second setup shows that the
		// second launch scheduled none.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(60 * 1000, alarm.getIntervalMs());
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(alarms.peekNextScheduledAlarm());

		int widget = widgets.createWidget(ClockWidget.class, R.layout.widget);
		Bitmap drawn = text(widget);
		// Firing the alarm sends the update without ids, and a new bitmap object shows the widget
		// was redrawn.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(drawn, text(widget));
	}

	@Test
	public void leavingTheMainScreenRedrawsThePlacedWidgets() {
		int widget = widgets.createWidget(ClockWidget.class, R.layout.widget);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Bitmap drawn = text(widget);
		// Pausing the main screen triggers the redraw without any alarm.
		main.pause();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(drawn, text(widget));
	}
}

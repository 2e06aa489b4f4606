/*
 * Schedules a repeating RTC alarm that broadcasts ACTION_APPWIDGET_UPDATE to ClockWidget each
 * minute, starting now. The intent carries no widget ids.
 */
package com.RenneNo.BestWidgetsapps.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.RenneNo.BestWidgetsapps.customComponents.ClockWidget;

/** Has ClockWidget redraw its widgets about once a minute, so that the clock stays current. */
public class AlarmService {
	private final Context context;

	public AlarmService(Context context) {
		this.context = context;
	}

	public void startAlarm() {
		Intent intent = new Intent(context, ClockWidget.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// Request code 0 and an equal intent give the same PendingIntent on every call, so calling
		// again replaces the earlier alarm instead of adding a second one.
		PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 60 * 1000, operation);
	}
}

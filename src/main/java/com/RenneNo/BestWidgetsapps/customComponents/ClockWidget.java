package com.RenneNo.BestWidgetsapps.customComponents;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.RemoteViews;

import com.RenneNo.BestWidgetsapps.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The home-screen clock: time, date, temperature and weather icon in the design chosen on the
 * designs screen, all read from MyPrefs.
 */
public class ClockWidget extends AppWidgetProvider {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The minute alarm is set before any widget exists, so its update carries no ids.
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())
				&& !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, ClockWidget.class)));
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onEnabled(Context context) {
		setActive(context, true);
	}

	@Override
	public void onDisabled(Context context) {
		setActive(context, false);
	}

	private void setActive(Context context, boolean active) {
		context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putBoolean("widgetactive", active).commit();
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
		SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		Resources res = context.getResources();
		// Before a design is chosen, the first design of the arrays is drawn.
		String font = prefs.getString("fontName", res.getStringArray(R.array.designFont)[0]);
		String color = prefs.getString("designColor", res.getStringArray(R.array.designColor)[0]);
		String background = prefs.getString("designBGPrefix", res.getStringArray(R.array.designBackgroundPrefix)[0]);
		String mask = prefs.getString("designColorMaxPrefix", res.getStringArray(R.array.designImgMask)[0]);
		String icons = prefs.getString("designIMGPrefix", res.getStringArray(R.array.designImgPrefix)[0]);

		// A RemoteViews can't set a font, so the text is drawn into a bitmap.
		Bitmap text = Bitmap.createBitmap(500, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(text);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Typeface.createFromAsset(context.getAssets(), font));
		paint.setColor(Color.parseColor(color));
		Date now = new Date();
		paint.setTextSize(110);
		canvas.drawText(new SimpleDateFormat("HH:mm").format(now), 10, 110, paint);
		paint.setTextSize(36);
		canvas.drawText(new SimpleDateFormat("EEE, d MMM").format(now), 14, 170, paint);
		canvas.drawText(prefs.getString("designtempvalue", ""), 320, 170, paint);

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		views.setImageViewResource(R.id.widgetBackground, drawable(context, background));
		views.setImageViewResource(R.id.widgetMask, drawable(context, mask));
		views.setImageViewBitmap(R.id.widgetText, text);
		// No icon when the prefs name none that exists, as after a failed fetch.
		views.setImageViewResource(R.id.widgetIcon, drawable(context, icons + prefs.getString("designtempicon", "")));
		for (int id : appWidgetIds)
			manager.updateAppWidget(id, views);
	}

	/** The id of the drawable with that name, 0 when there is none. */
	public static int drawable(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}

/*
 * Checks the designs screen under Robolectric through MyPrefs. The main screen opens the screen,
 * which lists three designs, and only the third is locked. The no-widget dialog appears only when
 * widgetactive is false, and its OK button finishes the screen. Tapping an unlocked design stores
 * its five names and broadcasts an update to the placed widgets, while tapping the locked one
 * stores nothing.
 */
package com.RenneNo.BestWidgetsapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.RenneNo.BestWidgetsapps.customComponents.ClockWidget;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DesignsTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
	}

	/**
	 * widgetactive is written before the activity is built because setup already decides whether
	 * to show the dialog. ClockWidget's enable and disable callbacks write the same key.
	 */
	private AllDesignsActivity open(boolean widgetPlaced) {
		prefs.edit().putBoolean("widgetactive", widgetPlaced).commit();
		return Robolectric.buildActivity(AllDesignsActivity.class).setup().get();
	}

	private static ListView list(AllDesignsActivity activity) {
		return activity.findViewById(R.id.listViewDesigns);
	}

	@Test
	public void designsOnTheMainScreenListsAllDesignsWithTheLockedOneMarked() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.designsL).performClick();
		// The click only records the intent it would start, so that intent is used to build the
		// designs activity the way the system would.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(AllDesignsActivity.class.getName(), started.getComponent().getClassName());
		ListView list = list(Robolectric.buildActivity(AllDesignsActivity.class, started).setup().get());
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Of the three rows, only position 2 shows designLockedT.
			assertEquals(i == 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.designLockedT).getVisibility());
		}
	}

	@Test
	public void withoutAWidgetTheNoWidgetDialogShowsAndOkLeaves() {
		AllDesignsActivity activity = open(false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.noWidget), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the click posted before the test checks that the activity is
		// finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		// The recorded dialog is cleared so that the null check below proves open(true) showed
		// none, rather than finding the earlier dialog.
		ShadowAlertDialog.reset();
		open(true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void tappingAnUnlockedDesignStoresItAndUpdatesThePlacedWidgets() {
		int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(ClockWidget.class, R.layout.widget);
		AllDesignsActivity activity = open(true);
		// Position 1 is the second design, which is unlocked; the values below are its stored
		// names.
		list(activity).performItemClick(null, 1, 1);
		assertEquals("clock_serif.ttf", prefs.getString("fontName", null));
		assertEquals("#FFD54F", prefs.getString("designColor", null));
		assertEquals("bg_dark", prefs.getString("designBGPrefix", null));
		assertEquals("mask_band", prefs.getString("designColorMaxPrefix", null));
		assertEquals("w", prefs.getString("designIMGPrefix", null));
		// The last broadcast must name exactly the one widget created above. ClockWidget passes
		// these ids on to onUpdate instead of looking them up.
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		assertArrayEquals(new int[] {widget},
				broadcasts.get(broadcasts.size() - 1).getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
		// Delivers that broadcast, after which the widget's background view shows bg_dark.
		shadowOf(Looper.getMainLooper()).idle();
		ImageView background = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget)
				.findViewById(R.id.widgetBackground);
		assertEquals(R.drawable.bg_dark, shadowOf(background.getDrawable()).getCreatedFromResId());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tappingTheLockedDesignShowsNewDesignsInfoAndStoresNothing() {
		AllDesignsActivity activity = open(true);
		// Position 2 is the locked design. A missing fontName key shows nothing was written, and
		// the screen stays open.
		list(activity).performItemClick(null, 2, 2);
		assertEquals(activity.getString(R.string.newDesignsInfo),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(prefs.contains("fontName"));
		assertFalse(activity.isFinishing());
	}
}

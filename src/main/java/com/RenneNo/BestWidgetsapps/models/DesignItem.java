package com.RenneNo.BestWidgetsapps.models;

import android.content.Context;
import android.graphics.Typeface;

/** One widget design: the names the widget reads from MyPrefs once it is chosen. */
public class DesignItem {
	public String designFont;
	public String designColor;
	public String designBackgroundPrefix;
	public String designImgMask;
	public String designImgPrefix;
	public boolean isLocked;
	/** The font asset designFont, loaded once for the list's preview. */
	public Typeface typeface;

	public DesignItem(Context context, String designFont, String designColor, String designBackgroundPrefix,
			String designImgMask, String designImgPrefix, boolean isLocked) {
		this.designFont = designFont;
		this.designColor = designColor;
		this.designBackgroundPrefix = designBackgroundPrefix;
		this.designImgMask = designImgMask;
		this.designImgPrefix = designImgPrefix;
		this.isLocked = isLocked;
		typeface = Typeface.createFromAsset(context.getAssets(), designFont);
	}
}

/*
 * Converts Kelvin readings to other scales; for example, 269.75 K gives -3.4 °C.
 */
package com.RenneNo.BestWidgetsapps.helpers;

public class TemperatureScalesConvertor {
	public static float kelvinToCelsius(float kelvin) {
		return kelvin - 273.15f;
	}

	public static float kelvinToFahrenheit(float kelvin) {
		return kelvin * 9 / 5 - 459.67f;
	}
}

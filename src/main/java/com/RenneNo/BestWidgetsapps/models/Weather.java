package com.RenneNo.BestWidgetsapps.models;

/**
 * The current weather of one city as the weather service reports it. The location stays null
 * when the answer names no city.
 */
public class Weather {
	public Location location;
	public CurrentCondition currentCondition;
	public Temperature temperature;
	public Clouds clouds;
	public Wind wind;

	public static class Location {
		private final String city, country;
		private final long sunrise, sunset;

		/** Sunrise and sunset are in seconds since the epoch. */
		public Location(String city, String country, long sunrise, long sunset) {
			this.city = city;
			this.country = country;
			this.sunrise = sunrise;
			this.sunset = sunset;
		}
		public String getCity() { return city; }
		public String getCountry() { return country; }
		public long getSunrise() { return sunrise; }
		public long getSunset() { return sunset; }
	}

	public static class CurrentCondition {
		private final String descr, icon;
		private final int pressure, humidity;

		public CurrentCondition(String descr, String icon, int pressure, int humidity) {
			this.descr = descr;
			this.icon = icon;
			this.pressure = pressure;
			this.humidity = humidity;
		}
		public String getDescr() { return descr; }
		public String getIcon() { return icon; }
		public int getPressure() { return pressure; }
		public int getHumidity() { return humidity; }
	}

	public static class Temperature {
		private final float temp;

		/** The reading in Kelvin. */
		public Temperature(float temp) { this.temp = temp; }
		public float getTemp() { return temp; }
	}

	public static class Clouds {
		private final int perc;

		public Clouds(int perc) { this.perc = perc; }
		public int getPerc() { return perc; }
	}

	public static class Wind {
		private final float speed;

		public Wind(float speed) { this.speed = speed; }
		public float getSpeed() { return speed; }
	}
}

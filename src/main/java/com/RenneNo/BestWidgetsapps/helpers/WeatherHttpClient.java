package com.RenneNo.BestWidgetsapps.helpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WeatherHttpClient {
	/** The weather service's address; the system property weather.url points elsewhere. */
	private static final String BASE_URL = "http://api.openweathermap.org/data/2.5/";

	/**
	 * Returns the service's answer for the current weather of a city, also when its status is an
	 * error (404 for an unknown city). A failed connection throws.
	 */
	public String getWeatherData(String city) throws IOException {
		URL url = new URL(System.getProperty("weather.url", BASE_URL) + "weather?q="
				+ URLEncoder.encode(city, "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
					: connection.getErrorStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuilder answer = new StringBuilder();
			for (String line; (line = reader.readLine()) != null;)
				answer.append(line).append('\n');
			return answer.toString();
		} finally {
			connection.disconnect();
		}
	}
}

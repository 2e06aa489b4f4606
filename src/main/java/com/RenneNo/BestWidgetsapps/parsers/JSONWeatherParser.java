package com.RenneNo.BestWidgetsapps.parsers;

import com.RenneNo.BestWidgetsapps.models.Weather;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONWeatherParser {
	/**
	 * Reads the service's current-weather answer. An answer without a city, such as its
	 * "city not found" body, gives a Weather whose location is null.
	 */
	public static Weather getWeather(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		Weather weather = new Weather();
		if (!json.has("name"))
			return weather;
		JSONObject sys = json.getJSONObject("sys");
		JSONObject condition = json.getJSONArray("weather").getJSONObject(0);
		JSONObject main = json.getJSONObject("main");
		weather.location = new Weather.Location(json.getString("name"), sys.getString("country"),
				sys.getLong("sunrise"), sys.getLong("sunset"));
		weather.currentCondition = new Weather.CurrentCondition(condition.getString("description"),
				condition.getString("icon"), main.getInt("pressure"), main.getInt("humidity"));
		weather.temperature = new Weather.Temperature((float) main.getDouble("temp"));
		weather.clouds = new Weather.Clouds(json.getJSONObject("clouds").getInt("all"));
		weather.wind = new Weather.Wind((float) json.getJSONObject("wind").getDouble("speed"));
		return weather;
	}
}

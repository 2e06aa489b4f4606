// Stand-in for the weather service's current-weather call (data/2.5/weather?q=CITY), which can't be
// reached from here: a local HTTP server that answers from a data file, one city a row.

package weather;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {
	/** Starts the server on a free 127.0.0.1 port; its base address is then url(server). */
	public static HttpServer start(String dataFile) throws IOException {
		Map<String, String[]> cities = new HashMap<>();
		for (String line : Files.readAllLines(Paths.get(dataFile)))
			if (!line.startsWith("#")) {
				String[] row = line.split(",");
				cities.put(row[0].toLowerCase(Locale.ROOT), row);
			}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/data/2.5/weather", exchange -> {
			String city = "";
			for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&"))
				if (pair.startsWith("q="))
					city = URLDecoder.decode(pair.substring(2), "UTF-8");
			String[] row = cities.get(city.toLowerCase(Locale.ROOT));
			String body = row == null ? "{\"cod\":\"404\",\"message\":\"city not found\"}" : String.format(
					"{\"weather\":[{\"description\":\"%5$s\",\"icon\":\"%6$s\"}],"
					+ "\"main\":{\"temp\":%7$s,\"pressure\":%8$s,\"humidity\":%9$s},\"wind\":{\"speed\":%11$s},"
					+ "\"clouds\":{\"all\":%10$s},\"sys\":{\"country\":\"%2$s\",\"sunrise\":%3$s,\"sunset\":%4$s},"
					+ "\"name\":\"%1$s\",\"cod\":200}", (Object[]) row);
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(row == null ? 404 : 200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}

	public static String url(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/data/2.5/";
	}
}

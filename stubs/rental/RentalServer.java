// Stand-in for the rental server (stubs/, see README): serves the stations of stations.json on
// loopback. The app reaches it unchanged through the JVM's http.proxyHost/http.proxyPort.
package rental;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RentalServer {
	private final Gson gson = new Gson();
	private final List<Map<String, Object>> stations;
	private final HttpServer server;

	public RentalServer(int port, String stationFile) throws IOException {
		try (Reader reader = new InputStreamReader(new FileInputStream(stationFile), StandardCharsets.UTF_8)) {
			stations = gson.fromJson(reader, new TypeToken<List<Map<String, Object>>>() {}.getType());
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				byte[] answer = gson.toJson(answer(exchange.getRequestURI().getPath(), form(body)))
						.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, answer.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(answer);
				}
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private Map<String, Object> answer(String path, Map<String, String> params) {
		if (path.endsWith("/baseinfo/getbatch")) {
			return result("200", null, stations);
		}
		if (path.endsWith("/baseinfo/get")) {
			for (Map<String, Object> station : stations) {
				if (station.get("netGuid").equals(params.get("guid"))) {
					return result("200", null, station);
				}
			}
			return result("404", "网点不存在", null);
		}
		if (path.endsWith("/baseinfo/getshortest")) {
			try {
				int topnum = Integer.parseInt(params.get("topnum"));
				final LatLng from = new LatLng(Double.parseDouble(params.get("gpsy")),
						Double.parseDouble(params.get("gpsx")));
				List<Map<String, Object>> nearest = new ArrayList<Map<String, Object>>(stations);
				Collections.sort(nearest, new Comparator<Map<String, Object>>() {
					@Override
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return Double.compare(distance(from, a), distance(from, b));
					}
				});
				return result("200", null, nearest.subList(0, Math.max(0, Math.min(topnum, nearest.size()))));
			} catch (NumberFormatException | NullPointerException e) {
				return result("400", "参数错误", null);
			}
		}
		return result("404", "未知接口", null);
	}

	private static double distance(LatLng from, Map<String, Object> station) {
		return DistanceUtil.getDistance(from, new LatLng((Double) station.get("gpsy"), (Double) station.get("gpsx")));
	}

	private static Map<String, Object> result(String statusCode, String message, Object data) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("statusCode", statusCode);
		result.put("message", message);
		result.put("data", data);
		return result;
	}

	private static Map<String, String> form(String body) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/** Arguments: port (default 8080), station file (default stubs/rental/stations.json). */
	public static void main(String[] args) throws IOException {
		RentalServer server = new RentalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "stubs/rental/stations.json");
		System.out.println("rental server on 127.0.0.1:" + server.getPort());
	}
}

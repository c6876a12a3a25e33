// Stand-in for the prediction web page's server, which can't be reached here. Its flight is a plain
// one in a steady wind: up at 5 m/s to burst at 30,000 m, down at 5 m/s, carried east at 10 m/s.
import com.sun.net.httpserver.HttpServer;
import java.net.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.locks.LockSupport;

public class PredictServer {
	static final List<String> FIELDS = List.of("lat", "lon", "hour", "min");

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String query = Objects.toString(exchange.getRequestURI().getRawQuery(), ""), path = exchange.getRequestURI().getPath();
			Map<String, String> in = new HashMap<>();
			for (String pair : query.split("&"))
				in.put(pair.split("=")[0], URLDecoder.decode(pair.replaceFirst("^[^=]*=?", ""), "UTF-8"));
			String answer = "<form>";
			for (String name : FIELDS)
				answer += name + " <input name=" + name + "> ";
			answer += "<button id=run_pred_btn type=button onclick=\"this.disabled=1;fetch('?'+new URLSearchParams(new FormData(form)))"
					+ ".then(r=>r.text()).then(t=>{out.innerHTML=t;this.disabled=0})\">Run prediction</button></form><p id=out>";
			if (in.keySet().containsAll(FIELDS) || !path.equals("/")) {
				double lat = Double.parseDouble(in.get("lat")), launchLon = Double.parseDouble(in.get("lon")), lon = launchLon;
				Instant launch = LocalDate.now(ZoneOffset.UTC).atTime(Integer.parseInt(in.get("hour")), Integer.parseInt(in.get("min")))
						.toInstant(ZoneOffset.UTC);
				String csv = "time,latitude,longitude,altitude\n", kml = "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Placemark><LineString><coordinates>";
				int burst = 30000 / 5 / 60;
				for (int minute = 0; minute <= 2 * burst; minute++) {
					int altitude = 5 * 60 * Math.min(minute, 2 * burst - minute);
					lon = launchLon + Math.toDegrees(10 * 60 * minute / (6371000 * Math.cos(Math.toRadians(lat))));
					csv += launch.plusSeconds(60 * minute) + "," + lat + "," + lon + "," + altitude + "\n";
					kml += lon + "," + lat + "," + altitude + " ";
				}
				answer = "Landing at " + lat + ", " + lon + " <a id=dlcsv href=\"/prediction.csv?" + query
						+ "\">CSV</a> <a id=dlkml href=\"/prediction.kml?" + query + "\">KML</a>";
				if (!path.equals("/")) {
					exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + path.substring(1));
					answer = path.endsWith(".csv") ? csv : kml + "</coordinates></LineString></Placemark></kml>";
				} else
					LockSupport.parkNanos(1000000000); // a prediction takes a second
			}
			byte[] body = answer.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", (path.equals("/") ? "text/html" : "text/plain") + "; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("Serving the prediction page on http://localhost:" + server.getAddress().getPort() + "/");
	}
}

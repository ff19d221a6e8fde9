// A plain stand-in for the game's score server, not the real one: it keeps the scores in
// memory while it runs. Run with: java stubs/ScoreServer.java 8080
//
// GET /score?name=..&country=..&score=.. stores the entry and answers its rank.
// GET /score answers the list, best first, one "name|country|score" line each.

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
	public static void main(String[] args) throws IOException {
		List<String[]> scores = new ArrayList<>();
		HttpServer server = HttpServer.create(
				new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/score", exchange -> {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				int eq = pair.indexOf('=');
				query.put(pair.substring(0, eq),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
			StringBuilder answer = new StringBuilder();
			synchronized (scores) {
				if (query.containsKey("score")) {
					int score = Integer.parseInt(query.get("score"));
					int rank = 0;
					while (rank < scores.size() && Integer.parseInt(scores.get(rank)[2]) >= score) {
						rank++;
					}
					scores.add(rank, new String[] { query.get("name"), query.get("country"),
							String.valueOf(score) });
					answer.append(rank + 1);
					System.out.println(String.join("|", scores.get(rank)) + " ranks " + (rank + 1));
				} else {
					for (String[] entry : scores) {
						answer.append(String.join("|", entry)).append('\n');
					}
				}
			}
			byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("score server on port " + args[0]);
	}
}

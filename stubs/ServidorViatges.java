// Stand-in for the app's backend (Constants.baseurl), which can't be had here: keeps in memory
// what AfegirEntrada posts and serves it by day, as ViatgesAdapter reads it.
// Run: java stubs/ServidorViatges.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ServidorViatges {

	// day -> its trips as JSON objects, in the order the days were first posted
	static final Map<String, List<String>> dies = new LinkedHashMap<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/afegirentrada", ServidorViatges::afegir);
		server.createContext("/api/llistaviatges", ServidorViatges::llista);
		server.start();
		System.out.println("ServidorViatges a http://127.0.0.1:" + port);
	}

	static void afegir(HttpExchange ex) throws IOException {
		Map<String, String> camps = new HashMap<>();
		for (String parell : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			String[] kv = parell.split("=", 2);
			camps.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
		}
		boolean cotxe = "si".equals(camps.get("iscar"));
		boolean marxa = "si".equals(camps.get("marxes"));
		dies.computeIfAbsent(camps.get("dia"), d -> new ArrayList<>()).add("{\"nombre\":" + text(camps.get("nombre"))
				+ ",\"telf\":" + text(camps.get("telf")) + ",\"iscotxe\":" + cotxe + ",\"ispersona\":" + !cotxe
				+ ",\"marxa\":" + marxa + ",\"torna\":" + !marxa + "}");
		respon(ex, "{\"ok\":true}");
	}

	static void llista(HttpExchange ex) throws IOException {
		StringJoiner json = new StringJoiner(",", "[", "]");
		dies.forEach((dia, viatges) -> json.add("{\"dia\":" + text(dia) + ",\"viatges\":[" + String.join(",", viatges) + "]}"));
		respon(ex, json.toString());
	}

	static String text(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : String.valueOf(s).toCharArray()) {
			b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return b.append('"').toString();
	}

	static void respon(HttpExchange ex, String cos) throws IOException {
		byte[] bytes = cos.getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}

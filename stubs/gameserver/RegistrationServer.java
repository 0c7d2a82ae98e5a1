/* Stand-in for the game's push registration server, which can't be had here. ServerUtilities POSTs
 * "regId=<id>" to /register; a non-empty id is recorded, printed and answered 200, anything else 400.
 * Alone: java -cp target/classes gameserver.RegistrationServer <port> */
package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegistrationServer
{
	public final List<String> ids = new CopyOnWriteArrayList<>();
	public final HttpServer http;

	// Starts serving at once; port 0 takes a free one.
	public RegistrationServer(int port) throws IOException
	{
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/register", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String id = body.startsWith("regId=") ? URLDecoder.decode(body.substring(6), StandardCharsets.UTF_8) : "";
			boolean ok = exchange.getRequestMethod().equals("POST") && !id.isEmpty();
			if (ok)
			{
				ids.add(id);
				System.out.println("registered " + id);
			}
			exchange.sendResponseHeaders(ok ? 200 : 400, -1);
			exchange.close();
		});
		http.start();
	}

	public static void main(String[] args) throws IOException
	{
		System.out.println("listening on " + new RegistrationServer(Integer.parseInt(args[0])).http.getAddress());
	}
}

/*
 * Stand-in for the card server (stubs/server), JDK only. From its data folder it serves the card
 * catalogue of each language (cards/LANG.xml), the card images (images/ID/NAME), a preview page
 * made from a card id and the emergency notice of each language (notice/LANG.txt), each answered
 * 404 when the file is missing; it stores each card sent to it under sent/CODE and answers the
 * code it made for the card.
 *
 * Run alone: java stubs/server/CardServer.java [dataFolder] [port]
 * The folder defaults to stubs/server/data, the port to url_server's in strings.xml.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardServer {
	private final HttpServer server;
	private final File data;
	private final SecureRandom random = new SecureRandom();

	public CardServer(File data, int port) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String last = path.substring(path.lastIndexOf('/') + 1);
		byte[] body = null;
		if (path.startsWith("/cards/")) {
			body = read("cards/" + last + ".xml");
		} else if (path.startsWith("/images/")) {
			body = read(path.substring(1));
		} else if (path.equals("/preview")) {
			String id = field(exchange.getRequestURI().getRawQuery(), "cardname");
			body = ("<html><body style=\"margin:0\"><img style=\"width:100%\" src=\"/images/" + id
					+ "/front.png\"></body></html>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		} else if (path.startsWith("/notice/")) {
			body = read("notice/" + last + ".txt");
		} else if (path.equals("/send") && exchange.getRequestMethod().equals("POST")) {
			body = store(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private byte[] read(String name) throws IOException {
		File file = new File(data, name);
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	private static String field(String form, String key) {
		for (String pair : form == null ? new String[0] : form.split("&")) {
			if (pair.startsWith(key + "=")) {
				return URLDecoder.decode(pair.substring(key.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** Stores the form's fields, the photo decoded, under sent/CODE and answers the new code. */
	private synchronized byte[] store(String form) throws IOException {
		File card;
		String code;
		do {
			code = String.format("%08x", random.nextInt());
			card = new File(data, "sent/" + code);
		} while (card.exists());
		card.mkdirs();
		for (String key : new String[] {"id", "content", "deviceCode"}) {
			String value = field(form, key);
			if (value != null) {
				Files.write(new File(card, key).toPath(), value.getBytes(StandardCharsets.UTF_8));
			}
		}
		String photo = field(form, "photo");
		if (photo != null) {
			Files.write(new File(card, "photo.jpg").toPath(), Base64.getDecoder().decode(photo));
		}
		return code.getBytes(StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws IOException {
		File data = new File(args.length > 0 ? args[0] : "stubs/server/data");
		int port;
		if (args.length > 1) {
			port = Integer.parseInt(args[1]);
		} else {
			String strings = new String(Files.readAllBytes(new File("src/main/res/values/strings.xml").toPath()),
					StandardCharsets.UTF_8);
			Matcher url = Pattern.compile("name=\"url_server\">[^<]*:(\\d+)<").matcher(strings);
			url.find();
			port = Integer.parseInt(url.group(1));
		}
		new CardServer(data, port).start();
		System.out.println("Card server on http://localhost:" + port + "/ serving " + data);
	}
}

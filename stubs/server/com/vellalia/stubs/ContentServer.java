package com.vellalia.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the content server at content.quizhost.example, which can't be had here: a plain
 * static file server that answers GET /some/path with the file root/some/path, or 404. It
 * listens on 127.0.0.1:80, since the app's URLs have no port; stubs/hosts maps the server's
 * name to 127.0.0.1 for the app's JVM (-Djdk.net.hosts.file). The app's placeholder
 * credentials are not checked.
 *
 * Started by the tests, or by hand for a run of the app (as root, for port 80):
 * java stubs/server/com/vellalia/stubs/ContentServer.java stubs/content
 */
public class ContentServer {

	public static HttpServer start(final File root, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			File file = new File(root, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else
				exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		File root = new File(args.length > 0 ? args[0] : "stubs/content");
		start(root, 80);
		System.out.println("Content server stand-in: serving " + root + " on http://127.0.0.1:80/");
	}
}

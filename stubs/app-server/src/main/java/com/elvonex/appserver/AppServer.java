// Stand-in for the app server that the app centre downloads apps from, written from the app's
// calls: GET <app url>/ping, /metadata and /bundle.
package com.elvonex.appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Serves each sub-folder of a base folder as an app at /&lt;app name&gt;: its metadata.json as
 * /metadata and its bundle/ folder, zipped when asked, as /bundle. Plain HTTP on one port, HTTPS
 * with a self-signed certificate on the other, both on 127.0.0.1.
 * Usage: AppServer &lt;base folder&gt; &lt;http port&gt; &lt;https port&gt;
 */
public class AppServer {
    private final Path mBase;

    AppServer(Path base) {
        mBase = base;
    }

    public static void main(String[] args) throws Exception {
        AppServer appServer = new AppServer(new File(args[0]).toPath());

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
        http.createContext("/", appServer::handle);
        http.start();

        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("127.0.0.1")
                .addSubjectAlternativeName("localhost")
                .build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate)
                .build();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[2])), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverCertificates.sslContext()));
        https.createContext("/", appServer::handle);
        https.start();

        System.out.println("Serving the apps of " + appServer.mBase.toAbsolutePath()
                + " on http://127.0.0.1:" + args[1] + "/<app> and https://127.0.0.1:" + args[2] + "/<app>");
    }

    private void handle(HttpExchange exchange) throws IOException {
        // /<app>/<endpoint>
        String[] parts = exchange.getRequestURI().getPath().split("/");
        Path appDir = parts.length == 3 ? mBase.resolve(parts[1]).normalize() : null;
        byte[] body;
        if (appDir == null || !appDir.startsWith(mBase.normalize()) || !Files.isDirectory(appDir)) {
            body = null;
        } else if (parts[2].equals("ping")) {
            body = "pong".getBytes();
        } else if (parts[2].equals("metadata")) {
            body = Files.readAllBytes(appDir.resolve("metadata.json"));
        } else if (parts[2].equals("bundle")) {
            body = zip(appDir.resolve("bundle"));
        } else {
            body = null;
        }

        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + (body == null ? 404 : 200));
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

    /**
     * The folder's files as they are now, at paths relative to it.
     */
    private static byte[] zip(Path dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(dir)) {
            List<Path> files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(dir.relativize(file).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}

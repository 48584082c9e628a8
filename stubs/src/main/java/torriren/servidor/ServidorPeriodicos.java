// Stand-in for the papers' web servers: an HTTP file server on 127.0.0.1 that the apps reach as their proxy.
package torriren.servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.FutureTask;

/**
 * Serves the classpath folder {@code servidor/<host>/<path>} (.xml and .jpg files) and answers 404
 * for anything else. Requests come through the JVM's HTTP proxy setting, so their URI is absolute
 * and names the host. The sample content is the papers' content for 15 March 2016 (20160315).
 */
public final class ServidorPeriodicos {
    private static final String PUERTO = "torriren.servidor.puerto";

    private ServidorPeriodicos() {
    }

    /**
     * Starts the server once per JVM (the port is kept in a System property, so sandbox class
     * loaders share it), points http.proxyHost/http.proxyPort at it and returns its port.
     */
    public static synchronized int iniciar() {
        if (System.getProperty(PUERTO) == null) {
            FutureTask<Integer> arranque = new FutureTask<Integer>(ServidorPeriodicos::arrancar);
            Thread hilo = new Thread(arranque, "servidor-periodicos");
            hilo.setDaemon(true);
            hilo.start();
            try {
                System.setProperty(PUERTO, String.valueOf(arranque.get()));
            } catch (Exception e) {
                throw new IllegalStateException("el servidor no arrancó", e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", System.getProperty(PUERTO));
        return Integer.parseInt(System.getProperty(PUERTO));
    }

    /** Runs on a daemon thread, so the server's dispatcher thread (which also answers) is one too. */
    private static int arrancar() throws IOException {
        HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        servidor.createContext("/", ServidorPeriodicos::responder);
        servidor.start();
        return servidor.getAddress().getPort();
    }

    private static void responder(HttpExchange intercambio) throws IOException {
        URI uri = intercambio.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : intercambio.getRequestHeaders().getFirst("Host");
        String ruta = uri.getPath();
        String tipo = ruta == null ? null : ruta.endsWith(".xml") ? "text/xml" : ruta.endsWith(".jpg") ? "image/jpeg" : null;
        URL recurso = null;
        if (host != null && tipo != null && !ruta.contains("..")) {
            host = host.replaceFirst(":\\d+$", "").toLowerCase();
            recurso = ServidorPeriodicos.class.getClassLoader().getResource("servidor/" + host + ruta);
        }
        if (recurso == null) {
            intercambio.sendResponseHeaders(404, -1);
            intercambio.close();
            return;
        }
        ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
        try (InputStream entrada = recurso.openStream()) {
            byte[] bufer = new byte[8192];
            for (int n; (n = entrada.read(bufer)) > 0; ) {
                cuerpo.write(bufer, 0, n);
            }
        }
        intercambio.getResponseHeaders().set("Content-Type", tipo);
        intercambio.sendResponseHeaders(200, cuerpo.size());
        try (OutputStream salida = intercambio.getResponseBody()) {
            cuerpo.writeTo(salida);
        }
    }
}

/*
 * Checks the image cache on external storage. BitmapDownloader and BitmapReader save a URL's body
 * in ImageCache under HashFileName's hash of that URL, and existeArchivo reports whether such a
 * file is there. The stub server answers the normal cases, and a raw loopback socket imitates a
 * connection that drops mid-body. Missing and cut-off downloads must leave no file behind.
 */
package torriren.cronicahd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torriren.servidor.ServidorPeriodicos;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

	private static final String PAGINA = "http://cdn-jpg.example/20160315_local_1T.jpg";

	/**
	 * Writes the given text under ImageCache, creating the directory first, to seed the cache
	 * before a read.
	 */
	private static File escribir(String nombre, String texto) throws Exception {
		File archivo = new File(Environment.getExternalStorageDirectory(), "ImageCache/" + nombre);
		archivo.getParentFile().mkdirs();
		FileWriter w = new FileWriter(archivo);
		w.write(texto);
		w.close();
		return archivo;
	}

	@Test
	public void downloaderCachesUnderTheHashAndReaderReadsIt() throws Exception {
		ServidorPeriodicos.iniciar();
		BitmapReader reader = new BitmapReader();
		String nombre = new HashFileName().getHash(PAGINA);
		// Different page URLs must hash to different names, or one page's cached file would serve
		// the other.
		assertNotEquals(nombre, new HashFileName().getHash("http://cdn-jpg.example/20160315_local_2T.jpg"));
		assertFalse(reader.existeArchivo(nombre));

		Bitmap pagina = new BitmapDownloader().downloadImage(PAGINA);
		// The 30 px height is that of the image the stub server holds for this page.
		assertEquals(30, pagina.getHeight());
		assertTrue(reader.existeArchivo(nombre));

		// Nothing is cached for what the server lacks.
		String falta = "http://cdn-jpg.example/20160315_local_9T.jpg";
		assertNull(new BitmapDownloader().downloadImage(falta));
		assertFalse(reader.existeArchivo(new HashFileName().getHash(falta)));
	}

	@Test
	public void aCachedFileIsKeptAndAnEmptyOneFetchedAgain() throws Exception {
		ServidorPeriodicos.iniciar();
		BitmapReader reader = new BitmapReader();
		String nombre = new HashFileName().getHash(PAGINA);
		escribir(nombre, "<Ejemplar>\n</Ejemplar>\n");
		reader.downloadImage(PAGINA, nombre);
		// A non-empty cached file is left as it is, and readFile returns its text with the line
		// breaks dropped.
		assertEquals("<Ejemplar></Ejemplar>", reader.readFile(nombre));

		File vacio = escribir(nombre, "");
		// An empty cached file counts as missing, so it is downloaded again and filled.
		reader.downloadImage(PAGINA, nombre);
		assertTrue(vacio.length() > 0);
	}

	@Test
	public void aDownloadCutShortLeavesNoFileBehind() throws Exception {
		// The server sends one chunk of an image, then hangs up.
		final ServerSocket servidor = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread() {
			public void run() {
				try (Socket s = servidor.accept()) {
					s.getInputStream().read(new byte[4096]);
					// Declares a chunked body, sends one 10-byte chunk and closes without the
					// final zero-size chunk, so the read fails partway.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n0123456789\r\n".getBytes());
				} catch (IOException e) {
				}
			}
		}.start();
		String nombre = new HashFileName().getHash("cortada");
		new BitmapReader().downloadImage("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
				+ servidor.getLocalPort() + "/cortada.jpg", nombre);
		servidor.close();
		// No partial file may remain under the hash after the broken download.
		assertFalse(new BitmapReader().existeArchivo(nombre));
	}
}

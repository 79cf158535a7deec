/*
 * Tests ThreadDownload against a loopback HttpServer. The /slow context sends its 3000-byte body
 * in three 1000-byte pieces gated by two latches, and /short declares 3000 bytes but sends 1000
 * and closes. Each Recorder starts a download as soon as it is built, logs every listener event in
 * order and writes the received bytes to a temporary file, so a test waits on the log and then
 * compares the file with the expected bytes.
 */
package com.bridanor.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import support.AppTest;

public class DownloadTest extends AppTest {
	/**
	 * The values cycle 0..255 through the byte cast, so any byte lost, repeated or shifted in the
	 * copy breaks the array comparison.
	 */
	private static final byte[] BODY = new byte[3000];
	static {
		for (int i = 0; i < BODY.length; i++) {
			BODY[i] = (byte) i;
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private final CountDownLatch more = new CountDownLatch(1);
	private final CountDownLatch rest = new CountDownLatch(1);

	/** /slow sends BODY in thirds, the second once `more` opens, the last once `rest` does. */
	@Before
	public void serve() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets a /slow handler block on a latch while other exchanges are still
		// served.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/slow", ex -> {
			// The whole length is declared up front, so the first 1000 bytes are a third of it,
			// matching the 33.33 that the pause test waits for.
			ex.sendResponseHeaders(200, BODY.length);
			OutputStream out = ex.getResponseBody();
			for (int i = 0; i < 3; i++) {
				try {
					(i == 1 ? more : i == 2 ? rest : new CountDownLatch(0)).await();
				} catch (InterruptedException e) {
					return;
				}
				out.write(BODY, i * 1000, 1000);
				// Flushing pushes each piece to the client before the handler blocks on the next
				// latch.
				out.flush();
			}
			out.close();
		});
		server.createContext("/short", ex -> {
			ex.sendResponseHeaders(200, BODY.length);
			// The body stops 2000 bytes short of the declared length, so the client meets an early
			// end of stream.
			ex.getResponseBody().write(BODY, 0, 1000);
			ex.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		// Both latches open before the stop, so a /slow handler still waiting is released even
		// when a test ends before opening them.
		more.countDown();
		rest.countDown();
		server.stop(0);
	}

	/** Writes the bytes to a file and records the events in order. */
	class Recorder implements OnDownloadListener {
		/**
		 * The test thread reads the log in waitUntil while the download appends to it, so it is a
		 * list that can be read while it is written.
		 */
		final List<String> events = new CopyOnWriteArrayList<String>();
		final File file;
		final FileOutputStream out;
		final ThreadDownload download = new ThreadDownload();

		Recorder(String url) throws IOException {
			file = tmp.newFile();
			out = new FileOutputStream(file);
			download.setUrl(url);
			download.setOnDownloadListener(this);
			// The download starts here, so the file and the listener are set first.
			download.startDownload();
		}

		/**
		 * Only the first lenth bytes of the buffer are written, and a write failure is rethrown
		 * unchecked because the callback declares no exception.
		 */
		public void writeBytes(byte[] data, int lenth) {
			try {
				out.write(data, 0, lenth);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		public void onDownStart() {
			events.add("start");
		}

		public void onDownFinishSuccess() {
			events.add("success");
		}

		public void onDownFinishFail() {
			events.add("fail");
		}

		public void onChangeProgress(float progress) {
			events.add("progress " + progress);
		}

		public void onDownloadStop() {
			events.add("stop");
		}

		public void onDownPause() {
			events.add("pause");
		}

		byte[] bytes() throws IOException {
			return Files.readAllBytes(file.toPath());
		}
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Test
	public void downloadsAFileWithProgressAndSuccess() throws Exception {
		String url = "http://www.app-host.example/x/y.png";
		byte[] png;
		try (InputStream in = new URL(url).openStream()) {
			png = in.readAllBytes();
		}
		Recorder r = new Recorder(url);
		waitUntil(() -> r.events.contains("success"));
		// A complete fetch reports one progress event, at 100.0, between start and success.
		assertEquals(List.of("start", "progress 100.0", "success"), r.events);
		assertArrayEquals(png, r.bytes());
	}

	@Test
	public void pausedDownloadResumesFromTheSameStream() throws Exception {
		Recorder r = new Recorder(url("/slow"));
		waitUntil(() -> r.events.contains("progress 33.33"));
		r.download.pauseDownload();
		more.countDown();
		// After more opens, the second piece may arrive, but no success may be reported while
		// paused.
		settle();
		assertEquals(List.of("start", "progress 33.33", "pause"), r.events.subList(0, 3));
		assertFalse(r.events.contains("success"));
		r.download.startDownload();
		rest.countDown();
		waitUntil(() -> r.events.contains("success"));
		// The file matches all of BODY, so no byte was lost or repeated across the pause and
		// resume.
		assertArrayEquals(BODY, r.bytes());
	}

	@Test
	public void failureIsReported() throws Exception {
		int closedPort;
		// The socket is bound and then closed, which leaves a port with no listener, so the
		// connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		Recorder refused = new Recorder("http://127.0.0.1:" + closedPort + "/x.png");
		waitUntil(() -> refused.events.contains("fail"));
		assertFalse(refused.events.contains("success"));

		Recorder cut = new Recorder(url("/short"));
		waitUntil(() -> cut.events.contains("fail"));
		assertFalse(cut.events.contains("success"));
	}
}

/*
 * Tests ThreadUpdateFile, which posts files and text fields as one multipart body, against a
 * loopback /upload context that splits the body on its boundary and replies with each part as a
 * JSON string. The listener keeps the last progress for each file index in a map and appends
 * successes, errors and the response to a list. The test waits for three entries: two file
 * successes, then the response, whose data shows the files first and then the fields in the order
 * added.
 */
package com.bridanor.network;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import support.AppTest;

public class UpdateFileTest extends AppTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;

	/**
	 * Parses the multipart body strictly (RFC 2046): parts lie between "\r\n--boundary" delimiters,
	 * and nothing after the close delimiter counts. Replies with the parts as "name(filename)=content".
	 */
	@Before
	public void serve() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/upload", ex -> {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			// The boundary is the text after "boundary=", and each delimiter is CRLF, two dashes
			// and that boundary.
			String delimiter = "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
			// Prepending CRLF lets the first delimiter, which opens the body with no line break
			// before it, match the same pattern as the others.
			String body = "\r\n" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			StringBuilder parts = new StringBuilder();
			// Pattern.quote keeps the boundary literal, and the -1 limit keeps trailing empty
			// chunks. Chunk 0 is the text before the first delimiter, so the loop starts at 1.
			String[] chunks = body.split(Pattern.quote(delimiter), -1);
			// A chunk that begins with "--" follows the close delimiter, so parsing stops there.
			for (int i = 1; i < chunks.length && !chunks[i].startsWith("--"); i++) {
				// A part's headers end at its first blank line, and its content starts four
				// characters later.
				int head = chunks[i].indexOf("\r\n\r\n");
				// The word boundary stops "filename=" from matching here, because "file" and
				// "name" have no boundary between them.
				Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(chunks[i].substring(0, head));
				Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(chunks[i].substring(0, head));
				name.find();
				// For example, the part named file[] with filename b.txt and content "second"
				// becomes "file[](b.txt)=second". The content is not escaped, so it must hold no
				// quote or backslash for the reply to parse.
				parts.append(parts.length() == 0 ? "" : ",").append('"').append(name.group(1))
						.append(file.find() ? "(" + file.group(1) + ")" : "").append('=')
						.append(chunks[i].substring(head + 4)).append('"');
			}
			byte[] reply = ("{\"status\":0,\"data\":[" + parts + "]}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void uploadsFilesAndFieldsAsOneMultipartBody() throws Exception {
		File a = tmp.newFile("a.txt");
		Files.writeString(a.toPath(), "first ".repeat(50));
		File b = tmp.newFile("b.txt");
		Files.writeString(b.toPath(), "second");
		Map<Integer, Float> progress = new ConcurrentHashMap<Integer, Float>();
		List<Object> done = new ArrayList<Object>();
		ThreadUpdateFile update = new ThreadUpdateFile();
		// stopping an upload that has not started does nothing
		update.stop();
		update.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/upload");
		update.setFiles(new File[] {a, b});
		update.addParams("uid", "7");
		// A non-ASCII value checks that fields go out in UTF-8, which is how the server decodes
		// the body.
		update.addParams("note", "你好");
		update.setOnUpdateListener(new OnUpdateListener() {
			public void onResponseView(Object response) {
				done.add(response);
			}

			public void onUpdateView(float p, int file) {
				progress.put(file, p);
			}

			public void onUpdateSuccessView(int file) {
				done.add("file " + file);
			}

			public void onUpdateFailView(int file, Exception e) {
				done.add(e);
			}

			public void onErrorView(Exception e) {
				done.add(e);
			}
		});
		update.start();
		waitUntil(() -> done.size() == 3);
		// Progress is keyed by file index, and each file's last report is 100.
		assertEquals(100f, progress.get(0), 0f);
		assertEquals(100f, progress.get(1), 0f);
		assertEquals("file 0", done.get(0));
		assertEquals("file 1", done.get(1));
		assertEquals("[\"file[](a.txt)=" + "first ".repeat(50) + "\",\"file[](b.txt)=second\",\"uid=7\",\"note=你好\"]",
				((JsonNode) done.get(2)).path("data").toString());
	}
}

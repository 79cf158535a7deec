package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The backend stand-in's state: the seed data (every data/*.json merged), the users with their
 * passwords, the sessions, per-user collections, and uploaded images. Kept in memory.
 */
public class Store {
	public static final ObjectMapper M = new ObjectMapper();
	/** data/*.json merged by top-level key */
	public static final ObjectNode SEED = M.createObjectNode();
	/** users by uid: the user_info objects the app reads */
	static final Map<Integer, ObjectNode> USERS = new HashMap<>();
	static final Map<Integer, String> PASSWORDS = new HashMap<>();
	static final Map<String, Integer> SESSIONS = new HashMap<>();
	static final Map<String, ArrayNode> COLLECTIONS = new HashMap<>();
	static final Map<String, byte[]> UPLOADS = new HashMap<>();
	/** uid of each registered user's inviter (users who registered with that user as inviter) */
	public static final Map<Integer, Integer> INVITER = new HashMap<>();
	static Integer lastLogin;
	static int nextId = 1000;
	static byte[] placeholder;

	static void load(File dir) throws Exception {
		File[] files = new File(dir, "data").listFiles((d, n) -> n.endsWith(".json"));
		java.util.Arrays.sort(files);
		for (File f : files) {
			Iterator<Map.Entry<String, JsonNode>> it = M.readTree(f).fields();
			while (it.hasNext()) {
				Map.Entry<String, JsonNode> e = it.next();
				SEED.set(e.getKey(), e.getValue());
			}
		}
		placeholder = Files.readAllBytes(new File(dir, "placeholder.png").toPath());
		for (JsonNode u : SEED.path("users")) {
			ObjectNode info = ((ObjectNode) u).deepCopy();
			String password = info.remove("password").asText();
			addUser(info, password);
		}
	}

	/** A new id, unique across everything the store makes. */
	public static synchronized int newId() {
		return ++nextId;
	}

	public static void addUser(ObjectNode info, String password) {
		int uid = info.path("uid").asInt();
		USERS.put(uid, info);
		PASSWORDS.put(uid, password);
		nextId = Math.max(nextId, uid);
	}

	public static ObjectNode userByName(String name) {
		for (ObjectNode u : USERS.values()) {
			if (u.path("username").asText().equals(name)) {
				return u;
			}
		}
		return null;
	}

	public static ObjectNode userById(int uid) {
		return USERS.get(uid);
	}

	public static Iterable<ObjectNode> users() {
		return USERS.values();
	}

	public static boolean checkPassword(ObjectNode user, String password) {
		return password.equals(PASSWORDS.get(user.path("uid").asInt()));
	}

	public static void setPassword(ObjectNode user, String password) {
		PASSWORDS.put(user.path("uid").asInt(), password);
	}

	/** Binds the session to the user and records the user as the last one logged in. */
	public static void login(String sid, ObjectNode user) {
		int uid = user.path("uid").asInt();
		SESSIONS.put(sid, uid);
		lastLogin = uid;
	}

	static ObjectNode currentUser(String sid) {
		Integer uid = sid == null ? null : SESSIONS.get(sid);
		if (uid == null) {
			uid = lastLogin;
		}
		return uid == null ? null : USERS.get(uid);
	}

	/** A named collection of one user (created empty), e.g. "cart", "orders". */
	public static ArrayNode of(ObjectNode user, String name) {
		return COLLECTIONS.computeIfAbsent(user.path("uid").asInt() + "/" + name, k -> M.createArrayNode());
	}

	/** A named collection shared by all users (created from the seed array of that name). */
	public static ArrayNode shared(String name) {
		return COLLECTIONS.computeIfAbsent(name, k -> SEED.has(name) ? SEED.get(name).deepCopy() : M.createArrayNode());
	}

	/** Rows of page p, 20 to a page. */
	public static ArrayNode page(Iterable<JsonNode> rows, int p) {
		ArrayNode out = M.createArrayNode();
		int i = 0;
		for (JsonNode row : rows) {
			if (i >= (p - 1) * 20 && i < p * 20) {
				out.add(row);
			}
			i++;
		}
		return out;
	}

	/** Stores an uploaded image and returns the path it is served at. */
	public static String upload(String name, byte[] bytes) {
		String path = "/uploads/" + newId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "");
		UPLOADS.put(path, bytes);
		return path;
	}

	/** An uploaded image as uploaded; any other path gets the placeholder image. */
	static byte[] image(String path) {
		byte[] b = UPLOADS.get(path);
		return b != null ? b : placeholder;
	}
}

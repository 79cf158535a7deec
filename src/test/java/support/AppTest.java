package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bridanor.android.UserConfig;
import com.bridanor.network.Client;
import com.bridanor.network.ClientResult;
import com.fasterxml.jackson.databind.JsonNode;

import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.view.ViewGroup;

import net.garneto.activity.IndexActivity;
import net.garneto.activity.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * Base of the tests: the app runs under Robolectric against the backend stand-in (stubs/server),
 * which Maven starts before the tests. Each test starts logged out, with no cookies. WorkerPost
 * keeps a worker thread's post to a view that is being attached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = WorkerPost.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
	private static int counter;

	@Before
	public void resetApp() throws Exception {
		waitForServer();
		Client.getAllCookies().clear();
		UserConfig.remove("UserInfo");
		UserConfig.remove("OrderAddress");
		UserConfig.LoginData.clear();
		UserConfig.SplashData.clear();
	}

	static void waitForServer() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			try (Socket s = new Socket("127.0.0.1", 80)) {
				return;
			} catch (Exception e) {
				Thread.sleep(50);
			}
		}
		throw new AssertionError("the backend stand-in is not running on 127.0.0.1:80");
	}

	/** A user name no other test uses. */
	protected static String freshName(String prefix) {
		return prefix + System.currentTimeMillis() % 1000000 + "_" + (++counter);
	}

	/** How long waitUntil waits, in wall time: long enough for a loaded machine. */
	static final Duration WAIT = Duration.ofSeconds(30);

	/**
	 * Runs the app's requests and the main looper until both are quiet: three rounds in a row with
	 * no worker busy and nothing due on the main looper, each round counted only after a short pause,
	 * so that work just handed to a thread has time to show.
	 */
	public static void settle() {
		int quiet = 0;
		for (int i = 0; i < 600 && quiet < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
			quiet = busyWorkers() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
		}
	}

	/** Runs the main looper (advancing its clock) until the condition holds, for up to WAIT. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.nanoTime() + WAIT.toNanos();
		while (true) {
			settle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.nanoTime() > end) {
				throw new AssertionError("condition not reached in " + WAIT.getSeconds() + " s");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(10);
		}
	}

	/** Lets the main looper's clock run on (for postDelayed). */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	/** Request threads of the app (NetWorkHandler names them after their class) and running AsyncTasks. */
	public static boolean busyWorkers() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			String n = t.getName();
			if (n.startsWith("com.bridanor") || n.startsWith("net.garneto") || n.startsWith("com.weldanix")) {
				return true;
			}
			if (n.startsWith("AsyncTask") && t.getState() != Thread.State.WAITING) {
				return true;
			}
		}
		return false;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Registers a fresh user with the stand-in and logs in as LoginActivity does (UserInfo, PROP);
	 * the stand-in then takes this user as the current one. Returns the user name (password "123456").
	 */
	public static String loginNewUser() {
		String name = freshName("u");
		call("http://www.portal.example/index2.php?s=/interfaces/User/register/", "username", name, "password", "123456",
				"repassword", "123456", "inviter", "demo");
		login(name, "123456");
		return name;
	}

	/** Logs in with the stand-in as LoginActivity does; returns the login reply. */
	public static JsonNode login(String name, String password) {
		JsonNode reply = call("http://www.portal.example/index2.php?s=/interfaces/User/login/user/" + name + "/pwd/" + password);
		if (reply.path("status").asInt() == 0) {
			UserConfig.put("UserInfo", reply.path("data").path("user_info"));
			UserConfig.LoginData.put("PROP", reply.path("data").path("proprieter"));
		}
		return reply;
	}

	/**
	 * Opens the main screen as the app does (its tabs come after 1 s) and taps tab i: 0 news,
	 * 1 self-tests, 2 personal centre, 3 goods.
	 */
	public static ActivityController<IndexActivity> mainScreen(int tab) {
		ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class).setup();
		advance(1000);
		((ViewGroup) c.get().findViewById(R.id.bottom_tools)).getChildAt(tab).performClick();
		settle();
		return c;
	}

	/** The fragment of tab i of the main screen. */
	@SuppressWarnings("unchecked")
	public static <T> T tab(IndexActivity index, int i) {
		try {
			java.lang.reflect.Field f = IndexActivity.class.getDeclaredField("fragment");
			f.setAccessible(true);
			return (T) ((Object[]) f.get(index))[i];
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A direct call to the stand-in (with the app's cookie store), for a test's own set-up. */
	public static JsonNode call(String url, String... form) {
		List<NameValuePair> params = null;
		if (form.length > 0) {
			params = new ArrayList<NameValuePair>();
			for (int i = 0; i < form.length; i += 2) {
				params.add(new BasicNameValuePair(form[i], form[i + 1]));
			}
		}
		ClientResult r = Client.getJson(url, params == null ? Client.TYPE.GET : Client.TYPE.POST, params);
		return (JsonNode) r.obj;
	}
}

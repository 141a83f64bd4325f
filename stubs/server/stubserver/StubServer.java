/*
 * Stand-in for the app's own server (its "moblie/..." pages, login_1 and uploadfile/) and, as
 * an HTTP proxy, for the outside hosts the code names (m.weather.com.cn, www.baidu.com,
 * virtual.paipai.com). One in-memory HTTP server on a free loopback port, seeded from the files
 * in stubs/server/data; tests and the start command point the app at it.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StubServer {
	private static final File DATA = new File("stubs/server/data");
	private static final int PAGE_SIZE = 10;

	public final List<String> hotspots = Collections.synchronizedList(lines("hotspots.txt"));
	/** picturepath, link, note of each ad image the server lists. */
	public final List<String[]> photos = Collections.synchronizedList(table("photos.txt"));
	public final List<String> userData = Collections.synchronizedList(new ArrayList<String>());
	public final List<Map<String, String>> complaints = Collections
			.synchronizedList(new ArrayList<Map<String, String>>());
	/** Each request as "METHOD host/path", in arrival order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public final int versionCode = Integer.parseInt(lines("version.txt").get(0));
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, Object[]> answers = new HashMap<String, Object[]>();
	private final List<String[]> messages = table("messages.txt");
	private HttpServer http;
	private int port;
	private ServerSocket proxy;
	private int proxyPort;

	/** Starts listening on free loopback ports, or again on the ports it had. */
	public synchronized void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		port = http.getAddress().getPort();
		proxy = new ServerSocket();
		proxy.setReuseAddress(true);
		proxy.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), proxyPort));
		proxyPort = proxy.getLocalPort();
		final ServerSocket listening = proxy;
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket client = listening.accept();
					new Thread(() -> relay(client)).start();
				}
			} catch (IOException closed) {
				// stopped
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	public synchronized void stop() throws IOException {
		proxy.close();
		http.stop(0);
	}

	public int port() {
		return port;
	}

	/** The port that answers as an HTTP proxy for the outside hosts. */
	public int proxyPort() {
		return proxyPort;
	}

	/**
	 * Hands one proxied request to the server, giving "http://host" a "/" path, which the JDK's
	 * HttpServer needs to find its context. Replies close the connection, so one request a socket.
	 */
	private void relay(Socket client) {
		try (Socket c = client; Socket back = new Socket(InetAddress.getLoopbackAddress(), port)) {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1 && b != '\n';) {
				line.write(b);
			}
			OutputStream out = back.getOutputStream();
			out.write((line.toString("ISO-8859-1").replaceFirst("^(\\S+ http://[^/ ]+) ", "$1/ ") + "\n")
					.getBytes(StandardCharsets.ISO_8859_1));
			Thread up = new Thread(() -> {
				try {
					in.transferTo(out);
				} catch (IOException e) {
					// the reply ended the exchange
				}
			});
			up.start();
			back.getInputStream().transferTo(c.getOutputStream());
		} catch (IOException e) {
			// the client went away
		}
	}

	public String url() {
		return "http://127.0.0.1:" + port + "/";
	}

	/** From now on answers host+path (e.g. "www.baidu.com/") with this status and body. */
	public synchronized void answer(String hostPath, int status, String body) {
		answers.put(hostPath, new Object[] { status, body });
	}

	public synchronized void clearAnswers() {
		answers.clear();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost()
					: ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
			String path = uri.getPath().isEmpty() ? "/" : uri.getPath();
			Map<String, String> form = parse(uri.getRawQuery());
			form.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
			requests.add(ex.getRequestMethod() + " " + host + path);
			Object[] answer;
			synchronized (this) {
				answer = answers.get(host + path);
			}
			if (answer != null) {
				send(ex, (Integer) answer[0], ((String) answer[1]).getBytes(StandardCharsets.UTF_8));
			} else if (host.equals("m.weather.com.cn") && path.equals("/atad/101300701.html")) {
				send(ex, 200, forecast());
			} else if (host.equals("www.baidu.com") && path.equals("/")) {
				send(ex, 200, "<html><body>baidu</body></html>");
			} else if (host.equals("www.baidu.com") && path.equals("/img/bd_logo1.png")) {
				sendFile(ex, new File(DATA, "bd_logo1.png"));
			} else if (host.equals("virtual.paipai.com")) {
				mobileRegion(ex, form.get("mobile"));
			} else if (host.equals("127.0.0.1") || host.equals("localhost")) {
				own(ex, path, form);
			} else {
				send(ex, 404, "no such host");
			}
		} catch (RuntimeException e) {
			send(ex, 500, String.valueOf(e));
		}
	}

	private void own(HttpExchange ex, String path, Map<String, String> form) throws IOException {
		Gson gson = new Gson();
		if (path.equals("/")) {
			send(ex, 200, "ok");
		} else if (path.equals("/moblie/getSSID.html")) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (String ssid : new ArrayList<String>(hotspots)) {
				list.add(Collections.singletonMap("ssid", ssid));
			}
			send(ex, 200, gson.toJson(list));
		} else if (path.equals("/moblie/getPhoto.html")) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (String[] p : new ArrayList<String[]>(photos)) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("picturepath", p[0]);
				m.put("link", p[1]);
				m.put("note", p[2]);
				list.add(m);
			}
			send(ex, 200, gson.toJson(list));
		} else if (path.startsWith("/uploadfile/")) {
			sendFile(ex, new File(new File(DATA, "uploadfile"), new File(path).getName()));
		} else if (path.equals("/moblie/sendUserdata.html")) {
			try {
				JsonParser.parseString(form.get("userData")).getAsJsonObject();
				userData.add(form.get("userData"));
				send(ex, 200, "{\"status\":\"ok\"}");
			} catch (RuntimeException e) {
				send(ex, 200, "{\"status\":\"error\"}");
			}
		} else if (path.equals("/moblie/register.html")) {
			account(ex, form, true);
		} else if (path.equals("/moblie/login.html")) {
			account(ex, form, false);
		} else if (path.equals("/moblie/checkToken.html")) {
			String token = form.get("token");
			boolean ok;
			synchronized (this) {
				ok = token != null && token.length() > 0 && form.get("username") != null
						&& form.get("username").equals(tokens.get(token));
			}
			send(ex, 200, reply("SUCCESS", String.valueOf(ok), ""));
		} else if (path.equals("/moblie/getAppVersion.html")) {
			send(ex, 200, "{\"versioncode\":" + versionCode + "}");
		} else if (path.equals("/moblie/downApp.html")) {
			send(ex, 200, "{\"path\":\"" + url() + "uploadfile/hzwifi.apk\"}");
		} else if (path.equals("/moblie/findAllMessageByPage.html")) {
			int page = Integer.parseInt(form.get("pageNo"));
			SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.UK);
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, messages.size()); i++) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("title", messages.get(i)[0]);
				m.put("addtime", f.format(new Date(System.currentTimeMillis() - i * 86400000L)));
				m.put("link", messages.get(i)[1]);
				list.add(m);
			}
			send(ex, 200, gson.toJson(list));
		} else if (path.equals("/moblie/sendUserComplaint.html")) {
			complaints.add(form);
			send(ex, 200, "{\"status\":\"ok\"}");
		} else if (path.equals("/login_1")) {
			String mac = String.valueOf(form.get("mac")).replace(":", "").toLowerCase();
			boolean ok = md5(mac).equals(form.get("token"));
			send(ex, 200, "<html><body><a href=\"http://" + form.get("gw_address") + ":"
					+ form.get("gw_port") + (ok ? "/portal/?mac=" : "/gw_message.php?message=denied&mac=")
					+ mac + "\">go</a></body></html>");
		} else {
			send(ex, 404, "not found");
		}
	}

	private synchronized void account(HttpExchange ex, Map<String, String> form, boolean register)
			throws IOException {
		String name = form.get("username");
		String password = form.get("password");
		String body;
		if (register && passwords.containsKey(name)) {
			body = reply("SUCCESS", "用户名已存在", "");
		} else if (register) {
			passwords.put(name, password);
			body = reply("SUCCESS", "true", issue(name));
		} else if (password != null && password.equals(passwords.get(name))) {
			body = reply("SUCCESS", "true", issue(name));
		} else {
			body = reply("SUCCESS", "false", "用户名或密码错误");
		}
		send(ex, 200, body);
	}

	private String issue(String name) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, name);
		return token;
	}

	private static String reply(String status, String msg, String jsonString) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", msg);
		o.addProperty("jsonString", jsonString);
		return o.toString();
	}

	private byte[] forecast() throws IOException {
		JsonObject o = JsonParser
				.parseString(new String(Files.readAllBytes(new File(DATA, "forecast.json").toPath()),
						StandardCharsets.UTF_8))
				.getAsJsonObject();
		o.getAsJsonObject("weatherinfo").addProperty("date_y",
				new SimpleDateFormat("yyyy年MM月dd日").format(new Date()));
		return o.toString().getBytes(StandardCharsets.UTF_8);
	}

	private void mobileRegion(HttpExchange ex, String mobile) throws IOException {
		for (String[] row : table("mobile.txt")) {
			if (mobile != null && mobile.startsWith(row[0])) {
				JsonObject inner = new JsonObject();
				inner.addProperty("province", row[1]);
				inner.addProperty("cityname", row[2]);
				inner.addProperty("isp", row[3]);
				JsonObject o = new JsonObject();
				o.addProperty("getphonenuminfoextcallback", inner.toString());
				send(ex, 200, o.toString());
				return;
			}
		}
		send(ex, 404, "unknown number");
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query != null && query.length() > 0) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static List<String> lines(String name) {
		try {
			return new ArrayList<String>(Files.readAllLines(new File(DATA, name).toPath()));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<String[]> table(String name) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : lines(name)) {
			rows.add(line.split("\t"));
		}
		return rows;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void sendFile(HttpExchange ex, File file) throws IOException {
		if (file.isFile()) {
			send(ex, 200, Files.readAllBytes(file.toPath()));
		} else {
			send(ex, 404, "no such file");
		}
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		send(ex, status, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}

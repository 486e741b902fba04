// Stand-in for the KuGou game service's servers (SSO, login, ads, ranking, statistics, game info
// and file downloads): a small HTTP server on this machine's loopback address that tests, the SDK
// example and runs start; it points SdkConfig.serverUrl at itself.
package com.zaltatro.game.sdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zaltatro.game.sdk.core.SdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class KGServiceServer {
	private HttpServer server;
	private final Map<String, List<String>> received = new HashMap<String, List<String>>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final List<JSONObject> scores = new ArrayList<JSONObject>();
	private JSONArray ad1 = new JSONArray();
	private JSONArray ad2 = new JSONArray();
	private long nextUserId = 1000;

	/** Starts on a free loopback port and sets SdkConfig.serverUrl to it. */
	public static KGServiceServer start() {
		KGServiceServer s = new KGServiceServer();
		try {
			s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		s.server.createContext("/", s::handle);
		s.server.start();
		SdkConfig.serverUrl = s.url("");
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** ad1: the timed bottom ads, ad2: the exit dialog ads, as GET /ads answers them. */
	public synchronized void setAdLists(JSONArray ad1, JSONArray ad2) {
		this.ad1 = ad1;
		this.ad2 = ad2;
	}

	/** Serves data at GET /files/name; answers its full URL. */
	public synchronized String putFile(String name, byte[] data) {
		files.put(name, data);
		return url("/files/" + name);
	}

	/** An account registered with a password, as the service's registration would leave it. */
	public synchronized void addUser(String userName, String password) {
		passwords.put(userName, password);
	}

	/** The request bodies (POST) or query strings (GET) seen at path, in order. */
	public synchronized List<String> received(String path) {
		List<String> list = received.get(path);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String body = "GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getRawQuery()
				: new String(readAll(ex.getRequestBody()), "UTF-8");
		byte[] answer;
		synchronized (this) {
			if (!received.containsKey(path)) {
				received.put(path, new ArrayList<String>());
			}
			received.get(path).add(body);
			try {
				answer = answer(path, body);
			} catch (Exception e) {
				answer = null;
			}
		}
		if (answer == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.sendResponseHeaders(200, answer.length);
			OutputStream out = ex.getResponseBody();
			out.write(answer);
			out.close();
		}
		ex.close();
	}

	private byte[] answer(String path, String body) throws Exception {
		if (path.startsWith("/files/")) {
			return files.get(path.substring("/files/".length()));
		}
		JSONObject res = new JSONObject().put("status", 1);
		if (path.equals("/sso")) {
			String userName = "kg" + nextUserId;
			String token = UUID.randomUUID().toString();
			tokens.put(userName, token);
			res.put("userName", userName).put("token", token).put("userId", nextUserId++);
		} else if (path.equals("/login")) {
			JSONObject req = new JSONObject(body);
			String userName = req.getString("userName");
			boolean ok = req.getInt("type") == 0
					? req.getString("password").equals(passwords.get(userName))
					: req.getString("token").equals(tokens.get(userName));
			if (!ok) {
				return new JSONObject().put("status", 0).put("error", "用户名或密码错误")
						.toString().getBytes("UTF-8");
			}
			if (!tokens.containsKey(userName)) {
				tokens.put(userName, UUID.randomUUID().toString());
			}
			res.put("userName", userName).put("token", tokens.get(userName)).put("tokenAppId",
					req.getInt("type") == 0 ? req.getLong("appId") : req.getLong("tokenAppId"));
		} else if (path.equals("/ads")) {
			res.put("ad1", ad1).put("ad2", ad2);
		} else if (path.equals("/rank")) {
			JSONObject req = new JSONObject(body);
			JSONObject entry = new JSONObject().put("account", req.getString("account"))
					.put("role", req.getString("role")).put("score", req.getInt("score"));
			int rank = 0;
			while (rank < scores.size() && scores.get(rank).getInt("score") >= entry.getInt("score")) {
				rank++;
			}
			scores.add(rank, entry);
			res.put("rank", rank + 1).put("list", new JSONArray(scores));
		} else if (!path.equals("/stat") && !path.equals("/gameinfo")) {
			return null;
		}
		return res.toString().getBytes("UTF-8");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}

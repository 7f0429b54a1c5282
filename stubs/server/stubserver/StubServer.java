/*
 * Stand-in for the app's backend, which can't be had here: a small in-memory HTTP server that
 * answers every /i/...php path the app posts to with {code, detail, data}, code 1 being success.
 * It starts from the seed file stubs/server/seed.json and does the real work: sessions from
 * log-in, paging with pageno and pagesize, inserts, updates, deletes and distances. It also
 * stands in for the phone: each SMS the app has it send is printed and kept in the table "sms".
 * It makes the verification codes it texts, and a registration or password reset goes through only
 * with the code last texted to its phone.
 * Uploaded images are kept in a temporary folder and served back over GET under /i/; the answers
 * that hand out a user's logo, but for the upload's own, give its full address there.
 *
 * Run alone: java stubserver.StubServer <port> [seed file]. Tests call start(0).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * All requests pass one at a time through the synchronized handle, and every change lives only in
 * memory: the seed file is never written back, so registrations, sessions, codes and uploads end
 * with the process, unlike the real backend, which keeps its users' data.
 */
public class StubServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** Paths that answer without a session. */
	private static final List<String> OPEN = Arrays.asList("/i/login.php", "/i/savereg.php", "/i/forgetpwd.php",
			"/i/sendsms.php", "/i/teacher_detail.php", "/i/teacher_comment_list.php", "/i/version.php", "/i/errlog.php");

	private final HttpServer server;
	private final Map<String, List<JsonObject>> tables = new HashMap<>();
	/** session_id to userid. */
	private final Map<String, String> sessions = new HashMap<>();
	/** phone to the verification code last texted to it. */
	private final Map<String, String> codes = new HashMap<>();
	private final Path files;

	private StubServer(int port, String seed) throws IOException {
		try (Reader reader = Files.newBufferedReader(Paths.get(seed), StandardCharsets.UTF_8)) {
			for (Map.Entry<String, JsonElement> table : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
				List<JsonObject> rows = new ArrayList<>();
				table.getValue().getAsJsonArray().forEach(row -> rows.add(row.getAsJsonObject()));
				tables.put(table.getKey(), rows);
			}
		}
		files = Files.createTempDirectory("stubserver");
		// Listens on the loopback address only, so only clients on this machine reach it, unlike
		// the backend that the app's phones reach over the network.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static StubServer start(int port) throws IOException {
		return new StubServer(port, "stubs/server/seed.json");
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server/seed.json");
		System.out.println("stub server at " + server.url());
	}

	public String url() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The rows of a table, live: a test may read, add or change them. */
	public synchronized List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		byte[] answer;
		int status = 200;
		if (exchange.getRequestMethod().equals("GET")) {
			Path file = files.resolve(path.replaceFirst("^/i/", "")).normalize();
			if (file.startsWith(files) && Files.isRegularFile(file)) {
				answer = Files.readAllBytes(file);
			} else {
				answer = new byte[0];
				status = 404;
			}
		} else {
			Map<String, String> form = new HashMap<>();
			Map<String, byte[]> uploads = new HashMap<>();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), form, uploads);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), form);
			}
			JsonObject reply = answer(path, form, uploads);
			if (reply == null) {
				status = 404;
				answer = new byte[0];
			} else {
				answer = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			}
		}
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	private static void parseForm(String body, Map<String, String> form) {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Splits a multipart body into fields and files; lines may end in \r\n or, as some clients write them, \n. */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> uploads) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		List<Integer> starts = new ArrayList<>();
		for (int i = 0; i + delimiter.length <= body.length; i++) {
			if (Arrays.equals(body, i, i + delimiter.length, delimiter, 0, delimiter.length)) {
				starts.add(i);
				i += delimiter.length - 1;
			}
		}
		for (int k = 0; k + 1 < starts.size(); k++) {
			int from = starts.get(k) + delimiter.length;
			int to = starts.get(k + 1);
			String part = new String(body, from, to - from, StandardCharsets.ISO_8859_1);
			int split = part.indexOf("\r\n\r\n");
			int gap = 4;
			if (split < 0 || part.indexOf("\n\n") >= 0 && part.indexOf("\n\n") < split) {
				split = part.indexOf("\n\n");
				gap = 2;
			}
			String headers = part.substring(0, split);
			int end = to - (body[to - 2] == '\r' ? 2 : 1);
			byte[] content = Arrays.copyOfRange(body, from + split + gap, end);
			String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=")) {
				uploads.put(name, content);
			} else {
				form.put(name, new String(content, StandardCharsets.UTF_8));
			}
		}
	}

	private static JsonObject reply(int code, String detail, JsonElement data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		reply.addProperty("detail", detail);
		reply.add("data", data);
		return reply;
	}

	private static JsonObject ok(String detail, JsonElement data) {
		return reply(1, detail, data);
	}

	private static JsonObject ok(String detail) {
		return reply(1, detail, new JsonArray());
	}

	private static JsonObject fail(String detail) {
		return reply(0, detail, new JsonArray());
	}

	private static String str(JsonObject row, String key) {
		return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : null;
	}

	private List<JsonObject> where(String table, Predicate<JsonObject> test) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject row : table(table)) {
			if (test.test(row)) {
				rows.add(row);
			}
		}
		return rows;
	}

	private List<JsonObject> where(String table, String key, String value) {
		return where(table, row -> value != null && value.equals(str(row, key)));
	}

	private JsonObject first(String table, String key, String value) {
		List<JsonObject> rows = where(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private String nextId(String table, String key) {
		int max = 0;
		for (JsonObject row : table(table)) {
			max = Math.max(max, Integer.parseInt(str(row, key)));
		}
		return String.valueOf(max + 1);
	}

	private static JsonArray page(List<JsonObject> rows, Map<String, String> form) {
		int size = Integer.parseInt(form.getOrDefault("pagesize", "20"));
		int from = Integer.parseInt(form.getOrDefault("pageno", "0")) * size;
		JsonArray page = new JsonArray();
		for (int i = from; i < Math.min(rows.size(), from + size); i++) {
			page.add(rows.get(i));
		}
		return page;
	}

	private static JsonArray all(List<JsonObject> rows) {
		JsonArray array = new JsonArray();
		rows.forEach(array::add);
		return array;
	}

	/** A copy of the teacher's row with its distance in km, to one decimal, from the form's lat and lng. */
	private static JsonObject withDistance(JsonObject teacher, Map<String, String> form) {
		double lat1 = Math.toRadians(Double.parseDouble(form.getOrDefault("lat", "0")));
		double lat2 = Math.toRadians(teacher.get("lat").getAsDouble());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(teacher.get("lng").getAsDouble() - Double.parseDouble(form.getOrDefault("lng", "0")));
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		JsonObject copy = teacher.deepCopy();
		copy.addProperty("distance", Math.round(6371 * 2 * Math.asin(Math.sqrt(a)) * 10) / 10.0);
		return copy;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** Makes a copied row's logo path, as stored, a full address under /i/, where it is served. */
	private void logoAddress(JsonObject copy) {
		String logo = str(copy, "userlogo_small");
		if (logo != null && !logo.isEmpty()) {
			copy.addProperty("userlogo_small", url() + "/i/" + logo);
		}
	}

	/** Stores an upload under the files folder and returns its path there. */
	private String save(String path, byte[] content) throws IOException {
		Path file = files.resolve(path);
		Files.createDirectories(file.getParent());
		Files.write(file, content);
		return path;
	}

	private JsonObject answer(String path, Map<String, String> form, Map<String, byte[]> uploads) throws IOException {
		JsonObject user = first("users", "userid", sessions.get(form.get("session_id")));
		if (user == null && !OPEN.contains(path)) {
			return path.startsWith("/i/") ? fail("登录已失效，请重新登录") : null;
		}
		String uid = user == null ? null : str(user, "userid");
		String teacherid = user == null ? null : str(user, "teacherid");
		JsonObject teacher = first("teachers", "teacherid", teacherid);
		switch (path) {
		case "/i/login.php": {
			JsonObject found = first("users", "name", form.get("name"));
			if (found == null || !str(found, "pwd").equals(form.get("pwd"))) {
				return fail("用户名或密码错误");
			}
			String session = UUID.randomUUID().toString();
			sessions.put(session, str(found, "userid"));
			JsonObject account = found.deepCopy();
			account.remove("pwd");
			account.addProperty("session_id", session);
			logoAddress(account);
			JsonArray data = new JsonArray();
			data.add(account);
			return ok("登录成功", data);
		}
		case "/i/savereg.php": {
			if (first("users", "name", form.get("email")) != null) {
				return fail("该用户名已被注册");
			}
			if (!useCode(form.get("email"), form.get("code"))) {
				return fail("验证码不正确");
			}
			JsonObject added = GSON.toJsonTree(form).getAsJsonObject();
			added.remove("email");
			added.remove("code");
			added.addProperty("userid", nextId("users", "userid"));
			added.addProperty("name", form.get("email"));
			added.addProperty("role", 0);
			added.addProperty("phoneNo", form.get("email").contains("@") ? "" : form.get("email"));
			table("users").add(added);
			return ok("注册成功");
		}
		case "/i/forgetpwd.php": {
			JsonObject found = first("users", "name", form.get("phoneno"));
			if (found == null) {
				return fail("该手机号尚未注册");
			}
			if (!useCode(form.get("phoneno"), form.get("code"))) {
				return fail("验证码不正确");
			}
			found.addProperty("pwd", form.get("pwd1"));
			return ok("修改密码成功");
		}
		case "/i/sendsms.php": {
			// 六位验证码：100000 ~ 999999
			String code = String.valueOf(new SecureRandom().nextInt(900000) + 100000);
			codes.put(form.get("phone"), code);
			JsonObject sms = new JsonObject();
			sms.addProperty("phone", form.get("phone"));
			sms.addProperty("text", ("resetpwd".equals(form.get("type")) ? "您正在重置密码，验证码是" : "您的注册验证码是") + code + "，请勿告诉他人。");
			System.out.println("SMS to " + form.get("phone") + ": " + str(sms, "text"));
			table("sms").add(sms);
			return ok("短信已发送");
		}
		case "/i/favorite_teacher_list.php": {
			JsonArray data = new JsonArray();
			for (JsonObject follow : where("follows", "userid", uid)) {
				data.add(withDistance(first("teachers", "teacherid", str(follow, "teacherid")), form));
			}
			return ok("", data);
		}
		case "/i/call_history_list.php": {
			List<JsonObject> rows = new ArrayList<>();
			boolean isTeacher = teacherid != null;
			for (JsonObject contact : isTeacher ? where("contacts", "teacherid", teacherid) : where("contacts", "userid", uid)) {
				JsonObject row = contact.deepCopy();
				if (isTeacher) {
					JsonObject parent = first("users", "userid", str(contact, "userid"));
					row.addProperty("nickName", str(parent, "nickname"));
					row.addProperty("phone", str(parent, "phoneNo"));
				} else {
					JsonObject called = first("teachers", "teacherid", str(contact, "teacherid"));
					JsonObject appointment = appointment(uid, str(contact, "teacherid"));
					row.addProperty("nickName", str(called, "nickName"));
					row.addProperty("phone", str(called, "phone"));
					row.addProperty("result", appointment == null ? "2" : str(appointment, "result"));
				}
				rows.add(row);
			}
			return ok("", page(rows, form));
		}
		case "/i/call_history_del.php":
			return delete("contacts", "contactid", form.get("contactid"),
					row -> uid.equals(str(row, "userid")) || str(row, "teacherid").equals(teacherid));
		case "/i/appointment_teacher_list.php": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject appointment : where("appointments", "userid", uid)) {
				JsonObject row = appointment.deepCopy();
				JsonObject appointed = first("teachers", "teacherid", str(appointment, "teacherid"));
				row.addProperty("nickName", str(appointed, "nickName"));
				row.addProperty("phone", str(appointed, "phone"));
				rows.add(row);
			}
			return ok("", page(rows, form));
		}
		case "/i/appointment_result_update.php": {
			JsonObject appointment = appointment(uid, form.get("teacherid"));
			if (appointment == null) {
				appointment = new JsonObject();
				appointment.addProperty("userid", uid);
				appointment.addProperty("teacherid", form.get("teacherid"));
				appointment.addProperty("calltime", now());
				table("appointments").add(appointment);
			}
			appointment.addProperty("result", form.get("status"));
			return ok("预约状态已更新");
		}
		case "/i/my_demand_list.php":
			return ok("", page(where("demands", "userid", uid), form));
		case "/i/notice_list.php":
			return ok("", page(where("notices", "userid", uid), form));
		case "/i/notice_del.php":
			return delete("notices", "noticeid", form.get("noticeid"), row -> uid.equals(str(row, "userid")));
		case "/i/teacher_detail.php": {
			JsonObject found = first("teachers", "teacherid", form.get("teacherid"));
			if (found == null) {
				return fail("该老师不存在");
			}
			JsonObject detail = withDistance(found, form);
			logoAddress(detail);
			JsonArray data = new JsonArray();
			data.add(detail);
			return ok("", data);
		}
		case "/i/teacher_comment_list.php": {
			List<JsonObject> rows = where("comments", "teacherid", form.get("teacherid"));
			rows.sort((a, b) -> Integer.parseInt(str(b, "commentid")) - Integer.parseInt(str(a, "commentid")));
			return ok("", page(rows, form));
		}
		case "/i/comment_add.php": {
			JsonObject comment = new JsonObject();
			comment.addProperty("commentid", nextId("comments", "commentid"));
			comment.addProperty("teacherid", form.get("teacherid"));
			comment.addProperty("userid", uid);
			comment.addProperty("nickName", str(user, "nickname"));
			comment.addProperty("content", form.get("content"));
			comment.addProperty("star", Float.parseFloat(form.get("star")));
			comment.addProperty("time", now());
			table("comments").add(comment);
			return ok("评论成功");
		}
		case "/i/teacher/my_student_list.php":
			return ok("", page(where("students", "teacherid", teacherid), form));
		case "/i/msg_list.php":
			return ok("", page(where("messages", "userid", uid), form));
		case "/i/msg_list_del.php":
			return delete("messages", "contactid", form.get("contactid"), row -> uid.equals(str(row, "userid")));
		case "/i/teacher/apply_history_list.php":
			return ok("", page(where("applies", "teacherid", teacherid), form));
		case "/i/teacher/login_teacherinfo.php": {
			if (teacher == null || !str(user, "pwd").equals(form.get("pwd"))) {
				return fail("密码错误");
			}
			JsonObject account2 = new JsonObject();
			JsonObject basic = teacher.deepCopy();
			basic.addProperty("session_id", form.get("session_id"));
			logoAddress(basic);
			account2.add("teacher_basic", basic);
			account2.add("teacher_papers", first("papers", "teacherid", teacherid));
			account2.add("teacher_teachinfo", first("teachinfo", "teacherid", teacherid));
			JsonArray data = new JsonArray();
			data.add(account2);
			return ok("", data);
		}
		case "/i/version.php":
			return ok("", all(table("version")));
		case "/i/errlog.php":
			table("errlogs").add(GSON.toJsonTree(form).getAsJsonObject());
			return ok("");
		case "/i/teacher/teacher_basic_add.php": {
			if (teacher == null) {
				return fail("不是老师账户");
			}
			Map<String, String> names = new LinkedHashMap<>();
			names.put("truename", "trueName");
			names.put("nickname", "nickName");
			names.put("email", "email");
			names.put("phone", "phone");
			names.put("gender", "gender");
			names.put("birthdate", "birthDate");
			names.put("district", "district");
			names.put("street", "street");
			names.put("lat", "lat");
			names.put("lng", "lng");
			for (Map.Entry<String, String> name : names.entrySet()) {
				if (form.containsKey(name.getKey())) {
					teacher.addProperty(name.getValue(), form.get(name.getKey()));
				}
			}
			user.addProperty("nickname", str(teacher, "nickName"));
			user.addProperty("gender", str(teacher, "gender"));
			user.addProperty("birthdate", str(teacher, "birthDate"));
			teacher.addProperty("auditstatus", "0");
			teacher.addProperty("auditcomment", "资料已修改，正在审核");
			return ok("修改资料成功");
		}
		case "/i/userlogo_save.php": {
			String logo = save("Data/userlogo/" + uid + "_" + System.nanoTime() + ".jpg", uploads.get("img"));
			user.addProperty("userlogo_small", logo);
			if (teacher != null) {
				teacher.addProperty("userlogo_small", logo);
			}
			JsonObject data = new JsonObject();
			data.addProperty("userlogo_small", logo);
			return ok("头像上传成功", data);
		}
		case "/i/teacher/teacher_papers_save.php": {
			if (teacher == null) {
				return fail("不是老师账户");
			}
			JsonObject papers = teacherRow("papers", teacherid);
			String[][] fields = { { "idcard", "id_card" }, { "studentcard", "student_card" }, { "GraduationCard", "graduation_card" } };
			for (String[] field : fields) {
				if (uploads.containsKey(field[0])) {
					papers.addProperty(field[1], save("data/papers/" + teacherid + "_" + field[0] + ".jpg", uploads.get(field[0])));
				}
			}
			JsonArray data = new JsonArray();
			data.add(papers);
			return ok("上传成功", data);
		}
		case "/i/teacher/teacher_teachinfo_add.php": {
			if (teacher == null) {
				return fail("不是老师账户");
			}
			JsonObject teachinfo = teacherRow("teachinfo", teacherid);
			for (String key : new String[] { "schoolstage", "subject", "time", "way", "age", "price" }) {
				teachinfo.addProperty(key, form.get(key));
			}
			return ok("教学信息已保存");
		}
		default:
			return null;
		}
	}

	/** Whether code is the one last texted to phone; a code that fits is used up. */
	private boolean useCode(String phone, String code) {
		return code != null && codes.remove(phone, code);
	}

	private JsonObject appointment(String uid, String teacherid) {
		List<JsonObject> rows = where("appointments", row -> uid.equals(str(row, "userid")) && teacherid.equals(str(row, "teacherid")));
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The teacher's row of a table, added empty if there is none. */
	private JsonObject teacherRow(String table, String teacherid) {
		JsonObject row = first(table, "teacherid", teacherid);
		if (row == null) {
			row = new JsonObject();
			row.addProperty("teacherid", teacherid);
			table(table).add(row);
		}
		return row;
	}

	/** Deletes the row with this id if it is the user's to delete. */
	private JsonObject delete(String table, String key, String id, Predicate<JsonObject> owned) {
		JsonObject row = first(table, key, id);
		if (row == null || !owned.test(row)) {
			return fail("记录不存在");
		}
		table(table).remove(row);
		return ok("删除成功");
	}
}

/*
 * Stand-in for the school's backend (the school host's API under AppShareData.getHost() and the
 * operations platform's login, Constants.URL_LOGIN_FRIST), which can't be had here. A small HTTP
 * server on 127.0.0.1 that answers the app's calls in its envelope {status, msg, data} from state
 * kept in memory, seeded from backend-data/school.json (a patrol point's check-in, readqrcode, is a
 * plain page); files of the data folder are served under
 * /files/, what the app uploads under /uploads/.
 * Start: SchoolServer.main(port), or new SchoolServer().start(port) / port() / stop() in-process.
 * The data folder is the system property backend.data (default stubs/backend-data); the host the
 * platform login returns is backend.host, else the data file's platform_host, else this server.
 */
package com.velmevo.xyaq.school_es.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SchoolServer {

    /** Paths of the app's calls (lower case, without /index.php and .html) and their handlers. */
    private static final Map<String, String> ROUTES = new HashMap<>();

    static {
        ROUTES.put("/api/user/chooseiphone", "chooseIphone");
        ROUTES.put("/api/user/schoollogin", "schoolLogin");
        ROUTES.put("/api/user/app_authentication", "appAuthentication");
        ROUTES.put("/api/user/update_password", "updatePassword");
        ROUTES.put("/api/tool/sendsms", "sendSms");
        ROUTES.put("/api/user/login_images", "loginImages");
        ROUTES.put("/api/message/notice_count", "noticeCount");
        ROUTES.put("/api/user/update_login_date", "updateLoginDate");
        ROUTES.put("/api/enterprise/getenterpriselist", "enterpriseList");
        ROUTES.put("/api/user/menu_verify_flow", "menuVerifyFlow");
        ROUTES.put("/api/user/indexv5", "index");
        ROUTES.put("/api/user/get_insp_flow_v2", "inspFlow");
        ROUTES.put("/api/user/get_danger_flow", "dangerFlow");
        ROUTES.put("/api/inspection/saveinfo", "saveInfo");
        ROUTES.put("/api/inspection/new_list", "patrolList");
        ROUTES.put("/api/inspection/new_detail", "patrolDetail");
        ROUTES.put("/api/inspection/new_saveinfo", "patrolSave");
        ROUTES.put("/api/inspection/readqrcode", "readQrcode");
        ROUTES.put("/api/danger/daily_add", "dangerAdd");
        ROUTES.put("/api/upload/video", "videoUpload");
        ROUTES.put("/api/callpolice/add", "alarmAdd");
        ROUTES.put("/api/callpolice/record", "alarmRecord");
        ROUTES.put("/api/callpolice/detail", "alarmDetail");
        ROUTES.put("/api/voicealarm/info", "voiceAlarm");
        ROUTES.put("/api/voicealarm/lists", "voiceAlarmList");
        ROUTES.put("/api/safetydrillapi/getlist", "planList");
        ROUTES.put("/api/safetydrillapi/detail", "planDetail");
        ROUTES.put("/api/safetydrillapi/start", "planStart");
        ROUTES.put("/api/safetydrillapi/stop", "planStop");
        ROUTES.put("/api/user/updateinfo", "updateInfo");
        ROUTES.put("/api/videopolice/member_list", "memberList");
        ROUTES.put("/api/videopolice/notice_push", "noticePush");
        ROUTES.put("/api/noticework/send_msg", "sendMsg");
        ROUTES.put("/api/noticework/lists", "noticeWorkList");
        ROUTES.put("/api/message/notice_list", "noticeList");
        ROUTES.put("/api/student/save_img", "studentImage");
        ROUTES.put("/api/student/attendance_add", "attendanceAdd");
        ROUTES.put("/api/airdetectiondata/index", "air");
    }

    private final File dataDir;
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private JSONObject db;
    private HttpServer server;
    private ExecutorService executor;
    private int nextId = 100000;

    public SchoolServer() {
        this(new File(System.getProperty("backend.data", "stubs/backend-data")));
    }

    public SchoolServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        SchoolServer s = new SchoolServer();
        s.start(Integer.parseInt(args[0]));
        System.out.println("School backend stand-in on http://127.0.0.1:" + s.port()
                + " (data " + s.dataDir.getAbsolutePath() + ")");
    }

    public synchronized void start(int port) throws IOException {
        byte[] seed = Files.readAllBytes(new File(dataDir, "school.json").toPath());
        db = JSON.parseObject(new String(seed, StandardCharsets.UTF_8), Feature.OrderedField);
        for (String list : new String[]{"flows", "attendance"}) {
            for (JSONObject o : list(list)) {
                o.put("date", LocalDate.now().minusDays(o.getIntValue("days_ago")).toString());
            }
        }
        for (String list : new String[]{"records", "pushes"}) {
            if (!db.containsKey(list)) db.put(list, new JSONArray());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    // ---------------------------------------------------------------- HTTP

    private static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String base;

        String get(String name) {
            String v = p.get(name);
            return v == null ? "" : v;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                File f = new File(new File(dataDir, "files"), path.substring(7));
                boolean inside = f.getCanonicalPath().startsWith(new File(dataDir, "files").getCanonicalPath());
                send(ex, inside && f.isFile() ? 200 : 404, inside && f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0], type(path));
                return;
            }
            if (path.startsWith("/uploads/")) {
                byte[] b = uploads.get(path.substring(9));
                send(ex, b != null ? 200 : 404, b != null ? b : new byte[0], type(path));
                return;
            }
            Req r = new Req();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            form(ex.getRequestURI().getRawQuery(), r.p);
            body(ex, r);
            if (path.startsWith("/h5/") && "index".equals(r.get("node"))) {
                send(ex, 200, JSON.toJSONString(h5TitleBar(path.substring(4))).getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
                return;
            }
            String key = path.toLowerCase().replaceFirst("^/index\\.php", "").replaceFirst("\\.html$", "");
            JSONObject routes = db.getJSONObject("routes");
            String name = routes != null && routes.containsKey(key) ? routes.getString(key) : ROUTES.get(key);
            Object answer;
            synchronized (this) {
                answer = name == null ? null : dispatch(name, r);
            }
            System.out.println(ex.getRequestMethod() + " " + path + " -> " + (name == null ? "404" : name));
            if (answer == null) {
                send(ex, 404, JSON.toJSONString(fail("接口不存在")).getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
            } else if (answer instanceof String) {
                send(ex, 200, ((String) answer).getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
            } else {
                send(ex, 200, JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, JSON.toJSONString(fail("服务器错误：" + e)).getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
        }
    }

    private static String type(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg")) return "image/jpeg";
        if (p.endsWith(".wav")) return "audio/wav";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".html")) return "text/html;charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, byte[] b, String contentType) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static void form(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Form, multipart (fields and files) or JSON body. */
    private static void body(HttpExchange ex, Req r) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        }
        byte[] b = bos.toByteArray();
        if (b.length == 0) return;
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct;
        if (ct.startsWith("multipart/form-data")) {
            String boundary = "--" + ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String all = new String(b, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String content = part.substring(head + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
                if (!m.find()) continue;
                String name = m.group(1);
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("filename=")) {
                    r.files.put(name, bytes);
                } else {
                    r.p.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        } else if (ct.contains("json")) {
            JSONObject o = JSON.parseObject(new String(b, StandardCharsets.UTF_8));
            for (String k : o.keySet()) r.p.put(k, o.getString(k));
        } else {
            form(new String(b, StandardCharsets.UTF_8), r.p);
        }
    }

    // ---------------------------------------------------------------- envelope and state helpers

    private static JSONObject ok(String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("status", 1);
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }

    private static JSONObject fail(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("status", 0);
        o.put("msg", msg);
        return o;
    }

    private List<JSONObject> list(String name) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = db.getJSONArray(name);
        if (a != null) {
            for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
        }
        return out;
    }

    private JSONObject find(String list, String key, String value) {
        for (JSONObject o : list(list)) {
            if (value != null && value.equals(o.getString(key))) return o;
        }
        return null;
    }

    private JSONObject school() {
        return db.getJSONObject("school");
    }

    private boolean otherSchool(Req r) {
        String id = r.get("account_id");
        return !id.isEmpty() && !id.equals(school().getString("AccountID"));
    }

    private String newId() {
        return String.valueOf(++nextId);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A stored path ("/files/..", "/uploads/..") as a full URL of the host the client used. */
    private static String abs(Req r, String v) {
        return v != null && v.startsWith("/") ? r.base + v : (v == null ? "" : v);
    }

    /** Keeps an uploaded image (a file part, or the base64 text the app sends) and returns its path. */
    private String upload(Req r, String field, String prefix) {
        byte[] b = r.files.get(field);
        if (b == null) {
            String v = r.get(field);
            if (v.isEmpty()) return "";
            v = v.replaceFirst("^data:[^,]*,", "");
            try {
                b = Base64.getMimeDecoder().decode(v);
            } catch (IllegalArgumentException e) {
                b = v.getBytes(StandardCharsets.UTF_8);
            }
        }
        boolean png = b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        String name = prefix + "_" + newId() + (png ? ".png" : ".jpg");
        uploads.put(name, b);
        return "/uploads/" + name;
    }

    private JSONObject user(String pid) {
        return find("users", "PID", pid);
    }

    private String userName(String pid) {
        JSONObject u = user(pid);
        return u == null ? "" : u.getString("UserName");
    }

    private JSONObject loginUser(String username) {
        JSONObject u = find("users", "LoginName", username);
        return u != null ? u : find("users", "iphone", username);
    }

    /** DES/CBC/PKCS5Padding, key and IV from the data file's key, Base64 text (as util.Des encrypts). */
    private String decrypt(String sent) {
        try {
            byte[] key = db.getString("des_key").getBytes(StandardCharsets.UTF_8);
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(java.util.Arrays.copyOf(key, 8)));
            return new String(c.doFinal(Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private boolean passwordMatches(JSONObject user, String sent) {
        return user.getString("password").equals(decrypt(sent));
    }

    private String flag(JSONObject user, String key) {
        String v = user.getString(key);
        return v != null ? v : school().getString(key);
    }

    private boolean visible(JSONObject notice, String pid) {
        Object to = notice.get("to");
        return "all".equals(to) || (to instanceof JSONArray && ((JSONArray) to).contains(pid));
    }

    private boolean finished(JSONObject flow) {
        return find("records", "flow_id", flow.getString("flow_id")) != null;
    }

    // ---------------------------------------------------------------- handlers

    private Object dispatch(String name, Req r) {
        switch (name) {
            case "platformLogin": return platformLogin(r);
            case "chooseIphone": return chooseIphone(r);
            case "schoolLogin": return schoolLogin(r);
            case "appAuthentication": return appAuthentication(r);
            case "updatePassword": return updatePassword(r);
            case "sendSms": return sendSms(r);
            case "loginImages": return loginImages(r);
            case "noticeCount": return noticeCount(r);
            case "version": return version(r);
            case "updateLoginDate": return updateLoginDate(r);
            case "enterpriseList": return enterpriseList(r);
            case "menuVerifyFlow": return menuVerifyFlow(r);
            case "index": return index(r);
            case "inspFlow": return inspFlow(r);
            case "dangerFlow": return dangerFlow(r);
            case "saveInfo": return saveInfo(r);
            case "patrolList": return patrolList(r);
            case "patrolDetail": return patrolDetail(r);
            case "patrolSave": return patrolSave(r);
            case "readQrcode": return readQrcode(r);
            case "dangerAdd": return dangerAdd(r);
            case "videoUpload": return videoUpload(r);
            case "alarmAdd": return alarmAdd(r);
            case "alarmRecord": return alarmRecord(r);
            case "alarmDetail": return alarmDetail(r);
            case "voiceAlarm": return voiceAlarm(r);
            case "voiceAlarmList": return voiceAlarmList(r);
            case "planList": return planList(r);
            case "planDetail": return planDetail(r);
            case "planStart": return planRun(r, 1);
            case "planStop": return planRun(r, 0);
            case "updateInfo": return updateInfo(r);
            case "memberList": return memberList(r);
            case "noticePush": return noticePush(r);
            case "sendMsg": return sendMsg(r);
            case "noticeWorkList": return noticeWorkList(r);
            case "noticeList": return noticeList(r);
            case "studentList": return studentList(r);
            case "studentImage": return studentImage(r);
            case "studentSeat": return studentSeat(r);
            case "attendanceList": return attendanceList(r);
            case "attendanceAdd": return attendanceAdd(r);
            case "classList": return classList(r);
            case "headClass": return headClass(r);
            case "air": return air(r);
            default: return null;
        }
    }

    /** Operations platform: checks the account and answers the school host. */
    private Object platformLogin(Req r) {
        JSONObject u = loginUser(r.get("username"));
        if (u == null) return fail("没有该用户");
        if (!passwordMatches(u, r.get("password"))) return fail("密码错误");
        String host = System.getProperty("backend.host", db.getString("platform_host"));
        JSONObject o = ok("登录成功", null);
        o.put("host", host == null || host.isEmpty() ? "http://127.0.0.1:" + port() : host);
        return o;
    }

    private Object chooseIphone(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject u : list("users")) {
            if (r.get("iphone").equals(u.getString("iphone"))) {
                JSONObject a = new JSONObject(true);
                a.put("PID", u.getString("PID"));
                a.put("UserName", u.getString("UserName"));
                a.put("LoginName", u.getString("LoginName"));
                a.put("AccountName", school().getString("AccountName"));
                out.add(a);
            }
        }
        return out.isEmpty() ? fail("没有该用户") : ok("成功", out);
    }

    private Object schoolLogin(Req r) {
        JSONObject u = loginUser(r.get("username"));
        if (u == null) return fail("没有该用户");
        if (!passwordMatches(u, r.get("password"))) return fail("密码错误");
        JSONObject s = school();
        JSONObject d = new JSONObject(true);
        d.put("AccountID", s.getString("AccountID"));
        d.put("AccountName", s.getString("AccountName"));
        for (String k : new String[]{"PID", "UserName", "LoginName", "video", "sign", "email", "phone", "iphone", "job",
                "sex", "isLead", "DepartmentID", "is_admin", "app_mac", "app_login_date"}) {
            d.put(k, u.getString(k));
        }
        d.put("avatar", abs(r, u.getString("avatar")));
        for (String k : new String[]{"autharr", "vender", "ty_open", "video_url", "ent_type", "insp_pic_upload", "insp_nfc",
                "change_password", "danger_moudle_verify", "safe_accident_moudle_verify", "commit_password",
                "must_up_danger", "server_id"}) {
            d.put(k, flag(u, k));
        }
        return ok("登录成功", d);
    }

    private Object appAuthentication(Req r) {
        JSONObject u = user(r.get("pid"));
        if (u == null) return fail("没有该用户");
        u.put("app_mac", r.get("app_mac"));
        u.put("app_login_date", LocalDate.now().toString());
        JSONObject d = new JSONObject();
        d.put("app_mac", r.get("app_mac"));
        return ok("认证成功", d);
    }

    /** A password change (old and new DES-encrypted as the login sends them); clears change_password. */
    private Object updatePassword(Req r) {
        JSONObject u = user(r.get("pid"));
        if (u == null) return fail("没有该用户");
        if (!passwordMatches(u, r.get("old_password"))) return fail("原密码错误");
        String pwd = decrypt(r.get("new_password"));
        if (pwd == null || pwd.isEmpty()) return fail("新密码无效");
        u.put("password", pwd);
        u.put("change_password", "0");
        return ok("密码修改成功，请重新登录", null);
    }

    private Object sendSms(Req r) {
        if (find("users", "iphone", r.get("iphone")) == null) return fail("手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject d = new JSONObject();
        d.put("auth", code);
        return ok("发送成功", d);
    }

    private Object loginImages(Req r) {
        JSONObject d = new JSONObject(true);
        d.put("android_img", abs(r, school().getString("login_image")));
        d.put("ios_img", abs(r, school().getString("login_image")));
        return ok("成功", d.toJSONString());
    }

    private Object noticeCount(Req r) {
        String uid = r.get("uid");
        if (user(uid) == null) return fail("没有该用户");
        int[] count = new int[5];
        String work = null;
        for (JSONObject n : list("notices")) {
            if (!visible(n, uid)) continue;
            int t = n.getIntValue("type");
            if (t >= 1 && t <= 4) count[t]++;
            if (t == 4) work = "您有新的工作提醒：" + n.getString("title");
        }
        JSONObject d = new JSONObject(true);
        for (int i = 1; i <= 4; i++) d.put("count" + i, count[i]);
        if (work != null) d.put("notice_work", work);
        d.put("count_total", count[1] + count[2] + count[3] + count[4]);
        return ok("成功", d);
    }

    private Object version(Req r) {
        JSONObject d = (JSONObject) db.getJSONObject("version").clone();
        d.put("app_url", abs(r, d.getString("app_url")));
        return ok("成功", d);
    }

    private Object updateLoginDate(Req r) {
        JSONObject u = user(r.get("pid"));
        if (u == null) return fail("没有该用户");
        u.put("app_login_date", LocalDate.now().toString());
        return ok("更新成功", u.getString("app_login_date"));
    }

    private Object enterpriseList(Req r) {
        if (user(r.get("PID")) == null) return fail("没有该用户");
        JSONArray out = new JSONArray();
        for (JSONObject dep : list("departments")) {
            JSONArray members = new JSONArray();
            for (JSONObject u : list("users")) {
                if (!dep.getString("id").equals(u.getString("DepartmentID"))) continue;
                JSONObject m = new JSONObject(true);
                m.put("avatar", abs(r, u.getString("avatar")));
                m.put("UserName", u.getString("UserName"));
                m.put("job", u.getString("job"));
                m.put("LoginName", u.getString("LoginName"));
                m.put("PID", u.getString("PID"));
                members.add(m);
            }
            JSONObject g = new JSONObject(true);
            g.put("Name", dep.getString("name"));
            g.put("members", members);
            out.add(g);
        }
        return ok("成功", out);
    }

    private Object menuVerifyFlow(Req r) {
        JSONObject u = user(r.get("user_id"));
        if (u == null) return fail("没有该用户");
        u.put("safe_accident_moudle_verify", "0");
        return ok("验证成功", null);
    }

    private Object index(Req r) {
        JSONObject u = user(r.get("uid"));
        if (u == null) return fail("没有该用户");
        if (otherSchool(r)) return fail("学校不存在");
        JSONObject s = school();
        JSONObject d = new JSONObject(true);
        d.put("logo", abs(r, s.getString("logo")));
        d.put("show_banner", s.getIntValue("show_banner"));
        d.put("rank_info", s.getJSONArray("rank_info"));
        String today = LocalDate.now().toString();
        int todo = 0;
        JSONObject next = null;
        for (JSONObject f : list("flows")) {
            if (f.getString("pid").equals(u.getString("PID")) && today.equals(f.getString("date")) && !finished(f)) {
                todo++;
                if (next == null) next = f;
            }
        }
        d.put("inspection_slogan", todo > 0 ? "今日待巡查" + todo + "项" : "今日巡查已完成");
        int dangers = 0;
        for (JSONObject g : list("dangers")) {
            if ("0".equals(g.getString("status"))) dangers++;
        }
        d.put("danger_slogan", dangers > 0 ? "待整改隐患" + dangers + "条" : "暂无隐患");
        d.put("accompany_slogn", s.getString("accompany_slogn"));
        JSONArray apps = new JSONArray();
        for (JSONObject a : list("apps")) {
            JSONObject o = new JSONObject(true);
            o.put("app_id", a.getString("app_id"));
            o.put("name", a.getString("name"));
            o.put("img", abs(r, a.getString("img")));
            o.put("auth", a.getBooleanValue("lead_only") && !"1".equals(u.getString("isLead")) ? 0 : 1);
            apps.add(o);
        }
        d.put("app", apps);
        if (next != null) {
            JSONObject insp = new JSONObject(true);
            insp.put("insp_id", next.getString("insp_id"));
            insp.put("time", next.getString("date") + " " + next.getString("time"));
            d.put("inspection", insp);
        }
        JSONArray notices = new JSONArray();
        for (JSONObject n : list("notices")) {
            if (!visible(n, u.getString("PID"))) continue;
            JSONObject o = new JSONObject(true);
            o.put("id", n.getString("id"));
            o.put("title", n.getString("title"));
            o.put("url", abs(r, n.getString("url")));
            o.put("status", n.getString("status"));
            notices.add(o);
        }
        d.put("notice_list", notices);
        JSONArray acts = new JSONArray();
        for (JSONObject a : list("activities")) {
            JSONObject o = (JSONObject) a.clone();
            o.put("banner_img", abs(r, a.getString("banner_img")));
            o.put("activity_url", abs(r, a.getString("activity_url")));
            acts.add(o);
        }
        d.put("activity_info", acts);
        JSONArray news = new JSONArray();
        for (JSONObject n : list("news")) {
            JSONObject o = (JSONObject) n.clone();
            o.put("img", abs(r, n.getString("img")));
            news.add(o);
        }
        d.put("news_list", news);
        return ok("成功", d);
    }

    private Object inspFlow(Req r) {
        if (user(r.get("pid")) == null) return fail("没有该用户");
        LocalDate today = LocalDate.now();
        LocalDate from = "1".equals(r.get("type")) ? today
                : "2".equals(r.get("type")) ? today.with(DayOfWeek.MONDAY) : today.withDayOfMonth(1);
        int all = 0, done = 0;
        for (JSONObject f : list("flows")) {
            LocalDate date = LocalDate.parse(f.getString("date"));
            if (f.getString("pid").equals(r.get("pid")) && !date.isBefore(from) && !date.isAfter(today)) {
                all++;
                if (finished(f)) done++;
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("allcount", String.valueOf(all));
        d.put("finish_num", String.valueOf(done));
        d.put("nodo_num", String.valueOf(all - done));
        return ok("成功", d);
    }

    private Object dangerFlow(Req r) {
        if (otherSchool(r)) return fail("学校不存在");
        int all = 0, nodo = 0, wait = 0;
        for (JSONObject g : list("dangers")) {
            all++;
            if ("0".equals(g.getString("status"))) nodo++;
            if ("1".equals(g.getString("status"))) wait++;
        }
        JSONObject d = new JSONObject(true);
        d.put("allcount", String.valueOf(all));
        d.put("nodo_num", String.valueOf(nodo));
        d.put("wait_num", String.valueOf(wait));
        return ok("成功", d);
    }

    private JSONObject record(Req r, String flowId) {
        JSONObject rec = new JSONObject(true);
        rec.put("flow_id", flowId);
        rec.put("pid", r.get("pid"));
        rec.put("insp_id", r.get("insp_id"));
        rec.put("itemids_arr", r.get("itemids_arr"));
        for (String k : new String[]{"remark", "sub_remark", "position", "longitude", "latitude", "save_id", "video"}) {
            rec.put(k, r.get(k));
        }
        for (String k : new String[]{"img1", "img2", "img3", "video_img"}) {
            rec.put(k, upload(r, k, "patrol"));
        }
        rec.put("create_time", now());
        db.getJSONArray("records").add(rec);
        return rec;
    }

    /** Offline patrol upload: goes to the user's open flow of that inspection today, if any. */
    private Object saveInfo(Req r) {
        if (user(r.get("pid")) == null) return fail("没有该用户");
        if (find("inspections", "insp_id", r.get("insp_id")) == null) return fail("巡查任务不存在");
        String flowId = "";
        for (JSONObject f : list("flows")) {
            if (f.getString("pid").equals(r.get("pid")) && f.getString("insp_id").equals(r.get("insp_id"))
                    && LocalDate.now().toString().equals(f.getString("date")) && !finished(f)) {
                flowId = f.getString("flow_id");
                break;
            }
        }
        return ok("提交成功", record(r, flowId));
    }

    private JSONObject flowOf(Req r) {
        String flowId = r.get("flow_id");
        if (!flowId.isEmpty()) return find("flows", "flow_id", flowId);
        for (JSONObject f : list("flows")) {
            if (f.getString("pid").equals(r.get("pid")) && f.getString("insp_id").equals(r.get("insp_id"))
                    && f.getString("date").equals(r.get("date_time").isEmpty() ? LocalDate.now().toString() : r.get("date_time"))) {
                return f;
            }
        }
        return null;
    }

    /** The user's patrol tasks up to today; is_valid 0 to patrol, 1 done, 2 missed or to scan, 3 made up. */
    private Object patrolList(Req r) {
        if (user(r.get("uid")) == null) return fail("没有该用户");
        JSONArray rows = new JSONArray();
        for (JSONObject f : list("flows")) {
            if (!f.getString("pid").equals(r.get("uid")) || LocalDate.parse(f.getString("date")).isAfter(LocalDate.now())) continue;
            JSONObject insp = find("inspections", "insp_id", f.getString("insp_id"));
            boolean missed = LocalDate.parse(f.getString("date")).isBefore(LocalDate.now());
            JSONObject o = new JSONObject(true);
            o.put("flow_id", f.getString("flow_id"));
            o.put("insp_id", f.getString("insp_id"));
            o.put("insp_name", insp.getString("name"));
            o.put("task_name", insp.getString("name"));
            o.put("task_time", f.getString("time"));
            o.put("date", f.getString("date"));
            o.put("data_type", "1");
            o.put("task_type", insp.getString("name").startsWith("食堂") ? "4" : "1");
            o.put("is_valid", finished(f) ? (missed ? "3" : "1") : missed || f.getBooleanValue("scan") ? "2" : "0");
            rows.add(o);
        }
        return ok("成功", rows);
    }

    private Object patrolDetail(Req r) {
        JSONObject insp = find("inspections", "insp_id", r.get("insp_id"));
        if (insp == null) return fail("巡查任务不存在");
        JSONObject flow = flowOf(r);
        if (flow == null && !r.get("flow_id").isEmpty()) return fail("巡查记录不存在");
        JSONObject rec = flow == null ? null : find("records", "flow_id", flow.getString("flow_id"));
        String owner = flow != null ? flow.getString("pid") : r.get("pid");
        JSONObject d = new JSONObject(true);
        d.put("flow_id", flow == null ? "" : flow.getString("flow_id"));
        d.put("insp_name", insp.getString("name"));
        d.put("user_id", owner);
        d.put("user_name", userName(owner));
        boolean missed = flow != null && LocalDate.parse(flow.getString("date")).isBefore(LocalDate.now());
        d.put("btn_status", rec != null ? 0 : missed ? 2 : 1);
        d.put("item_open", "1");
        d.put("hide_check", "0");
        List<String> passed = new ArrayList<>();
        if (rec != null) {
            for (String id : rec.getString("itemids_arr").split(",")) passed.add(id.trim());
            for (String k : new String[]{"img1", "img2", "img3"}) d.put(k, abs(r, rec.getString(k)));
            for (String k : new String[]{"position", "longitude", "latitude", "remark", "sub_remark", "video"}) d.put(k, rec.getString(k));
        }
        JSONArray items = new JSONArray();
        JSONArray defs = insp.getJSONArray("items");
        for (int i = 0; i < defs.size(); i++) {
            JSONObject def = defs.getJSONObject(i);
            JSONObject it = new JSONObject(true);
            it.put("item_id", def.getString("item_id"));
            it.put("name", def.getString("name"));
            it.put("is_check", rec == null || passed.contains(def.getString("item_id")) ? "1" : "0");
            JSONArray dangers = new JSONArray();
            for (JSONObject g : list("dangers")) {
                if (def.getString("item_id").equals(g.getString("item_id")) && insp.getString("insp_id").equals(g.getString("insp_id"))) {
                    JSONObject o = new JSONObject(true);
                    o.put("danger_id", g.getString("danger_id"));
                    o.put("danger_code", g.getString("danger_code"));
                    o.put("create_user", g.getString("create_user"));
                    dangers.add(o);
                }
            }
            it.put("dangerarr", dangers);
            items.add(it);
        }
        d.put("items", items);
        return ok("成功", d);
    }

    private Object patrolSave(Req r) {
        if (user(r.get("pid")) == null) return fail("没有该用户");
        if (find("inspections", "insp_id", r.get("insp_id")) == null) return fail("巡查任务不存在");
        JSONObject flow = flowOf(r);
        if (flow == null && !r.get("flow_id").isEmpty()) return fail("巡查记录不存在");
        if (flow != null && finished(flow)) return fail("该巡查已提交");
        JSONObject rec = record(r, flow == null ? "" : flow.getString("flow_id"));
        return ok("2".equals(r.get("btn_status")) ? "补卡成功" : "巡查提交成功", rec.getString("flow_id"));
    }

    /** A scanned or NFC patrol point (qrcode_number): checks the user in to that point's open scan patrol of today; a page. */
    private Object readQrcode(Req r) {
        JSONObject insp = find("inspections", "qrcode", r.get("qrcode_number"));
        if (user(r.get("pid")) == null) return page("没有该用户");
        if (insp == null) return page("未知的巡查点：" + r.get("qrcode_number"));
        r.p.put("insp_id", insp.getString("insp_id"));
        for (JSONObject f : list("flows")) {
            if (f.getString("pid").equals(r.get("pid")) && f.getString("insp_id").equals(r.get("insp_id"))
                    && LocalDate.now().toString().equals(f.getString("date")) && f.getBooleanValue("scan") && !finished(f)) {
                record(r, f.getString("flow_id"));
                return page(insp.getString("name") + "：签到成功");
            }
        }
        return page(insp.getString("name") + "：今日没有待签到的巡查");
    }

    private static String page(String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>巡查签到</title></head><body><h3>"
                + text.replace("&", "&amp;").replace("<", "&lt;") + "</h3></body></html>";
    }

    private Object dangerAdd(Req r) {
        JSONObject u = user(r.get("pid"));
        if (u == null) return fail("没有该用户");
        String id = newId();
        JSONObject g = new JSONObject(true);
        g.put("danger_id", id);
        g.put("danger_code", "YH" + LocalDate.now().getYear() + id);
        g.put("pid", u.getString("PID"));
        g.put("create_user", u.getString("UserName"));
        g.put("status", r.get("status").isEmpty() ? "0" : r.get("status"));
        for (String k : new String[]{"title", "save_id", "position", "description", "leader_id", "leader_name",
                "video_url", "item_id", "insp_id"}) {
            g.put(k, r.get(k));
        }
        for (String k : new String[]{"img", "img2", "img3", "video_img"}) g.put(k, upload(r, k, "danger"));
        g.put("create_time", now());
        db.getJSONArray("dangers").add(g);
        return ok("隐患上报成功", id);
    }

    /** A patrol's short video (multipart "file"); data is its URL. */
    private Object videoUpload(Req r) {
        if (user(r.get("pid")) == null) return fail("没有该用户");
        byte[] b = r.files.get("file");
        if (b == null) return fail("没有视频文件");
        String name = "video_" + newId() + ".mp4";
        uploads.put(name, b);
        return ok("上传成功", abs(r, "/uploads/" + name));
    }

    private JSONObject alarmView(Req r, JSONObject a) {
        JSONObject o = (JSONObject) a.clone();
        o.put("user_name", userName(a.getString("user_id")));
        o.put("video", abs(r, a.getString("video")));
        o.put("video_img", abs(r, a.getString("video_img")));
        JSONArray imgs = new JSONArray();
        JSONArray src = a.getJSONArray("img_arr");
        for (int i = 0; src != null && i < src.size(); i++) imgs.add(abs(r, src.getString(i)));
        o.put("img_arr", imgs);
        return o;
    }

    private Object alarmAdd(Req r) {
        if (user(r.get("user_id")) == null) return fail("没有该用户");
        if (otherSchool(r)) return fail("学校不存在");
        JSONObject a = new JSONObject(true);
        a.put("flow_id", newId());
        a.put("user_id", r.get("user_id"));
        a.put("type", "1");
        a.put("type_name", "一键报警");
        a.put("address", r.get("address"));
        a.put("create_time", now());
        db.getJSONArray("alarms").add(a);
        return ok("报警记录已保存", a.getString("flow_id"));
    }

    private Object alarmRecord(Req r) {
        JSONObject u = user(r.get("user_id"));
        if (u == null) return fail("没有该用户");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : list("alarms")) {
            if ("1".equals(u.getString("isLead")) || a.getString("user_id").equals(u.getString("PID"))) rows.add(a);
        }
        rows.sort((x, y) -> y.getString("create_time").compareTo(x.getString("create_time")));
        int page = r.get("page").isEmpty() ? 1 : Integer.parseInt(r.get("page"));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * 10; i >= 0 && i < rows.size() && i < page * 10; i++) out.add(alarmView(r, rows.get(i)));
        return ok("成功", out);
    }

    private Object alarmDetail(Req r) {
        JSONObject a = find("alarms", "flow_id", r.get("flow_id"));
        return a == null ? fail("报警记录不存在") : ok("成功", alarmView(r, a));
    }

    private Object voiceAlarm(Req r) {
        JSONObject a = find("voice_alarms", "id", r.get("id"));
        if (a == null) return fail("报警记录不存在");
        JSONObject o = (JSONObject) a.clone();
        o.put("voice_url", abs(r, a.getString("voice_url")));
        return ok("成功", o);
    }

    /** The school's voice alarms for the message centre, newest first. */
    private Object voiceAlarmList(Req r) {
        if (user(r.get("uid")) == null) return fail("没有该用户");
        if (otherSchool(r)) return fail("学校不存在");
        List<JSONObject> rows = list("voice_alarms");
        rows.sort((x, y) -> y.getString("alarm_time").compareTo(x.getString("alarm_time")));
        JSONArray out = new JSONArray();
        for (JSONObject a : rows) {
            JSONObject o = (JSONObject) a.clone();
            o.put("voice_url", abs(r, a.getString("voice_url")));
            out.add(o);
        }
        return ok("成功", out);
    }

    private Object planList(Req r) {
        if (otherSchool(r)) return fail("学校不存在");
        JSONArray out = new JSONArray();
        for (JSONObject p : list("plans")) {
            JSONObject o = (JSONObject) p.clone();
            o.put("file", abs(r, p.getString("file")));
            out.add(o);
        }
        return ok("成功", out);
    }

    /** A plan's drill: its document (the plan's file), cameras (HLS streams) and when it last stopped. */
    private Object planDetail(Req r) {
        if (otherSchool(r)) return fail("学校不存在");
        JSONObject p = find("plans", "plan_id", r.get("id"));
        if (p == null) return fail("预案不存在");
        JSONObject d = new JSONObject(true);
        File doc = new File(new File(dataDir, "files"), p.getString("file").replaceFirst("^/files/", ""));
        try {
            d.put("content", new String(Files.readAllBytes(doc.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            d.put("content", "");
        }
        d.put("start_time", p.getString("start_time"));
        d.put("stop_time", p.getString("stop_time"));
        JSONArray hls = new JSONArray();
        JSONArray cams = p.getJSONArray("hls");
        for (int i = 0; cams != null && i < cams.size(); i++) {
            JSONObject o = (JSONObject) cams.getJSONObject(i).clone();
            o.put("hls", abs(r, o.getString("hls")));
            hls.add(o);
        }
        d.put("hls", hls);
        return ok("成功", d);
    }

    /** Starts (1) or stops (0) a plan's drill for the user at the given address. */
    private Object planRun(Req r, int status) {
        if (user(r.get("pid")) == null) return fail("没有该用户");
        if (otherSchool(r)) return fail("学校不存在");
        JSONObject p = find("plans", "plan_id", r.get("id"));
        if (p == null) return fail("预案不存在");
        if (p.getIntValue("status") == status) return fail(status == 1 ? "预案已在执行" : "预案未启动");
        p.put("status", status);
        p.put(status == 1 ? "start_time" : "stop_time", now());
        if (status == 1) {
            p.put("address", r.get("address"));
            p.put("started_by", r.get("pid"));
        }
        return ok(status == 1 ? "预案已启动" : "预案已结束", p.getString("plan_id"));
    }

    /** The title bar of an H5 page (WebViewActivity with singUrl): index "1" title, "2" right button and its JS. */
    private synchronized Object h5TitleBar(String page) {
        JSONObject bars = db.getJSONObject("h5_title_bars");
        JSONArray bar = bars == null ? null : bars.getJSONArray(page);
        return bar == null ? fail("页面不存在") : ok("成功", bar);
    }

    /** Profile: the avatar image and the fields the profile screen edits. */
    private Object updateInfo(Req r) {
        JSONObject u = user(r.get("PID"));
        if (u == null) return fail("没有该用户");
        if (!r.get("avatar").isEmpty() || r.files.containsKey("avatar")) {
            u.put("avatar", upload(r, "avatar", "avatar_" + u.getString("PID")));
        }
        for (String k : new String[]{"UserName", "email", "phone", "job", "sex"}) {
            if (r.p.containsKey(k)) u.put(k, r.get(k));
        }
        JSONObject d = new JSONObject(true);
        d.put("avatar", abs(r, u.getString("avatar")));
        for (String k : new String[]{"UserName", "email", "phone", "job", "sex"}) d.put(k, u.getString(k));
        return ok("修改成功", d);
    }

    private Object memberList(Req r) {
        if (otherSchool(r)) return fail("学校不存在");
        JSONArray out = new JSONArray();
        for (JSONObject dep : list("departments")) {
            JSONArray members = new JSONArray();
            for (JSONObject u : list("users")) {
                if (!dep.getString("id").equals(u.getString("DepartmentID"))) continue;
                JSONObject m = new JSONObject(true);
                m.put("member_id", u.getString("PID"));
                m.put("user_name", u.getString("UserName"));
                m.put("job", u.getString("job"));
                m.put("avatar", abs(r, u.getString("avatar")));
                members.add(m);
            }
            JSONObject g = new JSONObject(true);
            g.put("id", dep.getString("id"));
            g.put("name", dep.getString("name"));
            g.put("list", members);
            out.add(g);
        }
        return ok("成功", out);
    }

    /** Adds a notice of the given type for the listed PIDs ("a,b,"); null when one is unknown. */
    private JSONObject notify(String ids, String type, String title, String from) {
        JSONArray to = new JSONArray();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            if (user(id.trim()) == null) return null;
            to.add(id.trim());
        }
        if (to.isEmpty()) return null;
        JSONObject n = new JSONObject(true);
        n.put("id", newId());
        n.put("type", type);
        n.put("title", title);
        n.put("url", "");
        n.put("status", "1");
        n.put("from", from);
        n.put("to", to);
        n.put("create_time", now());
        db.getJSONArray("notices").add(n);
        return n;
    }

    private Object noticePush(Req r) {
        if (otherSchool(r)) return fail("学校不存在");
        JSONObject n = notify(r.get("member_ids"), "3", r.get("user_name") + "发起了视频报警，请及时处理", r.get("user_name"));
        if (n == null) return fail("接警人员不存在");
        db.getJSONArray("pushes").add(n);
        return ok("通知发送成功", n.getString("id"));
    }

    private Object sendMsg(Req r) {
        if (user(r.get("from_user")) == null) return fail("没有该用户");
        String title = r.get("remark");
        try {
            JSONObject c = JSON.parseObject(r.get("content"));
            if (c != null && c.getString("title") != null) title = c.getString("title") + (title.isEmpty() ? "" : "：" + title);
        } catch (Exception e) {
            // content is the reminder's JSON; a plain text keeps the remark as the title
        }
        JSONObject n = notify(r.get("to_users"), "4", title, r.get("from_user"));
        if (n == null) return fail("接收人不存在");
        n.put("content", r.get("content"));
        return ok("发送提醒成功", n.getString("id"));
    }

    /** The user's work reminders (notices of type 4), newest first; "type" is the reminder's kind (1 task, 2 notice, 3 warning). */
    private Object noticeWorkList(Req r) {
        if (user(r.get("uid")) == null) return fail("没有该用户");
        JSONArray out = new JSONArray();
        for (JSONObject n : list("notices")) {
            if (!"4".equals(n.getString("type")) || !visible(n, r.get("uid"))) continue;
            JSONObject o = new JSONObject(true);
            o.put("id", n.getString("id"));
            o.put("title", n.getString("title"));
            o.put("content", n.getString("content"));
            o.put("type", n.containsKey("kind") ? n.getString("kind") : "2");
            out.add(0, o);
        }
        return ok("成功", out);
    }

    /** The school's notices the user may see (types 1-3), with their pages. */
    private Object noticeList(Req r) {
        if (user(r.get("uid")) == null) return fail("没有该用户");
        JSONArray out = new JSONArray();
        for (JSONObject n : list("notices")) {
            if ("4".equals(n.getString("type")) || !visible(n, r.get("uid"))) continue;
            JSONObject o = new JSONObject(true);
            o.put("id", n.getString("id"));
            o.put("title", n.getString("title"));
            o.put("url", abs(r, n.getString("url")));
            out.add(o);
        }
        return ok("成功", out);
    }

    private List<JSONObject> classesOf(String pid, boolean lead) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : list("classes")) {
            if (lead || c.getString("teacher_pid").equals(pid)) out.add(c);
        }
        return out;
    }

    private List<JSONObject> studentsOf(String classId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : list("students")) {
            if (s.getString("class_id").equals(classId)) out.add(s);
        }
        return out;
    }

    private Object studentList(Req r) {
        JSONObject u = user(r.get("PID"));
        if (u == null) return fail("没有该用户");
        List<JSONObject> classes = classesOf(u.getString("PID"), "1".equals(u.getString("isLead")));
        if (classes.isEmpty()) return fail("未绑定班级");
        JSONArray out = new JSONArray();
        for (JSONObject c : classes) {
            JSONArray students = new JSONArray();
            for (JSONObject s : studentsOf(c.getString("class_id"))) {
                JSONObject o = new JSONObject(true);
                o.put("studentId", s.getString("studentId"));
                o.put("studentName", s.getString("studentName"));
                o.put("studentPhoto", abs(r, s.getString("studentPhoto")));
                students.add(o);
            }
            JSONObject g = new JSONObject(true);
            g.put("classId", c.getString("class_id"));
            g.put("className", c.getString("class_name"));
            g.put("listStudent", students);
            out.add(g);
        }
        return ok("成功", out);
    }

    private Object studentImage(Req r) {
        JSONObject s = find("students", "studentId", r.get("student_id"));
        if (s == null) return fail("学生不存在");
        if (r.get("img").isEmpty() && !r.files.containsKey("img")) return fail("请上传头像");
        s.put("studentPhoto", upload(r, "img", "student_" + s.getString("studentId")));
        return ok("上传成功", abs(r, s.getString("studentPhoto")));
    }

    private Object studentSeat(Req r) {
        JSONObject c = find("classes", "class_id", r.get("class_id"));
        if (c == null) return fail("班级不存在");
        int cells = Integer.parseInt(c.getString("row")) * Integer.parseInt(c.getString("col"));
        JSONArray seats = new JSONArray();
        List<JSONObject> students = studentsOf(c.getString("class_id"));
        for (int i = 0; i < cells; i++) seats.add(i < students.size() ? students.get(i).getString("studentName") : "");
        JSONObject d = new JSONObject(true);
        d.put("row", c.getString("row"));
        d.put("col", c.getString("col"));
        d.put("list", seats);
        return ok("成功", d);
    }

    private Object attendanceList(Req r) {
        if (otherSchool(r)) return fail("学校不存在");
        String classId = r.get("class_id");
        String date = r.get("date_time").isEmpty() ? LocalDate.now().toString() : r.get("date_time");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : list("attendance")) {
            boolean cls = classId.equals("0") || classId.isEmpty() ? "1".equals(r.get("is_lead")) : classId.equals(a.getString("class_id"));
            if (cls && date.equals(a.getString("date"))) rows.add(a);
        }
        int page = r.get("page").isEmpty() ? 1 : Integer.parseInt(r.get("page"));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * 10; i >= 0 && i < rows.size() && i < page * 10; i++) {
            JSONObject a = rows.get(i);
            JSONObject c = find("classes", "class_id", a.getString("class_id"));
            JSONObject o = new JSONObject(true);
            o.put("id", a.getString("id"));
            o.put("class_id", a.getString("class_id"));
            o.put("class_name", c == null ? "" : c.getString("class_name"));
            o.put("teacher_name", a.getString("teacher_name"));
            o.put("student_num", a.getIntValue("present") + "/" + studentsOf(a.getString("class_id")).size());
            o.put("subtime", a.getString("date") + " " + a.getString("subtime"));
            out.add(o);
        }
        return ok("成功", out);
    }

    /** A class's attendance of a day from one of its teachers: the present and absent student ids (comma lists). */
    private Object attendanceAdd(Req r) {
        JSONObject u = user(r.get("user_id"));
        if (u == null) return fail("没有该用户");
        JSONObject c = find("classes", "class_id", r.get("class_id"));
        if (c == null || !classesOf(u.getString("PID"), "1".equals(u.getString("isLead"))).contains(c)) return fail("未绑定班级");
        List<String> ids = java.util.Arrays.asList(r.get("present").split(","));
        int present = 0;
        for (JSONObject s : studentsOf(c.getString("class_id"))) {
            if (ids.contains(s.getString("studentId"))) present++;
        }
        JSONObject a = new JSONObject(true);
        a.put("id", newId());
        a.put("class_id", c.getString("class_id"));
        a.put("date", r.get("date_time").isEmpty() ? LocalDate.now().toString() : r.get("date_time"));
        a.put("teacher_name", u.getString("UserName"));
        a.put("present", present);
        a.put("present_ids", r.get("present"));
        a.put("absent_ids", r.get("absent"));
        a.put("subtime", now().substring(11, 16));
        db.getJSONArray("attendance").add(a);
        return ok("提交成功", a.getString("id"));
    }

    private Object classList(Req r) {
        if (user(r.get("user_id")) == null) return fail("没有该用户");
        JSONArray out = new JSONArray();
        for (JSONObject c : classesOf(r.get("user_id"), "1".equals(r.get("is_lead")))) {
            JSONObject o = new JSONObject(true);
            o.put("class_id", c.getString("class_id"));
            o.put("class_name", c.getString("class_name"));
            out.add(o);
        }
        return ok("成功", out);
    }

    /** The class of which the user is the head teacher. */
    private Object headClass(Req r) {
        List<JSONObject> own = classesOf(r.get("user_id"), false);
        return own.isEmpty() ? fail("未绑定班级") : ok("成功", own.get(0).getString("class_id"));
    }

    private Object air(Req r) {
        if (otherSchool(r)) return fail("学校不存在");
        return ok("成功", db.getJSONArray("air"));
    }
}

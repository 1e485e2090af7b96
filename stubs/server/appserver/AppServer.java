/*
 * Stand-in for the app's server (it can't be had here): a small HTTP server on loopback, port
 * 18080, answering the app's calls under /app/ with the reply envelope the app reads ("Code"
 * "0000" is success, "m_sMessage" the message, "data" the payload). Its state lives in memory,
 * seeded from server-data.json (stubs/data), and every reply is computed from the request and
 * that state. It also serves the news pages (/news/N) and the files beside the data file (/files/),
 * such as the pictures in messages. Started by the start command and by the tests.
 */
package appserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class AppServer {
    public static final int PORT = 18080;

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer http;
    private final ObjectNode version;
    private final JsonNode news;
    private final Map<String, ObjectNode> projects = new LinkedHashMap<String, ObjectNode>();
    private final Map<String, ObjectNode> users = new HashMap<String, ObjectNode>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, List<ObjectNode>> bids = new HashMap<String, List<ObjectNode>>();
    /** The last SMS code sent, by phone and code type ("phone/type"). */
    private final Map<String, String> codes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private final JsonNode provinces;
    private final JsonNode banks;
    private final JsonNode acquirer;
    private final Map<String, ObjectNode> batches = new HashMap<String, ObjectNode>();

    private AppServer() throws IOException {
        JsonNode seed;
        try (InputStream in = AppServer.class.getResourceAsStream("/server-data.json")) {
            seed = mapper.readTree(in);
        }
        version = (ObjectNode) seed.get("version");
        news = seed.get("news");
        for (JsonNode project : seed.get("projects")) {
            projects.put(project.get("id").asText(), (ObjectNode) project);
            bids.put(project.get("id").asText(), new ArrayList<ObjectNode>());
        }
        for (JsonNode user : seed.get("users")) {
            users.put(user.get("phone").asText(), (ObjectNode) user);
            // Seeded trades are dated some days back from the start.
            for (JsonNode trade : user.path("trades")) {
                Calendar date = Calendar.getInstance();
                date.add(Calendar.DAY_OF_YEAR, -((ObjectNode) trade).remove("daysago").asInt());
                ((ObjectNode) trade).put("tradedate", format(date.getTime()));
            }
        }
        provinces = seed.get("provinces");
        banks = seed.get("banks");
        acquirer = seed.get("acquirer");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/app/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring("/app/".length()).replace("/", "");
                reply(exchange, answer(path, form(exchange)));
            }
        });
        // A news item's url is its page here; the pictures that messages and news show are files beside the data file.
        http.createContext("/news/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonNode item = news.get(Integer.parseInt(exchange.getRequestURI().getPath().substring("/news/".length())));
                send(exchange, "text/html; charset=UTF-8", ("<html><body><h3>" + item.get("title").asText() + "</h3><p>"
                        + item.get("sendtime").asText() + "</p>" + item.get("content").asText() + "</body></html>").getBytes(StandardCharsets.UTF_8));
            }
        });
        http.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try (InputStream in = AppServer.class.getResourceAsStream(exchange.getRequestURI().getPath())) {
                    if (in == null) {
                        exchange.sendResponseHeaders(404, -1);
                        return;
                    }
                    send(exchange, "image/png", in.readAllBytes());
                }
            }
        });
        http.createContext("/pay/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, pay(exchange.getRequestURI().getPath().substring("/pay/".length()).replace("/", ""), exchange));
            }
        });
    }

    /** The payment host's part (pay_base_url): the acquirer that approves or declines a card purchase. */
    private ObjectNode pay(String call, HttpExchange exchange) throws IOException {
        switch (call) {
            case "trade":
                return payTrade(mapper.readTree(body(exchange)));
            case "sign":
                return paySign(multipart(exchange));
            default:
                return fail("9999", "不支持的接口: " + call);
        }
    }

    public static AppServer start() throws IOException {
        AppServer server = new AppServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    private ObjectNode answer(String call, Map<String, String> p) {
        // The user whose token the call carries; null without a valid one.
        ObjectNode user = users.get(tokens.get(p.get("token")));
        switch (call) {
            case "getProjectLatest":
                return projectPage(Integer.parseInt(p.get("page")), Integer.parseInt(p.get("pagesize")));
            case "getNewProjectDetail":
                return projectDetail(p.get("bid"));
            case "checkVersion":
                return ok().set("data", version);
            case "getAccountInfo":
                return accountInfo(user);
            case "dologin":
                return login(p.get("mobile"), p.get("pwd"));
            case "sendPhoneCode":
                return sendPhoneCode(p.get("phone"), p.get("type"));
            case "doreg":
                return register(p);
            case "backPwd":
                return resetPassword(p.get("phone"), p.get("captcha"), p.get("newpwd"));
            case "modifyPwd":
                return changePassword(user, "pwd", p.get("oldpwd"), p.get("newpwd"));
            case "modifyCashPwd":
                return changePassword(user, "cashpwd", p.get("oldpwd"), p.get("newpwd"));
            case "authTruename":
                return realName(user, p.get("uname"), p.get("idcode"));
            case "getMyMessage":
                return myMessages(user);
            case "getLatestNews":
                return latestNews();
            case "getBidInfo":
                return bidInfo(user, p.get("id"));
            case "getInterestCardList":
                return interestCards(user, p.get("status"));
            case "getPackList":
                return packs(user);
            case "dobid":
                return tender(user, p);
            case "getMyLend":
                return myLend(user, p.get("status"),
                        Integer.parseInt(p.get("page")), Integer.parseInt(p.get("pagesize")));
            case "getMyPayPlan":
                return payPlan(user, p.get("investid"));
            case "backAccount":
                return repaymentOverview(user);
            case "getprovince":
                return ok().set("data", areas(provinces));
            case "getCity":
                return cities(p.get("pid"));
            case "getBanks":
                return ok().set("data", areas(banks));
            case "getMyCards":
                return myCards(user);
            case "addBankCard":
                return addCard(user, p);
            case "dwithdraw":
                return withdraw(user, p);
            case "getTradeDetail":
                return tradeDetail(user, p.get("type"), p.get("date"));
            case "getDeposit":
                return deposit(user, p.get("uid"), p.get("amount"));
            case "getDepositResult":
                return depositResult(user, p.get("uid"), p.get("batchid"));
            default:
                return fail("9999", "不支持的接口: " + call);
        }
    }

    private ObjectNode projectPage(int page, int pageSize) {
        List<ObjectNode> all = new ArrayList<ObjectNode>(projects.values());
        ArrayNode data = mapper.createArrayNode();
        for (int i = Math.max(0, (page - 1) * pageSize); i < Math.min(all.size(), page * pageSize); i++) {
            ObjectNode project = all.get(i);
            ObjectNode item = mapper.createObjectNode();
            for (String key : new String[] {"id", "title", "code", "xmlb", "rate", "period", "timeunit", "money",
                    "paytype", "authdesc", "checkedtime", "collecttime"}) {
                item.put(key, project.get(key).asText());
            }
            BigDecimal raised = raised(project);
            item.put("yrje", raised.toPlainString());
            item.put("jd", progress(project, raised));
            // The list codes bidding as "2" and fully raised as "3".
            item.put("status", isFull(project, raised) ? "3" : "2");
            data.add(item);
        }
        return ok().set("data", data);
    }

    private ObjectNode projectDetail(String id) {
        ObjectNode project = projects.get(id);
        if (project == null) {
            return fail("1001", "项目不存在");
        }
        BigDecimal money = new BigDecimal(project.get("money").asText());
        BigDecimal raised = raised(project);
        ObjectNode base = mapper.createObjectNode();
        for (String key : new String[] {"id", "title", "xmlb", "rate", "money", "period", "timeunit", "memos",
                "checkedtime", "collecttime", "paytype", "reward", "ewardtype_id", "authdesc"}) {
            base.put(key, project.get(key).asText());
        }
        base.put("xmbh", project.get("code").asText());
        base.put("uname", project.get("borrower").asText());
        base.put("jd", progress(project, raised));
        base.put("ytje", raised.toPlainString());
        base.put("ktje", money.subtract(raised).toPlainString());
        base.put("jzsj", project.get("collecttime").asText());
        base.put("paydate", project.get("collecttime").asText());
        // The detail codes bidding as "1" and fully raised as "4".
        base.put("status", isFull(project, raised) ? "4" : "1");
        ObjectNode info = mapper.createObjectNode();
        info.set("base", base);
        boolean estate = project.get("xmlb").asText().contains("房产");
        info.set("estateList", estate ? project.get("items") : mapper.createArrayNode());
        info.set("enterpriceList", estate ? mapper.createArrayNode() : project.get("items"));
        info.set("hkmodel", repaymentPlan(project));
        ArrayNode bidList = mapper.createArrayNode();
        bidList.addAll(bids.get(id));
        info.set("bidlist", bidList);
        return ok().set("data", info);
    }

    /** Monthly interest at the yearly rate on the whole amount, the principal with the last one. */
    private ArrayNode repaymentPlan(JsonNode project) {
        BigDecimal money = new BigDecimal(project.get("money").asText());
        int months = Integer.parseInt(project.get("period").asText());
        BigDecimal interest = money.multiply(new BigDecimal(project.get("rate").asText()))
                .divide(new BigDecimal(1200), 2, BigDecimal.ROUND_HALF_UP);
        ArrayNode plan = mapper.createArrayNode();
        for (int month = 1; month <= months; month++) {
            plan.addObject().put("type", "利息").put("money", interest.toPlainString()).put("paydate", "第" + month + "期");
        }
        plan.addObject().put("type", "本金").put("money", money.toPlainString()).put("paydate", "第" + months + "期");
        return plan;
    }

    /** Checks the password and hands out a new token that the token-bound calls answer for. */
    private ObjectNode login(String phone, String pwd) {
        // The login screen takes the phone or the user name.
        ObjectNode user = users.containsKey(phone) ? users.get(phone) : userNamed(phone);
        if (user == null || !user.get("pwd").asText().equals(pwd)) {
            return fail("1003", "手机号或密码错误");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("phone").asText());
        ObjectNode reply = ok().put("token", token);
        reply.set("accountInfo", account(user));
        return reply;
    }

    private ObjectNode accountInfo(ObjectNode user) {
        if (user == null) {
            return fail("1002", "请先登录");
        }
        return ok().set("data", account(user));
    }

    private ObjectNode account(ObjectNode user) {
        ObjectNode info = mapper.createObjectNode();
        info.put("uname", user.get("uname").asText());
        info.put("phone", user.get("phone").asText());
        info.put("avaibalance", user.get("avaibalance").asText());
        info.put("kyhb", user.get("kyhb").asText());
        info.put("ifauthiden", user.path("ifauthiden").asText("0"));
        BigDecimal invested = BigDecimal.ZERO;
        for (List<ObjectNode> list : bids.values()) {
            for (ObjectNode bid : list) {
                if (user.get("phone").asText().equals(bid.get("phone").asText())) {
                    invested = invested.add(new BigDecimal(bid.get("bidmoney").asText()));
                }
            }
        }
        info.put("ljtz", invested.toPlainString());
        BigDecimal interest = BigDecimal.ZERO;
        for (JsonNode trade : user.path("trades")) {
            if ("付息".equals(trade.get("tradetype").asText())) {
                interest = interest.add(new BigDecimal(trade.get("income").asText()));
            }
        }
        info.put("ljsy", interest.toPlainString());
        info.put("isbindcard", user.path("cards").size() > 0 ? 1 : 0);
        return info;
    }

    /**
     * Sends an SMS code (printed to the log, as there is no SMS) and keeps it as the last one for
     * this phone and type. Type "0" registers a new phone, "1" resets a user's password, and "3"
     * only checks that a referrer's phone belongs to a user; other types send to any phone.
     */
    private ObjectNode sendPhoneCode(String phone, String type) {
        boolean known = users.containsKey(phone);
        if ("0".equals(type) && known) {
            return fail("1004", "该手机号已注册");
        }
        if ("1".equals(type) && !known) {
            return fail("1005", "该手机号未注册");
        }
        if ("3".equals(type)) {
            return known ? ok() : fail("1006", "推荐人不存在");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + type, code);
        System.out.println("AppServer: SMS code " + code + " to " + phone + " (type " + type + ")");
        return ok();
    }

    /** The code last sent to the phone for the type, as the user reads it off the SMS; null if none. */
    public String lastCode(String phone, String type) {
        return codes.get(phone + "/" + type);
    }

    /** Whether the code is the one last sent to the phone for the type; a matching code is used up. */
    private boolean useCode(String phone, String type, String code) {
        if (code == null || !code.equals(codes.get(phone + "/" + type))) {
            return false;
        }
        codes.remove(phone + "/" + type);
        return true;
    }

    private ObjectNode userNamed(String uname) {
        for (ObjectNode user : users.values()) {
            if (user.get("uname").asText().equals(uname)) {
                return user;
            }
        }
        return null;
    }

    /** Keeps a new user: a phone registers once, with the code last sent to it; the pay password starts as the login one. */
    private ObjectNode register(Map<String, String> p) {
        String phone = p.get("phone");
        if (users.containsKey(phone)) {
            return fail("1004", "该手机号已注册");
        }
        if (userNamed(p.get("uname")) != null) {
            return fail("1007", "用户名已存在");
        }
        if (!useCode(phone, "0", p.get("captcha"))) {
            return fail("1008", "验证码错误");
        }
        ObjectNode user = mapper.createObjectNode().put("phone", phone).put("pwd", p.get("pwd"))
                .put("cashpwd", p.get("pwd")).put("uname", p.get("uname")).put("avaibalance", "0.00")
                .put("kyhb", "0").put("ifauthiden", "0").put("referrer", p.get("channel"));
        users.put(phone, user);
        return ok();
    }

    private ObjectNode resetPassword(String phone, String captcha, String newpwd) {
        ObjectNode user = users.get(phone);
        if (user == null || !useCode(phone, "1", captcha)) {
            return fail("1008", "验证码错误");
        }
        user.put("pwd", newpwd);
        return ok();
    }

    /** Changes the login ("pwd") or pay ("cashpwd") password of the token's user, given the old one. */
    private ObjectNode changePassword(ObjectNode user, String field, String oldpwd, String newpwd) {
        if (user == null) {
            return fail("1002", "请先登录");
        }
        if (!user.get(field).asText().equals(oldpwd)) {
            return fail("1009", "原密码错误");
        }
        user.put(field, newpwd);
        return ok();
    }

    /** Stores the real name and ID number and marks the account as checked. */
    private ObjectNode realName(ObjectNode user, String name, String idcode) {
        if (user == null) {
            return fail("1002", "请先登录");
        }
        user.put("truename", name).put("idcode", idcode).put("ifauthiden", "1");
        return ok();
    }

    /** Records a trade in the user's records (getTradeDetail lists them by type and date). */
    private void trade(ObjectNode user, String type, BigDecimal income, String remark) {
        user.withArray("trades").addObject().put("billno", String.valueOf(System.nanoTime()))
                .put("tradetype", type).put("income", income.toPlainString()).put("remark", remark)
                .put("tradedate", now()).put("uname", user.get("uname").asText());
    }

    /** Leaves a message for the user (getMyMessage lists them, newest first). */
    private void message(ObjectNode user, String title, String content) {
        user.withArray("messages").insertObject(0).put("title", title).put("content", content)
                .put("sendtime", now()).put("url", "");
    }

    /** Sets the version that checkVersion answers: its number and isforce ("0" soft, "1" forced, "2" none). */
    public void setVersion(String verno, String isforce) {
        version.put("verno", verno).put("isforce", isforce);
    }

    private ObjectNode myMessages(ObjectNode user) {
        if (user == null) {
            return fail("1002", "请先登录");
        }
        return ok().set("data", user.withArray("messages"));
    }

    /** The news of the data file, newest first, each with the address of its page here. */
    private ObjectNode latestNews() {
        ArrayNode data = mapper.createArrayNode();
        for (int i = 0; i < news.size(); i++) {
            data.addObject().<ObjectNode>setAll((ObjectNode) news.get(i)).put("url", "http://127.0.0.1:" + PORT + "/news/" + i);
        }
        return ok().set("data", data);
    }

    private static String now() {
        return format(new Date());
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    /** The id and name of each province or bank in the data file. */
    private ArrayNode areas(JsonNode list) {
        ArrayNode data = mapper.createArrayNode();
        for (JsonNode area : list) {
            data.addObject().put("id", area.get("id").asText()).put("name", area.get("name").asText());
        }
        return data;
    }

    private ObjectNode cities(String pid) {
        JsonNode province = find(provinces, pid);
        if (province == null) {
            return fail("1004", "省份不存在");
        }
        return ok().set("data", province.get("cities"));
    }

    private static JsonNode find(JsonNode list, String id) {
        for (JsonNode item : list) {
            if (item.get("id").asText().equals(id)) {
                return item;
            }
        }
        return null;
    }

    private ObjectNode myCards(ObjectNode user) {
        if (user == null) {
            return fail("1002", "请先登录");
        }
        return ok().set("data", user.withArray("cards"));
    }

    /** Binds a card of a listed bank in a listed city of a listed province to the user. */
    private ObjectNode addCard(ObjectNode user, Map<String, String> p) {
        if (user == null) {
            return fail("1002", "请先登录");
        }
        JsonNode bank = find(banks, p.get("bankid"));
        JsonNode province = find(provinces, p.get("province"));
        if (bank == null || province == null || find(province.get("cities"), p.get("city")) == null) {
            return fail("1005", "开户银行或地区不存在");
        }
        if (!p.get("cardno").matches("\\d{16}|\\d{19}")) {
            return fail("1006", "银行卡号不正确");
        }
        user.withArray("cards").addObject().put("bank", bank.get("id").asText()).put("bankname", bank.get("name").asText())
                .put("cardno", p.get("cardno")).put("cusid", user.get("phone").asText())
                .put("name", user.path("truename").asText()).put("province", p.get("province")).put("city", p.get("city"));
        return ok();
    }

    /** Checks the SMS code sent for withdrawals (type "2"), the pay password and the balance. */
    private ObjectNode withdraw(ObjectNode user, Map<String, String> p) {
        if (user == null) {
            return fail("1002", "请先登录");
        }
        JsonNode card = null;
        for (JsonNode each : user.withArray("cards")) {
            card = each.get("bank").asText().equals(p.get("bank")) ? each : card;
        }
        String phone = user.get("phone").asText();
        BigDecimal amount = new BigDecimal(p.get("amount"));
        BigDecimal balance = new BigDecimal(user.get("avaibalance").asText());
        if (card == null) {
            return fail("1007", "请先绑定银行卡");
        } else if (!p.get("authcode").equals(codes.get(phone + "/2"))) {
            return fail("1008", "验证码错误");
        } else if (!p.get("pwd").equals(user.path("cashpwd").asText(null))) {
            return fail("1009", "交易密码错误");
        } else if (amount.signum() <= 0 || amount.compareTo(balance) > 0) {
            return fail("1010", "可用余额不足");
        }
        codes.remove(phone + "/2");
        user.put("avaibalance", balance.subtract(amount).setScale(2).toPlainString());
        String cardno = card.get("cardno").asText();
        trade(user, "提现", amount.negate(), "提现到" + card.get("bankname").asText() + "尾号" + cardno.substring(cardno.length() - 4));
        return ok();
    }

    /** The user's trades of the type ("all" for every type) in the last week, month or year, newest first. */
    private ObjectNode tradeDetail(ObjectNode user, String type, String range) {
        if (user == null) {
            return fail("1002", "请先登录");
        }
        Calendar from = Calendar.getInstance();
        from.add("1y".equals(range) ? Calendar.YEAR : "1m".equals(range) ? Calendar.MONTH : Calendar.WEEK_OF_YEAR, -1);
        String since = format(from.getTime());
        ArrayNode data = mapper.createArrayNode();
        ArrayNode trades = user.withArray("trades");
        for (int i = trades.size() - 1; i >= 0; i--) {
            JsonNode trade = trades.get(i);
            if (("all".equals(type) || trade.get("tradetype").asText().equals(type))
                    && trade.get("tradedate").asText().compareTo(since) >= 0) {
                data.add(trade);
            }
        }
        return ok().set("data", data);
    }

    private BigDecimal raised(JsonNode project) {
        BigDecimal raised = new BigDecimal(project.get("yrje").asText());
        for (ObjectNode bid : bids.get(project.get("id").asText())) {
            raised = raised.add(new BigDecimal(bid.get("bidmoney").asText()));
        }
        return raised;
    }

    private String progress(JsonNode project, BigDecimal raised) {
        return raised.multiply(new BigDecimal(100))
                .divide(new BigDecimal(project.get("money").asText()), 0, BigDecimal.ROUND_DOWN).toPlainString();
    }

    private boolean isFull(JsonNode project, BigDecimal raised) {
        return raised.compareTo(new BigDecimal(project.get("money").asText())) >= 0;
    }

    private ObjectNode ok() {
        return mapper.createObjectNode().put("Code", "0000").put("m_sMessage", "成功");
    }

    private ObjectNode fail(String code, String message) {
        return mapper.createObjectNode().put("Code", code).put("m_sMessage", message);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private void reply(HttpExchange exchange, JsonNode json) throws IOException {
        send(exchange, "application/json; charset=UTF-8", mapper.writeValueAsString(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** What the tender screen checks an amount against: the open amount, the balance, the red packets. */
    private ObjectNode bidInfo(ObjectNode user, String id) {
        ObjectNode project = projects.get(id);
        if (user == null) {
            return fail("1002", "请先登录");
        }
        if (project == null) {
            return fail("1001", "项目不存在");
        }
        BigDecimal raised = raised(project);
        return ok().put("ktje", new BigDecimal(project.get("money").asText()).subtract(raised).toPlainString())
                .put("jd", progress(project, raised)).put("zhye", user.get("avaibalance").asText())
                .put("kyhb", user.get("kyhb").asText());
    }

    /** The user's interest cards in the asked state ("01" unused, "02" used). */
    private ObjectNode interestCards(ObjectNode user, String status) {
        if (user == null) {
            return fail("1002", "请先登录");
        }
        ArrayNode data = mapper.createArrayNode();
        for (JsonNode card : user.withArray("interestcards")) {
            if (card.get("nstatus").asText().equals(status)) {
                data.add(card);
            }
        }
        return ok().set("data", data);
    }

    /** The user's red packets, each with its status ("1" unused, "0" used). */
    private ObjectNode packs(ObjectNode user) {
        if (user == null) {
            return fail("1002", "请先登录");
        }
        return ok().set("data", user.withArray("packs"));
    }

    /**
     * A tender: the unused red packets that fit in the amount pay part of it (usepack "1"), the chosen
     * interest card adds its rate; the amount must fit in the project's open amount and the rest in the
     * balance. Moves both, records the bid on the project and the investment with its repayment plan.
     */
    private ObjectNode tender(ObjectNode user, Map<String, String> p) {
        ObjectNode project = projects.get(p.get("bid"));
        if (user == null) {
            return fail("1002", "请先登录");
        }
        if (project == null) {
            return fail("1001", "项目不存在");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(p.get("amount"));
        } catch (RuntimeException e) {
            return fail("1004", "请输入投资金额");
        }
        if (amount.signum() <= 0) {
            return fail("1004", "请输入投资金额");
        }
        if (amount.compareTo(new BigDecimal(project.get("money").asText()).subtract(raised(project))) > 0) {
            return fail("1005", "投资金额大于可投金额");
        }
        BigDecimal packMoney = BigDecimal.ZERO;
        List<ObjectNode> packsUsed = new ArrayList<ObjectNode>();
        for (JsonNode pack : user.withArray("packs")) {
            BigDecimal money = new BigDecimal(pack.get("money").asText());
            if ("1".equals(p.get("usepack")) && "1".equals(pack.get("status").asText())
                    && packMoney.add(money).compareTo(amount) <= 0) {
                packsUsed.add((ObjectNode) pack);
                packMoney = packMoney.add(money);
            }
        }
        BigDecimal balance = new BigDecimal(user.get("avaibalance").asText());
        BigDecimal paid = amount.subtract(packMoney);
        if (paid.compareTo(balance) > 0) {
            return fail("1006", "账户余额不足");
        }
        BigDecimal rate = new BigDecimal(project.get("rate").asText());
        ObjectNode card = null;
        for (JsonNode each : user.withArray("interestcards")) {
            if (each.get("inCardNum").asText().equals(p.get("cardid")) && "01".equals(each.get("nstatus").asText())) {
                card = (ObjectNode) each;
            }
        }
        if (p.get("cardid") != null && !p.get("cardid").isEmpty() && card == null) {
            return fail("1007", "加息券不可用");
        }
        if (card != null) {
            card.put("nstatus", "02");
            rate = rate.add(new BigDecimal(card.get("apr").asText()));
        }
        for (ObjectNode pack : packsUsed) {
            pack.put("status", "0");
        }
        user.put("kyhb", new BigDecimal(user.get("kyhb").asText()).subtract(packMoney).toPlainString());
        user.put("avaibalance", balance.subtract(paid).toPlainString());
        String investId = String.valueOf(System.nanoTime());
        bids.get(p.get("bid")).add(mapper.createObjectNode().put("investid", investId)
                .put("phone", user.get("phone").asText()).put("uname", user.get("uname").asText())
                .put("bidmoney", amount.toPlainString()).put("packmoney", packMoney.toPlainString()).put("biddate", now()));
        ObjectNode lend = user.withArray("lends").insertObject(0).put("investid", investId)
                .put("borrid", p.get("bid")).put("title", project.get("title").asText())
                .put("sn", project.get("code").asText()).put("checkedtime", project.get("checkedtime").asText())
                .put("bidmoney", amount.toPlainString()).put("packmoney", packMoney.toPlainString()).put("biddate", now());
        // Monthly interest from next month, the principal with the last.
        BigDecimal interest = amount.multiply(rate).divide(new BigDecimal(1200), 2, BigDecimal.ROUND_HALF_UP);
        int months = Integer.parseInt(project.get("period").asText());
        ArrayNode plan = lend.putArray("plan");
        for (int month = 1; month <= months; month++) {
            plan.addObject().put("type", "利息").put("money", interest.toPlainString())
                    .put("paydate", LocalDate.now().plusMonths(month).toString());
        }
        plan.addObject().put("type", "本金").put("money", amount.toPlainString())
                .put("paydate", LocalDate.now().plusMonths(months).toString());
        trade(user, "投标冻结", paid.negate(), project.get("title").asText());
        message(user, "投标成功", "您已投资" + project.get("title").asText() + " " + amount.toPlainString() + "元");
        return ok();
    }

    /**
     * The user's investments in one state, newest first, a page at a time: "1" bidding, "2" repaying
     * (the project is fully raised), "3" settled (every plan date has passed).
     */
    private ObjectNode myLend(ObjectNode user, String status, int page, int pageSize) {
        if (user == null) {
            return fail("1002", "请先登录");
        }
        List<ObjectNode> found = new ArrayList<ObjectNode>();
        for (JsonNode lend : user.withArray("lends")) {
            BigDecimal[] repaid = repaid(lend.get("plan"));
            String state = repaid[1].signum() == 0 ? "3" : isFull(projects.get(lend.get("borrid").asText()),
                    raised(projects.get(lend.get("borrid").asText()))) ? "2" : "1";
            if (state.equals(status)) {
                ObjectNode item = ((ObjectNode) lend).deepCopy();
                item.remove("plan");
                found.add(item.put("status", state).put("ys", repaid[0].toPlainString()).put("ws", repaid[1].toPlainString()));
            }
        }
        ArrayNode data = mapper.createArrayNode();
        data.addAll(found.subList(Math.min(found.size(), (page - 1) * pageSize), Math.min(found.size(), page * pageSize)));
        return ok().set("data", data);
    }

    /** Repaid and still due of plan rows, a row counting as repaid once its date has come. */
    private static BigDecimal[] repaid(JsonNode rows) {
        BigDecimal[] sums = {BigDecimal.ZERO, BigDecimal.ZERO};
        for (JsonNode row : rows) {
            int due = LocalDate.parse(row.get("paydate").asText()).isAfter(LocalDate.now()) ? 1 : 0;
            sums[due] = sums[due].add(new BigDecimal(row.get("money").asText()));
        }
        return sums;
    }

    private ObjectNode payPlan(ObjectNode user, String investId) {
        if (user == null) {
            return fail("1002", "请先登录");
        }
        for (JsonNode lend : user.withArray("lends")) {
            if (lend.get("investid").asText().equals(investId)) {
                return ok().set("data", lend.get("plan"));
            }
        }
        return fail("1008", "投资记录不存在");
    }

    /** The user's repayments by date over all investments: repaid and still due. */
    private ObjectNode repaymentOverview(ObjectNode user) {
        if (user == null) {
            return fail("1002", "请先登录");
        }
        Map<String, ArrayNode> byDate = new TreeMap<String, ArrayNode>();
        for (JsonNode lend : user.withArray("lends")) {
            for (JsonNode row : lend.get("plan")) {
                byDate.computeIfAbsent(row.get("paydate").asText(), k -> mapper.createArrayNode()).add(row);
            }
        }
        ArrayNode data = mapper.createArrayNode();
        for (Map.Entry<String, ArrayNode> date : byDate.entrySet()) {
            BigDecimal[] repaid = repaid(date.getValue());
            data.addObject().put("spaydate", date.getKey()).put("ys", repaid[0].toPlainString())
                    .put("ws", repaid[1].toPlainString());
        }
        return ok().set("data", data);
    }

    /** Opens a deposit batch for the user and amount on the user's card at the acquirer (getDeposit/). */
    private ObjectNode deposit(ObjectNode user, String uid, String amount) {
        if (user == null || !user.get("phone").asText().equals(uid)) {
            return fail("1002", "请先登录");
        }
        JsonNode card = null;
        for (JsonNode each : acquirer.get("cards")) {
            card = uid.equals(each.path("phone").asText()) ? each : card;
        }
        BigDecimal money;
        try {
            money = new BigDecimal(amount).setScale(2);
        } catch (RuntimeException e) {
            return fail("1004", "充值金额有误");
        }
        if (card == null || money.signum() <= 0) {
            return fail("1004", card == null ? "未找到刷卡器中的银行卡" : "充值金额有误");
        }
        String pan = card.get("pan").asText();
        String tradeMoney = String.format("%012d", money.movePointRight(2).longValueExact());
        // The PAN block that the PIN block is XOR-ed with: 0000 and the 12 digits before the check digit.
        String panBlock = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
        byte[] panBytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            panBytes[i] = (byte) Integer.parseInt(panBlock.substring(2 * i, 2 * i + 2), 16);
        }
        ObjectNode batch = mapper.createObjectNode().put("phone", uid)
                .put("batchNo", String.format("%06d", batches.size() + 1))
                .put("seqNo", String.format("%06d", new java.util.Random().nextInt(1000000)))
                .put("deposit", money.toPlainString()).put("tradeMoney", tradeMoney)
                .put("cardMingWen", pan).put("cardType", card.get("type").asText())
                .put("cardValidDate", card.get("expiry").asText()).put("t5f34", card.get("seq").asText())
                .put("cd2", pan + "=" + card.get("expiry").asText() + "2200000000")
                .put("field55", "9F0206" + tradeMoney + "5F2A020156")
                .put("dealerID", acquirer.get("merchant").asText()).put("deviceID", acquirer.get("terminal").asText())
                .put("msgType", "0200").put("tradeSatus", "01").put("pan", panBytes);
        batches.put(batch.get("batchNo").asText(), batch);
        return ok().set("data", batch);
    }

    /** The acquirer's answer to a purchase (pay/trade): checked against its batch, then by limit and balance. */
    private ObjectNode payTrade(JsonNode request) {
        JsonNode iso = request.path("Req");
        ObjectNode batch = batches.get(iso.path("B602").asText());
        ObjectNode user = users.get(tokens.get(request.path("UserID").asText()));
        if (!acquirer.get("merchant").asText().equals(iso.path("B42").asText())
                || !acquirer.get("terminal").asText().equals(iso.path("B41").asText())) {
            return fail("03", "商户未登记");
        }
        if (batch == null || user == null || !batch.get("phone").asText().equals(user.get("phone").asText())
                || !"01".equals(batch.get("tradeSatus").asText())) {
            return fail("22", "操作有误，请重新操作");
        }
        for (String[] pair : new String[][] {{"B11", "seqNo"}, {"B04", "tradeMoney"}, {"B02", "cardMingWen"}}) {
            if (!batch.get(pair[1]).asText().equals(iso.path(pair[0]).asText())) {
                return fail("22", "操作有误，请重新操作");
            }
        }
        ObjectNode card = null;
        for (JsonNode each : acquirer.get("cards")) {
            card = each.get("pan").asText().equals(iso.path("B02").asText()) ? (ObjectNode) each : card;
        }
        BigDecimal money = new BigDecimal(batch.get("deposit").asText());
        String code = card == null ? "14" : money.compareTo(new BigDecimal(acquirer.get("limit").asText())) > 0 ? "61"
                : money.compareTo(new BigDecimal(card.get("balance").asText())) > 0 ? "51" : "00";
        batch.put("tradeSatus", code);
        if (!"00".equals(code)) {
            return fail(code, "交易被拒绝: " + code);
        }
        card.put("balance", new BigDecimal(card.get("balance").asText()).subtract(money).toPlainString());
        user.put("avaibalance", new BigDecimal(user.get("avaibalance").asText()).add(money).toPlainString());
        trade(user, "充值", money, "刷卡充值 批次号" + batch.get("batchNo").asText());
        ObjectNode detail = ((ObjectNode) iso).deepCopy();
        detail.put("B37", String.format("%012d", System.currentTimeMillis() % 1000000000000L));
        detail.put("B38", batch.get("seqNo").asText());
        return (ObjectNode) ok().set("Detail", detail);
    }

    /** Stores the cardholder's signature of an approved purchase (pay/sign), under target/signs. */
    private ObjectNode paySign(Map<String, Object> parts) throws IOException {
        ObjectNode user = users.get(tokens.get((String) parts.get("token")));
        ObjectNode batch = batches.get((String) parts.get("batchNo"));
        if (user == null || batch == null || !batch.get("phone").asText().equals(user.get("phone").asText())
                || !"00".equals(batch.get("tradeSatus").asText()) || !(parts.get("file") instanceof byte[])) {
            return mapper.createObjectNode().put("s", "1").put("e", "签名与交易不符");
        }
        java.io.File file = new java.io.File("target/signs", "sign_" + batch.get("batchNo").asText() + ".png");
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), (byte[]) parts.get("file"));
        batch.put("sign", file.getPath());
        return mapper.createObjectNode().put("s", "0").put("e", "");
    }

    /** The batch's outcome and the user's balance after it (getDepositResult/). */
    private ObjectNode depositResult(ObjectNode user, String uid, String batchNo) {
        ObjectNode batch = batches.get(batchNo);
        if (user == null || !user.get("phone").asText().equals(uid)) {
            return fail("1002", "请先登录");
        }
        if (batch == null || !batch.get("phone").asText().equals(uid)) {
            return fail("1006", "充值记录不存在");
        }
        ObjectNode data = mapper.createObjectNode().put("tradeSatus", batch.get("tradeSatus").asText())
                .put("deposit", batch.get("deposit").asText()).put("avaibalance", user.get("avaibalance").asText())
                .put("balance", user.get("avaibalance").asText());
        return ok().set("data", data);
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        return body.toByteArray();
    }

    /** A multipart form's parts: file parts as bytes, the others as text. */
    private static Map<String, Object> multipart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String raw = new String(body(exchange), StandardCharsets.ISO_8859_1);
        Map<String, Object> parts = new HashMap<String, Object>();
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            parts.put(key, part.substring(0, head).contains("filename=") ? value : new String(value, StandardCharsets.UTF_8));
        }
        return parts;
    }
}

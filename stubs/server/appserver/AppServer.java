/*
 * Stand-in for the app's server (it can't be had here): a small HTTP server on loopback, port
 * 18080, answering the app's calls under /app/ with the reply envelope the app reads ("Code"
 * "0000" is success, "m_sMessage" the message, "data" the payload). Its state lives in memory,
 * seeded from server-data.json (stubs/data), and every reply is computed from the request and
 * that state. Started by the start command and by the tests.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AppServer {
    public static final int PORT = 18080;

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer http;
    private final JsonNode version;
    private final Map<String, ObjectNode> projects = new LinkedHashMap<String, ObjectNode>();
    private final Map<String, ObjectNode> users = new HashMap<String, ObjectNode>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, List<ObjectNode>> bids = new HashMap<String, List<ObjectNode>>();
    private final JsonNode provinces;
    private final JsonNode banks;

    private AppServer() throws IOException {
        JsonNode seed;
        try (InputStream in = AppServer.class.getResourceAsStream("/server-data.json")) {
            seed = mapper.readTree(in);
        }
        version = seed.get("version");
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
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/app/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring("/app/".length()).replace("/", "");
                reply(exchange, answer(path, form(exchange)));
            }
        });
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
        switch (call) {
            case "getProjectLatest":
                return projectPage(Integer.parseInt(p.get("page")), Integer.parseInt(p.get("pagesize")));
            case "getNewProjectDetail":
                return projectDetail(p.get("bid"));
            case "checkVersion":
                return ok().set("data", version);
            case "getAccountInfo":
                return accountInfo(p.get("token"));
            case "dologin":
                return login(p.get("mobile"), p.get("pwd"));
            case "sendPhoneCode":
                return sendCode(p.get("phone"), p.get("type"));
            case "getprovince":
                return ok().set("data", areas(provinces));
            case "getCity":
                return cities(p.get("pid"));
            case "getBanks":
                return ok().set("data", areas(banks));
            case "getMyCards":
                return myCards(users.get(tokens.get(p.get("token"))));
            case "addBankCard":
                return addCard(users.get(tokens.get(p.get("token"))), p);
            case "dwithdraw":
                return withdraw(users.get(tokens.get(p.get("token"))), p);
            case "getTradeDetail":
                return tradeDetail(users.get(tokens.get(p.get("token"))), p.get("type"), p.get("date"));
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
        ObjectNode user = users.get(phone);
        if (user == null || !user.get("pwd").asText().equals(pwd)) {
            return fail("1003", "手机号或密码错误");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, phone);
        ObjectNode reply = ok().put("token", token);
        reply.set("accountInfo", account(user));
        return reply;
    }

    private ObjectNode accountInfo(String token) {
        ObjectNode user = users.get(tokens.get(token));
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
        BigDecimal invested = BigDecimal.ZERO;
        for (List<ObjectNode> list : bids.values()) {
            for (ObjectNode bid : list) {
                if (user.get("phone").asText().equals(bid.get("phone").asText())) {
                    invested = invested.add(new BigDecimal(bid.get("bidmoney").asText()));
                }
            }
        }
        info.put("ljtz", invested.toPlainString());
        info.put("ljsy", "0");
        info.put("isbindcard", user.path("cards").size() > 0 ? 1 : 0);
        info.put("ifauthiden", user.hasNonNull("truename") ? "1" : "0");
        return info;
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

    private static String now() {
        return format(new Date());
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    /** The last SMS code sent, by phone and purpose ("phone/type"). */
    private final Map<String, String> codes = new HashMap<String, String>();

    /** Sends a new six-digit code for the phone and purpose: here it is printed to the log and kept. */
    private ObjectNode sendCode(String phone, String type) {
        String code = String.format("%06d", new Random().nextInt(1000000));
        codes.put(phone + "/" + type, code);
        System.out.println("SMS to " + phone + " (type " + type + "): " + code);
        return ok();
    }

    /** The last code sent to the phone for the purpose, as the user would read it from the SMS. */
    public String lastCode(String phone, String type) {
        return codes.get(phone + "/" + type);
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
        } else if (!p.get("pwd").equals(user.path("paypwd").asText(null))) {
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
        byte[] bytes = mapper.writeValueAsString(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

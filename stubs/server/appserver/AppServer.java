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
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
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
    private final JsonNode acquirer;
    private final Map<String, ObjectNode> batches = new HashMap<String, ObjectNode>();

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
        }
        acquirer = seed.get("acquirer");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/app/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring("/app/".length()).replace("/", "");
                reply(exchange, answer(path, form(exchange)));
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
            case "getDeposit":
                return deposit(p.get("token"), p.get("uid"), p.get("amount"));
            case "getDepositResult":
                return depositResult(p.get("token"), p.get("uid"), p.get("batchid"));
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
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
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

    /** Opens a deposit batch for the user and amount on the user's card at the acquirer (getDeposit/). */
    private ObjectNode deposit(String token, String uid, String amount) {
        ObjectNode user = users.get(tokens.get(token));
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
    private ObjectNode depositResult(String token, String uid, String batchNo) {
        ObjectNode user = users.get(tokens.get(token));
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

// Stand-in for the shop's server (MobileService.svc) and Qiniu's upload host, which can't be had here.
package com.pelvonix.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvonix.server.ShopStore.Address;
import com.pelvonix.server.ShopStore.Attr;
import com.pelvonix.server.ShopStore.CartRow;
import com.pelvonix.server.ShopStore.Category;
import com.pelvonix.server.ShopStore.Coupon;
import com.pelvonix.server.ShopStore.Goods;
import com.pelvonix.server.ShopStore.Item;
import com.pelvonix.server.ShopStore.Order;
import com.pelvonix.server.ShopStore.UploadGrant;
import com.pelvonix.server.ShopStore.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the shop's MobileService.svc, which can't be had: a small in-memory shop on
 * 127.0.0.1 that answers the app's endpoints (POST form params, JSON replies in the shapes the
 * app's beans parse), the Qiniu-style form upload, and the images and pages its replies point at.
 * <p>
 * Start it with {@code ShopServer.start(0)} (a free port) and point the app at {@link #baseUrl()};
 * the app's Qiniu upload host is {@link #uploadUrl()}. SMS codes are written to System.out and can
 * be read back with {@link #lastSmsCode(String)}. Run alone: {@code java com.pelvonix.server.ShopServer [port]}.
 */
public class ShopServer {

    private static final String API = "/MobileService.svc/";
    /** Operations whose bean reads status as a boolean; the others read the text "true"/"false". */
    private static final Set<String> BOOLEAN_STATUS = new HashSet<>(Arrays.asList("GetUser_Coupon", "GetRegAdList",
            "ExistWXLoad", "GetUploadToken", "SetWeiXinBind", "GetSettingInfo", "GoodsOrderConfirm"));
    private static final int[] COLOURS = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0xA1887F};

    private final ShopStore store = new ShopStore();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, byte[]> images = new HashMap<>();
    private String host;

    /** A refused request: its message goes back as msg with status false. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Object data;

        Fail(String msg) {
            this(msg, null);
        }

        Fail(String msg, Object data) {
            super(msg);
            this.data = data;
        }
    }

    /** Starts a server on 127.0.0.1 and the given port (0 picks a free one). */
    public static ShopServer start(int port) throws IOException {
        ShopServer server = new ShopServer();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "shop-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", server::handle);
        // started from one of the executor's daemon threads, so the server's dispatcher thread is a daemon
        // too and never keeps a finished JVM (a test run, the start command) alive
        CompletableFuture.runAsync(http::start, executor).join();
        server.host = "http://127.0.0.1:" + http.getAddress().getPort();
        System.out.println("[ShopServer] listening on " + server.baseUrl());
        return server;
    }

    /** The value for ApiUrls.BASE_URL (system property shop.base.url). */
    public String baseUrl() {
        return host + API;
    }

    /** The Qiniu upload host (system property qiniu.up.url): multipart POSTs to any path outside the API. */
    public String uploadUrl() {
        return host;
    }

    /** The last SMS code sent to a mobile number (as a phone would receive it), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.smsCodes.get(mobile);
        }
    }

    /**
     * Moves an order on as the shop's back office (or the payment provider's notice) would:
     * 1 paid, 2 shipped, 3 received, 4 cancelled.
     */
    public void setOrderState(String orderId, int state) {
        synchronized (store) {
            Order order = store.order(orderId);
            if (order == null) throw new IllegalArgumentException("no order " + orderId);
            store.setState(order, state);
        }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- http

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (path.startsWith(API)) {
                api(exchange, path.substring(API.length()));
            } else if ("POST".equals(exchange.getRequestMethod()) && contentType.startsWith("multipart/form-data")) {
                upload(exchange, contentType);
            } else if (path.startsWith("/img/")) {
                // Qiniu's image processing: a blurred copy (?imageMogr2/blur/...) comes back paler
                String query = String.valueOf(exchange.getRequestURI().getRawQuery());
                send(exchange, 200, "image/png", image(path.substring(5), query.startsWith("imageMogr2/blur")));
            } else if (path.startsWith("/upload/")) {
                byte[] file;
                synchronized (store) {
                    file = store.uploads.get(path.substring(8));
                }
                if (file == null) send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                else send(exchange, 200, "image/png", file);
            } else if (path.startsWith("/page/") || path.startsWith("/logistics/")) {
                String html;
                synchronized (store) {
                    html = path.startsWith("/page/") ? page(path.substring(6)) : logisticsPage(path.substring(11));
                }
                if (html == null) send(exchange, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
                else send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String operation) throws IOException {
        Map<String, String> p = params(exchange);
        String name = operation;
        if (operation.startsWith("GetUploadToken/")) {
            name = "GetUploadToken";
            p.put("_path", operation.substring(name.length() + 1));
        }
        Map<String, Object> reply;
        synchronized (store) {
            store.sweep();
            try {
                reply = call(name, p);
            } catch (Fail fail) {
                reply = obj("status", "false", "msg", fail.getMessage(), "data", fail.data);
            }
        }
        System.out.println("[ShopServer] " + name + " " + p + " -> " + (reply == null ? "unknown" : reply.get("status")));
        if (reply == null) {
            send(exchange, 404, "application/json; charset=utf-8", gson.toJson(obj("status", "false", "msg", "未知接口")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (BOOLEAN_STATUS.contains(name)) reply.put("status", Boolean.valueOf(String.valueOf(reply.get("status"))));
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> call(String operation, Map<String, String> p) {
        switch (operation) {
            case "GetHome": return home();
            case "GetGoodsCategory": return categories();
            case "GetGoodsListByChildrenId": return goodsList(p);
            case "GetGoodsListByKeyWord": return search(p);
            case "GetGoodById": return goodsDetail(p);
            case "AddGoodsGallery": return collect(p);
            case "GetCollectGoodsList": return collectList(p);
            case "GetVerifyCodeByMobile": return verifyCode(p);
            case "GetUserByVerifyCode": return loginByCode(p);
            case "ExistWXLoad": return existWeChat(p);
            case "WeiXinLogin": return weChatLogin(p);
            case "LoginOut": return logout(p);
            case "GetRegAdList": return loginBanners();
            case "GetUploadToken": return uploadToken(p);
            case "GetUserInfo": return ok("", userData(user(p), p.get("token")));
            case "UpdateUserInfo": return updateUser(p);
            case "GetSettingInfo": return settingInfo(p);
            case "ChangeMobile": return changeMobile(p);
            case "SetWeiXinBind": return bindWeChat(p);
            case "GetShoppingCartList": return cartList(p);
            case "GetShoppingCartCount": return ok("", String.valueOf(store.cartCount(user(p))));
            case "ShoppingCartAdd": return cartAdd(p);
            case "ShoppingCartUpdate": return cartUpdate(p);
            case "ShoppingCartDelete": return cartDelete(p);
            case "GetUserAddress": return addressList(p);
            case "UserAddressAdd": return addressSave(p, false);
            case "UserAddressUpdate": return addressSave(p, true);
            case "UserAddressDelete": return addressDelete(p);
            case "GetExistDefaultAddress": return defaultAddress(p);
            case "GetUser_Coupon": return coupons(p);
            case "GoodsOrderConfirm": return orderConfirm(p);
            case "GoodsOrderAdd": return orderAdd(p);
            case "OrderSettlement": return settlement(p);
            case "GetOrderList": return orderList(p);
            case "GoodsOrderDetailById": return orderDetail(p);
            case "GoodsOrderCancel": return orderCancel(p);
            case "SetConfirmReceipt": return confirmReceipt(p);
            case "LogisticsInquiry": return logistics(p);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- catalog

    private Map<String, Object> home() {
        JsonObject c = store.catalog;
        List<Object> banners = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            banners.add(obj("act_id", text(b, "id"), "act_name", text(b, "name"), "act_img", img(text(b, "img")),
                    "click_type", text(b, "type"), "topic_id", "", "goods_id", text(b, "goods"), "act_url", url(text(b, "url")),
                    "keywords", text(b, "keywords"), "catId", text(b, "cat"), "brand_id", ""));
        }
        List<Object> popular = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("popular")) {
            JsonObject o = e.getAsJsonObject();
            popular.add(obj("home_cat_id", text(o, "id"), "first_cat_id", text(o, "first"), "second_cat_id", text(o, "second"),
                    "home_cat_name", text(o, "name"), "home_cat_img", img(text(o, "img"))));
        }
        List<Object> featured = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("featured")) {
            JsonObject o = e.getAsJsonObject();
            featured.add(obj("home_goods_id", text(o, "id"), "tags", text(o, "tags"), "home_goods_name", text(o, "name"),
                    "note", text(o, "note"), "img", img(text(o, "img")), "click_type", text(o, "type"),
                    "click_value", url(text(o, "value")), "remaining_time", remaining(text(o, "endsAt"))));
        }
        List<Object> horns = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("horns")) {
            JsonObject o = e.getAsJsonObject();
            horns.add(obj("horn_click_type", text(o, "type"), "horn_clicktype_value", url(text(o, "value")),
                    "horn_desc", text(o, "desc"), "horn_title", text(o, "title")));
        }
        return ok("", obj("activityList", banners, "home_categoryList", popular, "home_goodList", featured,
                "onsale_themeId", "", "consumerHotline", hotline(), "androidVersion", c.get("version"), "hornList", horns));
    }

    /** Time left today until "HH:mm:ss", as "HH:mm:ss"; "" when none is given or it has passed. */
    private static String remaining(String endsAt) {
        if (endsAt.isEmpty()) return "";
        long now = System.currentTimeMillis();
        String[] f = endsAt.split(":");
        long end = ShopStore.startOfDay(now) + (Long.parseLong(f[0]) * 3600 + Long.parseLong(f[1]) * 60 + Long.parseLong(f[2])) * 1000;
        long s = (end - now) / 1000;
        return s <= 0 ? "" : String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    private Map<String, Object> categories() {
        List<Object> list = new ArrayList<>();
        for (Category c : store.categories) {
            List<Object> children = new ArrayList<>();
            for (Category child : c.children) children.add(obj("id", child.id, "name", child.name));
            list.add(obj("id", c.id, "name", c.name, "image", img(c.image), "children", children));
        }
        return ok("", list);
    }

    /** Reads the first-level id under the empty key, as GoodsListActivity sends it; childrenId "0" means all of it. */
    private Map<String, Object> goodsList(Map<String, String> p) {
        String main = arg(p, ""), sub = arg(p, "childrenId");
        boolean anySub = sub.isEmpty() || sub.equals("0"), anyMain = main.isEmpty() || main.equals("0");
        Category category = anySub ? store.categoryById.get(main) : store.categoryById.get(sub);
        List<Object> list = new ArrayList<>();
        String name = "";
        if (category != null || (anySub && anyMain)) {
            name = category == null ? "全部商品" : category.name;
            for (Goods g : store.goods.values()) {
                Category of = store.categoryById.get(g.cat);
                if (!g.off && (category == null || of == category || category.id.equals(of.parentId))) list.add(brief(g));
            }
        }
        return ok("", obj("categoryName", name, "goodsList", page(list, p)));
    }

    private Map<String, Object> search(Map<String, String> p) {
        List<String> words = ShopStore.split(arg(p, "keyWord").toLowerCase(Locale.ROOT), "\\s+");
        List<Object> list = new ArrayList<>();
        for (Goods g : store.goods.values()) {
            String text = (g.name + " " + g.keywords + " " + g.brief).toLowerCase(Locale.ROOT);
            boolean match = !g.off && !words.isEmpty();
            for (String w : words) match &= text.contains(w);
            if (match) list.add(brief(g));
        }
        return ok("", page(list, p));
    }

    private Map<String, Object> goodsDetail(Map<String, String> p) {
        Goods g = goods(arg(p, "goodId"));
        User u = store.tokens.get(arg(p, "token"));
        g.clicks++;
        int collectors = 0;
        for (User other : store.users) if (other.collects.contains(g.id)) collectors++;
        List<Object> pictures = new ArrayList<>();
        StringBuilder description = new StringBuilder("<h3>" + g.name + "</h3><p>" + g.brief + "</p>");
        for (int i = 1; i <= 3; i++) {
            pictures.add(obj("thumb", img("g" + g.id + "_" + i)));
            description.append("<p><img src=\"").append(img("g" + g.id + "_" + i)).append("\" width=\"100%\"/></p>");
        }
        StringBuilder spec = new StringBuilder("<table><tr><td>品牌</td><td>" + brand() + "</td></tr><tr><td>商品编号</td><td>SN"
                + g.id + "</td></tr><tr><td>重量</td><td>" + g.weight + "千克</td></tr><tr><td>规格</td><td>");
        for (Attr a : g.attrs) spec.append(a.value).append(' ');
        spec.append("</td></tr></table>");
        List<Object> related = new ArrayList<>();
        for (String id : g.related) {
            Goods r = store.goods.get(id);
            if (r != null && !r.off) related.add(obj("goods_id", r.id, "name", r.name, "market_price", price(r.market),
                    "shop_price", price(r.shop), "promote_price", "", "imgUrl", img("g" + r.id), "sale_num", String.valueOf(r.sale)));
        }
        List<Object> attrs = new ArrayList<>();
        for (Attr a : g.attrs) attrs.add(attr(g, a));
        Map<String, Object> data = obj("id", g.id, "cat_id", g.cat, "goods_sn", "SN" + g.id, "goods_name", g.name,
                "isCollected", u != null && u.collects.contains(g.id) ? "1" : "0", "collected", String.valueOf(collectors),
                "market_price", price(g.market), "shop_price", price(g.shop), "integral", String.valueOf((int) g.shop),
                "click_count", String.valueOf(g.clicks), "brand_id", "1", "goods_number", String.valueOf(g.stock()),
                "sale_num", String.valueOf(g.sale), "goods_weight", g.weight, "promote_price", "", "formated_promote_price", "",
                "promote_start_date", "", "promote_end_date", "", "is_shipping", "0",
                "productDescriptionHtml", description.toString(), "goodsAttrHtml", spec.toString(),
                "goodServiceHtml", store.catalog.get("serviceHtml").getAsString(), "imgUrl", img("g" + g.id),
                "pictures", pictures, "relatedGoods", related, "goodsAttrs", attrs, "shareMainTitle", g.name,
                "shareSubtitle", g.brief, "state", g.state(), "shareUrl", host + "/page/goods" + g.id + ".html",
                "cartCount", u == null ? "0" : String.valueOf(store.cartCount(u)), "keywords", g.keywords,
                "goods_brief", g.brief, "brand_name", brand(), "is_brand_show", "0", "saller_phone", hotline(),
                "is_promote", "0", "promote_classify", "", "promote_info", "");
        return ok("", data);
    }

    /** Collects the goods, or uncollects it when already collected; data is the new state "1"/"0". */
    private Map<String, Object> collect(Map<String, String> p) {
        User u = user(p);
        Goods g = goods(arg(p, "goodsId"));
        if (u.collects.remove(g.id)) return ok("已取消收藏", "0");
        u.collects.add(0, g.id);
        return ok("收藏成功", "1");
    }

    private Map<String, Object> collectList(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (String id : user(p).collects) {
            Goods g = store.goods.get(id);
            if (g != null) list.add(obj("goods_id", g.id, "name", g.name, "imgUrl", img("g" + g.id), "shop_price", price(g.shop),
                    "market_price", price(g.market), "state", g.state()));
        }
        return ok("", page(list, p));
    }

    // ---------------------------------------------------------------- users

    private Map<String, Object> verifyCode(Map<String, String> p) {
        String mobile = mobile(p);
        String code = String.format(Locale.US, "%06d", store.random.nextInt(1_000_000));
        store.smsCodes.put(mobile, code);
        store.usedSmsCodes.remove(mobile);
        System.out.println("[ShopServer] SMS to " + mobile + ": your verify code is " + code);
        return ok("验证码已发送", "");
    }

    /** Checks and uses up the code last sent to the number. */
    private void checkCode(String mobile, String code) {
        if (code.isEmpty()) throw new Fail("请输入验证码");
        if (!code.equals(store.smsCodes.get(mobile)) || !store.usedSmsCodes.add(mobile)) throw new Fail("验证码错误");
    }

    /** Logs in by mobile and SMS code; the first login makes the user. */
    private Map<String, Object> loginByCode(Map<String, String> p) {
        String mobile = mobile(p);
        checkCode(mobile, arg(p, "verifyCode"));
        User u = store.userByMobile(mobile);
        if (u == null) {
            u = store.newUser();
            u.mobile = mobile;
            u.name = "用户" + mobile.substring(7);
        }
        return ok("登录成功", userData(u, store.login(u)));
    }

    /** msg "1" when a user has this openid, "0" when not (the app then uploads the head image). */
    private Map<String, Object> existWeChat(Map<String, String> p) {
        String openid = arg(p, "openid");
        if (openid.isEmpty()) throw new Fail("缺少openid");
        return ok(store.userByOpenid(openid) != null ? "1" : "0", null);
    }

    private Map<String, Object> weChatLogin(Map<String, String> p) {
        String openid = arg(p, "openid");
        if (openid.isEmpty()) throw new Fail("缺少openid");
        User u = store.userByOpenid(openid);
        if (u == null) {
            u = store.newUser();
            u.openid = openid;
            u.name = arg(p, "nickname").isEmpty() ? "微信用户" : arg(p, "nickname");
        }
        if (!arg(p, "headimgurl").isEmpty()) u.avatar = avatar(arg(p, "headimgurl"));
        return ok("登录成功", userData(u, store.login(u)));
    }

    private Map<String, Object> logout(Map<String, String> p) {
        store.tokens.remove(arg(p, "token"));
        return ok("已退出登录", "");
    }

    private Map<String, Object> loginBanners() {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : store.catalog.getAsJsonArray("loginBanners")) list.add(obj("banner_img", img(e.getAsString())));
        return ok("", list);
    }

    /** GetUploadToken/{name}/{ext}: a Qiniu-style token (ak:sign:policy) for the key name.ext, good for an hour. */
    private Map<String, Object> uploadToken(Map<String, String> p) {
        List<String> parts = ShopStore.split(arg(p, "_path"), "/");
        if (parts.size() != 2) throw new Fail("参数错误");
        UploadGrant grant = new UploadGrant();
        grant.key = parts.get(0) + "." + parts.get(1);
        grant.deadline = System.currentTimeMillis() + 3600_000L;
        String policy = gson.toJson(obj("scope", "shop:" + grant.key, "deadline", grant.deadline / 1000));
        String token = "standin:" + store.randomToken() + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        store.uploadTokens.put(token, grant);
        return ok(token, null);
    }

    private Map<String, Object> updateUser(Map<String, String> p) {
        User u = user(p);
        if (!arg(p, "headimgurl").isEmpty()) u.avatar = avatar(arg(p, "headimgurl"));
        if (!arg(p, "nickname").trim().isEmpty()) u.name = arg(p, "nickname").trim();
        return ok("修改成功", userData(u, p.get("token")));
    }

    private Map<String, Object> settingInfo(Map<String, String> p) {
        User u = user(p);
        return ok("", obj("is_BindMobile", u.mobile != null, "is_BindWeiXin", u.openid != null));
    }

    /** Binds or changes the user's mobile after checking the SMS code sent to the new number. */
    private Map<String, Object> changeMobile(Map<String, String> p) {
        User u = user(p);
        String mobile = mobile(p);
        checkCode(mobile, arg(p, "verifyCode"));
        User other = store.userByMobile(mobile);
        if (other != null && other != u) throw new Fail("该手机号已绑定其他账号");
        u.mobile = mobile;
        return ok("绑定成功", userData(u, p.get("token")));
    }

    private Map<String, Object> bindWeChat(Map<String, String> p) {
        User u = user(p);
        String openid = arg(p, "openid");
        if (openid.isEmpty()) throw new Fail("缺少openid");
        User other = store.userByOpenid(openid);
        if (other != null && other != u) throw new Fail("该微信已绑定其他账号");
        u.openid = openid;
        return ok("绑定成功", null);
    }

    private Map<String, Object> userData(User u, String token) {
        int[] states = new int[5];
        for (Order o : store.orders) if (o.user == u) states[o.state]++;
        return obj("token", token, "id", u.id, "name", u.name, "rank_name", "普通会员", "rank_level", "1",
                "collection_num", String.valueOf(u.collects.size()), "email", "", "mobile_phone", u.mobile == null ? "" : u.mobile,
                "avatar_img", u.avatar == null ? img("avatar_" + u.id) : u.avatar,
                "order_num", obj("await_pay", String.valueOf(states[0]), "await_ship", String.valueOf(states[1]),
                        "shipped", String.valueOf(states[2]), "finished", String.valueOf(states[3])),
                "show_price", "1", "formated_user_money", "¥0.00", "user_points", String.valueOf(u.points),
                "cart_number", String.valueOf(store.cartCount(u)), "payment_MethodUrl", host + "/page/payment.html",
                "consumerHotline", hotline(), "couponCount", String.valueOf(store.usableCoupons(u, Double.MAX_VALUE).size()), "attendanceDays", "0");
    }

    // ---------------------------------------------------------------- cart

    private Map<String, Object> cartList(Map<String, String> p) {
        User u = user(p);
        double total = ShopStore.sum(u.cart);
        String offer = total == 0 ? "" : "全场包邮";
        List<Object> rows = new ArrayList<>();
        for (CartRow r : u.cart) rows.add(cartRow(r));
        return ok("", obj("total", obj("real_goods_count", String.valueOf(store.cartCount(u)), "goods_price", ShopStore.money(total)),
                "cartPreferential", obj("content", offer), "goods_list", page(rows, p)));
    }

    /**
     * attrList is "goodsId,attrId,count" or several joined by ";" (the local cart merged at login).
     * Type "0" (buy now) sets the row to the count, other types add to it; counts stop at the stock.
     * Entries that can't be added are skipped; data (cart count, last row's rec_id) always comes back.
     */
    private Map<String, Object> cartAdd(Map<String, String> p) {
        User u = user(p);
        CartRow last = null;
        String problem = "请选择商品";
        for (String entry : ShopStore.split(arg(p, "attrList"), ";")) {
            String[] f = entry.split(",");
            Goods g = f.length == 3 ? store.goods.get(f[0].trim()) : null;
            Attr a = g == null ? null : g.attr(f[1].trim());
            int count = a == null ? 0 : number(f[2]);
            if (a == null || count < 1) {
                problem = "商品不存在";
            } else if (g.off) {
                problem = g.name + " 已下架";
            } else if (a.stock == 0) {
                problem = g.name + " 已售罄";
            } else {
                CartRow row = null;
                for (CartRow r : u.cart) if (r.goods == g && r.attr == a) row = r;
                if (row == null) {
                    row = new CartRow();
                    row.recId = store.nextId();
                    row.goods = g;
                    row.attr = a;
                    u.cart.add(0, row);
                }
                row.count = Math.min(a.stock, "0".equals(arg(p, "type")) ? count : row.count + count);
                last = row;
                problem = null;
            }
        }
        Map<String, Object> data = obj("cat_number", String.valueOf(store.cartCount(u)), "rec_id", last == null ? 0 : last.recId);
        if (last == null) throw new Fail(problem, data);
        return ok("加入购物车成功", data);
    }

    private Map<String, Object> cartUpdate(Map<String, String> p) {
        User u = user(p);
        CartRow r = store.cartRow(u, number(arg(p, "recId")));
        if (r == null) throw new Fail("购物车中没有该商品");
        int count = number(arg(p, "goodsNumber"));
        if (count < 1) throw new Fail("数量不能少于1件");
        if (count > r.attr.stock) throw new Fail("库存不足，最多可购买" + r.attr.stock + "件");
        r.count = count;
        return ok("", obj("real_goods_count", String.valueOf(store.cartCount(u))));
    }

    /** Deletes the rows named by recId (one row) or recIdList ("12,13,"); both are read. */
    private Map<String, Object> cartDelete(Map<String, String> p) {
        User u = user(p);
        List<CartRow> rows = store.cartRows(u, arg(p, "recId") + "," + arg(p, "recIdList"));
        if (rows.isEmpty()) throw new Fail("请选择要删除的商品");
        u.cart.removeAll(rows);
        return ok("删除成功", obj("cart_number", obj("cat_number", String.valueOf(store.cartCount(u)))));
    }

    private Map<String, Object> cartRow(CartRow r) {
        return obj("rec_id", String.valueOf(r.recId), "goods_id", r.goods.id, "goods_name", r.goods.name, "imgUrl", img("g" + r.goods.id),
                "goods_price", price(r.attr.price), "goods_number", String.valueOf(r.count),
                "buyState", r.goods.off ? "3" : r.attr.stock == 0 ? "2" : "1", "onlyGoodNumber", String.valueOf(r.attr.stock),
                "goods_attr", attr(r.goods, r.attr), "select", false);
    }

    // ---------------------------------------------------------------- addresses

    private Map<String, Object> addressList(Map<String, String> p) {
        User u = user(p);
        List<Object> list = new ArrayList<>();
        Address def = store.defaultAddress(u);
        if (def != null) list.add(address(def));
        for (Address a : u.addresses) if (a != def) list.add(address(a));
        return ok("", page(list, p));
    }

    private Map<String, Object> addressSave(Map<String, String> p, boolean update) {
        User u = user(p);
        Address a = null;
        if (update && (a = store.address(u, arg(p, "addressId"))) == null) throw new Fail("地址不存在");
        if (arg(p, "consignee").trim().isEmpty()) throw new Fail("请输入收货人姓名");
        if (!arg(p, "mobile").trim().matches("1\\d{10}")) throw new Fail("请输入正确的手机号码");
        if (arg(p, "addressDetail").trim().isEmpty()) throw new Fail("请选择所在地区");
        if (arg(p, "address").trim().isEmpty()) throw new Fail("请输入详细地址");
        a = store.saveAddress(u, a, arg(p, "consignee").trim(), arg(p, "mobile").trim(), arg(p, "addressDetail").trim(),
                arg(p, "address").trim(), "1".equals(arg(p, "is_default")));
        return ok(update ? "修改成功" : "添加成功", address(a));
    }

    private Map<String, Object> addressDelete(Map<String, String> p) {
        User u = user(p);
        Address a = store.address(u, arg(p, "addressId"));
        if (a == null) throw new Fail("地址不存在");
        u.addresses.remove(a);
        if (a.isDefault && !u.addresses.isEmpty()) u.addresses.get(0).isDefault = true;
        return ok("删除成功", "");
    }

    /** msg "1" with the default address as data, or msg "0" when the user has none. */
    private Map<String, Object> defaultAddress(Map<String, String> p) {
        Address a = store.defaultAddress(user(p));
        return a == null ? ok("0", null) : ok("1", address(a));
    }

    private static Map<String, Object> address(Address a) {
        return obj("id", a.id, "consignee", a.consignee, "mobile", a.mobile, "addressDetail", a.detail, "address", a.address,
                "is_default", a.isDefault);
    }

    // ---------------------------------------------------------------- coupons and orders

    /** Type "0" usable coupons (with recIdList: those whose minimum the selected rows reach), "1" expired or used. */
    private Map<String, Object> coupons(Map<String, String> p) {
        User u = user(p);
        List<Coupon> list = new ArrayList<>();
        if ("1".equals(arg(p, "type"))) {
            for (Coupon c : u.coupons) if (c.used || System.currentTimeMillis() > c.end) list.add(c);
        } else {
            String recIds = arg(p, "recIdList");
            list = store.usableCoupons(u, recIds.isEmpty() ? Double.MAX_VALUE : ShopStore.sum(store.cartRows(u, recIds)));
        }
        list.sort((a, b) -> Long.compare(a.end, b.end));
        List<Object> data = new ArrayList<>();
        for (Coupon c : list) data.add(coupon(c));
        return ok("", page(data, p));
    }

    private static Map<String, Object> coupon(Coupon c) {
        long left = c.end - System.currentTimeMillis();
        return obj("coupon_id", c.id, "face_value", c.face, "condition_value", c.condition, "note", c.note,
                "is_all_goods", c.allGoods, "begin_time", ShopStore.day(c.begin), "end_time", ShopStore.day(c.end),
                "failDay", c.used || left <= 0 ? 0 : (int) ((left + 86399_999L) / 86400_000L), "click_type", c.clickType,
                "clicktype_value", c.clickValue);
    }

    /** The cart rows named by recIdList, all of them buyable now. */
    private List<CartRow> orderRows(User u, Map<String, String> p) {
        List<CartRow> rows = store.cartRows(u, arg(p, "recIdList"));
        if (rows.isEmpty()) throw new Fail("请选择要结算的商品");
        for (CartRow r : rows) {
            if (r.goods.off) throw new Fail(r.goods.name + " 已下架");
            if (r.count > r.attr.stock) throw new Fail(r.goods.name + " 库存不足");
        }
        return rows;
    }

    private Map<String, Object> orderConfirm(Map<String, String> p) {
        User u = user(p);
        List<CartRow> rows = orderRows(u, p);
        double goodsTotal = ShopStore.sum(rows);
        List<Object> list = new ArrayList<>();
        for (CartRow r : rows) list.add(orderGoods(r.goods, r.attr, r.count, r.attr.price));
        Map<String, Object> reply = ok("", obj("user_couponCount", store.usableCoupons(u, goodsTotal).size(),
                "total_amount", ShopStore.money(goodsTotal),
                "goods_list", list));
        reply.put("total", rows.size());
        return reply;
    }

    /** Places the order: takes the stock and the coupon, and removes the rows from the cart. */
    private Map<String, Object> orderAdd(Map<String, String> p) {
        User u = user(p);
        List<CartRow> rows = orderRows(u, p);
        Address address = store.address(u, arg(p, "userAddressId"));
        if (address == null) throw new Fail("请选择收货地址");
        Coupon coupon = null;
        if (!arg(p, "user_coupon_id").isEmpty()) {
            coupon = store.coupon(u, number(arg(p, "user_coupon_id")));
            if (coupon == null || !store.usableCoupons(u, ShopStore.sum(rows)).contains(coupon)) throw new Fail("该优惠券不可使用");
            coupon.used = true;
        }
        List<Item> items = new ArrayList<>();
        for (CartRow r : rows) {
            Item i = new Item();
            i.goods = r.goods;
            i.attr = r.attr;
            i.count = r.count;
            i.price = r.attr.price;
            items.add(i);
        }
        Order o = store.newOrder(u, items, address, coupon);
        ShopStore.moveStock(o, false);
        u.cart.removeAll(rows);
        return ok("下单成功", obj("consignee", address(o.address), "orderTotal", orderTotal(o, false),
                "cart_number", obj("cat_number", String.valueOf(store.cartCount(u))), "payment_MethodUrl", host + "/page/payment.html",
                "consumerHotline", hotline(), "failureTime", o.failureTime(),
                "orderCoupon", obj("couponCount", store.usableCoupons(u, Double.MAX_VALUE).size(),
                        "Coupon", coupon == null ? null : coupon(coupon))));
    }

    /** The charge for the payment SDK, as an opaque JSON text in data; only for an unpaid order. */
    private Map<String, Object> settlement(Map<String, String> p) {
        Order o = order(p);
        if (o.state == 4) throw new Fail("订单已取消");
        if (o.state != 0) throw new Fail("订单已支付");
        String channel = arg(p, "channel");
        if (!channel.equals("wx") && !channel.equals("alipay")) throw new Fail("不支持的支付方式");
        return ok("", gson.toJson(obj("order_no", o.sn, "amount", Math.round(o.total * 100), "channel", channel)));
    }

    /** Type "1" unpaid, "2" paid or shipped (to be received), "3" received, anything else all. */
    private Map<String, Object> orderList(Map<String, String> p) {
        User u = user(p);
        String type = arg(p, "type");
        List<Object> list = new ArrayList<>();
        for (Order o : store.orders) {
            boolean match = type.equals("1") ? o.state == 0 : type.equals("2") ? o.state == 1 || o.state == 2
                    : type.equals("3") ? o.state == 3 : true;
            if (o.user != u || !match) continue;
            Goods first = o.items.get(0).goods;
            list.add(obj("order_id", String.valueOf(o.id), "order_time", ShopStore.time(o.addTime), "order_state", ShopStore.stateName(o.state),
                    "order_statevalue", String.valueOf(o.state),
                    "goods_name", first.name + (o.items.size() > 1 ? " 等" + o.items.size() + "种商品" : ""),
                    "goods_number", String.valueOf(o.goodsCount()), "imgUrl", img("g" + first.id), "total_price", ShopStore.money(o.total),
                    "failureTime", o.failureTime()));
        }
        return ok("", page(list, p));
    }

    private Map<String, Object> orderDetail(Map<String, String> p) {
        Order o = order(p);
        List<Object> list = new ArrayList<>();
        for (Item i : o.items) list.add(orderGoods(i.goods, i.attr, i.count, i.price));
        return ok("", obj("orderTotal", orderTotal(o, true), "userAddress", address(o.address), "goods_list", list));
    }

    private Map<String, Object> orderCancel(Map<String, String> p) {
        Order o = order(p);
        if (o.state != 0) throw new Fail("只有待付款的订单可以取消");
        store.setState(o, 4);
        return ok("订单已取消", "");
    }

    private Map<String, Object> confirmReceipt(Map<String, String> p) {
        Order o = order(p);
        if (o.state != 2) throw new Fail(o.state == 3 ? "订单已确认收货" : "订单尚未发货");
        store.setState(o, 3);
        return ok("已确认收货", "");
    }

    /** data is the url of the order's logistics page (served here). */
    private Map<String, Object> logistics(Map<String, String> p) {
        Order o = order(p);
        if (o.state != 2 && o.state != 3) throw new Fail("订单尚未发货，暂无物流信息");
        return ok("", host + "/logistics/" + o.id + ".html");
    }

    private Order order(Map<String, String> p) {
        Order o = store.order(user(p), arg(p, "orderId"));
        if (o == null) throw new Fail("订单不存在");
        return o;
    }

    /** orderTotal as OrderAddInfo (placed) or OrderDetailInfo (detail) reads it; amounts are plain numbers. */
    private static Map<String, Object> orderTotal(Order o, boolean detail) {
        Map<String, Object> total = obj("order_sn", o.sn, "goods_price", ShopStore.money(o.goodsPrice),
                "logistics_Price", "0", "total_Price", ShopStore.money(o.total));
        if (detail) {
            total.putAll(obj("add_time", ShopStore.time(o.addTime), "order_state", ShopStore.stateName(o.state),
                    "order_statevalue", String.valueOf(o.state), "failureTime", o.failureTime()));
        } else {
            total.putAll(obj("orderId", String.valueOf(o.id), "goods_number", String.valueOf(o.goodsCount()), "is_promote", "1",
                    "promote_price", "0", "goods_pricePromoteSum", ShopStore.money(o.goodsPrice)));
        }
        return total;
    }

    private Map<String, Object> orderGoods(Goods g, Attr a, int count, double unitPrice) {
        return obj("goods_name", g.name, "imgUrl", img("g" + g.id), "goods_price", price(unitPrice),
                "goods_number", String.valueOf(count), "goods_attr", attr(g, a));
    }

    // ---------------------------------------------------------------- shared shapes

    private Map<String, Object> brief(Goods g) {
        return obj("goods_id", g.id, "name", g.name, "imgUrl", img("g" + g.id), "shop_price", price(g.shop), "market_price", price(g.market));
    }

    /** A spec as GoodsDetailInfo.GoodsAttrs: shopPrice for display, shopPriceValue for sums, productNumber its stock. */
    private Map<String, Object> attr(Goods g, Attr a) {
        int index = g.attrs.indexOf(a) + 1;
        return obj("goodsAttrId", a.id, "productId", a.id, "attrValue", a.value, "shopPrice", price(a.price),
                "productNumber", String.valueOf(a.stock), "shopPriceValue", ShopStore.money(a.price), "sale_num", String.valueOf(a.sale),
                "attr_sn", "SN" + g.id + "-" + index, "attr_img", img("g" + g.id + "_a" + index));
    }

    private static String price(double value) {
        return "¥" + ShopStore.money(value);
    }

    private String img(String name) {
        return host + "/img/" + name + ".png";
    }

    /** Values starting with "/" are paths on this server. */
    private String url(String value) {
        return value.startsWith("/") ? host + value : value;
    }

    /** An uploaded key becomes its url here; a full url stays as it is. */
    private String avatar(String headimgurl) {
        return headimgurl.startsWith("http") ? headimgurl : host + "/upload/" + headimgurl;
    }

    private String hotline() {
        return store.catalog.get("hotline").getAsString();
    }

    private String brand() {
        return store.catalog.get("brand").getAsString();
    }

    private User user(Map<String, String> p) {
        User u = store.tokens.get(arg(p, "token"));
        if (u == null) throw new Fail("请先登录");
        return u;
    }

    private Goods goods(String id) {
        Goods g = store.goods.get(id);
        if (g == null) throw new Fail("商品不存在");
        return g;
    }

    private static String mobile(Map<String, String> p) {
        String mobile = arg(p, "mobile").trim();
        if (!mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号码");
        return mobile;
    }

    private static String arg(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null ? "" : value;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsString() : "";
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The page of 20 that pageIndex (from 1) names. */
    private static List<Object> page(List<Object> list, Map<String, String> p) {
        int index = Math.max(1, number(arg(p, "pageIndex").isEmpty() ? "1" : arg(p, "pageIndex")));
        int from = Math.min(list.size(), (index - 1) * ShopStore.PAGE_SIZE);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + ShopStore.PAGE_SIZE)));
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return obj("status", "true", "msg", msg, "data", data);
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    // ---------------------------------------------------------------- pages, images, upload

    private String page(String name) {
        JsonObject pages = store.catalog.getAsJsonObject("pages");
        String key = name.replace(".html", "");
        if (key.startsWith("goods") && store.goods.containsKey(key.substring(5))) {
            Goods g = store.goods.get(key.substring(5));
            return html(g.name, "<p>" + g.brief + "</p><p><img src=\"" + img("g" + g.id) + "\"/></p><p>" + price(g.shop) + "</p>");
        }
        if (!pages.has(key)) return null;
        JsonObject page = pages.getAsJsonObject(key);
        return html(page.get("title").getAsString(), page.get("body").getAsString());
    }

    /** The tracking page of a shipped order, from its own times. */
    private String logisticsPage(String name) {
        Order o = store.order(name.replace(".html", ""));
        if (o == null || o.shipTime == 0) return null;
        StringBuilder body = new StringBuilder("<p>快递公司：示例快递　运单号：SL" + o.sn + "</p><ul>");
        if (o.state == 3) body.append("<li>").append(ShopStore.time(Math.max(o.shipTime, System.currentTimeMillis() - 60_000)))
                .append(" 已签收，感谢使用示例快递</li>");
        body.append("<li>").append(ShopStore.time(o.shipTime + 3600_000L)).append(" 快件已到达深圳转运中心</li>");
        body.append("<li>").append(ShopStore.time(o.shipTime)).append(" 商家已发货，收件人：").append(o.address.consignee).append("</li>");
        body.append("<li>").append(ShopStore.time(o.addTime)).append(" 订单已提交</li></ul>");
        return html("物流信息", body.toString());
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title
                + "</h2>" + body + "</body></html>";
    }

    /**
     * A placeholder PNG for any name: one solid colour picked by the name (banners wide, the rest square),
     * mixed half with white when pale.
     */
    private byte[] image(String name, boolean pale) throws IOException {
        synchronized (images) {
            byte[] png = images.get(name + pale);
            if (png == null) {
                boolean wide = name.startsWith("banner") || name.startsWith("login");
                int rgb = COLOURS[Math.floorMod(name.replace(".png", "").hashCode(), COLOURS.length)];
                BufferedImage picture = new BufferedImage(wide ? 360 : 200, wide ? 150 : 200, BufferedImage.TYPE_INT_RGB);
                Arrays.fill(((DataBufferInt) picture.getRaster().getDataBuffer()).getData(), pale ? (rgb >> 1 & 0x7F7F7F) + 0x808080 : rgb);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(picture, "png", out);
                png = out.toByteArray();
                images.put(name + pale, png);
            }
            return png;
        }
    }

    /**
     * Qiniu's form upload, as its Android SDK posts it: multipart fields token, key and file (plus
     * crc32). The token must be one this server issued, unexpired, for this key. The reply is
     * {"hash":..,"key":..}; a refused upload gets {"error":..} with Qiniu's status codes.
     */
    private void upload(HttpExchange exchange, String contentType) throws IOException {
        Map<String, byte[]> parts = multipart(exchange.getRequestBody().readAllBytes(), contentType);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        byte[] file = parts.get("file");
        int code = 200;
        Map<String, Object> reply;
        synchronized (store) {
            UploadGrant grant = store.uploadTokens.get(token);
            String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : grant == null ? "" : grant.key;
            if (grant == null || grant.deadline < System.currentTimeMillis()) {
                code = 401;
                reply = obj("error", "bad token");
            } else if (file == null || file.length == 0) {
                code = 400;
                reply = obj("error", "file is empty");
            } else if (!grant.key.equals(key)) {
                code = 403;
                reply = obj("error", "key doesn't match with scope");
            } else {
                store.uploads.put(key, file);
                // The hash here is the hex of Java's array hash code of the file bytes, not the
                // content etag that Qiniu returns for a real upload.
                reply = obj("hash", Integer.toHexString(Arrays.hashCode(file)), "key", key);
            }
        }
        System.out.println("[ShopServer] upload " + parts.keySet() + " -> " + code + " " + reply);
        exchange.getResponseHeaders().set("X-Reqid", store.randomToken());
        send(exchange, code, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) return parts;
        byte[] delimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        // the body starts with the delimiter without its leading CRLF
        int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (at >= 0) {
            int start = at + delimiter.length - 2;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headersEnd = indexOf(body, blank, start);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) break;
            Matcher m = name.matcher(new String(body, start, headersEnd - start, StandardCharsets.UTF_8));
            if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, headersEnd + 4, next));
            at = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        form(exchange.getRequestURI().getRawQuery(), p);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (contentType == null || contentType.contains("x-www-form-urlencoded"))) {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    /** Reads "a=1&b=2"; a pair with nothing before "=" is kept under the empty key. */
    private static void form(String raw, Map<String, String> p) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) exchange.getResponseBody().write(body);
    }
}

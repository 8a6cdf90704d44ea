// Part of the stand-in shop server (see ShopServer): its in-memory state.
package com.pelvonix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in shop's state, in memory: the catalog read from catalog.json beside this class, and
 * the users, carts, addresses, coupons, collections, orders and uploads made while it runs.
 * Callers hold the store's lock (ShopServer synchronizes on it) for every read and change.
 */
class ShopStore {

    /**
     * Pattern shared by time() and failureTime(), so order times print as year-month-day and a
     * 24-hour clock down to seconds.
     */
    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** An unpaid order is cancelled this long after it was placed. */
    static final long PAY_WINDOW = 30 * 60 * 1000L;
    static final int PAGE_SIZE = 20;

    /**
     * Categories form two levels: the constructor reads top-level entries with a null parentId and
     * their direct children, which carry the parent's id.
     */
    static class Category {
        String id, name, image, parentId;
        List<Category> children = new ArrayList<>();
    }

    /**
     * One buyable variant of a goods with its own price and stock. Its id is the goods id followed
     * by its 1-based position, so goods "7" gets variants "71", "72" and so on.
     */
    static class Attr {
        String id, value;
        double price;
        int stock, sale;
    }

    static class Goods {
        String id, cat, name, brief, keywords, weight;
        double market, shop;
        int sale, clicks;
        boolean off;
        List<Attr> attrs = new ArrayList<>();
        List<String> related = new ArrayList<>();

        /**
         * Goods stock is the sum over its variants. A goods with no variants sums to 0 and reads
         * as sold out in state().
         */
        int stock() {
            int n = 0;
            for (Attr a : attrs) n += a.stock;
            return n;
        }

        /** "1" on sale, "2" off the shelf, "3" sold out (as the goods detail and collection read it). */
        String state() {
            // The off-shelf flag is checked before stock, so a goods that is both off the shelf
            // and at zero stock reads "2", not "3".
            return off ? "2" : stock() == 0 ? "3" : "1";
        }

        /**
         * A linear search by variant id. It gives null for an unknown id, so callers must check
         * the result.
         */
        Attr attr(String attrId) {
            for (Attr a : attrs) if (a.id.equals(attrId)) return a;
            return null;
        }
    }

    /**
     * One line of a user's cart. recId tells the rows apart within that cart, and attr is the
     * chosen variant whose price sum() uses.
     */
    static class CartRow {
        int recId, count;
        Goods goods;
        Attr attr;
    }

    static class Address {
        String id, consignee, mobile, detail, address;
        boolean isDefault;
    }

    /**
     * face is the amount taken off the goods price, and condition is the lowest goods total that
     * unlocks it. begin and end are epoch milliseconds.
     */
    static class Coupon {
        int id, face, condition, allGoods, clickType;
        String note, clickValue;
        long begin, end;
        boolean used;

        /**
         * Both ends are inclusive. newUser sets end one second before a midnight, so a one-day
         * coupon covers 00:00:00 through 23:59:59.
         */
        boolean available(long now) {
            return !used && begin <= now && now <= end;
        }
    }

    /**
     * An order line. price holds the variant price at the moment the line was built, so later
     * price changes do not alter a placed order.
     */
    static class Item {
        Goods goods;
        Attr attr;
        int count;
        double price;
    }

    /**
     * The state codes are listed on setState. A shipTime of 0 means the order has not shipped.
     */
    static class Order {
        int id, state;
        String sn;
        User user;
        Address address;
        Coupon coupon;
        List<Item> items = new ArrayList<>();
        double goodsPrice, total;
        long addTime, shipTime;

        /**
         * Counts units, not lines: two lines with counts 1 and 3 give 4.
         */
        int goodsCount() {
            int n = 0;
            for (Item i : items) n += i.count;
            return n;
        }

        /** When the unpaid order is cancelled, as "yyyy-MM-dd HH:mm:ss". */
        String failureTime() {
            // For example, an order placed at 10:00:00 gives 10:30:00 that day.
            return time(addTime + PAY_WINDOW);
        }
    }

    static class User {
        String id, mobile, openid, name, avatar;
        int points;
        List<CartRow> cart = new ArrayList<>();
        List<Address> addresses = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
        List<String> collects = new ArrayList<>(); // goods ids, newest first
    }

    /** An upload token: the key it allows and when it stops working. */
    static class UploadGrant {
        String key;
        long deadline;
    }

    /**
     * The parsed catalog is kept because newUser reads its coupons again for each new user.
     */
    final JsonObject catalog;
    final List<Category> categories = new ArrayList<>();
    final Map<String, Category> categoryById = new HashMap<>();
    /**
     * A LinkedHashMap keeps goods in catalog-file order when iterated.
     */
    final Map<String, Goods> goods = new LinkedHashMap<>();
    final List<User> users = new ArrayList<>();
    /**
     * Maps each issued token to its user. login adds a token, several tokens can point at one
     * user, and nothing here removes them.
     */
    final Map<String, User> tokens = new HashMap<>();
    /** The last code sent to each number (kept after use, as the phone keeps it) and the numbers whose code is used up. */
    final Map<String, String> smsCodes = new HashMap<>();
    final Set<String> usedSmsCodes = new HashSet<>();
    final Map<String, UploadGrant> uploadTokens = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    /**
     * Kept newest first: newOrder inserts at the front, and the constructor re-sorts after seeding
     * back-dated orders.
     */
    final List<Order> orders = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    /**
     * One counter shared by users, coupons, addresses and orders. Because nextId() pre-increments,
     * the first id handed out is 1001.
     */
    private int nextId = 1000;

    ShopStore() {
        // The resource is looked up relative to this class's package, so catalog.json must sit in
        // the same package directory on the classpath.
        try (InputStream in = ShopStore.class.getResourceAsStream("catalog.json")) {
            if (in == null) throw new IllegalStateException("catalog.json not found beside ShopStore");
            catalog = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            // The IOException is wrapped so the constructor declares no checked exception. The
            // store cannot start without its catalog.
            throw new IllegalStateException(e);
        }
        for (JsonElement e : catalog.getAsJsonArray("categories")) {
            JsonObject o = e.getAsJsonObject();
            Category c = category(o, null);
            categories.add(c);
            // Every category entry must carry a "children" array, even an empty one. Only this one
            // level is read.
            for (JsonElement child : o.getAsJsonArray("children")) c.children.add(category(child.getAsJsonObject(), c.id));
        }
        for (JsonElement e : catalog.getAsJsonArray("goods")) {
            JsonObject o = e.getAsJsonObject();
            Goods g = new Goods();
            g.id = o.get("id").getAsString();
            g.cat = o.get("cat").getAsString();
            g.name = o.get("name").getAsString();
            g.brief = o.get("brief").getAsString();
            g.keywords = o.get("kw").getAsString();
            g.weight = o.get("weight").getAsString();
            g.market = o.get("market").getAsDouble();
            g.shop = o.get("shop").getAsDouble();
            g.sale = o.get("sale").getAsInt();
            // "off" is optional and defaults to false. Every other field read here must be
            // present.
            g.off = o.has("off") && o.get("off").getAsBoolean();
            JsonArray attrs = o.getAsJsonArray("attrs");
            for (int i = 0; i < attrs.size(); i++) {
                JsonArray a = attrs.get(i).getAsJsonArray();
                Attr attr = new Attr();
                attr.id = g.id + (i + 1);
                attr.value = a.get(0).getAsString();
                attr.price = a.get(1).getAsDouble();
                attr.stock = a.get(2).getAsInt();
                // Integer division spreads the goods sale count over its variants and drops the
                // remainder: sale 10 over 3 variants gives 3 each.
                attr.sale = g.sale / attrs.size();
                g.attrs.add(attr);
            }
            for (JsonElement r : o.getAsJsonArray("related")) g.related.add(r.getAsString());
            goods.put(g.id, g);
        }
        // Users are seeded after the goods because their orders look goods up by id.
        for (JsonElement e : catalog.getAsJsonArray("users")) seedUser(e.getAsJsonObject());
        // Seeded orders get their times back-dated after insertion at the front, so this sort
        // restores the newest-first order.
        orders.sort((a, b) -> Long.compare(b.addTime, a.addTime));
    }

    private Category category(JsonObject o, String parentId) {
        Category c = new Category();
        c.id = o.get("id").getAsString();
        c.name = o.get("name").getAsString();
        // With no image given, the name comes from the id: category "5" gets "cat_5".
        c.image = o.has("image") ? o.get("image").getAsString() : "cat_" + c.id;
        c.parentId = parentId;
        categoryById.put(c.id, c);
        return c;
    }

    /** A user given in the data file, with addresses, collections and orders already in place. */
    private void seedUser(JsonObject o) {
        User u = newUser();
        u.mobile = o.get("mobile").getAsString();
        u.name = o.get("name").getAsString();
        u.points = o.get("points").getAsInt();
        for (JsonElement c : o.getAsJsonArray("collects")) u.collects.add(c.getAsString());
        for (JsonElement e : o.getAsJsonArray("addresses")) {
            JsonObject a = e.getAsJsonObject();
            // Passing null makes a new address. The first address a user gets becomes the default
            // whatever its flag says.
            saveAddress(u, null, a.get("consignee").getAsString(), a.get("mobile").getAsString(),
                    a.get("addressDetail").getAsString(), a.get("address").getAsString(), a.get("default").getAsBoolean());
        }
        for (JsonElement e : o.getAsJsonArray("orders")) {
            JsonObject s = e.getAsJsonObject();
            List<Item> items = new ArrayList<>();
            for (JsonElement i : s.getAsJsonArray("items")) {
                JsonArray line = i.getAsJsonArray();
                Item item = new Item();
                item.goods = goods.get(line.get(0).getAsString());
                // Each item line reads [goods id, 0-based variant position, count]. The price
                // comes from that variant.
                item.attr = item.goods.attrs.get(line.get(1).getAsInt());
                item.count = line.get(2).getAsInt();
                item.price = item.attr.price;
                items.add(item);
            }
            // A seeded order uses the user's first address and no coupon. Its time and number are
            // rewritten below.
            Order order = newOrder(u, items, u.addresses.get(0), null);
            // Back-dates the order: hoursAgo 48 places it two days before now.
            order.addTime = System.currentTimeMillis() - s.get("hoursAgo").getAsLong() * 3600_000L;
            // The order number is rebuilt because newOrder formed it from the current time. It is
            // the placing time's digits followed by the order id.
            order.sn = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(order.addTime) + order.id;
            order.state = s.get("state").getAsInt();
            // Any seeded state from 2 up gets a ship time one day after placing. setState keeps an
            // existing ship time.
            if (order.state >= 2) order.shipTime = order.addTime + 24 * 3600_000L;
        }
    }

    int nextId() {
        return ++nextId;
    }

    /**
     * Turns 16 random bytes into 32 lowercase hex characters, two per byte.
     */
    String randomToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** A new user with the data file's coupons, dated from today. */
    User newUser() {
        User u = new User();
        u.id = String.valueOf(nextId());
        long now = System.currentTimeMillis();
        for (JsonElement e : catalog.getAsJsonArray("coupons")) {
            JsonObject o = e.getAsJsonObject();
            Coupon c = new Coupon();
            c.id = nextId();
            c.face = o.get("face").getAsInt();
            c.condition = o.get("condition").getAsInt();
            c.note = o.get("note").getAsString();
            c.allGoods = o.get("all").getAsInt();
            // Dates the coupon from midnight today: with startDays 0 and days 7 it runs from today
            // 00:00:00 until 23:59:59 six days later.
            c.begin = startOfDay(now) + o.get("startDays").getAsLong() * 86400_000L;
            c.end = c.begin + o.get("days").getAsLong() * 86400_000L - 1000;
            // When absent, clickType defaults to 1 and clickValue to an empty string.
            c.clickType = o.has("clickType") ? o.get("clickType").getAsInt() : 1;
            c.clickValue = o.has("clickValue") ? o.get("clickValue").getAsString() : "";
            u.coupons.add(c);
        }
        // Registers the user itself, which seedUser relies on.
        users.add(u);
        return u;
    }

    static long startOfDay(long time) {
        // The Calendar uses the default time zone, since the locale only sets week rules. The
        // result is midnight in that zone.
        java.util.Calendar c = java.util.Calendar.getInstance(Locale.CHINA);
        c.setTimeInMillis(time);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    User userByMobile(String mobile) {
        // Users without a mobile never match, but a null argument throws.
        for (User u : users) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    User userByOpenid(String openid) {
        // Users who signed up by mobile have no openid and are skipped here.
        for (User u : users) if (openid.equals(u.openid)) return u;
        return null;
    }

    String login(User u) {
        // Each call issues a fresh token, and earlier tokens for the user stay valid.
        String token = randomToken();
        tokens.put(token, u);
        return token;
    }

    // ---------------------------------------------------------------- cart

    int cartCount(User u) {
        // Counts units across rows, not the number of rows.
        int n = 0;
        for (CartRow r : u.cart) n += r.count;
        return n;
    }

    CartRow cartRow(User u, int recId) {
        for (CartRow r : u.cart) if (r.recId == recId) return r;
        return null;
    }

    /** The user's rows named in a list like "12,13," (blank entries and unknown ids are skipped). */
    List<CartRow> cartRows(User u, String recIdList) {
        List<CartRow> rows = new ArrayList<>();
        for (String id : split(recIdList, ",")) {
            try {
                CartRow r = cartRow(u, Integer.parseInt(id));
                // Duplicates are dropped, so "12,12" yields one row. Non-numeric entries throw and
                // are skipped by the catch below.
                if (r != null && !rows.contains(r)) rows.add(r);
            } catch (NumberFormatException ignored) {
            }
        }
        return rows;
    }

    static List<String> split(String text, String separator) {
        List<String> parts = new ArrayList<>();
        if (text == null) return parts;
        // String.split takes a regular expression, which a plain comma satisfies. Null text gives
        // an empty list, and entries are trimmed.
        for (String s : text.split(separator)) if (!s.trim().isEmpty()) parts.add(s.trim());
        return parts;
    }

    static double sum(List<CartRow> rows) {
        double total = 0;
        // Uses each variant's current price times the row count.
        for (CartRow r : rows) total += r.attr.price * r.count;
        return total;
    }

    // ---------------------------------------------------------------- addresses

    Address saveAddress(User u, Address a, String consignee, String mobile, String detail, String address, boolean makeDefault) {
        if (a == null) {
            a = new Address();
            a.id = String.valueOf(nextId());
            u.addresses.add(a);
        }
        a.consignee = consignee;
        a.mobile = mobile;
        a.detail = detail;
        a.address = address;
        // Clearing every other address's flag first keeps at most one default per user.
        if (makeDefault || u.addresses.size() == 1) {
            for (Address other : u.addresses) other.isDefault = false;
            a.isDefault = true;
        }
        return a;
    }

    Address address(User u, String id) {
        for (Address a : u.addresses) if (a.id.equals(id)) return a;
        return null;
    }

    /**
     * Gives null when the user has no address marked default, for example with no addresses at
     * all.
     */
    Address defaultAddress(User u) {
        for (Address a : u.addresses) if (a.isDefault) return a;
        return null;
    }

    // ---------------------------------------------------------------- coupons

    List<Coupon> usableCoupons(User u, double goodsTotal) {
        List<Coupon> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        // The condition is inclusive: a 100 threshold admits a goods total of exactly 100 but not
        // 99.5.
        for (Coupon c : u.coupons) if (c.available(now) && c.condition <= goodsTotal) list.add(c);
        return list;
    }

    Coupon coupon(User u, int id) {
        for (Coupon c : u.coupons) if (c.id == id) return c;
        return null;
    }

    // ---------------------------------------------------------------- orders

    /** Places an order of the given items; stock and coupon are taken here, the caller empties the cart. */
    Order newOrder(User u, List<Item> items, Address address, Coupon coupon) {
        Order o = new Order();
        o.id = nextId();
        o.user = u;
        o.items = items;
        // The order keeps its own copy of the address, so later edits to the user's address do not
        // change where the order ships.
        Address copy = new Address();
        copy.id = address.id;
        copy.consignee = address.consignee;
        copy.mobile = address.mobile;
        copy.detail = address.detail;
        copy.address = address.address;
        copy.isDefault = address.isDefault;
        o.address = copy;
        o.coupon = coupon;
        for (Item i : items) o.goodsPrice += i.price * i.count;
        // every order ships free: the app's screens show no shipping charge
        o.total = Math.max(0, o.goodsPrice - (coupon == null ? 0 : coupon.face));
        o.addTime = System.currentTimeMillis();
        o.sn = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(o.addTime) + o.id;
        o.state = 0;
        orders.add(0, o);
        return o;
    }

    /** Takes the items out of stock (or, with back set, puts them back). */
    static void moveStock(Order o, boolean back) {
        // Subtracts each line's count from its variant's stock, or adds it back when back is set.
        for (Item i : o.items) i.attr.stock += back ? i.count : -i.count;
    }

    Order order(User u, String id) {
        // Matches the user by object identity and compares the id as text, so "1005" finds order
        // 1005 but " 1005" does not.
        for (Order o : orders) if (o.user == u && String.valueOf(o.id).equals(id)) return o;
        return null;
    }

    Order order(String id) {
        for (Order o : orders) if (String.valueOf(o.id).equals(id)) return o;
        return null;
    }

    /**
     * Moves an order to a state: 0 unpaid, 1 paid (awaiting shipment), 2 shipped, 3 received,
     * 4 cancelled. Cancelling an unpaid order gives back its stock and coupon; receiving adds
     * points (one per yuan paid) and the sale counts.
     */
    void setState(Order o, int state) {
        // Stock and coupon come back only when an unpaid order is cancelled. Cancelling from a
        // later state returns neither.
        if (state == 4 && o.state == 0) {
            moveStock(o, true);
            if (o.coupon != null) o.coupon.used = false;
        }
        // An existing ship time, such as a seeded one, is kept.
        if (state == 2 && o.shipTime == 0) o.shipTime = System.currentTimeMillis();
        // The guard stops a repeated move to state 3 from crediting twice. The cast truncates, so
        // a total of 99.5 gives 99 points.
        if (state == 3 && o.state != 3) {
            o.user.points += (int) o.total;
            for (Item i : o.items) {
                i.goods.sale += i.count;
                i.attr.sale += i.count;
            }
        }
        o.state = state;
    }

    /** Cancels every unpaid order whose pay window has passed. */
    void sweep() {
        long now = System.currentTimeMillis();
        // Strictly after the window: an order placed at 10:00:00 is cancelled at 10:30:01 but not
        // at 10:30:00. setState does not change the list, so iterating it here is fine.
        for (Order o : orders) if (o.state == 0 && now > o.addTime + PAY_WINDOW) setState(o, 4);
    }

    static String stateName(int state) {
        switch (state) {
            // Labels for codes 0 to 3. Any other code, including 4, falls to the cancelled label.
            case 0: return "待付款";
            case 1: return "待发货";
            case 2: return "已发货";
            case 3: return "已完成";
            default: return "已取消";
        }
    }

    static String time(long millis) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(millis);
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(millis);
    }

    /** Whole amounts print without decimals ("120"), others with two ("99.50"). */
    static String money(double value) {
        // Rounds to cents first: 119.996 becomes 120.0 and prints "120", and 99.499 becomes 99.5
        // and prints "99.50".
        double rounded = Math.round(value * 100) / 100.0;
        if (rounded == Math.rint(rounded)) return String.valueOf((long) rounded);
        // Locale.US makes the decimal separator a dot whatever the default locale.
        return String.format(Locale.US, "%.2f", rounded);
    }
}

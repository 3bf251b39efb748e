// A plain stand-in for the app's server (stubs/server): its whole state, in memory, seeded from seed.json.
package com.bririza.miaomiaovr.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Users, works, comments, relations, messages, wallets... Read and changed only under the store's lock. */
public class Store {
    public static class User {
        public long id;
        public String nickName = "", avatarUrl = "", backimgUrl = "", beautyId = "", telephone = "", wechat = "";
        public String birth = "", constellation = "", intro = "", area = "", city = "", realName = "", busiType = "";
        public int sex, age, type;
        /** 0 normal, 1 frozen */
        public int status;
        public String inviteCode = "";
        public long inviterId;
        /** coins, money (fen), points */
        public long balance, fishBalance, score;
        public String clientId = "", phoneType = "", phoneProducer = "", createDate = "";
        public String wxOpenId = "";
    }

    public static class Work {
        public long workId, userId;
        public String title = "", intro = "", coverImg = "", videoUrl = "", address = "", city = "", area = "";
        /** 0 plain video, 1 VR */
        public int vrType;
        /** 0 free, 1 paid */
        public int type;
        /** the price (0 = free), payable in coins (payType 1), points (2) or either (3); days a purchase lasts (0 = forever) */
        public long price;
        public int payType, expireDays;
        public int duration;
        public double lat, lot;
        public long likeCnt, commentCnt, collectCnt, playCnt, transCnt;
        public String createDate = "";
        public boolean deleted;
    }

    public static class Comment {
        public long commentId, workId, userId, mainId, toUserId;
        public String content = "", createDate = "";
        public long likeCnt;
        public boolean deleted;
    }

    public static class Config {
        public String configKey, configValue;
    }

    public static class Item {
        public long id;
        public String item, name;
    }

    public static class ChargeItem {
        public long id, coin;
        /** price in yuan */
        public String price = "";
        public String description = "";
    }

    public static class Purchase {
        public long userId, workId;
        public String payType = "coin";
        public long time;
        public int expireDays;
    }

    public static class Notice {
        public long messageId, userId, fromUserId, workId;
        /** fans, like, reward, comment, sys; type: like 1 a work, 2 a comment; comment 1 on a work, 2 a reply;
         *  reward 1 a work bought, 2 contact details bought */
        public String kind;
        public int type = 1;
        public String title = "", content = "", createDate = "";
        public long amount;
        public boolean read;
    }

    public static class Log {
        public long id, userId;
        /**
         * wallet log: moneyType 1 coins, 2 money (fen/10); type 0 charge (channel 1 WeChat, 2 Alipay), 1 paid to a user
         * (a work), 2 paid for contact details, 3 contact details paid for, 4 withdrawal, 5 a work paid for, 6 system charge.
         * score log: type 1 charge bonus, 2 unlocked a work, 3 invited a user, 4 registered with an invite code.
         */
        public int moneyType, type, channel;
        public String createDate = "";
        public long amount, otherUserId;
    }

    public static class Lock {
        /** 1 time lock, 2 teen lock */
        public int type;
        public String duration = "", password = "";
    }

    public static class Session {
        public long userId;
        public long expiresAt;
        /** true once the user logged in elsewhere */
        public boolean replaced;
    }

    // the seeded state
    public List<User> users = new ArrayList<>();
    public List<Work> works = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Config> configs = new ArrayList<>();
    public List<Item> reportItems = new ArrayList<>();
    public List<Item> busiTypes = new ArrayList<>();
    public List<ChargeItem> chargeItems = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<Log> walletLogs = new ArrayList<>();
    public List<Log> scoreLogs = new ArrayList<>();
    /** "from>to" */
    public Set<String> follows = new LinkedHashSet<>();
    /** "user:work" */
    public Set<String> likes = new LinkedHashSet<>(), collects = new LinkedHashSet<>(), hiddenWorks = new LinkedHashSet<>();
    /** "user>blocked user" */
    public Set<String> blacks = new LinkedHashSet<>();
    /** "user:comment" */
    public Set<String> commentLikes = new LinkedHashSet<>();
    /** "user:work" -> stars the user gave the work */
    public Map<String, Integer> ratings = new HashMap<>();
    /** "user>owner": private contact bought */
    public Set<String> privates = new LinkedHashSet<>();
    public List<Purchase> purchases = new ArrayList<>();
    /** points each side earns for an invite; bonus points per coin of a first charge */
    public long inviteScore = 50;
    public long privatePrice = 100;

    // state made while running
    public transient Map<String, String> codes = new HashMap<>();
    public transient Map<String, Session> sessions = new HashMap<>();
    /** "user:type" -> the lock */
    public transient Map<String, Lock> locks = new HashMap<>();
    public transient Map<Long, Map<String, String>> applies = new HashMap<>();
    public transient Map<String, byte[]> uploads = new HashMap<>();
    public transient List<Map<String, String>> feedback = new ArrayList<>();
    public transient List<Map<String, String>> tipOffs = new ArrayList<>();
    public transient List<Map<String, String>> orders = new ArrayList<>();
    public transient List<Long> plays = new ArrayList<>();
    public transient long nextId = 100000;
    /** how long a token lives, in ms */
    public transient long tokenLife = 7L * 24 * 3600 * 1000;

    public static Store fromSeed() {
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            Store s = new Gson().fromJson(r, Store.class);
            s.codes = new HashMap<>();
            s.sessions = new HashMap<>();
            s.locks = new HashMap<>();
            s.applies = new HashMap<>();
            s.uploads = new HashMap<>();
            s.feedback = new ArrayList<>();
            s.tipOffs = new ArrayList<>();
            s.orders = new ArrayList<>();
            s.plays = new ArrayList<>();
            s.nextId = 100000;
            s.tokenLife = 7L * 24 * 3600 * 1000;
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("seed.json: " + e, e);
        }
    }

    public synchronized long newId() {
        return ++nextId;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public User user(long id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) if (u.telephone.equals(phone)) return u;
        return null;
    }

    /** the app shows a user's beautyId as their invite code (EarnScoreActivity), so it links too */
    public User userByInvite(String code) {
        for (User u : users) if (!code.isEmpty() && (u.inviteCode.equalsIgnoreCase(code) || u.beautyId.equalsIgnoreCase(code))) return u;
        return null;
    }

    public Work work(long id) {
        for (Work w : works) if (w.workId == id && !w.deleted) return w;
        return null;
    }

    public Comment comment(long id) {
        for (Comment c : comments) if (c.commentId == id && !c.deleted) return c;
        return null;
    }

    /** a new token for the user; earlier tokens of the user now answer "logged in on another device" */
    public String login(User u) {
        for (Session s : sessions.values()) if (s.userId == u.id) s.replaced = true;
        return issueToken(u.id);
    }

    public String issueToken(long userId) {
        Session s = new Session();
        s.userId = userId;
        s.expiresAt = System.currentTimeMillis() + tokenLife;
        String t = UUID.randomUUID().toString().replace("-", "");
        sessions.put(t, s);
        return t;
    }

    public boolean follows(long from, long to) {
        return follows.contains(from + ">" + to);
    }

    /** 0 none, 1 I follow them, 2 they follow me, 3 both (the app's relation codes) */
    public int relation(User me, long other) {
        if (me == null) return 0;
        boolean a = follows(me.id, other), b = follows(other, me.id);
        return a && b ? 3 : a ? 1 : b ? 2 : 0;
    }

    public boolean blocked(User me, long other) {
        return me != null && blacks.contains(me.id + ">" + other);
    }

    public long fansCount(long userId) {
        long n = 0;
        for (String f : follows) if (f.endsWith(">" + userId)) n++;
        return n;
    }

    public long followCount(long userId) {
        long n = 0;
        for (String f : follows) if (f.startsWith(userId + ">")) n++;
        return n;
    }

    public Notice notice(long to, long from, String kind, long workId, String content) {
        Notice n = new Notice();
        n.messageId = newId();
        n.userId = to;
        n.fromUserId = from;
        n.kind = kind;
        n.workId = workId;
        n.content = content;
        n.createDate = now();
        notices.add(n);
        return n;
    }

    public Log walletLog(long userId, int moneyType, int type, int channel, long amount, long other) {
        Log l = new Log();
        l.id = newId();
        l.userId = userId;
        l.moneyType = moneyType;
        l.type = type;
        l.channel = channel;
        l.amount = amount;
        l.otherUserId = other;
        l.createDate = now();
        walletLogs.add(l);
        return l;
    }

    public Log scoreLog(long userId, int type, long score, long other) {
        Log l = new Log();
        l.id = newId();
        l.userId = userId;
        l.type = type;
        l.amount = score;
        l.otherUserId = other;
        l.createDate = now();
        scoreLogs.add(l);
        return l;
    }

    public String config(String key) {
        for (Config c : configs) if (c.configKey.equals(key)) return c.configValue;
        return "";
    }

    /** the one page of a list the request asks for (page from 1) */
    public static <T> List<T> page(List<T> all, Req r) {
        int from = (r.page() - 1) * r.pageSize();
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + r.pageSize())));
    }
}

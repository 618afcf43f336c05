// Stand-in of the game's SDK server for local runs and tests. Not the real server: every answer
// is worked out here from the request and from the in-memory state of this stand-in.
package com.ralvenor.stub.server;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Everything the stand-in remembers: users, live tokens, orders, recorded requests, resource
 * fetch counts, published plug-ins and the test switches. Not thread-safe by itself; callers hold
 * the lock of this object.
 */
final class StubState {
    static final int FIRST_USER_ID = 10001;

    static final int DEFAULT_ANTI_ADDICTION = 1;
    static final long DEFAULT_MINOR_DAILY_SECONDS = 3600L;

    /** reg_sdk_id of users made by account registration. */
    static final int REG_ACCOUNT = 1;
    /** reg_sdk_id of users made by any other login. */
    static final int REG_OTHER = 2;

    /** real_auth of a user without real name. */
    static final int AUTH_NONE = 0;
    /** real_auth of a verified minor. */
    static final int AUTH_MINOR = 1;
    /** real_auth of a verified adult. */
    static final int AUTH_ADULT = 4;

    private static final DateTimeFormatter ORDER_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    static final class User {
        final String id;
        final int regSdkId;
        final String nick;
        /** Account name, or null for users of other logins. */
        final String name;
        String password;
        int realAuth = AUTH_NONE;
        String realName = "";
        String idCard = "";
        final Set<String> tokens = new LinkedHashSet<>();
        /** Aggregated logins so far; the first one is a new user of the game. */
        int aggregatedLogins;
        /** Day of the first login counted for play time, and the time of that login. */
        LocalDate activeDay;
        long firstLoginTodayMillis;

        User(String id, int regSdkId, String nick, String name) {
            this.id = id;
            this.regSdkId = regSdkId;
            this.nick = nick;
            this.name = name;
        }

        boolean isMinor() {
            return realAuth >= 1 && realAuth <= 3;
        }
    }

    static final class Plugin {
        final int version;
        final byte[] content;
        final String md5;

        Plugin(int version, byte[] content, String md5) {
            this.version = version;
            this.content = content;
            this.md5 = md5;
        }
    }

    private final SecureRandom random = new SecureRandom();

    final Map<String, User> usersById = new LinkedHashMap<>();
    final Map<String, User> usersByName = new HashMap<>();
    /** Users of third-party logins, keyed by sdk and credential. */
    final Map<String, User> usersByCredential = new HashMap<>();
    /** Live token to the id of the user holding it. */
    final Map<String, String> tokenOwners = new HashMap<>();
    /** Platform order id to the order's fields, in creation order. */
    final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    final Map<String, Integer> resourceFetches = new HashMap<>();
    final TreeMap<Integer, Plugin> plugins = new TreeMap<>();
    /** Path to the JSON text answered instead of the worked-out answer. */
    final Map<String, String> replacedAnswers = new HashMap<>();

    private int nextUserId = FIRST_USER_ID;
    private long orderSequence;

    boolean paid;
    int antiAddiction = DEFAULT_ANTI_ADDICTION;
    boolean mustUpdate;
    long minorDailySeconds = DEFAULT_MINOR_DAILY_SECONDS;
    boolean consentAvailable = true;

    void reset() {
        usersById.clear();
        usersByName.clear();
        usersByCredential.clear();
        tokenOwners.clear();
        orders.clear();
        requests.clear();
        resourceFetches.clear();
        plugins.clear();
        replacedAnswers.clear();
        nextUserId = FIRST_USER_ID;
        orderSequence = 0;
        paid = false;
        antiAddiction = DEFAULT_ANTI_ADDICTION;
        mustUpdate = false;
        minorDailySeconds = DEFAULT_MINOR_DAILY_SECONDS;
        consentAvailable = true;
    }

    void record(String path, Map<String, String> params) {
        requests.computeIfAbsent(path, k -> new ArrayList<>()).add(new LinkedHashMap<>(params));
    }

    User newAccountUser(String name, String password) {
        String id = String.valueOf(nextUserId++);
        User user = new User(id, REG_ACCOUNT, name, name);
        user.password = password;
        usersById.put(id, user);
        usersByName.put(name, user);
        return user;
    }

    User newCredentialUser(String credentialKey) {
        String id = String.valueOf(nextUserId++);
        User user = new User(id, REG_OTHER, "玩家" + id, null);
        usersById.put(id, user);
        usersByCredential.put(credentialKey, user);
        return user;
    }

    String issueToken(User user) {
        String token;
        do {
            token = randomHex(16);
        } while (tokenOwners.containsKey(token));
        tokenOwners.put(token, user.id);
        user.tokens.add(token);
        return token;
    }

    /** The user with this id when token is one of that user's live tokens, else null. */
    User userWithToken(String userId, String token) {
        if (userId == null || token == null || token.isEmpty()) {
            return null;
        }
        if (!userId.equals(tokenOwners.get(token))) {
            return null;
        }
        return usersById.get(userId);
    }

    /** Starts the user's play-time day at nowMillis unless a login was already counted today. */
    void markActiveToday(User user, LocalDate today, long nowMillis) {
        if (!today.equals(user.activeDay)) {
            user.activeDay = today;
            user.firstLoginTodayMillis = nowMillis;
        }
    }

    String newOrderId(LocalDateTime now) {
        orderSequence++;
        return "SP" + ORDER_TIME.format(now) + String.format("%06d", orderSequence);
    }

    private String randomHex(int bytes) {
        byte[] buffer = new byte[bytes];
        random.nextBytes(buffer);
        return Hashes.hex(buffer);
    }
}

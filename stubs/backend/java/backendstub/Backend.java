package backendstub;

/*
 * Backend: a working in-memory replacement of the app's backend, for the tests and the start
 * command. The real backend does not exist; this one runs in the same JVM as the app under
 * Robolectric, on 127.0.0.1:80 (http) and 127.0.0.1:443 (https, certificate backend-stub.p12), and
 * every host of the app is mapped to this machine through -Djdk.net.hosts.file (stubs/backend/hosts).
 * One handler serves every host and path: POST (or GET) requests are dispatched on requestAction
 * and always answer HTTP 200 with one JSON object {"requestStatus", "Content", "Error"}; GET
 * requests without an action serve the images it holds (uploads, default images, stickers).
 * Everything lives in memory and is done for real (users, sign-up steps, SMS codes, follows, posts,
 * likes, comments, notifications...); reset() forgets it all.
 *
 * This package must use no android.* classes: it is excluded from Robolectric's sandboxes
 * (-Dorg.robolectric.packagesToNotAcquire=backendstub.) so one server serves every sandbox. Its
 * public methods therefore take and return JDK types only (JSON as text).
 */

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Backend {

    /** The sender the app's SmsReceiver accepts (a copy of AppSettings.SMS_ORIGIN). */
    public static final String SMS_SENDER = "DZ-HIFOTU";

    /** Host of every image URL handed out; it is mapped to this machine like the API hosts. */
    public static final String IMAGE_BASE = "http://photo-service.example";

    /** Action names of the screens added later; change them here if their callers use other words. */
    static final String ACTION_HOME_FEED = "adventureList";
    static final String ACTION_POST_LIKES = "postLikeList";
    static final String ACTION_CHANGE_PASSWORD = "changePassword";
    static final String FIELD_OLD_PASSWORD = "fld_old_password";
    static final String FIELD_NEW_PASSWORD = "fld_new_password";

    static final String DEFAULT_PIC = IMAGE_BASE + "/default_images/ic_profile_default.png";
    static final int STICKER_COUNT = 15;
    static final String ALL_NOTIFICATIONS = "COMMENTS,FOLLOWERS,LIKES";
    static final long DAY = 24L * 60 * 60 * 1000;

    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Images that survive reset(): default images and the sticker catalogue, by path. */
    private static final Map<String, byte[]> FIXED_IMAGES = new HashMap<>();
    private static final List<NanoHTTPD> SERVERS = new ArrayList<>();
    private static State sState = new State();
    /** Requests being served now, and when the last activity was (for quietMillis). */
    private static int sBusy;
    private static long sLastActivity;

    private Backend() {
    }

    // ------------------------------------------------------------------------------------------
    // Public API for tests and the start command
    // ------------------------------------------------------------------------------------------

    /**
     * Starts the servers on 127.0.0.1:80 and :443 once per JVM (needs root); later calls do nothing.
     */
    public static synchronized void ensureStarted() {
        if (!SERVERS.isEmpty()) {
            return;
        }
        try {
            Server http = new Server(80);
            http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            SERVERS.add(http);
            Server https = new Server(443);
            https.makeSecure(NanoHTTPD.makeSSLSocketFactory("/backend-stub.p12", "changeit".toCharArray()), null);
            https.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            SERVERS.add(https);
            System.out.println("[backend] listening on 127.0.0.1:80 and 127.0.0.1:443");
        } catch (IOException e) {
            for (NanoHTTPD server : SERVERS) {
                server.stop();
            }
            SERVERS.clear();
            throw new IllegalStateException("backend replacement could not start: " + e, e);
        }
    }

    /** Forgets every user, post, comment, notification, SMS and uploaded image. */
    public static void reset() {
        synchronized (LOCK) {
            sState = new State();
        }
    }

    /** Milliseconds since a connection or request last began or ended; 0 while one is served. */
    public static long quietMillis() {
        synchronized (LOCK) {
            return sBusy > 0 ? 0 : System.currentTimeMillis() - sLastActivity;
        }
    }

    /** The actions posted over plain http since the last reset, in order. */
    public static List<String> plainHttpActions() {
        synchronized (LOCK) {
            return new ArrayList<>(sState.plainActions);
        }
    }

    /** The text of the last SMS "sent" to this number (sender SMS_SENDER), or null. */
    public static String lastSms(String mobile) {
        synchronized (LOCK) {
            return sState.sms.get(digits(mobile));
        }
    }

    /** The code inside the last SMS sent to this number, or null. */
    public static String lastSmsCode(String mobile) {
        synchronized (LOCK) {
            User user = sState.userByMobile(digits(mobile));
            return user == null ? null : user.smsCode;
        }
    }

    /**
     * Runs one action in-process, as if it had been posted, e.g.
     * {@code call("followUnfollow", "uid", a, "followerId", b, "action", "1")}; returns the JSON text.
     */
    public static String call(String action, String... keysAndValues) {
        Map<String, List<String>> params = new HashMap<>();
        params.put("requestAction", Collections.singletonList(action));
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], Collections.singletonList(keysAndValues[i + 1]));
        }
        return handle(new Req(params, new HashMap<String, String>()));
    }

    /** Creates a finished, verified user (HOME state) and returns its id; mobile may be null. */
    public static String seedUser(String displayName, String mobile) {
        synchronized (LOCK) {
            User user = sState.newUser();
            user.displayName = displayName;
            user.mobile = mobile == null ? null : digits(mobile);
            user.verified = true;
            return user.id;
        }
    }

    /** Creates a finished user who signs in with this email and password; returns its id. */
    public static String seedEmailUser(String email, String password, String displayName) {
        synchronized (LOCK) {
            User user = sState.newUser();
            user.email = email.trim();
            user.password = password;
            user.displayName = displayName;
            user.verified = true;
            return user.id;
        }
    }

    /**
     * Creates a post with a placeholder image; the text is plain and stored URL-encoded, as the app
     * sends it. Returns the post id.
     */
    public static String seedPost(String uid, String text, String... taggedUserIds) {
        synchronized (LOCK) {
            Post post = sState.newPost(uid, "IMAGE", encode(text));
            post.image = storeImage("post" + post.id, png(320, 240, 0x4A90D9, 0xF5C242));
            post.tags.addAll(sState.existingUsers(Arrays.asList(taggedUserIds)));
            return post.id;
        }
    }

    // ------------------------------------------------------------------------------------------
    // HTTP
    // ------------------------------------------------------------------------------------------

    private static final class Server extends NanoHTTPD {
        Server(int port) {
            super("127.0.0.1", port);
        }

        @Override
        protected ClientHandler createClientHandler(Socket socket, InputStream input) {
            busy(0);
            return super.createClientHandler(socket, input);
        }

        @Override
        public Response serve(IHTTPSession session) {
            busy(1);
            try {
                return Backend.serve(session, getListeningPort() == 443);
            } finally {
                busy(-1);
            }
        }

        @Override
        protected boolean useGzipWhenAccepted(Response response) {
            return false;
        }
    }

    /** Counts a request that begins (1) or ends (-1), or a connection accepted (0), as activity. */
    private static void busy(int change) {
        synchronized (LOCK) {
            sBusy += change;
            sLastActivity = System.currentTimeMillis();
        }
    }

    static NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, boolean secure) {
        Map<String, String> files = new HashMap<>();
        NanoHTTPD.Method method = session.getMethod();
        if (method == NanoHTTPD.Method.POST || method == NanoHTTPD.Method.PUT) {
            try {
                session.parseBody(files);
            } catch (Exception e) {
                return jsonResponse(answer("Failed", "", "Bad request: " + e.getMessage()).toString());
            }
        }
        Req req = new Req(session.getParameters(), files);
        if (!secure && req.get("requestAction") != null) {
            synchronized (LOCK) {
                sState.plainActions.add(req.get("requestAction"));
            }
        }
        if (req.get("requestAction") == null && method == NanoHTTPD.Method.GET) {
            byte[] image;
            synchronized (LOCK) {
                image = FIXED_IMAGES.containsKey(session.getUri())
                        ? FIXED_IMAGES.get(session.getUri()) : sState.images.get(session.getUri());
            }
            if (image == null) {
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND,
                        NanoHTTPD.MIME_PLAINTEXT, "Not found: " + session.getUri());
            }
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, imageType(image),
                    new ByteArrayInputStream(image), image.length);
        }
        return jsonResponse(handle(req));
    }

    private static NanoHTTPD.Response jsonResponse(String json) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=UTF-8", json);
    }

    /**
     * The parameters of one request. NanoHTTPD keeps multipart parts that carry a Content-Type
     * (loopj sends text fields as text/plain) in temp files, leaving the parameter null; such text
     * is read back from the file. Files are read while the request is served, before cleanup.
     */
    static final class Req {
        final Map<String, List<String>> mParams;
        final Map<String, String> mFiles;

        Req(Map<String, List<String>> params, Map<String, String> files) {
            mParams = params;
            mFiles = files;
        }

        /** The text of a field, or null when it was not sent. */
        String get(String name) {
            List<String> values = mParams.get(name);
            if (values != null) {
                for (String value : values) {
                    if (value != null) {
                        return value;
                    }
                }
            }
            byte[] data = readFile(mFiles.get(name));
            return data == null ? null : new String(data, StandardCharsets.UTF_8);
        }

        /** The text of a field, trimmed, or "" when it was not sent. */
        String text(String name) {
            String value = get(name);
            return value == null ? "" : value.trim();
        }

        /** The first of these fields that was sent non-empty, or "". */
        String first(String... names) {
            for (String name : names) {
                String value = text(name);
                if (!value.isEmpty()) {
                    return value;
                }
            }
            return "";
        }

        int number(String name, int fallback) {
            try {
                return Integer.parseInt(text(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /**
         * The bytes of a non-empty file part of this name. NanoHTTPD 2.3.1 renames parts: every file
         * part after the first gets a running number appended, and a repeated name gets 2, 3...
         */
        byte[] file(String name) {
            for (Map.Entry<String, String> entry : mFiles.entrySet()) {
                String key = entry.getKey();
                if (key.startsWith(name) && key.substring(name.length()).matches("[0-9]*")) {
                    byte[] data = readFile(entry.getValue());
                    if (data != null && data.length > 0) {
                        return data;
                    }
                }
            }
            return null;
        }

        private static byte[] readFile(String path) {
            try {
                return path == null || path.isEmpty() ? null : Files.readAllBytes(Paths.get(path));
            } catch (IOException e) {
                return null;
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // State
    // ------------------------------------------------------------------------------------------

    static final class User {
        String id;
        String mobile;
        String email;
        String password;
        String socialId;
        String displayName = "";
        String userName;
        String deviceId = "";
        String deviceType = "A";
        boolean verified;
        String smsCode;
        /** Up to three pictures, each {large, medium, thumb} URL. */
        final String[][] pics = new String[3][];
        String whoCanFollow;
        String notifications = ALL_NOTIFICATIONS;
        final Set<String> contacts = new LinkedHashSet<>();
        final Set<String> follows = new LinkedHashSet<>();
        final Set<String> hidden = new LinkedHashSet<>();

        boolean hasName() {
            return displayName != null && !displayName.trim().isEmpty();
        }

        String[] mainPic() {
            for (String[] pic : pics) {
                if (pic != null) {
                    return pic;
                }
            }
            return new String[]{DEFAULT_PIC, DEFAULT_PIC, DEFAULT_PIC};
        }
    }

    static final class Post {
        String id;
        long seq;
        long created;
        String ownerId;
        String type;
        String text;
        String image = "";
        final List<String> tags = new ArrayList<>();
        /** Likers, oldest first. */
        final Set<String> likes = new LinkedHashSet<>();
        int shares;
        int views;
        final List<Comment> comments = new ArrayList<>();
    }

    static final class Comment {
        String id;
        String userId;
        String text;
        long created;
    }

    static final class Note {
        String id;
        String toUid;
        String fromUid;
        String postId;
        String notifyFor;
        String text;
        String readFlag = "N";
        long created;
    }

    static final class State {
        final Map<String, User> users = new LinkedHashMap<>();
        final Map<String, Post> posts = new LinkedHashMap<>();
        final List<Note> notes = new ArrayList<>();
        /** Re-shares: {uid, postId, seq}. */
        final List<String[]> shares = new ArrayList<>();
        final Map<String, String> sms = new HashMap<>();
        final Map<String, byte[]> images = new HashMap<>();
        final List<String[]> feedback = new ArrayList<>();
        /** The actions that came over plain http (port 80) and not over https. */
        final List<String> plainActions = new ArrayList<>();
        int userSeq = 100;
        int postSeq = 1000;
        int commentSeq = 5000;
        int noteSeq = 8000;
        long seq;

        User newUser() {
            User user = new User();
            user.id = String.valueOf(++userSeq);
            users.put(user.id, user);
            return user;
        }

        Post newPost(String ownerId, String type, String text) {
            Post post = new Post();
            post.id = String.valueOf(++postSeq);
            post.seq = ++seq;
            post.created = System.currentTimeMillis();
            post.ownerId = ownerId;
            post.type = type;
            post.text = text;
            posts.put(post.id, post);
            return post;
        }

        User userByMobile(String mobile) {
            for (User user : users.values()) {
                if (mobile.length() > 0 && mobile.equals(user.mobile)) {
                    return user;
                }
            }
            return null;
        }

        User userByEmail(String email) {
            for (User user : users.values()) {
                if (email.length() > 0 && email.equalsIgnoreCase(user.email)) {
                    return user;
                }
            }
            return null;
        }

        /** The ids of existing users among these, without duplicates, in order. */
        List<String> existingUsers(List<String> ids) {
            Set<String> found = new LinkedHashSet<>();
            for (String id : ids) {
                if (id != null && users.containsKey(id.trim())) {
                    found.add(id.trim());
                }
            }
            return new ArrayList<>(found);
        }

        boolean following(String uid, String otherId) {
            User user = users.get(uid);
            return user != null && user.follows.contains(otherId);
        }

        int followerCount(String uid) {
            int count = 0;
            for (User user : users.values()) {
                if (user.follows.contains(uid)) {
                    count++;
                }
            }
            return count;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Dispatch
    // ------------------------------------------------------------------------------------------

    static String handle(Req req) {
        String action = req.text("requestAction");
        JSONObject out;
        synchronized (LOCK) {
            try {
                out = dispatch(action, req);
            } catch (Exception e) {
                e.printStackTrace();
                out = answer("Failed", "", "Server error: " + e);
            }
        }
        System.out.println("[backend] " + action + " -> " + out.optString("requestStatus"));
        return out.toString();
    }

    private static JSONObject dispatch(String action, Req r) throws JSONException {
        State s = sState;
        switch (action) {
            case "signupMobile": return signupMobile(s, r);
            case "verifySMS": return verifySms(s, r);
            case "signupEmail": return signupEmail(s, r);
            case "signupNew": return signupNew(s, r);
            case "step2": return step2(s, r);
            case "forgotPassword": return forgotPassword(s, r);
            case "changeProfilePic": return changeProfilePic(s, r);
            case "editGCMToken": return editGcmToken(s, r);
            case "addMobilecontact": return addMobileContact(s, r);
            case "UserInfo": return userInfo(s, r);
            case "setUsername": return setUsername(s, r);
            case "otherProfileInfo": return otherProfileInfo(s, r);
            case "myAdvSettings": return myAdvSettings(s, r);
            case "appFeedback": return appFeedback(s, r);
            case "userList": return userList(s, r);
            case "followUnfollow": return followUnfollow(s, r);
            case "postLikeUnlike": return postLikeUnlike(s, r);
            case "sharePost": return sharePost(s, r);
            case "deletePost": return deletePost(s, r);
            case "hidePost": return hidePost(s, r);
            case "video_Visitcount": return visitCount(s, r);
            case "editPost": return editPost(s, r);
            case "postComment": return newPost(s, r);
            case "adventureFilterList": return filterList(s, r);
            case "otheruserpostList": return otherUserPostList(s, r);
            case "postDetails": return postDetails(s, r);
            case "postCommentList": return postCommentList(s, r);
            case "comment_onpost": return commentOnPost(s, r);
            case "notificationList": return notificationList(s, r);
            case "readNotification": return readNotification(s, r);
            case "acceptRejectReq": return acceptRejectReq(s, r);
            case "stickerList": return stickerList(r);
            case ACTION_HOME_FEED: return homeFeed(s, r);
            case ACTION_POST_LIKES: return postLikeList(s, r);
            case ACTION_CHANGE_PASSWORD: return changePassword(s, r);
            default: return answer("Failed", "", "Unknown requestAction: " + action);
        }
    }

    /** One answer; null content or error become "". */
    static JSONObject answer(String status, Object content, String error) {
        JSONObject out = new JSONObject();
        try {
            out.put("requestStatus", status);
            out.put("Content", content == null ? "" : content);
            out.put("Error", error == null ? "" : error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static JSONObject noUser() {
        return answer("Failed", "", "User not found");
    }

    private static JSONObject noPost() {
        return answer("Failed", "", "Post not found");
    }

    private static JSONObject signupContent(User user) throws JSONException {
        JSONObject content = new JSONObject();
        content.put("newUserId", user.id);
        content.put("steps_status", !user.verified ? "NOTACTIVE" : user.hasName() ? "HOME" : "STEP2");
        return content;
    }

    private static void updateDevice(User user, Req r) {
        if (!r.text("fld_device_id").isEmpty()) {
            user.deviceId = r.text("fld_device_id");
        }
        if (!r.text("fld_device_type").isEmpty()) {
            user.deviceType = r.text("fld_device_type");
        }
    }

    // ------------------------------------------------------------------------------------------
    // Sign-up, sign-in, profile
    // ------------------------------------------------------------------------------------------

    /**
     * deviceFlag 0: a new number gets a user and a code ("Ok"); an unverified number a new code
     * ("Failed" + NOTACTIVE); a verified number without a name a new code ("Ok", through the OTP
     * again); a finished user signs in ("SUCCESS" + HOME). deviceFlag 1 (after verifySMS):
     * "SUCCESS" with HOME or STEP2, or "Failed" + Error when the number is not verified.
     */
    private static JSONObject signupMobile(State s, Req r) throws JSONException {
        String mobile = digits(r.text("fld_mobile"));
        if (mobile.isEmpty()) {
            return answer("Failed", "", "Please enter your mobile number");
        }
        User user = s.userByMobile(mobile);
        if ("1".equals(r.text("fld_deviceFlag"))) {
            if (user == null) {
                return answer("Failed", "", "This number is not registered");
            }
            if (!user.verified) {
                return answer("Failed", signupContent(user), "This number is not verified yet");
            }
            updateDevice(user, r);
            return answer("SUCCESS", signupContent(user), "");
        }
        if (user == null) {
            user = s.newUser();
            user.mobile = mobile;
            updateDevice(user, r);
            sendSms(s, user);
            return answer("Ok", signupContent(user), "");
        }
        updateDevice(user, r);
        if (!user.verified) {
            sendSms(s, user);
            return answer("Failed", signupContent(user), "This number is not verified yet");
        }
        if (!user.hasName()) {
            sendSms(s, user);
            return answer("Ok", signupContent(user), "");
        }
        return answer("SUCCESS", signupContent(user), "");
    }

    private static void sendSms(State s, User user) {
        user.smsCode = String.valueOf(10000 + RANDOM.nextInt(90000));
        // SmsReceiver takes the 5 characters right after the word "Enter".
        String text = "Enter" + user.smsCode + " to verify your mobile number.";
        s.sms.put(user.mobile, text);
        System.out.println("[backend] SMS from " + SMS_SENDER + " to " + user.mobile + ": " + text);
    }

    private static JSONObject verifySms(State s, Req r) {
        User user = s.users.get(r.text("uid"));
        if (user == null || user.smsCode == null) {
            return answer("Failed", "", "Please request a new verification code");
        }
        if (!user.smsCode.equals(r.text("smsCode"))) {
            return answer("Failed", "", "Invalid verification code");
        }
        user.verified = true;
        return answer("Success", "Success", "");
    }

    /** Signs in a known email with its password ("SUCCESS"), or signs up a new one ("Ok"). */
    private static JSONObject signupEmail(State s, Req r) throws JSONException {
        String email = r.text("fld_email");
        String password = r.text("fld_password");
        if (email.isEmpty() || password.isEmpty()) {
            return answer("Failed", "", "Please enter your email and password");
        }
        User user = s.userByEmail(email);
        if (user == null) {
            user = s.newUser();
            user.email = email;
            user.password = password;
            user.verified = true;
            updateDevice(user, r);
            return answer("Ok", signupContent(user), "");
        }
        if (user.password == null || !user.password.equals(password)) {
            return answer("InvalidPassword", "", "Please enter valid password");
        }
        updateDevice(user, r);
        return answer("SUCCESS", signupContent(user), "");
    }

    /** Social sign-in: a known social id (or email) signs in ("SUCCESS"), a new one signs up ("Ok"). */
    private static JSONObject signupNew(State s, Req r) throws JSONException {
        String socialId = r.text("fld_socialID");
        if (socialId.isEmpty()) {
            return answer("Failed", "", "Missing social id");
        }
        User user = null;
        for (User candidate : s.users.values()) {
            if (socialId.equals(candidate.socialId)) {
                user = candidate;
            }
        }
        if (user == null && !r.text("fld_email").isEmpty()) {
            user = s.userByEmail(r.text("fld_email"));
        }
        String status = "SUCCESS";
        if (user == null) {
            user = s.newUser();
            user.email = r.text("fld_email").isEmpty() ? null : r.text("fld_email");
            user.verified = true;
            status = "Ok";
        }
        user.socialId = socialId;
        if (!user.hasName()) {
            user.displayName = r.text("fld_display_name");
        }
        updateDevice(user, r);
        return answer(status, signupContent(user), "");
    }

    /** Display name and optional pictures (fld_picture, fld_picture_thumb0, fld_picture_thumb1). */
    private static JSONObject step2(State s, Req r) throws JSONException {
        User user = s.users.get(r.text("fld_userid"));
        if (user == null) {
            return noUser();
        }
        String name = r.text("fld_display_name");
        if (name.length() < 3) {
            return answer("Failed", "", "Please enter a name of at least 3 characters");
        }
        user.displayName = name;
        storePicture(user, 1, r.file("fld_picture"), r.file("fld_picture_thumb1"), r.file("fld_picture_thumb0"));
        return answer("Ok", signupContent(user), "");
    }

    private static JSONObject forgotPassword(State s, Req r) {
        User user = s.userByEmail(r.text("fld_email"));
        if (user == null) {
            return answer("Failed", "", "No account is registered with this email");
        }
        return answer("Success", "A mail with your password has been sent to " + user.email, "");
    }

    /** Picture number picNo in three sizes: profilepic (600), profilepic_thumb1 (300), profilepic_thumb0 (80). */
    private static JSONObject changeProfilePic(State s, Req r) throws JSONException {
        User user = s.users.get(r.text("uid"));
        if (user == null) {
            return noUser();
        }
        int picNo = Math.max(1, Math.min(3, r.number("picNo", 1)));
        if (!storePicture(user, picNo, r.file("profilepic"), r.file("profilepic_thumb1"), r.file("profilepic_thumb0"))) {
            return answer("Failed", "", "No picture received");
        }
        return answer("Success", userJson(s, user, user.id), "");
    }

    /** Stores a picture from whichever sizes arrived; false when none did. */
    private static boolean storePicture(User user, int picNo, byte[] large, byte[] medium, byte[] thumb) {
        byte[] largeOrAny = large != null ? large : medium != null ? medium : thumb;
        if (largeOrAny == null) {
            return false;
        }
        String base = "user" + user.id + "_" + picNo + "_" + (++sState.seq);
        String largeUrl = storeImage(base, largeOrAny);
        String mediumUrl = medium == null ? largeUrl : storeImage(base + "_300", medium);
        String thumbUrl = thumb == null ? mediumUrl : storeImage(base + "_80", thumb);
        user.pics[picNo - 1] = new String[]{largeUrl, mediumUrl, thumbUrl};
        return true;
    }

    private static JSONObject editGcmToken(State s, Req r) {
        User user = s.users.get(r.text("uid"));
        if (user == null) {
            return noUser();
        }
        user.deviceId = r.text("fld_device_id");
        return answer("Success", "Device token updated", "");
    }

    /** mobileArr: comma-separated numbers; they are added to the user's contact book. */
    private static JSONObject addMobileContact(State s, Req r) {
        User user = s.users.get(r.text("uid"));
        if (user == null) {
            return noUser();
        }
        for (String number : r.text("mobileArr").split(",")) {
            if (!digits(number).isEmpty()) {
                user.contacts.add(digits(number));
            }
        }
        return answer("Success", user.contacts.size() + " contacts saved", "");
    }

    private static JSONObject userInfo(State s, Req r) throws JSONException {
        User user = s.users.get(r.text("uid"));
        if (user == null) {
            return answer("Fail", "", "User not found");
        }
        return answer("Success", new JSONArray().put(userJson(s, user, user.id)), "");
    }

    /** A unique user name (case-insensitive): "Ok", or "Fail" + Error when taken. */
    private static JSONObject setUsername(State s, Req r) {
        User user = s.users.get(r.text("uid"));
        String name = r.text("fld_username").toLowerCase(Locale.ROOT).replace(" ", "");
        if (user == null) {
            return answer("Fail", "", "User not found");
        }
        if (name.length() < 3) {
            return answer("Fail", "", "The username needs at least 3 characters");
        }
        for (User other : s.users.values()) {
            if (other != user && name.equalsIgnoreCase(other.userName)) {
                return answer("Fail", "", "This username is already taken");
            }
        }
        user.userName = name;
        return answer("Ok", "Username saved", "");
    }

    private static JSONObject otherProfileInfo(State s, Req r) throws JSONException {
        User other = s.users.get(r.text("otherProfId"));
        if (other == null) {
            return noUser();
        }
        return answer("Success", new JSONArray().put(userJson(s, other, r.text("uid"))), "");
    }

    /** An empty field leaves that setting unchanged. */
    private static JSONObject myAdvSettings(State s, Req r) {
        User user = s.users.get(r.text("uid"));
        if (user == null) {
            return noUser();
        }
        if (!r.text("fld_who_can_follow").isEmpty()) {
            user.whoCanFollow = r.text("fld_who_can_follow");
        }
        if (!r.text("fld_notifications").isEmpty()) {
            user.notifications = r.text("fld_notifications").replace(" ", "");
        }
        return answer("Success", "Settings saved", "");
    }

    private static JSONObject appFeedback(State s, Req r) {
        if (r.text("feedback").isEmpty()) {
            return answer("Failed", "", "Please write your feedback");
        }
        s.feedback.add(new String[]{r.text("fld_email"), r.text("feedback")});
        return answer("Success", "Thank you for your feedback", "");
    }

    private static JSONObject changePassword(State s, Req r) {
        User user = s.users.get(r.text("uid"));
        if (user == null) {
            return noUser();
        }
        String oldPassword = r.text(FIELD_OLD_PASSWORD);
        String newPassword = r.text(FIELD_NEW_PASSWORD);
        if (!oldPassword.equals(user.password == null ? "" : user.password)) {
            return answer("Failed", "", "The old password is not correct");
        }
        if (newPassword.isEmpty()) {
            return answer("Failed", "", "Please enter a new password");
        }
        user.password = newPassword;
        return answer("Success", "Your password has been changed", "");
    }

    // ------------------------------------------------------------------------------------------
    // Follow, search
    // ------------------------------------------------------------------------------------------

    /** Users whose display name or user name contains searchTxt (not the asker), by name; none is "Fail". */
    private static JSONObject userList(State s, Req r) throws JSONException {
        String uid = r.text("uid");
        String search = r.text("searchTxt").toLowerCase(Locale.ROOT);
        List<User> found = new ArrayList<>();
        for (User user : s.users.values()) {
            boolean nameMatches = user.hasName() && user.displayName.toLowerCase(Locale.ROOT).contains(search);
            boolean userNameMatches = user.userName != null && user.userName.contains(search);
            if (!user.id.equals(uid) && (nameMatches || userNameMatches)) {
                found.add(user);
            }
        }
        Collections.sort(found, (a, b) -> a.displayName.compareToIgnoreCase(b.displayName));
        JSONArray content = new JSONArray();
        for (User user : found) {
            content.put(userJson(s, user, uid));
        }
        return found.isEmpty() ? answer("Fail", "", "No users found") : answer("Success", content, "");
    }

    /** action 1 follows followerId, 2 unfollows; a new follow notifies the followed user. */
    private static JSONObject followUnfollow(State s, Req r) throws JSONException {
        User user = s.users.get(r.text("uid"));
        User other = s.users.get(r.text("followerId"));
        if (user == null || other == null) {
            return noUser();
        }
        if (user == other) {
            return answer("Failed", "", "You cannot follow yourself");
        }
        String action = r.text("action");
        if ("1".equals(action)) {
            if (user.follows.add(other.id)) {
                notify(s, other.id, user.id, "", "FOLLOWERS", "FOLLOWACCEPT", name(user) + " started following you");
            }
        } else if ("2".equals(action)) {
            user.follows.remove(other.id);
        } else {
            return answer("Failed", "", "Unknown follow action");
        }
        JSONObject content = new JSONObject();
        content.put("followStatus", followStatus(s, user.id, other.id));
        content.put("followerCnt", String.valueOf(s.followerCount(other.id)));
        return answer("Success", content, "");
    }

    private static JSONObject postLikeList(State s, Req r) throws JSONException {
        Post post = s.posts.get(postId(r));
        if (post == null) {
            return noPost();
        }
        List<String> likers = new ArrayList<>(post.likes);
        Collections.reverse(likers);
        JSONArray content = new JSONArray();
        for (String likerId : page(likers, r, Integer.MAX_VALUE)) {
            content.put(userJson(s, s.users.get(likerId), r.text("uid")));
        }
        return answer("Success", content, "");
    }

    // ------------------------------------------------------------------------------------------
    // Posts
    // ------------------------------------------------------------------------------------------

    /** postComment creates a post: fld_postcontent (kept as sent), fld_tag_userIds, fld_post_image. */
    private static JSONObject newPost(State s, Req r) throws JSONException {
        User user = s.users.get(r.text("uid"));
        if (user == null) {
            return noUser();
        }
        byte[] image = r.file("fld_post_image");
        String text = r.get("fld_postcontent") == null ? "" : r.get("fld_postcontent");
        if (image == null && decode(text).trim().isEmpty()) {
            return answer("Failed", "", "Please add a picture or some text");
        }
        Post post = s.newPost(user.id, r.text("fld_uploadType").isEmpty() ? "IMAGE" : r.text("fld_uploadType"), text);
        if (image != null) {
            post.image = storeImage("post" + post.id, image);
        }
        post.tags.addAll(s.existingUsers(tagIds(r.text("fld_tag_userIds"))));
        return answer("Ok", postJson(s, post, user.id), "");
    }

    private static JSONObject editPost(State s, Req r) throws JSONException {
        Post post = s.posts.get(postId(r));
        if (post == null) {
            return noPost();
        }
        if (!post.ownerId.equals(r.text("uid"))) {
            return answer("Failed", "", "Only the owner can edit this post");
        }
        post.text = r.get("fld_postcontent") == null ? "" : r.get("fld_postcontent");
        post.tags.clear();
        post.tags.addAll(s.existingUsers(tagIds(r.text("fld_tag_userIds"))));
        return answer("Ok", postJson(s, post, post.ownerId), "");
    }

    private static JSONObject deletePost(State s, Req r) {
        Post post = s.posts.get(postId(r));
        if (post == null) {
            return noPost();
        }
        if (!post.ownerId.equals(r.text("uid"))) {
            return answer("Failed", "", "Only the owner can delete this post");
        }
        s.posts.remove(post.id);
        s.notes.removeIf(note -> post.id.equals(note.postId));
        s.shares.removeIf(share -> post.id.equals(share[1]));
        return answer("Success", "Post deleted", "");
    }

    private static JSONObject hidePost(State s, Req r) {
        User user = s.users.get(r.text("uid"));
        Post post = s.posts.get(postId(r));
        if (user == null) {
            return noUser();
        }
        if (post == null) {
            return noPost();
        }
        user.hidden.add(post.id);
        return answer("Success", "Post hidden", "");
    }

    /** Toggles the asker's like; a like notifies the owner, an unlike withdraws that notification. */
    private static JSONObject postLikeUnlike(State s, Req r) throws JSONException {
        User user = s.users.get(r.text("uid"));
        Post post = s.posts.get(postId(r));
        if (user == null) {
            return noUser();
        }
        if (post == null) {
            return noPost();
        }
        if (post.likes.remove(user.id)) {
            s.notes.removeIf(note -> "LIKES".equals(note.notifyFor) && post.id.equals(note.postId)
                    && user.id.equals(note.fromUid));
        } else {
            post.likes.add(user.id);
            notify(s, post.ownerId, user.id, post.id, "LIKES", "LIKES", name(user) + " liked your post");
        }
        JSONObject content = new JSONObject();
        content.put("postOwnLike", post.likes.contains(user.id) ? "1" : "0");
        content.put("postLikeCnt", String.valueOf(post.likes.size()));
        return answer("Success", content, "");
    }

    /** In-app re-share: share count + 1, and the post comes up again in the sharer's followers' feeds. */
    private static JSONObject sharePost(State s, Req r) {
        User user = s.users.get(r.text("uid"));
        Post post = s.posts.get(postId(r));
        if (user == null) {
            return noUser();
        }
        if (post == null) {
            return noPost();
        }
        post.shares++;
        s.shares.add(new String[]{user.id, post.id, String.valueOf(++s.seq)});
        return answer("Ok", "Post re-shared", "");
    }

    private static JSONObject visitCount(State s, Req r) {
        Post post = s.posts.get(postId(r));
        if (post == null) {
            return noPost();
        }
        post.views++;
        return answer("Success", String.valueOf(post.views), "");
    }

    // ------------------------------------------------------------------------------------------
    // Feed lists (newest first, recEnd is the page size)
    // ------------------------------------------------------------------------------------------

    /** The home feed: the asker's posts, those of users they follow, and posts either re-shared. */
    private static JSONObject homeFeed(State s, Req r) throws JSONException {
        User user = s.users.get(r.text("uid"));
        if (user == null) {
            return answer("Fail", "", "User not found");
        }
        final Map<String, Long> order = new HashMap<>();
        for (Post post : s.posts.values()) {
            if (post.ownerId.equals(user.id) || user.follows.contains(post.ownerId)) {
                order.put(post.id, post.seq);
            }
        }
        for (String[] share : s.shares) {
            if (share[0].equals(user.id) || user.follows.contains(share[0])) {
                order.put(share[1], Math.max(Long.parseLong(share[2]), order.getOrDefault(share[1], 0L)));
            }
        }
        List<Post> posts = new ArrayList<>();
        for (String id : order.keySet()) {
            if (!user.hidden.contains(id)) {
                posts.add(s.posts.get(id));
            }
        }
        Collections.sort(posts, (a, b) -> Long.compare(order.get(b.id), order.get(a.id)));
        return postList(s, page(posts, r, 10), user.id);
    }

    /** Posts whose (decoded) text has the hashtag filterwith (with or without '#', encoded as sent); "Fail" when none. */
    private static JSONObject filterList(State s, Req r) throws JSONException {
        String tag = decode(r.text("filterwith")).trim();
        while (tag.startsWith("#")) {
            tag = tag.substring(1);
        }
        String uid = r.text("uid");
        User user = s.users.get(uid);
        List<Post> posts = new ArrayList<>();
        if (!tag.isEmpty()) {
            Pattern pattern = Pattern.compile("#" + Pattern.quote(tag) + "(?![\\p{L}\\p{N}_])",
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            for (Post post : newestFirst(s)) {
                if ((user == null || !user.hidden.contains(post.id)) && pattern.matcher(decode(post.text)).find()) {
                    posts.add(post);
                }
            }
        }
        List<Post> shown = page(posts, r, 10);
        // the client shows "no record" for any status but Success
        return shown.isEmpty() ? answer("Fail", "", "No record found") : postList(s, shown, uid);
    }

    /** One user's posts; the client sends no uid here, so postOwnLike is "0" unless one is sent. */
    private static JSONObject otherUserPostList(State s, Req r) throws JSONException {
        User other = s.users.get(r.text("otherProfId"));
        if (other == null) {
            return answer("Fail", "", "User not found");
        }
        List<Post> posts = new ArrayList<>();
        for (Post post : newestFirst(s)) {
            if (post.ownerId.equals(other.id)) {
                posts.add(post);
            }
        }
        return postList(s, page(posts, r, 10), r.text("uid"));
    }

    private static JSONObject postDetails(State s, Req r) throws JSONException {
        Post post = s.posts.get(postId(r));
        if (post == null) {
            return noPost();
        }
        return answer("Success", new JSONArray().put(postJson(s, post, r.text("uid"))), "");
    }

    private static List<Post> newestFirst(State s) {
        List<Post> posts = new ArrayList<>(s.posts.values());
        Collections.sort(posts, (a, b) -> Long.compare(b.seq, a.seq));
        return posts;
    }

    private static JSONObject postList(State s, List<Post> posts, String viewerId) throws JSONException {
        JSONArray content = new JSONArray();
        for (Post post : posts) {
            content.put(postJson(s, post, viewerId));
        }
        return answer("Success", content, "");
    }

    // ------------------------------------------------------------------------------------------
    // Comments, notifications, stickers
    // ------------------------------------------------------------------------------------------

    /**
     * The comments of pid, oldest first (uid is the post owner here, and is not needed); a page
     * without comments fails, which the comment screen shows as "no record".
     */
    private static JSONObject postCommentList(State s, Req r) throws JSONException {
        Post post = s.posts.get(postId(r));
        if (post == null) {
            return noPost();
        }
        JSONArray content = new JSONArray();
        for (Comment comment : page(post.comments, r, 10)) {
            content.put(commentJson(s, comment));
        }
        if (content.length() == 0) {
            return answer("Failed", "", "No comments");
        }
        return answer("Success", content, "");
    }

    /** Adds a comment (fld_postcontent kept as sent) and returns it; the post owner is notified. */
    private static JSONObject commentOnPost(State s, Req r) throws JSONException {
        User user = s.users.get(r.text("uid"));
        Post post = s.posts.get(postId(r));
        if (user == null) {
            return noUser();
        }
        if (post == null) {
            return noPost();
        }
        String text = r.get("fld_postcontent") == null ? "" : r.get("fld_postcontent");
        if (decode(text).trim().isEmpty()) {
            return answer("Failed", "", "Please write a comment");
        }
        Comment comment = new Comment();
        comment.id = String.valueOf(++s.commentSeq);
        comment.userId = user.id;
        comment.text = text;
        comment.created = System.currentTimeMillis();
        post.comments.add(comment);
        notify(s, post.ownerId, user.id, post.id, "COMMENTS", "POSTCOMMENT", name(user) + " commented on your post");
        return answer("Success", commentJson(s, comment), "");
    }

    /** The asker's notifications, newest first; "NOFREQFOUND" when there are none at all. */
    private static JSONObject notificationList(State s, Req r) throws JSONException {
        String uid = r.text("uid");
        List<Note> notes = new ArrayList<>();
        for (Note note : s.notes) {
            if (note.toUid.equals(uid)) {
                notes.add(0, note);
            }
        }
        if (notes.isEmpty()) {
            return answer("Success", "NOFREQFOUND", "");
        }
        JSONArray content = new JSONArray();
        for (Note note : page(notes, r, 10)) {
            User from = s.users.get(note.fromUid);
            JSONObject o = new JSONObject();
            o.put("globalnotifyId", note.id);
            o.put("reqId", note.id);
            o.put("reqUserid", note.fromUid);
            o.put("postId", note.postId);
            o.put("UserName", from == null ? "" : name(from));
            o.put("NotificationTxt1", note.text);
            o.put("NotificationTxt2", ago(note.created));
            o.put("NotifyFor", note.notifyFor);
            o.put("UserProfPicThumb", from == null ? DEFAULT_PIC : from.mainPic()[2]);
            o.put("ReadFlag", note.readFlag);
            content.put(o);
        }
        return answer("Success", content, "");
    }

    private static JSONObject readNotification(State s, Req r) {
        for (Note note : s.notes) {
            if (note.id.equals(r.text("globalnotifyId")) && note.toUid.equals(r.text("uid"))) {
                return answer("Success", "Notification read", "");
            }
        }
        return answer("Failed", "", "Notification not found");
    }

    /** reqAct 1 accepts (ReadFlag "Y"), 2 rejects ("y"). */
    private static JSONObject acceptRejectReq(State s, Req r) {
        for (Note note : s.notes) {
            if (note.id.equals(r.first("globalnotifyId", "reqID")) && note.toUid.equals(r.text("uid"))) {
                note.readFlag = "1".equals(r.text("reqAct")) ? "Y" : "y";
                return answer("Success", "1".equals(r.text("reqAct")) ? "Request accepted" : "Request rejected", "");
            }
        }
        return answer("Failed", "", "Request not found");
    }

    /** The sticker catalogue of locationName ("common" holds all of them), in pages. */
    private static JSONObject stickerList(Req r) throws JSONException {
        String location = r.text("locationName").isEmpty() ? "common" : r.text("locationName");
        List<Integer> ids = new ArrayList<>();
        if ("common".equalsIgnoreCase(location)) {
            for (int i = 1; i <= STICKER_COUNT; i++) {
                ids.add(i);
            }
        }
        JSONArray content = new JSONArray();
        for (int id : page(ids, r, 10)) {
            JSONObject o = new JSONObject();
            o.put("id", String.valueOf(id));
            o.put("locationId", "1");
            o.put("locationName", "common");
            o.put("stickerImag", IMAGE_BASE + "/stickers/sticker_" + id + ".png");
            content.put(o);
        }
        return answer("Success", content, "");
    }

    /** Records a notification unless it is the owner's own doing or the owner turned that kind off. */
    private static void notify(State s, String toUid, String fromUid, String postId, String setting,
                               String notifyFor, String text) {
        User owner = s.users.get(toUid);
        if (owner == null || toUid.equals(fromUid)
                || !Arrays.asList(owner.notifications.split(",")).contains(setting)) {
            return;
        }
        Note note = new Note();
        note.id = String.valueOf(++s.noteSeq);
        note.toUid = toUid;
        note.fromUid = fromUid;
        note.postId = postId;
        note.notifyFor = notifyFor;
        note.text = text;
        note.created = System.currentTimeMillis();
        s.notes.add(note);
    }

    // ------------------------------------------------------------------------------------------
    // JSON shapes
    // ------------------------------------------------------------------------------------------

    /** A user as UserInfoModel reads it; followStatus ("1" following, "0" not) is the viewer's. */
    private static JSONObject userJson(State s, User user, String viewerId) throws JSONException {
        String[] main = user.mainPic();
        JSONObject o = new JSONObject();
        o.put("UserId", user.id);
        o.put("DisplayName", user.hasName() ? user.displayName : "");
        o.put("UserName", user.userName == null ? JSONObject.NULL : user.userName);
        o.put("Mobile", user.mobile == null ? "" : user.mobile);
        o.put("ProfImage", main[1]);
        o.put("DeviceId", user.deviceId);
        o.put("DeviceType", user.deviceType);
        o.put("followerCnt", String.valueOf(s.followerCount(user.id)));
        for (int i = 0; i < 3; i++) {
            o.put("ProfImage" + (i + 1), user.pics[i] == null ? "" : user.pics[i][0]);
            o.put("profImageThumb" + (i + 1), user.pics[i] == null ? "" : user.pics[i][2]);
        }
        o.put("MutualFriends", String.valueOf(mutualFriends(s, user.id, viewerId)));
        o.put("followStatus", followStatus(s, viewerId, user.id));
        o.put("Default_profImage", main[0]);
        o.put("Default_profImageThumb", main[2]);
        JSONObject settings = new JSONObject();
        if (user.whoCanFollow != null) {
            settings.put("fld_who_can_follow", user.whoCanFollow);
        }
        settings.put("fld_notifications", user.notifications);
        o.put("My_advsettings", settings);
        return o;
    }

    private static String followStatus(State s, String viewerId, String userId) {
        return s.following(viewerId, userId) ? "1" : "0";
    }

    /** Users followed by both. */
    private static int mutualFriends(State s, String userId, String viewerId) {
        User user = s.users.get(userId);
        User viewer = s.users.get(viewerId);
        if (user == null || viewer == null || user == viewer) {
            return 0;
        }
        int count = 0;
        for (String id : user.follows) {
            if (viewer.follows.contains(id)) {
                count++;
            }
        }
        return count;
    }

    /** A post as AdventureFeedModel reads it; postOwnLike is the viewer's. */
    private static JSONObject postJson(State s, Post post, String viewerId) throws JSONException {
        User owner = s.users.get(post.ownerId);
        String[] pic = owner == null ? new User().mainPic() : owner.mainPic();
        JSONObject o = new JSONObject();
        o.put("postId", post.id);
        o.put("UserId", post.ownerId);
        o.put("UserName", owner == null ? "" : name(owner));
        o.put("postUploadType", post.type);
        o.put("UserProfPic", pic[0]);
        o.put("UserProfPicThumb", pic[2]);
        o.put("postLikeCnt", String.valueOf(post.likes.size()));
        o.put("postShareCnt", String.valueOf(post.shares));
        o.put("Comment_onPost", String.valueOf(post.comments.size()));
        o.put("postOwnLike", viewerId != null && post.likes.contains(viewerId) ? "1" : "0");
        o.put("postImage", post.image);
        o.put("postComment", post.text);
        o.put("postImageThumb", post.image);
        o.put("postVideo", "");
        o.put("postVideoCnt", String.valueOf(post.views));
        o.put("postDate", ago(post.created));
        o.put("postExpDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(post.created + DAY)));
        long left = Math.max(0, post.created + DAY - System.currentTimeMillis()) / 60000;
        o.put("remainingTime", String.format(Locale.US, "%02d:%02d", left / 60, left % 60));
        JSONArray tags = new JSONArray();
        for (String id : post.tags) {
            User tagged = s.users.get(id);
            if (tagged != null) {
                tags.put(new JSONObject().put("UserId", id).put("UserName", name(tagged)));
            }
        }
        // An empty array would break the row, so no tags is JSON null.
        o.put("tagUserList", tags.length() == 0 ? JSONObject.NULL : tags);
        return o;
    }

    private static JSONObject commentJson(State s, Comment comment) throws JSONException {
        User user = s.users.get(comment.userId);
        JSONObject o = new JSONObject();
        o.put("commentId", comment.id);
        o.put("userId", comment.userId);
        o.put("userName", user == null ? "" : name(user));
        o.put("userImageThumb", user == null ? DEFAULT_PIC : user.mainPic()[2]);
        o.put("postComment", comment.text);
        o.put("postDate", ago(comment.created));
        return o;
    }

    // ------------------------------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------------------------------

    private static String name(User user) {
        if (user.hasName()) {
            return user.displayName.trim();
        }
        return user.userName == null ? "" : user.userName;
    }

    /** The post id, whichever of its names this action uses. */
    private static String postId(Req r) {
        return r.first("pid", "postid", "postId", "fld_postId");
    }

    /** Tagged ids: a comma list, or JSON (an array of ids or of objects with UserId). */
    private static List<String> tagIds(String value) {
        List<String> ids = new ArrayList<>();
        String text = decode(value).trim();
        try {
            JSONArray array = text.startsWith("[") ? new JSONArray(text)
                    : text.startsWith("{") ? new JSONArray("[" + text + "]") : null;
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    ids.add(item != null ? item.optString("UserId") : array.optString(i));
                }
                return ids;
            }
        } catch (JSONException e) {
            // not JSON: a comma list
        }
        for (String id : text.split(",")) {
            ids.add(id.trim());
        }
        return ids;
    }

    private static <T> List<T> page(List<T> all, Req r, int defaultSize) {
        int start = Math.max(0, r.number("recstart", 0));
        int size = r.number("recEnd", defaultSize);
        if (size <= 0) {
            size = defaultSize;
        }
        int from = Math.min(start, all.size());
        return all.subList(from, (int) Math.min((long) from + size, all.size()));
    }

    private static String digits(String value) {
        return value == null ? "" : value.replaceAll("[^0-9]", "");
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            return text;
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private static String ago(long time) {
        long minutes = Math.max(0, System.currentTimeMillis() - time) / 60000;
        if (minutes < 1) {
            return "just now";
        }
        if (minutes < 60) {
            return minutes + " min ago";
        }
        if (minutes < 24 * 60) {
            return minutes / 60 + " hr ago";
        }
        return minutes / (24 * 60) + " days ago";
    }

    // ------------------------------------------------------------------------------------------
    // Images
    // ------------------------------------------------------------------------------------------

    static {
        FIXED_IMAGES.put("/default_images/ic_profile_default.png", png(200, 200, 0xB0BEC5, 0xECEFF1));
        FIXED_IMAGES.put("/default_images/ic_profile_default_bg.png", png(640, 360, 0x607D8B, 0x90A4AE));
        FIXED_IMAGES.put("/default_images/ic_group_default_bg.png", png(640, 360, 0x5D4037, 0xA1887F));
        for (int i = 1; i <= STICKER_COUNT; i++) {
            FIXED_IMAGES.put("/stickers/sticker_" + i + ".png", png(128, 128, 0xFFFFFF, hue(i / (float) STICKER_COUNT)));
        }
    }

    /** Stores an uploaded image under /uploads/ and returns its URL. */
    private static String storeImage(String name, byte[] data) {
        String type = imageType(data);
        String path = "/uploads/" + name + "." + (type.equals("application/octet-stream") ? "bin" : type.substring(6));
        sState.images.put(path, data);
        return IMAGE_BASE + path;
    }

    private static String imageType(byte[] data) {
        if (data.length > 3 && (data[0] & 0xFF) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return "image/png";
        }
        if (data.length > 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8) {
            return "image/jpeg";
        }
        if (data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            return "image/gif";
        }
        if (data.length > 11 && data[8] == 'W' && data[9] == 'E' && data[10] == 'B' && data[11] == 'P') {
            return "image/webp";
        }
        return "application/octet-stream";
    }

    /** A saturated colour of this hue (0..1), as 0xRRGGBB. */
    private static int hue(float hue) {
        float h = (hue - (float) Math.floor(hue)) * 6;
        int sector = (int) h;
        int rising = Math.round((h - sector) * 200) + 40;
        int falling = 240 - (rising - 40);
        int[][] rgb = {{240, rising, 40}, {falling, 240, 40}, {40, 240, rising}, {40, falling, 240},
                {rising, 40, 240}, {240, 40, falling}};
        int[] c = rgb[Math.min(sector, 5)];
        return c[0] << 16 | c[1] << 8 | c[2];
    }

    /** A plain RGB PNG: a background with a centred disc. */
    static byte[] png(int width, int height, int background, int disc) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
            int radius = Math.min(width, height) / 3;
            for (int y = 0; y < height; y++) {
                deflater.write(0);
                for (int x = 0; x < width; x++) {
                    int dx = x - width / 2;
                    int dy = y - height / 2;
                    int rgb = dx * dx + dy * dy <= radius * radius ? disc : background;
                    deflater.write(rgb >> 16 & 0xFF);
                    deflater.write(rgb >> 8 & 0xFF);
                    deflater.write(rgb & 0xFF);
                }
            }
            deflater.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream headerData = new DataOutputStream(header);
            headerData.writeInt(width);
            headerData.writeInt(height);
            headerData.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream stream = new DataOutputStream(out);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        stream.writeInt(data.length);
        stream.write(typeBytes);
        stream.write(data);
        stream.writeInt((int) crc.getValue());
    }
}

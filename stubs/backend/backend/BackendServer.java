/*
 * A small working stand-in for the club's REST back end, written for this project. It serves the
 * calls of the app's SoccerToolService and SoccerNewsService under /rest/ on 127.0.0.1, with
 * in-memory state: users with their children, access and refresh tokens, regions (regions.json),
 * news with per-user read state (news.json) and push registrations.
 */
package backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer implements HttpHandler {

    private static final int ACCESS_TOKEN_SECONDS = 3600;
    private static final long REFRESH_TOKEN_MILLIS = TimeUnit.DAYS.toMillis(14);
    private static final int MIN_PASSWORD_LENGTH = 6;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    /** The calls that need a live bearer token, as "METHOD path". */
    private static final Pattern USER_ROUTES = Pattern.compile(
            "(GET|POST) api/account/userdata|POST api/account/changepassword"
            + "|POST news/subscriptions|DELETE news/subscriptions/[^/]+"
            + "|GET news/(unreadcount|messages|messages/[^/]+)|POST news/messages/read");

    /** JSON in the back end's PascalCase: field firstName is "FirstName". Map keys stay as written. */
    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).disableHtmlEscaping().create();
    private final List<Region> regions = load("regions.json", RegionsFile.class).regions;
    /** As in news.json; ImgUrl there is the image's name, answers make it a URL. */
    private final List<News> news = load("news.json", NewsFile.class).news;
    /** Users by lower-case e-mail address. */
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final Map<String, Subscription> subscriptions = new HashMap<>();
    private byte[] placeholderPng;
    private HttpServer server;

    static class ContactInfo {
        String address;
        String phone;
        String email;
    }

    static class Region {
        String key;
        String name;
        ContactInfo contactInfo;
    }

    static class Child {
        String firstName;
        String lastName;
        String birthDate;
        int gender;
    }

    /** The register body, the user data body and the user data answer (without a password). */
    static class Profile {
        String emailAddress;
        String password;
        String firstName;
        String lastName;
        Region region;
        boolean sendNotifications;
        String zipCode;
        List<Child> children;
    }

    static class User {
        Profile profile;
        String password;
        final Set<Integer> readNews = new HashSet<>();
    }

    static class Token {
        final User user;
        final long expiresAt;

        Token(User user, long expiresAt) {
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }

    static class News {
        int id;
        String title;
        String buttonText;
        String description;
        String imgUrl;
        String url;
        boolean isRead;
    }

    /** The data files: a Comment saying what they are, then the list. */
    static class RegionsFile {
        List<Region> regions;
    }

    static class NewsFile {
        List<News> news;
    }

    static class Subscription {
        String type;
        String token;
        List<String> tags;
        transient User user;
    }

    static class PasswordChange {
        String newPassword;
        String confirmPassword;
    }

    static class MarkAsRead {
        String messageId;
    }

    public static BackendServer start(int port) {
        try {
            BackendServer backend = new BackendServer();
            backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            backend.server.createContext("/rest/", backend);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/rest/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(backend.baseUrl());
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/rest/".length());
            route(exchange, exchange.getRequestMethod() + " " + path, path);
        } catch (JsonParseException e) {
            send(exchange, 400, message("The request is invalid."));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, message("An error has occurred."));
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, String route, String path) throws IOException {
        if (route.equals("POST token")) {
            token(exchange);
        } else if (route.equals("GET api/regions")) {
            send(exchange, 200, regions);
        } else if (route.equals("POST api/account/register")) {
            register(exchange);
        } else if (route.equals("POST api/account/forgotpassword")) {
            forgotPassword(exchange);
        } else if (route.startsWith("GET news/images/")) {
            image(exchange, path.substring("news/images/".length()));
        } else if (USER_ROUTES.matcher(route).matches()) {
            User user = userOf(exchange);
            if (user == null) {
                send(exchange, 401, message("Authorization has been denied for this request."));
            } else {
                userRoute(exchange, route, path.substring(path.lastIndexOf('/') + 1), user);
            }
        } else {
            send(exchange, 404, message("No resource matches the request URI."));
        }
    }

    /** Calls of a logged-in user; last is the path's last segment, the id in .../{id}. */
    private void userRoute(HttpExchange exchange, String route, String last, User user) throws IOException {
        if (route.equals("GET api/account/userdata")) {
            send(exchange, 200, user.profile);
        } else if (route.equals("POST api/account/userdata")) {
            setUserData(exchange, user);
        } else if (route.equals("POST api/account/changepassword")) {
            changePassword(exchange, user);
        } else if (route.equals("POST news/subscriptions")) {
            Subscription subscription = read(exchange, Subscription.class);
            subscription.user = user;
            String id = newId();
            subscriptions.put(id, subscription);
            send(exchange, 200, Collections.singletonMap("RegistrationId", id));
        } else if (route.startsWith("DELETE news/subscriptions/")) {
            Subscription subscription = subscriptions.get(last);
            if (subscription == null || subscription.user != user) {
                send(exchange, 404, message("No registration with this id."));
            } else {
                subscriptions.remove(last);
                send(exchange, 200, new HashMap<>());
            }
        } else if (route.equals("GET news/unreadcount")) {
            int count = 0;
            for (News item : news) {
                if (!user.readNews.contains(item.id)) {
                    count++;
                }
            }
            send(exchange, 200, Collections.singletonMap("Count", String.valueOf(count)));
        } else if (route.equals("GET news/messages")) {
            List<News> answer = new ArrayList<>();
            for (News item : news) {
                answer.add(answerFor(item, user, exchange));
            }
            send(exchange, 200, answer);
        } else if (route.equals("POST news/messages/read")) {
            News item = newsById(read(exchange, MarkAsRead.class).messageId);
            if (item == null) {
                send(exchange, 404, message("No news item with this id."));
            } else {
                user.readNews.add(item.id);
                send(exchange, 200, new HashMap<>());
            }
        } else if (route.startsWith("GET news/messages/")) {
            News item = newsById(last);
            if (item == null) {
                send(exchange, 404, message("No news item with this id."));
            } else {
                send(exchange, 200, answerFor(item, user, exchange));
            }
        } else {
            send(exchange, 404, message("No resource matches the request URI."));
        }
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String grantType = form.get("grant_type");
        User user;
        if ("password".equals(grantType)) {
            user = users.get(lowerCase(form.get("username")));
            if (user == null || !user.password.equals(form.get("password"))) {
                send(exchange, 400, grantError("The user name or password is incorrect."));
                return;
            }
        } else if ("refresh_token".equals(grantType)) {
            Token old = refreshTokens.remove(form.get("refresh_token"));
            if (old == null || old.expiresAt <= System.currentTimeMillis()) {
                send(exchange, 400, grantError("The refresh token is invalid."));
                return;
            }
            user = old.user;
        } else {
            send(exchange, 400, Collections.singletonMap("error", "unsupported_grant_type"));
            return;
        }
        long now = System.currentTimeMillis();
        String accessToken = newId();
        String refreshToken = newId();
        accessTokens.put(accessToken, new Token(user, now + TimeUnit.SECONDS.toMillis(ACCESS_TOKEN_SECONDS)));
        refreshTokens.put(refreshToken, new Token(user, now + REFRESH_TOKEN_MILLIS));
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", accessToken);
        answer.put("token_type", "bearer");
        answer.put("expires_in", ACCESS_TOKEN_SECONDS);
        answer.put("refresh_token", refreshToken);
        answer.put("expires_at", utc.format(new Date(now + REFRESH_TOKEN_MILLIS)));
        send(exchange, 200, answer);
    }

    private void register(HttpExchange exchange) throws IOException {
        Profile profile = read(exchange, Profile.class);
        Map<String, List<String>> errors = check(profile, null);
        if (profile.password == null || profile.password.length() < MIN_PASSWORD_LENGTH) {
            errors.put("model.Password", Collections.singletonList(
                    "The password must be at least " + MIN_PASSWORD_LENGTH + " characters long."));
        }
        if (!errors.isEmpty()) {
            send(exchange, 400, invalid(errors));
        } else if (users.containsKey(lowerCase(profile.emailAddress))) {
            send(exchange, 409, message("An account with this e-mail already exists."));
        } else {
            User user = new User();
            user.password = profile.password;
            user.profile = stored(profile);
            users.put(lowerCase(profile.emailAddress), user);
            send(exchange, 200, new HashMap<>());
        }
    }

    private void setUserData(HttpExchange exchange, User user) throws IOException {
        Profile profile = read(exchange, Profile.class);
        Map<String, List<String>> errors = check(profile, user);
        if (!errors.isEmpty()) {
            send(exchange, 400, invalid(errors));
        } else {
            users.remove(lowerCase(user.profile.emailAddress));
            user.profile = stored(profile);
            users.put(lowerCase(profile.emailAddress), user);
            send(exchange, 200, new HashMap<>());
        }
    }

    private void changePassword(HttpExchange exchange, User user) throws IOException {
        PasswordChange change = read(exchange, PasswordChange.class);
        Map<String, List<String>> errors = new LinkedHashMap<>();
        if (change.newPassword == null || change.newPassword.length() < MIN_PASSWORD_LENGTH) {
            errors.put("model.NewPassword", Collections.singletonList(
                    "The new password must be at least " + MIN_PASSWORD_LENGTH + " characters long."));
        }
        if (change.newPassword != null && !change.newPassword.equals(change.confirmPassword)) {
            errors.put("model.ConfirmPassword", Collections.singletonList(
                    "The new password and confirmation password do not match."));
        }
        if (!errors.isEmpty()) {
            send(exchange, 400, invalid(errors));
        } else {
            user.password = change.newPassword;
            send(exchange, 200, new HashMap<>());
        }
    }

    private void forgotPassword(HttpExchange exchange) throws IOException {
        String email = form(exchange).get("Email");
        if (email == null || email.trim().isEmpty()) {
            send(exchange, 400, message("The e-mail is required."));
        } else if (!users.containsKey(lowerCase(email.trim()))) {
            send(exchange, 400, message("No account is registered with this e-mail."));
        } else {
            send(exchange, 200, new HashMap<>());
        }
    }

    /** Serves "<name>.png" for the images that news.json names: the same plain grey picture. */
    private void image(HttpExchange exchange, String fileName) throws IOException {
        boolean known = false;
        for (News item : news) {
            known |= fileName.equals(item.imgUrl + ".png");
        }
        if (!known) {
            send(exchange, 404, message("No image with this name."));
            return;
        }
        if (placeholderPng == null) {
            BufferedImage image = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    image.setRGB(x, y, 0xC8C8C8);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            placeholderPng = png.toByteArray();
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, placeholderPng.length);
        exchange.getResponseBody().write(placeholderPng);
    }

    /** The broken rules of a profile as ModelState; self is the user it belongs to, null when new. */
    private Map<String, List<String>> check(Profile profile, User self) {
        Map<String, List<String>> errors = new LinkedHashMap<>();
        if (profile.emailAddress == null || !EMAIL.matcher(profile.emailAddress).matches()) {
            errors.put("model.EmailAddress", Collections.singletonList("The e-mail address is not valid."));
        } else if (self != null && users.containsKey(lowerCase(profile.emailAddress))
                && users.get(lowerCase(profile.emailAddress)) != self) {
            errors.put("model.EmailAddress", Collections.singletonList(
                    "An account with this e-mail already exists."));
        }
        if (regionByKey(profile.region) == null) {
            errors.put("model.Region", Collections.singletonList("The region is not valid."));
        }
        return errors;
    }

    /** The profile as kept: no password, the region from the list, children as sent. */
    private Profile stored(Profile profile) {
        profile.password = null;
        profile.region = regionByKey(profile.region);
        if (profile.children == null) {
            profile.children = new ArrayList<>();
        }
        return profile;
    }

    private Region regionByKey(Region sent) {
        for (Region region : regions) {
            if (sent != null && region.key.equals(sent.key)) {
                return region;
            }
        }
        return null;
    }

    private News newsById(String id) {
        for (News item : news) {
            if (String.valueOf(item.id).equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** A copy of the item with the image's absolute URL and the user's read state. */
    private News answerFor(News item, User user, HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        News answer = new News();
        answer.id = item.id;
        answer.title = item.title;
        answer.buttonText = item.buttonText;
        answer.description = item.description;
        answer.imgUrl = "http://" + (host != null ? host : "127.0.0.1:" + getPort())
                + "/rest/news/images/" + item.imgUrl + ".png";
        answer.url = item.url;
        answer.isRead = user.readNews.contains(item.id);
        return answer;
    }

    /** The user of a live "bearer <token>" Authorization header, or null. */
    private User userOf(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String[] parts = header == null ? new String[0] : header.trim().split("\\s+", 2);
        if (parts.length != 2 || !parts[0].equalsIgnoreCase("bearer")) {
            return null;
        }
        Token token = accessTokens.get(parts[1]);
        if (token == null || token.expiresAt <= System.currentTimeMillis()) {
            accessTokens.remove(parts[1]);
            return null;
        }
        return token.user;
    }

    private <T> T read(HttpExchange exchange, Class<T> type) {
        T body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), type);
        if (body == null) {
            throw new JsonParseException("The request has no body.");
        }
        return body;
    }

    private Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] json = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, json.length);
        OutputStream out = exchange.getResponseBody();
        out.write(json);
    }

    private static Map<String, Object> message(String text) {
        return Collections.<String, Object>singletonMap("Message", text);
    }

    private static Map<String, Object> invalid(Map<String, List<String>> modelState) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Message", "The request is invalid.");
        answer.put("ModelState", modelState);
        return answer;
    }

    private static Map<String, String> grantError(String description) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("error", "invalid_grant");
        answer.put("error_description", description);
        return answer;
    }

    private static String lowerCase(String email) {
        return email == null ? null : email.toLowerCase(Locale.ROOT);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private <T> T load(String resource, Class<T> type) {
        try (Reader reader = new InputStreamReader(
                BackendServer.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

/*
 * Keeps every account, nonce and session in memory, with accounts found by lower-cased login or
 * lower-cased email. handle strips trailing slashes from the path, then runs each route under one
 * lock, because all routes share these maps. Registering needs a nonce from get_nonce; the nonce
 * is valid for 24 hours and is removed on first use, even when the rest of the request then fails.
 * Register, sign-in and Facebook sign-in each issue a new cookie with its own expiry, which the
 * two meta routes use to find the account whose favorites string they read or replace.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

/**
 * The guide's account API for the replacement server (the real one can't be reached here): the
 * WordPress JSON API user routes the app calls (get_nonce, register, generate_auth_cookie,
 * fb_connect, get_user_meta, update_user_meta_vars, retrieve_password), with accounts, nonces and
 * cookies kept in memory. Error texts are "English|Spanish", the app shows one half.
 */
final class Accounts {

    private static final long DEFAULT_SECONDS = 14 * 24 * 3600;

    private static final class User {
        int id;
        String login;
        String email;
        String display;
        String password;
        String registered = Instant.now().toString();
        String favorites = "";
    }

    private static final class Session {
        final User user;
        final long expires;

        Session(User user, long expires) {
            this.user = user;
            this.expires = expires;
        }
    }

    private final Map<String, User> byLogin = new HashMap<>();
    private final Map<String, User> byEmail = new HashMap<>();
    private final Map<String, User> byFacebookToken = new HashMap<>();
    private final Map<String, Long> nonces = new HashMap<>();
    private final Map<String, Session> cookies = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastId = 100;

    Accounts(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = add(Guide.str(u, "username"), Guide.str(u, "email"), Guide.str(u, "password"));
            user.favorites = Guide.str(u, "favorites");
        }
    }

    /** Answers one account route, or null when the path is not one. */
    synchronized Reply handle(String path, Map<String, String> q) {
        switch (path.replaceAll("/+$", "")) {
            case "/api/get_nonce":
                return nonce(q);
            case "/api/user/register":
                return register(q);
            case "/api/user/generate_auth_cookie":
                return login(q);
            case "/api/user/fb_connect":
                return facebook(q);
            case "/api/user/get_user_meta":
                return meta(q, false);
            case "/api/user/update_user_meta_vars":
                return meta(q, true);
            case "/api/user/retrieve_password":
                return retrievePassword(q);
            default:
                return null;
        }
    }

    private Reply nonce(Map<String, String> q) {
        String controller = q.get("controller");
        String method = q.get("method");
        if (empty(controller) || empty(method)) {
            return error("Include 'controller' and 'method' vars in your request.|Incluye las variables 'controller' y 'method' en la petición.");
        }
        if (!controller.equals("user") || !method.equals("register")) {
            return error("There is no '" + method + "' method in the '" + controller + "' controller.|No existe el método '" + method + "' en el controlador '" + controller + "'.");
        }
        String nonce = token(5);
        nonces.put(nonce, System.currentTimeMillis() + 24 * 3600 * 1000L);
        return ok("controller", controller, "method", method, "nonce", nonce);
    }

    private Reply register(Map<String, String> q) {
        String nonce = q.get("nonce");
        String login = q.get("username");
        String email = q.get("email");
        String password = q.get("user_pass");
        if (empty(nonce)) {
            return error("You must include 'nonce' var in your request. Use the 'get_nonce' method.|Debes incluir la variable 'nonce' en la petición. Usa el método 'get_nonce'.");
        }
        Long valid = nonces.remove(nonce);
        if (valid == null || valid < System.currentTimeMillis()) {
            return error("Invalid access, unverifiable 'nonce' value. Use the 'get_nonce' method.|Acceso no válido: el valor de 'nonce' no se puede verificar. Usa el método 'get_nonce'.");
        }
        if (empty(login)) {
            return error("You must include 'username' var in your request.|Debes incluir la variable 'username' en la petición.");
        }
        if (empty(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return error("E-mail address is invalid.|La dirección de correo no es válida.");
        }
        if (empty(password)) {
            return error("You must include 'user_pass' var in your request.|Debes incluir la variable 'user_pass' en la petición.");
        }
        if (byLogin.containsKey(login.toLowerCase())) {
            return error("Username already exists.|El nombre de usuario ya existe.");
        }
        if (byEmail.containsKey(email.toLowerCase())) {
            return error("E-mail address is already in use.|La dirección de correo ya está en uso.");
        }
        User user = add(login, email, password);
        user.display = q.getOrDefault("display_name", login.toUpperCase());
        return ok("cookie", cookie(user, q.get("seconds")), "user_id", user.id);
    }

    private Reply login(Map<String, String> q) {
        String email = q.get("email");
        String login = q.get("username");
        if (empty(email) && empty(login)) {
            return error("You must include 'username' or 'email' var in your request to generate cookie.|Debes incluir la variable 'username' o 'email' para generar la cookie.");
        }
        if (empty(q.get("password"))) {
            return error("You must include a 'password' var in your request.|Debes incluir la variable 'password' en la petición.");
        }
        User user = !empty(email) ? byEmail.get(email.toLowerCase()) : byLogin.get(login.toLowerCase());
        if (user == null || !user.password.equals(q.get("password"))) {
            return error("Invalid email and/or password.|Email y/o contraseña no válidos.");
        }
        return ok("cookie", cookie(user, q.get("seconds")), "cookie_name", "wordpress_logged_in", "user", describe(user));
    }

    /** Signs in the account that belongs to this access token, creating it on first use. */
    private Reply facebook(Map<String, String> q) {
        String token = q.get("access_token");
        if (empty(token)) {
            return error("You must include a 'access_token' variable. Get the valid access_token for this app from Facebook API.|Debes incluir la variable 'access_token' con un token válido de Facebook.");
        }
        // The token is never checked with Facebook here, unlike the real fb_connect route, which
        // validates it against the Graph API. Any non-empty string finds or creates its own
        // account.
        User user = byFacebookToken.get(token);
        boolean created = user == null;
        if (created) {
            String login = "fb_" + sha256(token).substring(0, 10);
            user = add(login, login + "@facebook.travelguide.example", token(16));
            byFacebookToken.put(token, user);
        }
        return ok("msg", created ? "user created" : "user exists", "wp_user_id", user.id, "user_login", user.login,
                "cookie", cookie(user, q.get("seconds")), "user", describe(user));
    }

    /** get_user_meta (read) or update_user_meta_vars (replace) of the favorites string. */
    private Reply meta(Map<String, String> q, boolean update) {
        String cookie = q.get("cookie");
        if (empty(cookie)) {
            return error("You must include a 'cookie' var in your request. Use the 'generate_auth_cookie' method.|Debes incluir la variable 'cookie' en la petición. Usa el método 'generate_auth_cookie'.");
        }
        Session session = cookies.get(cookie);
        if (session == null || session.expires < System.currentTimeMillis()) {
            cookies.remove(cookie);
            return error("Invalid cookie. Use the 'generate_auth_cookie' method.|Cookie no válida. Usa el método 'generate_auth_cookie'.");
        }
        if (!update) {
            return ok("favorites", session.user.favorites);
        }
        if (!q.containsKey("favorites")) {
            return error("You must include at least one var in your request.|Debes incluir al menos una variable en la petición.");
        }
        session.user.favorites = q.get("favorites");
        return ok("favorites", true);
    }

    private Reply retrievePassword(Map<String, String> q) {
        String login = q.get("user_login");
        if (empty(login)) {
            return error("You must include a 'user_login' var in your request.|Debes incluir la variable 'user_login' en la petición.");
        }
        if (!byEmail.containsKey(login.toLowerCase()) && !byLogin.containsKey(login.toLowerCase())) {
            return error("There is no user registered with that email address or username.|No hay ningún usuario registrado con ese correo o nombre de usuario.");
        }
        // Only checks that the login or email exists. No mail is sent and no reset key is made,
        // unlike the real route, which mails a reset link.
        return ok("msg", "Link for password reset has been emailed to you. Please check your email.");
    }

    private User add(String login, String email, String password) {
        User user = new User();
        user.id = ++lastId;
        user.login = login;
        user.email = email;
        user.display = login;
        user.password = password;
        byLogin.put(login.toLowerCase(), user);
        byEmail.put(email.toLowerCase(), user);
        return user;
    }

    /**
     * A new cookie for the user, valid for the seconds asked for (14 days by default). Only URL-safe
     * characters: the app puts it in URLs unencoded, and this server's URI parser refuses a raw '|'.
     */
    private String cookie(User user, String seconds) {
        long lifetime = seconds != null && seconds.matches("\\d{1,9}") ? Long.parseLong(seconds) : DEFAULT_SECONDS;
        long expires = System.currentTimeMillis() + lifetime * 1000;
        String cookie = Guide.slug(user.login) + "." + expires / 1000 + "." + token(16);
        cookies.put(cookie, new Session(user, expires));
        return cookie;
    }

    private static JsonObject describe(User user) {
        return Reply.obj("id", user.id, "username", user.login, "nicename", Guide.slug(user.login), "email", user.email,
                "registered", user.registered, "displayname", user.display);
    }

    private static Reply ok(Object... pairs) {
        JsonObject reply = Reply.obj("status", "ok");
        Reply.obj(pairs).entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
        return Reply.json(reply);
    }

    private static Reply error(String message) {
        return Reply.json(Reply.obj("status", "error", "error", message));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String sha256(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

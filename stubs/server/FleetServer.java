// Stand-in for the fleet server that the app talks to, which can't be had: a small working
// server, JDK only, on 127.0.0.1:443 (https). It keeps the accounts,
// vehicles and alerts of its data file, gives a new token at each login and answers the app's
// requests in XML, in the two API flavours the login screen picks: "v1" (a user id; credentials
// AES-encrypted as EncryptDecrypt makes them) and "Live" (an e-mail address; plain credentials).
// Started by stubs/start:
//   java stubs/server/FleetServer.java <data file> <strings.xml> <keystore.p12> <password>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FleetServer {

    static final String[] VEHICLE_TAGS = {"RegistrationNumber", "VehicleStatus", "Location", "Latitude",
            "Longitude", "Direction", "Speed", "Day_km", "day_running", "Message_date", "Event",
            "Gps_status", "Battery_status", "category"};
    static final String[] ALERT_TAGS = {"rto_no", "alert_type", "location", "duration", "speed",
            "driver_name", "txt_msg", "message_date"};

    static class Account {
        boolean live;
        String login, password, email;
        List<String[]> vehicles = new ArrayList<>();
        List<String[]> alerts = new ArrayList<>();
    }

    static class Session {
        final Account account;
        final Set<Integer> sentAlerts = new HashSet<>();
        Session(Account account) { this.account = account; }
    }

    static final List<Account> accounts = new ArrayList<>();
    static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    static SecretKeySpec aesKey;
    static IvParameterSpec aesIv;

    public static void main(String[] args) throws Exception {
        Account account = null;
        for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            if (f[0].equals("account")) {
                account = new Account();
                account.live = f[1].equals("Live");
                account.login = f[2];
                account.password = f[3];
                account.email = f[4];
                accounts.add(account);
            } else if (f[0].equals("vehicle")) {
                account.vehicles.add(Arrays.copyOfRange(f, 1, f.length));
            } else if (f[0].equals("alert")) {
                account.alerts.add(Arrays.copyOfRange(f, 1, f.length));
            }
        }
        String strings = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
        byte[] key = MessageDigest.getInstance("SHA-1").digest(string(strings, "key").getBytes(StandardCharsets.UTF_8));
        aesKey = new SecretKeySpec(Arrays.copyOf(key, 16), "AES");
        aesIv = new IvParameterSpec(string(strings, "iv").getBytes(StandardCharsets.UTF_8));

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[2])) {
            keyStore.load(in, args[3].toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, args[3].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", FleetServer::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.out.println("fleet server: " + accounts.size() + " accounts, on 127.0.0.1:443");
    }

    static String string(String stringsXml, String name) {
        Matcher m = Pattern.compile("<string name=\"" + name + "\">(.*?)</string>").matcher(stringsXml);
        if (!m.find()) throw new IllegalStateException("no string " + name);
        return m.group(1);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        boolean live = path.contains("/Live/") || path.contains("/UAT/");
        // Live and UAT take the token as the last path segment, as does logout; v1 and test as a form field
        String token = path.contains("/xml/") || path.contains("/logout/")
                ? path.substring(path.lastIndexOf('/') + 1) : form.get("tokenString");
        Session session = token == null ? null : sessions.get(token);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>");
        int status = 200;
        if (path.endsWith("/users/getToken/xml")) {
            String user = form.get("username"), password = form.get("password");
            if (!live) {
                user = decrypt(user);
                password = decrypt(password);
            }
            Account signedIn = null;
            for (Account account : accounts) {
                if (account.live == live && account.login.equals(user) && account.password.equals(password)) signedIn = account;
            }
            if (signedIn != null) {
                String newToken = UUID.randomUUID().toString().replace("-", "");
                sessions.put(newToken, new Session(signedIn));
                element(xml, "tokenString", newToken);
            } else {
                element(xml, "Status", "false");
            }
        } else if (path.contains("/listViews/getfleetdata")) {
            if (session != null) {
                for (String[] vehicle : session.account.vehicles) {
                    xml.append("<vehicle>");
                    for (int i = 0; i < VEHICLE_TAGS.length; i++) element(xml, VEHICLE_TAGS[i], vehicle[i]);
                    element(xml, "Message_date_timestamp", String.valueOf(epochSeconds(vehicle[9])));
                    xml.append("</vehicle>");
                }
                element(xml, "tokenString", token);
            }
        } else if (path.contains("/alertSents/getalert")) {
            if (session != null) {
                List<String[]> alerts = session.account.alerts;
                for (int i = 0; i < alerts.size(); i++) {
                    if (!session.sentAlerts.add(i)) continue;
                    String[] alert = alerts.get(i).clone();
                    // Live sends alert dates as MM/dd/yyyy, v1 as they are kept (dd/MM/yyyy)
                    if (session.account.live) alert[7] = alert[7].replaceFirst("^(\\d\\d)/(\\d\\d)/", "$2/$1/");
                    xml.append("<alert>");
                    for (int t = 0; t < ALERT_TAGS.length; t++) element(xml, ALERT_TAGS[t], alert[t]);
                    xml.append("</alert>");
                }
                element(xml, "tokenString", token);
            }
        } else if (path.contains("/users/logout/")) {
            element(xml, "Status", String.valueOf(sessions.remove(token) != null));
        } else if (path.endsWith("/users/forgotPassword/xml")) {
            boolean known = false;
            for (Account account : accounts) known |= account.email.equalsIgnoreCase(form.getOrDefault("emailid", ""));
            element(xml, "Status", String.valueOf(known));
        } else {
            status = 404;
        }
        byte[] out = xml.append("</response>\n").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey, aesIv);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static long epochSeconds(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(date).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    static void element(StringBuilder xml, String tag, String text) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        xml.append('<').append(tag).append('>').append(escaped).append("</").append(tag).append('>');
    }
}

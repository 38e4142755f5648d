package server;

import java.util.Map;

/** One request to the app-server stand-in (part of {@link AppServer}): its endpoint key and parameters. */
final class Req {
    final String path;
    final Map<String, String> params;
    final byte[] body;

    Req(String path, Map<String, String> params, byte[] body) {
        this.path = path;
        this.params = params;
        this.body = body;
    }

    /** Java-style endpoints (".../font/...json") answer CommonResponse; the PHP ones (mobile.php) their beans. */
    boolean isJavaApi() {
        return !path.contains("mobile.php");
    }

    /**
     * "Handziku/g_dir" for mobile.php/Handziku/g_dir and mobile.php?c=Handziku&a=g_dir (c and a may come in the
     * form or the "p" wrapper); "font/createFont" for /font/createFont.json.
     */
    String key() {
        int m = path.indexOf("mobile.php");
        if (m >= 0) {
            String rest = path.substring(m + "mobile.php".length());
            if (rest.length() > 1) {
                return rest.substring(1);
            }
            return str("c", str("m")) + "/" + str("a");
        }
        String k = path.startsWith("/") ? path.substring(1) : path;
        int dot = k.lastIndexOf('.');
        return dot > k.lastIndexOf('/') ? k.substring(0, dot) : k;
    }

    String str(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    String str(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    int num(String name, int def) {
        try {
            return (int) Double.parseDouble(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The caller's user id (the app sends userId or user_id); 0 when logged out. */
    int uid() {
        int id = num("userId", 0);
        return id > 0 ? id : num("user_id", 0);
    }
}

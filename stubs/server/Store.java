package server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The state of the app-server stand-in (part of {@link AppServer}): accounts, fonts and their written
 * characters, orders, cart, letter papers, invoices, withdrawals, messages, productions. Kept in memory; the
 * font files it serves are copies of fonts this machine has, in the data folder.
 */
final class Store {
    final File dir;
    final AtomicInteger ids = new AtomicInteger(1000);
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Font> fonts = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Msg> messages = new ArrayList<>();
    final Map<Integer, Map<String, Object>> productions = new LinkedHashMap<>();
    final Map<String, Map<String, String>> invoices = new LinkedHashMap<>();
    final List<Map<String, String>> withdrawals = new ArrayList<>();
    /** font id -> the account form of its sale (font/sign/fullSign) */
    final Map<Integer, Map<String, String>> signs = new LinkedHashMap<>();
    final Map<String, Map<String, String>> labels = new LinkedHashMap<>();
    final List<Map<String, String>> paperTypes = new ArrayList<>();
    final Map<String, Map<String, String>> papers = new LinkedHashMap<>();
    final List<Map<String, Object>> authTypes = new ArrayList<>();
    final List<Map<String, String>> events = new ArrayList<>();
    /** product templates (Sjproduction/g_subject_model), built at start from the app's default template */
    final List<Map<String, String>> templates = new ArrayList<>();
    /** the apps that the about page's recommend list offers (Recommend/getreclist) */
    final List<Map<String, String>> recommends = new ArrayList<>();
    /** The app version that the server offers (setting appserver.appVersion). */
    final String appVersion = System.getProperty("appserver.appVersion", "9.9.9");

    static final class User {
        int id;
        String phone = "", countryCode = "86", pwd = "", name = "", email = "", head = "", sign = "", gender = "0";
        String birth = "", address = "", tab = "", realName = "", idNumber = "";
        final Set<Integer> follows = new LinkedHashSet<>();
        final Set<Integer> downloads = new LinkedHashSet<>();
        final List<Integer> cart = new ArrayList<>();
        int signCount;
        String lastSignDay = "";
        /** the OSS key of the picture of that day's sign-in (font/userSign's signPicUrl) */
        String signPic = "";
        int ocrUsed;
        boolean cancelled;
        long created = System.currentTimeMillis();
    }

    static final class Font {
        int id, owner, actId;
        String name = "", desc = "", type = "0", styleId = "", goalNum = "0", ttf, price = "0", upSc = "0";
        String brushWidth = "", brushType = "", mode = "", screenType = "", label = "", smallImage = "";
        long created = System.currentTimeMillis(), updated = created, ttfTime;
        boolean deleted, published;
        /** a store font the server sells (seeded), and whether it also sells business licences for it */
        boolean onSale, licensable;
        /** the owner's sale application: "" none, "0" in review (agreement sent), "1" signed (account form sent) */
        String review = "";
        /** written characters: character code -> picture url */
        final Map<String, String> chars = new LinkedHashMap<>();
        final Set<Integer> zans = new LinkedHashSet<>();
        final Set<String> reported = new LinkedHashSet<>();
        /** the makers' theme stores that sell it, as FontDetailInfo.fontChannelList reads them */
        final List<Map<String, String>> channels = new ArrayList<>();
        int downloads, views;
    }

    static final class Order {
        String number;
        int user, payType, commodityType;
        final List<String> commodityIds = new ArrayList<>();
        String amount = "0", authId, proof = "";
        /** the app's codes: "0" unpaid, "2" paid (nothing here pays) */
        String status = "0";
        long created = System.currentTimeMillis();
        final Map<String, String> extra = new LinkedHashMap<>();
    }

    static final class Msg {
        int id, to, from, fontId;
        String kind, text;
        long date = System.currentTimeMillis();
        boolean read;
    }

    Store(File dir) throws IOException {
        this.dir = dir;
        new File(dir, "files").mkdirs();
        seed();
    }

    int nextId() {
        return ids.incrementAndGet();
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone) && !u.cancelled) {
                return u;
            }
        }
        return null;
    }

    User newUser(String phone, String countryCode, String pwd) {
        User u = new User();
        u.id = nextId();
        u.phone = phone;
        u.countryCode = countryCode == null || countryCode.isEmpty() ? "86" : countryCode;
        u.pwd = pwd == null ? "" : pwd;
        u.name = "user" + (phone.length() > 4 ? phone.substring(phone.length() - 4) : phone);
        users.put(u.id, u);
        return u;
    }

    void message(int to, int from, String kind, int fontId, String text) {
        if (to == from || to == 0) {
            return;
        }
        Msg m = new Msg();
        m.id = nextId();
        m.to = to;
        m.from = from;
        m.kind = kind;
        m.fontId = fontId;
        m.text = text;
        messages.add(m);
    }

    /** URL under which a file of the data folder is served (any of the app's hosts reaches this server). */
    static String fileUrl(String name) {
        return "https://downloads.example/files/" + name;
    }

    /** Copies a font this machine has into the data folder, to be served as the given font's file. */
    String fontFile(int fontId, String source) throws IOException {
        File from = new File(source);
        if (!from.exists()) {
            from = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        }
        String name = "font_" + fontId + ".ttf";
        Files.copy(from.toPath(), new File(dir, "files/" + name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // the same font packed as a zip (its only entry the TTF), as the FontItem answers name it
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "files/" + zipOf(name))))) {
            zip.putNextEntry(new ZipEntry(name));
            Files.copy(from.toPath(), zip);
            zip.closeEntry();
        }
        return name;
    }

    /** The name of the zip made beside a font file by {@link #fontFile}. */
    static String zipOf(String ttf) {
        return ttf.replaceAll("\\.ttf$", ".zip");
    }

    /** A plain one-colour picture served for the art that the server's records name. */
    void png(String name, int rgb) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        javax.imageio.ImageIO.write(img, "png", new File(dir, "files/" + name));
    }

    /** A one-page PDF holding the given line (the template pages and licence files the server hands out). */
    void pdf(String name, String line) throws IOException {
        String content = "BT /F1 18 Tf 72 720 Td (" + line.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        Files.write(new File(dir, "files/" + name).toPath(), pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    private void seed() throws IOException {
        User sys = newUser("10000000000", "86", "");
        sys.name = "Font studio";
        String[][] seedFonts = {
                // name, description, file, label, price, business licences sold ("1"), theme channels (their ids)
                {"Sans", "A clean sans-serif", "DejaVuSans.ttf", "1", "0", "0", "1247"},
                {"Sans Bold", "Bold sans-serif for titles", "DejaVuSans-Bold.ttf", "1", "6", "1", ""},
                {"Serif", "A book serif", "DejaVuSerif.ttf", "2", "0", "0", "4"},
                {"Condensed", "Narrow sans-serif", "DejaVuSansCondensed.ttf", "1", "3", "0", ""},
                {"Mono", "Fixed-width letters", "DejaVuSansMono.ttf", "3", "0", "0", ""},
                {"Serif Italic", "Slanted serif for letters", "DejaVuSerif-Italic.ttf", "2", "8", "1", ""},
        };
        // the channel ids the app maps to makers (FontDetailInfo.getFontThemeUrl): 1 vivo, 2 OPPO, 4 华为, 7 小米
        String[] makers = {"", "vivo", "OPPO", "", "华为", "", "", "小米"};
        String[] labelNames = {"", "Sans", "Serif", "Mono"};
        for (int i = 1; i < labelNames.length; i++) {
            Map<String, String> l = new LinkedHashMap<>();
            l.put("labelId", String.valueOf(i));
            l.put("labelName", labelNames[i]);
            labels.put(String.valueOf(i), l);
        }
        for (String[] s : seedFonts) {
            Font f = new Font();
            f.id = nextId();
            f.owner = sys.id;
            f.name = s[0];
            f.desc = s[1];
            f.label = s[3];
            f.price = s[4];
            f.onSale = !"0".equals(s[4]);
            f.licensable = "1".equals(s[5]);
            f.published = true;
            f.type = "1";
            f.ttf = fontFile(f.id, "/usr/share/fonts/truetype/dejavu/" + s[2]);
            f.ttfTime = f.created;
            for (char c : s[6].toCharArray()) {
                Map<String, String> ch = new LinkedHashMap<>();
                ch.put("channelId", String.valueOf(c));
                ch.put("channelName", makers[c - '0']);
                ch.put("channelFontUrl", "https://themes.example/font/" + f.id + "?channel=" + c);
                f.channels.add(ch);
            }
            fonts.put(f.id, f);
        }
        String[][] types = {{"1", "Classic"}, {"2", "Festival"}};
        for (String[] t : types) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("templateTypeId", t[0]);
            m.put("templateTypeName", t[1]);
            paperTypes.add(m);
        }
        String[][] pp = {{"1", "Plain lines", "0"}, {"1", "Grid", "1"}, {"2", "Spring", "3"}, {"2", "Lanterns", "6"}};
        for (String[] p : pp) {
            Map<String, String> m = new LinkedHashMap<>();
            String id = String.valueOf(nextId());
            m.put("templateId", id);
            m.put("typeId", p[0]);
            m.put("templateName", p[1]);
            m.put("androidPrice", p[2]);
            m.put("iosPrice", p[2]);
            m.put("templatePic", fileUrl("paper_" + id + ".png"));
            m.put("templateBgPic", fileUrl("paper_" + id + ".png"));
            papers.put(id, m);
        }
        String[][] auth = {{"1", "Print", "100"}, {"2", "Web", "200"}, {"3", "Video", "300"}};
        for (String[] a : auth) {
            Map<String, Object> cat = new LinkedHashMap<>();
            cat.put("typeId", a[0]);
            cat.put("typeName", a[1]);
            List<Map<String, Object>> items = new ArrayList<>();
            for (int years = 1; years <= 3; years += 2) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("typeItemId", a[0] + "0" + years);
                item.put("typeItemName", a[1] + " " + years + "y");
                item.put("price", String.valueOf(Integer.parseInt(a[2]) * years));
                item.put("timeLimit", years);
                item.put("isNeedAuthProof", a[0].equals("1") ? 1 : 0);
                item.put("authTypeDescription", a[1] + " use of the font");
                item.put("authTypePurchaseNotes", "");
                item.put("authTypeUseDescription", "");
                item.put("limitDetail", "");
                item.put("customFieldList", new ArrayList<>());
                items.add(item);
            }
            cat.put("typeItem", items);
            authTypes.add(cat);
        }
        // the last column: the type of the event's banner (4 greeting card, 2 handwriting event, 6 award event, 5 product event)
        String[][] ev = {{"1", "Write a greeting", "Write the greeting card characters", "4"}, {"2", "Autumn fonts", "Fonts of the season", "2"},
                {"3", "Hand of the year", "Write 100 characters for the award", "6"}, {"4", "Works of the week", "Make a work with your font", "5"}};
        for (String[] e : ev) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("act_id", e[0]);
            m.put("act_name", e[1]);
            m.put("content", e[2]);
            m.put("type", e[3]);
            events.add(m);
        }
        for (Map<String, String> e : events) {
            png("banner_" + e.get("act_id") + ".png", 0x3F7FBF);
        }
        String[][] apps = {{"Letter Pad", "Write letters in your own hand", "https://apps.example/letterpad"},
                {"Card Maker", "Greeting cards with your fonts", "https://apps.example/cardmaker"},
                {"Note Book", "Notes in handwriting fonts", "https://apps.example/notebook"}};
        for (String[] app : apps) {
            Map<String, String> m = new LinkedHashMap<>();
            String id = String.valueOf(nextId());
            m.put("app_id", id);
            m.put("app_name", app[0]);
            m.put("app_desc", app[1]);
            m.put("app_url", app[2]);
            m.put("app_pic", fileUrl("app_" + id + ".png"));
            png("app_" + id + ".png", 0x7FBF3F);
            recommends.add(m);
        }
        for (String id : papers.keySet()) {
            png("paper_" + id + ".png", 0xF4E7C8);
            // the paper's writing area, in pixels of its 64x64 picture
            Files.write(new File(dir, "files/paper_" + id + ".ini").toPath(),
                    "{\"left\":6,\"top\":8,\"right\":58,\"bottom\":56}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        for (int model = 1; model <= 2; model++) {
            pdf("model_" + model + ".pdf", "Template " + model);
        }
        templates();
        File apk = new File(dir, "files/app-" + appVersion + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(appVersion.getBytes());
            zip.closeEntry();
        }
    }

    /**
     * Product templates: copies of the app's default template (its mould.ini, from the zip the app ships; setting
     * appserver.defaultTemplate names another) in other background colours, each zipped with a cover picture of
     * its colour. None when the default template is not there.
     */
    private void templates() throws IOException {
        File source = new File(System.getProperty("appserver.defaultTemplate", "src/main/assets/product_template_default.zip"));
        String mould = null;
        if (source.isFile()) {
            try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(source)) {
                ZipEntry e = zip.getEntry("mould.ini");
                mould = e == null ? null : new String(zip.getInputStream(e).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        if (mould == null) {
            return;
        }
        // subject (Sjproduction/g_subject), name, background colour
        String[][] seeds = {{"1", "Cream", "F4E7C8"}, {"1", "Sky", "DDEEFF"}, {"2", "Mint", "D8F0E0"}};
        for (String[] t : seeds) {
            String id = String.valueOf(nextId());
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "files/template_model_" + id + ".zip")))) {
                zip.putNextEntry(new ZipEntry("mould.ini"));
                zip.write(mould.replaceFirst("\"bgColor\":\\s*\"#[0-9A-Fa-f]+\"", "\"bgColor\": \"#" + t[2] + "\"")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            png("template_model_" + id + ".png", Integer.parseInt(t[2], 16));
            Map<String, String> m = new LinkedHashMap<>();
            m.put("model_id", id);
            m.put("sub_id", t[0]);
            m.put("s_name", t[1]);
            m.put("s_pic", fileUrl("template_model_" + id + ".png"));
            m.put("zip_url", fileUrl("template_model_" + id + ".zip"));
            templates.add(m);
        }
    }
}

/*
 * Builds share links for a font's picture page, a font page, a work detail page and an article
 * page. Each method scrambles the id by XOR with a fixed key, Base64-encodes the result without
 * line breaks and URL-encodes it, then appends it with an optional encoded title to a fixed https
 * address. Any exception inside a method is printed and makes it return null, so callers must
 * handle a null link.
 */
package com.dalnezo.makefont;

import android.util.Base64;

import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util2.CharSequenceUtil;

import java.net.URLEncoder;

public class ShareUrls {

    // The id is XOR-obfuscated with a fixed key, Base64-encoded without line wraps and URL-encoded.
    public static String buildFontShowPicsUrl(String fontId, String title, String actid) {
        try {
            String encryStr = StringUtils.xorStrings(fontId + "", "XOR_KEY_PLACEHOLDER");
            String b64 = Base64.encodeToString(encryStr.getBytes(), Base64.NO_WRAP);
            // URLEncoder.encode with "UTF-8" declares a checked exception, which the catch below
            // turns into a null result.
            b64 = URLEncoder.encode(b64, "UTF-8");
            b64 = b64.replace('=', '-');
            String paramStr;
            if (CharSequenceUtil.isEmpty(title)) {
                // An empty title still yields a "title=" parameter with no value.
                paramStr = String.format("&title=%s&z=%s", "", b64);
            } else {
                title = URLEncoder.encode(title, "UTF-8");
                title = title.replace('=', '-');
                paramStr = String.format("&title=%s&z=%s", title, b64);
            }

            // The query part starts with '&', so a result reads like
            // "...fontshowPics?&title=T&z=Z".
            String url = "https://share.example/app/fontshowPics?";

            // When actid is given, act_id is added last and is not URL-encoded.
            if (!CharSequenceUtil.isEmpty(actid)) {
                paramStr += "&act_id=" + actid;
            }
            url += paramStr;
            return url;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Only fontId goes into the URL, as the single "z" parameter.
     */
    public static String buildFontShowUrl(String fontId, String fontName) {
        try {
            String paramStr;
                String encryStr = StringUtils.xorStrings(fontId + "", "XOR_KEY_PLACEHOLDER");
                String b64 = Base64.encodeToString(encryStr.getBytes(), Base64.NO_WRAP);
                b64 = URLEncoder.encode(b64, "UTF-8");
                b64 = b64.replace('=', '-');
                paramStr = String.format("&z=%s", b64);
            String url = "https://share.example/app/fontshow?";

            url += paramStr;
            return url;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    public static String buildWorkDetailUrl(String publicWorkId, String title) {
        try {
            String encryIdStr = StringUtils.xorStrings(
                    publicWorkId + "", "XOR_KEY_PLACEHOLDER");
            String b64 = Base64.encodeToString(encryIdStr.getBytes(), Base64.NO_WRAP);
            b64 = java.net.URLEncoder.encode(b64, "UTF-8");
            b64 = b64.replace('=','-');
            if (CharSequenceUtil.isEmpty(title)) title = "";
            else {
                title = java.net.URLEncoder.encode(title, "UTF-8");
                title = title.replace('=', '-');
            }
            // This page takes the encoded id as "zs" rather than "z", and always carries a title
            // parameter, empty when no title is given.
            String paramStr = String.format("&title=%s&zs=%s", title, b64);

            String url = "https://share.example/app/workDetail?";

            url += paramStr;
            return url;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the same query as buildFontShowPicsUrl, with the id as "z" and an optional act_id,
     * but for the article page.
     */
    public static String buildArticleUrl(String publicWorkId, String title, String actid) {
        try {
            String encryIdStr = StringUtils.xorStrings(
                    publicWorkId + "", "XOR_KEY_PLACEHOLDER");
            String b64 = Base64.encodeToString(encryIdStr.getBytes(), Base64.NO_WRAP);
            b64 = java.net.URLEncoder.encode(b64, "UTF-8");
            b64 = b64.replace('=', '-');
            String paramStr;
            if (CharSequenceUtil.isEmpty(title)) {
                paramStr = String.format("&title=%s&z=%s", "", b64);
            }
            else {
                title = java.net.URLEncoder.encode(title, "UTF-8");
                title = title.replace('=', '-');
                paramStr = String.format("&title=%s&z=%s", title, b64);
            }

            String url = "https://share.example/app/fontshowArticle?";

            if (!CharSequenceUtil.isEmpty(actid)) {
                paramStr += "&act_id=" + actid;
            }
            url += paramStr;
            return url;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}

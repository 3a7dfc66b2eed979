/*
 * Helpers for network and web screens: MD5 hex digests, request signatures made from a time stamp
 * plus the session token, URLs with those values appended, rich text reshaped into mobile HTML
 * pages, and zero-padded numbers. Many public methods are one-line aliases of md5,
 * computeSignature, signUrl, addToken, formatRichText, wrapHtmlPage or formatTwoDigits, so a
 * change to one of those reaches all its aliases. The token is read fresh on every call.
 */
package com.valvanor.tiananyungu.utils;

import android.text.TextUtils;

import com.fenlario.Global;
import com.valvanor.tiananyungu.Constants;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Strings the app builds: hashes and request signatures, URLs with the session's token, HTML pages
 * made from rich text, two-digit date parts.
 */
public class StringUtil {

    /** HTML handed from a list to the web screen that shows it, under "html_data". */
    public static final Map<String, String> cacheMap = new HashMap<>();

    /** Lower-case hex MD5 of the text. */
    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0 to 255 and %02x pads it, so -1 gives ff
                // and 5 gives 05; the 16 digest bytes always make 32 characters.
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }

    public static String digest(String text) {
        return md5(text);
    }

    public static String toCacheKey(String url) {
        return md5(url);
    }

    /** The token of the logged-in session ("" when logged out). */
    public static String getAccessToken() {
        String token = Global.getAccessToken();
        // A null from Global becomes an empty string, so signatures and URLs never contain the
        // word null.
        return token == null ? "" : token;
    }

    /** The time stamp a signature is made for: milliseconds since the epoch. */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String createSignStamp() {
        return getTimestamp();
    }

    /** Signature of a request: the digest of its time stamp followed by the token. */
    public static String computeSignature(String stamp, String token) {
        // A null token counts as empty: stamp 123 with a null token hashes the text 123.
        return digest(stamp + (token == null ? "" : token));
    }

    public static String createSignature(String stamp, String token) {
        return computeSignature(stamp, token);
    }

    public static String sign(String nonce, String token) {
        return computeSignature(nonce, token);
    }

    public static String createNonce() {
        // Gives 32 lower-case hex characters of a random UUID with its dashes removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The URL with access_token, st, signature and ccapp_id added to its query. */
    public static String signUrl(String url) {
        // st is read once and used both in the query and in the signature, so the two always
        // match.
        String st = getTimestamp();
        String token = getAccessToken();
        // Adds & when the URL already has a ?; e.g. list?id=1 becomes
        // list?id=1&access_token=T&st=S&signature=md5(S+T)&ccapp_id=….
        return url + (url.contains("?") ? "&" : "?") + "access_token=" + token + "&st=" + st
                + "&signature=" + computeSignature(st, token) + "&ccapp_id=" + Constants.appIdVersionTag;
    }

    public static String prepareUrl(String url) {
        return signUrl(url);
    }

    public static String completeUrl(String url) {
        return signUrl(url);
    }

    public static String formatUrl(String url) {
        return signUrl(url);
    }

    /** A web page's URL with the session's token, for pages that log the user in by it. */
    public static String addToken(String url) {
        return url + (url.contains("?") ? "&" : "?") + "token=" + getAccessToken();
    }

    public static String appendToken(String url) {
        return addToken(url);
    }

    /** A page of the server given by its path (or a full URL), with the session's token. */
    public static String toWebUrl(String path) {
        if (!path.startsWith("http")) {
            // Anything not starting with http, which also covers https, is treated as a path and
            // prefixed with the stored value, with "" passed as the default.
            path = PrefUtil.getString(PrefUtil.baseSmartiApiKey, "") + path;
        }
        return addToken(path);
    }

    public static String nullToDefault(String text, String defaultText) {
        return text == null ? defaultText : text;
    }

    public static String defaultIfNull(String text, String defaultText) {
        return nullToDefault(text, defaultText);
    }

    /** Rich text made fit for a phone: images no wider than the screen, the title (if any) on top. */
    public static String formatRichText(String html, String title) {
        Document doc = Jsoup.parseBodyFragment(html);
        for (Element img : doc.select("img")) {
            // Setting style replaces any style the image already had.
            img.attr("style", "max-width:100%;height:auto");
        }
        if (!TextUtils.isEmpty(title)) {
            // text() escapes the title, and prependElement puts the h3 before all other content.
            doc.body().prependElement("h3").text(title);
        }
        // Only the body's inner HTML is returned, without html or head, ready for wrapHtmlPage.
        return doc.body().html();
    }

    public static String fillTemplate(String html, String title) {
        return formatRichText(html, title);
    }

    /** A whole page around the body, scaled to the device's width. */
    public static String wrapHtmlPage(String body) {
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,"
                + "initial-scale=1.0\"></head><body>" + body + "</body></html>";
    }

    public static String processHtml(String body) {
        return wrapHtmlPage(body);
    }

    public static String wrapHtml(String html) {
        // An empty title is passed, so pages built here never get a heading.
        return wrapHtmlPage(formatRichText(html, ""));
    }

    public static String toHtml(String html) {
        return wrapHtml(html);
    }

    /** 1 → "01". */
    public static String formatTwoDigits(int value) {
        // Values under 10 get a leading zero; 123 stays 123, and -1 gives -1.
        return String.format(Locale.US, "%02d", value);
    }

    public static String formatMonth(int month) {
        return formatTwoDigits(month);
    }

    public static String formatDatePart(int value) {
        return formatTwoDigits(value);
    }
}

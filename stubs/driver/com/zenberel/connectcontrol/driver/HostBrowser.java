// Host side of the app's run under Robolectric: the phone's browser, for pages the app opens outside
// itself (a VIEW intent or a Custom Tab), such as the sign-in page of AzureAuthActivity. It loads
// the page over HTTPS (host names through stubs/hosts, the JVM's trust store), fills the page's
// form with the fields the user types, submits it and follows the redirects: one to an http(s)
// address is loaded, one to any other scheme is the app's (the driver hands it over as a VIEW
// intent). A page that answers with no redirect (e.g. the form again, with an error) is shown.
package com.zenberel.connectcontrol.driver;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class HostBrowser {
    private HostBrowser() {
    }

    /** What the browser ends on: the app's address it was sent to, or the text of the page it shows. */
    static final class Outcome {
        final String appUri, page;

        Outcome(String appUri, String page) {
            this.appUri = appUri;
            this.page = page;
        }
    }

    /** Loads url, submits its form with fields ("name=value name=value", as typed) and follows the redirects. */
    static Outcome submitForm(String url, String fields) throws Exception {
        HttpURLConnection c = open(url);
        String html = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher form = Pattern.compile("<form[^>]*method=\"post\"[^>]*action=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(html);
        if (!form.find()) return new Outcome(null, text(html));
        StringBuilder body = new StringBuilder();
        for (String kv : fields.trim().split("\\s+")) {
            String[] p = kv.split("=", 2);
            body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(p[0], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(p.length > 1 ? p[1] : "", StandardCharsets.UTF_8));
        }
        String next = URI.create(url).resolve(form.group(1).replace("&amp;", "&")).toString();
        c = open(next);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        for (int hops = 0; hops < 10; hops++) {
            String location = c.getResponseCode() / 100 == 3 ? c.getHeaderField("Location") : null;
            if (location == null) {
                return new Outcome(null, text(new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8)));
            }
            String target = URI.create(next).resolve(location).toString();
            if (!target.startsWith("http")) return new Outcome(target, null);
            c = open(next = target);
        }
        throw new IllegalStateException("too many redirects from " + url);
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) URI.create(url).toURL().openConnection();
        c.setInstanceFollowRedirects(false);
        return c;
    }

    private static String text(String html) {
        return html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }
}

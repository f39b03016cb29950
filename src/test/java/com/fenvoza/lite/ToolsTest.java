/*
 * Tests the app's helper tools in a Robolectric run, after Launch.launcher() has started the app,
 * so each helper runs inside the started app. It covers Maps URL signing checked against an HMAC
 * the test computes itself, content sizes read from a local HttpServer, locale switching,
 * rounding, language codes and saved preferences, and fonts loaded from assets. The loopback
 * server from server() answers /len with a fixed length and every other path chunked, and each
 * test stops it in a finally block. Tests that change the default Locale put the old one back
 * afterwards.
 */
package com.fenvoza.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.cyvaria.tools.GeocodeUrlSigner;
import com.cyvaria.tools.HttpHelper;
import com.cyvaria.tools.LocaleHelper;
import com.fenvoza.lite.enums.Language;
import com.fenvoza.lite.utils.CandyBusinessHelper;
import com.fenvoza.lite.utils.FontHelper;
import com.fenvoza.lite.utils.SharedPrefsHelper;
import com.fenvoza.lite.views.custom.HelveticaLightTextView;
import com.prolificinteractive.materialcalendarview.Fonts;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * URL-safe Base64 key used both by signUrl and by the test's own HMAC, so both sides sign with
     * the same key bytes.
     */
    private static final String KEY = "vNIXE0xscrmjlyV-12Nj_BvUPaw=";

    /** Each tool's main result once, in the started app. */
    @Test
    public void toolsWorkInTheStartedApp() throws Exception {
        Activity app = Launch.launcher();
        // The expected signed part is path plus query with the client parameter appended; the host
        // is not signed.
        String resource = "/maps/api/geocode/json?address=Kyiv&client=gme-x";
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(Base64.getUrlDecoder().decode(KEY), "HmacSHA1"));
        // The expected signature is HMAC-SHA1 over that resource, encoded as URL-safe Base64 and
        // added as &signature.
        String signature = Base64.getUrlEncoder().encodeToString(mac.doFinal(resource.getBytes("UTF-8")));
        assertEquals("https://maps.googleapis.com" + resource + "&signature=" + signature,
                GeocodeUrlSigner.signUrl("gme-x", KEY, "https://maps.googleapis.com/maps/api/geocode/json?address=Kyiv"));

        HttpServer server = server();
        try {
            // /len is sent with a declared length of 1234, so the size comes from the response
            // header.
            assertEquals(1234, HttpHelper.getContentSize(url(server) + "/len"));
        } finally {
            server.stop(0);
        }

        Locale before = Locale.getDefault();
        try {
            LocaleHelper.setAppLocale("fr");
            assertEquals(new Locale("fr"), Locale.getDefault());
            assertEquals(new Locale("fr"), app.getApplicationContext().getResources().getConfiguration().locale);
        } finally {
            // Restores the JVM default so later tests do not run in French.
            Locale.setDefault(before);
        }

        assertEquals(3.14, CandyBusinessHelper.round(3.14159), 0);
        // 1.125 is exact in binary, so "1.13" shows that ties round up rather than to even.
        assertEquals("1.13", CandyBusinessHelper.roundToSting(1.125));
        assertSame(Language.UKRAINIAN, Language.getLanguage("uk"));
        SharedPrefsHelper.saveAppLanguage("pl");
        assertSame(Language.POLISH, SharedPrefsHelper.getAppLanguage());
        // An empty attribute set, so the typeface checked below comes from the view itself.
        TextView view = new HelveticaLightTextView(app, Robolectric.buildAttributeSet().build());
        assertEquals("fonts/HelveticaNeueCyrLight.otf", font(view.getTypeface()));
    }

    /** A malformed URL gives null; a missing or unreadable size, no answer or a bad URL give 0. */
    @Test
    public void failuresGiveNullOrZero() throws Exception {
        // No scheme, so the URL cannot be parsed and signUrl returns null.
        assertNull(GeocodeUrlSigner.signUrl("gme-x", KEY, "maps.googleapis.com/json?address=Kyiv"));
        HttpServer server = server();
        try {
            // /chunked is sent with length 0, which HttpServer turns into a chunked body with no
            // Content-Length, so the size reads 0.
            assertEquals(0, HttpHelper.getContentSize(url(server) + "/chunked"));
        } finally {
            server.stop(0);
        }
        // Binds a free loopback port and closes it at once, so nothing is listening there and the
        // connection fails.
        ServerSocket socket = new ServerSocket(0, 0, java.net.InetAddress.getByName("127.0.0.1"));
        int closed = socket.getLocalPort();
        socket.close();
        assertEquals(0, HttpHelper.getContentSize("http://127.0.0.1:" + closed + "/len"));
        assertEquals(0, HttpHelper.getContentSize("no url"));
    }

    /** Every listed code maps to its language, others to English; no saved language reads null. */
    @Test
    public void languagesAndLocales() {
        for (Language language : Language.values()) {
            // Round trip: each enum's own code must map back to that same enum.
            assertSame(language, Language.getLanguage(language.getLanguage()));
        }
        assertSame(Language.ENGLISH, Language.getLanguage("es"));
        Context app = Launch.launcher().getApplicationContext();
        // Empties the preferences so that no language is saved before the next read.
        app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().clear().commit();
        assertNull(SharedPrefsHelper.getAppLanguage());
        // An unlisted code is stored as given and read back as English.
        SharedPrefsHelper.saveAppLanguage("xx");
        assertSame(Language.ENGLISH, SharedPrefsHelper.getAppLanguage());
        SharedPrefsHelper.saveAppLanguage(Language.DEUTSCH);
        assertSame(Language.DEUTSCH, SharedPrefsHelper.getAppLanguage());

        Locale before = Locale.getDefault();
        try {
            // The country comes first and the language second, so ("CA", "fr") gives French
            // (Canada).
            LocaleHelper.setAppLocale("CA", "fr");
            assertEquals(Locale.CANADA_FRENCH, Locale.getDefault());
            assertEquals(Locale.CANADA_FRENCH, app.getResources().getConfiguration().locale);
        } finally {
            Locale.setDefault(before);
        }
    }

    /** Each setter loads its own font file once and keeps it. */
    @Test
    public void fontsComeFromAssetsAndAreCached() {
        Activity app = Launch.launcher();
        TextView light = new TextView(app);
        TextView thin = new TextView(app);
        TextView medium = new TextView(app);
        FontHelper.setHelveticaLightFontToView(light);
        Fonts.setHelveticaThinFontToView(thin);
        FontHelper.setHelveticaMediumFontToView(medium);
        assertEquals("fonts/HelveticaNeueCyrThin.otf", font(thin.getTypeface()));
        assertEquals("fonts/HelveticaNeueCyrMedium.otf", font(medium.getTypeface()));
        assertSame(light.getTypeface(), new HelveticaLightTextView(app).getTypeface());
        Fonts.setHelveticaLightFontToView(thin);
        // Fonts and FontHelper return the same cached light typeface object.
        assertSame(light.getTypeface(), thin.getTypeface());
        // A null view must not throw.
        FontHelper.setHelveticaLightFontToView(null);
    }

    private static String font(Typeface typeface) {
        // Robolectric's shadow records the asset path the typeface was created from, which the
        // tests compare.
        return shadowOf(typeface).getFontDescription().getFamilyName();
    }

    private static HttpServer server() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /len gets a declared length; every other path is chunked.
            boolean sized = exchange.getRequestURI().getPath().equals("/len");
            exchange.sendResponseHeaders(200, sized ? 1234 : 0);
            OutputStream body = exchange.getResponseBody();
            // The chunked paths still write 10 bytes, so only the missing header produces the 0.
            body.write(new byte[sized ? 1234 : 10]);
            body.close();
        });
        server.start();
        return server;
    }

    private static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}

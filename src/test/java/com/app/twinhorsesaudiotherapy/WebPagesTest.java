/*
 * Runs WebViewActivity under Robolectric against the test server. The first test opens the about
 * page from the drawer, follows a link inside the WebView, steps back through history and maps
 * each type extra to its App/Home page with ln=en. The second checks that an empty or unknown type
 * raises the retry alert, whose button closes the activity.
 */
package com.app.twinhorsesaudiotherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.app.twinhorsesaudiotherapy.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class WebPagesTest extends AppTest {

    @Test
    public void pagesCarryTheLanguageAndBackStepsThroughHistory() throws IOException {
        WebViewActivity about = next(SettingsTest.drawer("about-device", R.string.about), WebViewActivity.class);
        WebView web = about.findViewById(R.id.webView1);
        ShadowWebView shadow = shadowOf(web);
        String page = server.getAddress() + "App/Home/about?ln=en";
        assertEquals(page, shadow.getLastLoadedUrl());
        // Fetching the page directly shows the server read the ln parameter, since the shadow only
        // records URLs and renders nothing.
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes()).contains("Language: en"));
        }
        String link = server.getAddress() + "App/Home/privacy_policy?ln=en";
        // The client reports the link as handled and loads it into the same WebView, so the last
        // loaded URL becomes the link.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadow.getLastLoadedUrl());
        // Robolectric's WebView keeps no history; a phone's records the two pages it showed.
        shadow.pushEntryToHistory(page);
        shadow.pushEntryToHistory(link);
        // With two history entries, the first back press returns to the about page and keeps the
        // activity open, and the second finishes it.
        about.onBackPressed();
        assertFalse(about.isFinishing());
        assertEquals(page, web.getUrl());
        about.onBackPressed();
        assertTrue(about.isFinishing());

        // Each pair maps a type extra to the page it loads, so terms_conditions opens the
        // disclaimer page.
        String[][] types = {{"instruction", "instruction"}, {"privacypolicy", "privacy_policy"}, {"terms_conditions", "disclaimer"}};
        for (String[] t : types) {
            WebViewActivity other = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("type", t[0])).setup().get();
            assertEquals(server.getAddress() + "App/Home/" + t[1] + "?ln=en", shadowOf((WebView) other.findViewById(R.id.webView1)).getLastLoadedUrl());
        }
    }

    @Test
    public void emptyOrUnknownTypeAlertsThenGoesBack() {
        // An empty type and a type with no page of its own take the same path.
        for (String type : new String[]{"", "faq"}) {
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("type", type)).setup().get();
            assertEquals(text(R.string.please_try_again), alertMessage());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitUntil(web::isFinishing);
        }
    }
}

/*
 * Checks Multipurpose3Activity. It loads its HTML page into the WebView, takes its title from the
 * settings and asks the server for the campaign of window MP03. Once the page reports ready, it
 * passes the campaign as JSON to updateAsync.setData. When the server has no campaign rows, the
 * progress view goes away and a Snackbar shows the error text instead. Robolectric runs no
 * JavaScript, so the test sends the ready signal itself through the WebViewClient.
 */
package com.lv.imanara.module.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortalor.R;
import com.lv.imanara.TestSupport;
import com.lv.imanara.core.base.logic.MAWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Multipurpose3ActivityTest {

    @Test
    public void handsTheCampaignFromTheServerToThePage() {
        StubServer server = TestSupport.server();
        Multipurpose3Activity activity = Robolectric.buildActivity(Multipurpose3Activity.class).setup().get();
        WebView webView = activity.findViewById(R.id.topWebView);
        ShadowWebView page = shadowOf(webView);
        // The loaded HTML must contain updateAsync, the object that the later javascript: URL
        // calls.
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("updateAsync"));
        assertEquals("キャンペーン", activity.getSupportActionBar().getTitle());

        View progress = activity.findViewById(R.id.custom_progress);
        // Waiting until the progress view is gone lets the server's answer arrive before the ready
        // signal is sent.
        TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
        // the page reports ready the way html/Multipurpose3Activity.html does
        page.getWebViewClient().shouldOverrideUrlLoading(webView, MAWebViewClient.JS_READY_URL);

        // Robolectric records the javascript: URL the activity loads as the last loaded URL, so
        // its text holds the JSON handed to the page.
        String js = page.getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:updateAsync.setData(")
                && js.contains("\"campaign_title\":\"ポイントキャンペーン\"")
                && js.contains("\"release_date\":\"20200101000000\"")
                && js.contains("\"close_date\":\"20991231235959\"")
                && js.contains("\"campaign_point\":\"0\""));
        assertTrue(server.requests().stream().anyMatch(
                r -> "get_campaign_point".equals(r.get("act")) && "MP03".equals(r.get("a_window_id"))));
    }

    @Test
    public void aFailingAnswerHidesTheProgressAndShowsTheError() {
        // Clearing the campaigns.xml rows leaves the server no campaign to return.
        TestSupport.server().seed().rows("campaigns.xml").clear();
        Multipurpose3Activity activity = Robolectric.buildActivity(Multipurpose3Activity.class).setup().get();

        View progress = activity.findViewById(R.id.custom_progress);
        TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
        // The Snackbar's text view is added only after the answer arrives, so the test waits for
        // it to exist before reading it.
        TestSupport.waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        TextView message = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("開催中のキャンペーンはありません", message.getText().toString());
    }
}

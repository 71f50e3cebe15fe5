/*
 * Robolectric tests for the news tab of MainActivity against a local BackendServer. They cover the
 * first page with its ad rows, loading more, refreshing, opening an item, the empty-reply error
 * view with its retry, and link handling in the web tab. Setup points OkHttpAdapter at the server
 * and clears two pieces of static state by reflection: the ApiClient singleton and ButterKnife's
 * click debouncer. The await helper alternates real sleeps with advancing the main looper's clock,
 * so network replies and frame callbacks both get to run.
 */
package com.jalrivio.easy.clean.cache.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.main.MainActivity;
import com.jalrivio.easy.clean.cache.activity.main.SingleNewsFragment;
import com.jalrivio.easy.clean.cache.activity.main.WebFragment;
import com.jalrivio.easy.clean.cache.activity.setting.WebActivity;
import com.jalrivio.easy.clean.cache.adapter.NewsAdapter;
import com.jalrivio.easy.clean.cache.common.util.GlideUtil;
import com.jalrivio.easy.clean.cache.net2.ApiClient;
import com.jalrivio.easy.clean.cache.net2.http.OkHttpAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;

@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty(OkHttpAdapter.BACKEND_URL, server.getUrl());
        // a fresh request queue, free of requests earlier tests left waiting on other hosts
        Field client = ApiClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        client.set(null, null);
        // ButterKnife's click debouncer is static: a click of an earlier test whose re-enable never
        // ran would swallow the retry click
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // Static field, so the receiver is null; true lets the next click through.
        enabled.set(null, true);
    }

    @After
    public void stopBackend() {
        // Posted work runs before the server stops, so it does not meet a closed port mid-test.
        ShadowLooper.idleMainLooper();
        System.clearProperty(OkHttpAdapter.BACKEND_URL);
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1500 rounds of 20 ms real sleep, about 30 s, which matches the failure message.
        for (int i = 0; i < 1500; i++) {
            // the clock moves too, so that frames run even where another test paused them
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no news within 30 s");
    }

    /** The backend's reply carrying this list of news. */
    static String reply(JsonArray items) {
        // Wraps the items as {"data": items}, encodes that JSON as UTF-8 Base64, and places it in
        // the data field of an envelope whose code is 0.
        JsonObject data = new JsonObject();
        data.add("data", items);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", 0);
        envelope.addProperty("data", Base64.getEncoder().encodeToString(
                new Gson().toJson(data).getBytes(StandardCharsets.UTF_8)));
        return new Gson().toJson(envelope);
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Only fragments currently attached to the activity's support fragment manager are
        // searched.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    static MainActivity openNewsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(2);
        // The 100 ms advance lets the page switch and the fragment's first request start.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return main;
    }

    @Test
    @Config(qualifiers = "h4000dp")
    public void newsTabShowsServedPagesRefreshesAndOpensAnItem() throws Exception {
        MainActivity main = openNewsTab();
        View page = fragment(main, SingleNewsFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.news_recycler);
        NewsAdapter adapter = (NewsAdapter) list.getAdapter();
        await(() -> adapter.items.size() == 10);
        // 10 of the stand-in's news and their ad rows: after the first, then after every third; the
        // screen is tall enough to lay all out, and each ad row shows its ad when that arrives
        assertEquals(14, adapter.getItemCount());
        // 10 news plus ad rows after item 1 and then after every third give positions 1, 5, 9 and
        // 13, so 14 rows. The wait ends only when all four ad rows are bound and their ad view is
        // VISIBLE.
        await(() -> IntStream.of(1, 5, 9, 13).allMatch(p -> list.findViewHolderForAdapterPosition(p) != null
                && ((NewsAdapter.AdViewHolder) list.findViewHolderForAdapterPosition(p)).adView.getVisibility() == View.VISIBLE));
        assertEquals("City park reopens after a year of repairs", ((TextView) list.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.new_title)).getText().toString());

        SmartRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        // Loading more appends the next served page, so two more items bring the total to 12.
        refresh.autoLoadMore();
        await(() -> adapter.items.size() == 12);
        assertEquals("Tea farmers start the first picking", adapter.items.get(10).getTitle());

        // A refresh replaces the list with the first page again, so it drops back to 10.
        refresh.autoRefresh();
        await(() -> adapter.items.size() == 10);

        // a tapped row opens the item's page
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // A manual measure and layout at 720×4000 makes sure row 0 has a bound view holder after
        // the refresh rebinding.
        list.layout(0, 0, 720, 4000);
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.performClick());
        // The start is recorded on the application, so the item screen is launched from
        // application context.
        Intent opened = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        // The opened url is built on the server's base url, so it follows whichever port the
        // server bound.
        assertEquals(server.getUrl() + "/news/1.html", opened.getStringExtra("url"));
        // a row without a cover loads nothing and does not fail
        GlideUtil.loadUrlInContext(main, null, new ImageView(main));
    }

    @Test
    public void emptyReplyShowsTheErrorViewAndItsRetryLoadsAgain() throws Exception {
        // An empty items array is a valid reply with no news, which the page shows as the error
        // view.
        server.setReply("/v1/news/list", 200, reply(new JsonArray()));
        MainActivity main = openNewsTab();
        View page = fragment(main, SingleNewsFragment.class).getView();
        View error = page.findViewById(R.id.view_error);
        await(() -> error.getVisibility() == View.VISIBLE);

        JsonArray items = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("title", "Again");
        item.addProperty("type", "news");
        items.add(item);
        server.setReply("/v1/news/list", 200, reply(items));
        // performClick returns true only if a listener is attached. The debouncer reset in setup
        // keeps an earlier test's click from swallowing this one.
        assertTrue(page.findViewById(R.id.btn_refresh).performClick());
        NewsAdapter adapter = (NewsAdapter) ((RecyclerView) page.findViewById(R.id.news_recycler)).getAdapter();
        await(() -> adapter.items.size() == 1);
        assertEquals("Again", adapter.items.get(0).getTitle());
        // The error view is hidden as INVISIBLE, not GONE, once items arrive.
        assertEquals(View.INVISIBLE, error.getVisibility());
    }

    @Test
    public void webPageOpensLinksInWebActivity() {
        MainActivity main = openNewsTab();
        WebView web = fragment(main, WebFragment.class).getView().findViewById(R.id.web_view);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A true return means the WebView does not load the url itself; the client starts
        // WebActivity with it instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.org/story"));
        Intent opened = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.org/story", opened.getStringExtra("url"));
    }
}

/*
 * Drives the app's launch path and home screen under Robolectric. It covers the launcher intent
 * through the splash to MainActivity, the session and preferences the splash writes, the home
 * feed's gallery, news and plans, the ad banner, and the home screen's links. It also covers
 * lifecycle cases: recreation, a feed answer that comes in late, and the gallery's auto-scroll
 * timer. Expected counts come from the same feed JSON the app reads, fetched with
 * HttpRequests.executeGet, so the checks follow whatever the server returns. Most tests wait on
 * conditions, but two sleep real time around timers.
 */
package com.zendarel.welcometoibiza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.onesignal.OneSignal;
import com.zendarel.welcometoibiza.Activities.CategoriesActivity;
import com.zendarel.welcometoibiza.Activities.DailyScheduleActivity;
import com.zendarel.welcometoibiza.Activities.MainActivity;
import com.zendarel.welcometoibiza.Activities.SectionInfoActivity;
import com.zendarel.welcometoibiza.Model.Home;
import com.zendarel.welcometoibiza.Model.Notifications;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.Model.SessionData;
import com.zendarel.welcometoibiza.fragments.HomeFragment;
import com.zendarel.welcometoibiza.helpers.FavoritesManager;
import com.zendarel.welcometoibiza.helpers.PreferencesStore;
import com.zendarel.welcometoibiza.network.HttpRequests;
import com.zendarel.welcometoibiza.types.SectionType;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The splash, and the home screen's feed, ad banner and links. */
public class StartAndHomeTest extends JobTestBase {

    /**
     * This is the intent the device launcher would send, so the test starts at whatever activity
     * the manifest marks as the launcher.
     */
    static Intent launcher() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /** Idles until the app starts an activity, and returns its intent. */
    static Intent awaitStart() {
        // A one-element array lets the lambda store the intent it finds, since a lambda can only
        // capture effectively final locals. The wait ends at the first non-null result from
        // nextStarted.
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = nextStarted()) != null));
        return next[0];
    }

    private static MainActivity home() {
        // An adapter on the news list is taken as the sign that the feed has been applied, so
        // callers look at a filled screen.
        MainActivity home = start(MainActivity.class);
        RecyclerView news = home.findViewById(R.id.news);
        assertTrue(waitFor(() -> news.getAdapter() != null));
        return home;
    }

    @Test
    public void splashCreatesGuestTurnsOnNotificationsLoadsFavoritesAndOpensHome() throws Exception {
        // Seeds one stored favorite and turns the culture tag off before launch. The test can then
        // see the splash load favorites and turn every notification category back on.
        SharedPreferences prefs = app().getSharedPreferences("com.zendarel.welcometoibiza.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        prefs.edit().putString("PREF_KEY_FAVORITES", "{\"beaches\":[{\"idSection\":3201,\"tipo\":2,\"title\":\"Cala Serena\"}]}").commit();
        OneSignal.sendTags(new JSONObject().put("notifications_culture", "false"));

        Activity splash = follow(launcher());
        // Checked straight after launch, before waiting for home, so id 3201 from the seeded JSON
        // must already be known by then.
        assertTrue(FavoritesManager.isFavoriteId(3201));
        Intent home = awaitStart();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home has to replace the splash's task and clear it, so pressing back from home can't
        // return to the splash. The flags must match exactly, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(waitFor(splash::isFinishing));

        // With no signed-in user, the splash creates a guest whose email is the guest_name string.
        // The guest is kept both in SessionData and as JSON under PREF_KEY_USER.
        String guest = app().getString(R.string.guest_name);
        assertEquals(guest, SessionData.getInstance().user.getEmail());
        assertTrue(prefs.getString("PREF_KEY_USER", "").contains("\"email\":\"" + guest + "\""));
        Notifications n = PreferencesStore.loadNotifications(app());
        // All four categories are on, even though culture was sent as false before launch.
        assertTrue(n.isParties() && n.isShopping() && n.isRestaurants() && n.isCulture());
        // Counts the tags starting with notifications_ whose value is the string true; exactly 4
        // are expected, one for each category checked above.
        OneSignal.getTags(tags -> assertEquals(4, tags.keySet().stream().filter(k -> k.startsWith("notifications_")
                && tags.optString(k).equals("true")).count()));
    }

    @Test
    public void backDuringSplashCreatesNoSessionAndOpensNothing() throws Exception {
        // Back is pressed while the splash is still showing. The 3.5 s real sleep and the idle
        // give any delayed start time to run, so a null nextStarted means none was left pending.
        Activity splash = follow(launcher());
        splash.onBackPressed();
        Thread.sleep(3500);
        idle();
        assertNull(nextStarted());
        // No guest is created either, so the session user stays null.
        assertNull(SessionData.getInstance().user);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeShowsFeaturedGalleryWithDotsNewsAndPlans() {
        // The test fetches the feed itself, so the expected sizes come from the same JSON the home
        // screen shows.
        Home feed = new Gson().fromJson(HttpRequests.executeGet("https://travelguide.example/app/portada.json"), Home.class);
        MainActivity home = home();
        ViewPager pager = home.findViewById(R.id.pager);
        RecyclerView news = home.findViewById(R.id.news);
        RecyclerView plans = home.findViewById(R.id.plans);
        assertEquals(feed.getFeatured().size(), pager.getAdapter().getCount());
        // The page-indicator row holds one dot per featured item.
        assertEquals(feed.getFeatured().size(), ((ViewGroup) home.findViewById(R.id.viewPagerCountDots)).getChildCount());
        assertEquals(feed.getNews().size(), news.getAdapter().getItemCount());
        assertEquals(feed.getPlans().size(), plans.getAdapter().getItemCount());
        for (int id : new int[] {R.id.gallery, R.id.section_news, R.id.section_plans}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        // A successful load must not raise the connection dialog.
        assertNull(latestDialog());
    }

    @Test
    public void homeShowsConnectionErrorWhenNothingComesBack() throws IOException {
        // No network: every connection goes to a proxy port where nothing listens, so the fetch gets nothing.
        int port;
        // Binding port 0 gets a free port from the system, and closing it at once leaves a port
        // that nothing listens on, so each proxied connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI is sent to that dead HTTP proxy, whatever its scheme or host.
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
            }

            // connectFailed does nothing, because there is no other route to fall back to.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            MainActivity home = start(MainActivity.class);
            // The dialog appears once the fetch fails, and the gallery and news sections must then
            // stay gone rather than show empty.
            assertTrue(waitFor(() -> latestDialog() != null));
            TextView message = latestDialog().findViewById(android.R.id.message);
            assertEquals(app().getString(R.string.connection_error), message.getText().toString());
            assertEquals(View.GONE, home.findViewById(R.id.gallery).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.section_news).getVisibility());
        } finally {
            // The default ProxySelector is shared by the whole JVM, so it is restored in finally;
            // otherwise later tests would also have no network.
            ProxySelector.setDefault(system);
        }
    }

    @Test
    public void adBannerShowsFromAdsJsonAndOpensItsLink() {
        // The banner is clicked only after it becomes visible, which is when the ads data has been
        // applied.
        View ad = home().findViewById(R.id.image_ads);
        assertTrue(waitFor(() -> ad.getVisibility() == View.VISIBLE));
        ad.performClick();
        // A banner tap hands the link to the system as an ACTION_VIEW intent instead of opening a
        // screen inside the app.
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://travelguide.example/rent-a-car/", link.getDataString());
    }

    @Test
    public void homeLinksOpenScheduleCategoriesDailyScheduleAndSectionCards() {
        Home feed = new Gson().fromJson(HttpRequests.executeGet("https://travelguide.example/app/portada.json"), Home.class);
        MainActivity home = home();
        // All news opens the categories screen with parent 629, the schedule section type and the
        // agenda feed URL.
        home.findViewById(R.id.text_all_news).performClick();
        Intent categories = nextStarted();
        assertEquals(CategoriesActivity.class.getName(), categories.getComponent().getClassName());
        assertEquals(629, categories.getIntExtra("EXTRA_PARENT", 0));
        assertEquals(SectionType.SectionTypeSchedule, categories.getSerializableExtra("EXTRA_SECTION_TYPE"));
        assertEquals("https://travelguide.example/app/agenda.json", categories.getStringExtra("EXTRA_SECTION_URL"));

        home.findViewById(R.id.text_all_plans).performClick();
        Intent schedule = nextStarted();
        assertEquals(DailyScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals(app().getString(R.string.schedule_calendar), schedule.getStringExtra("EXTRA_CATEGORY_NAME"));

        ViewPager pager = home.findViewById(R.id.pager);
        // getChildAt(0) is the first page the ViewPager has laid out, expected here to be featured
        // item 0.
        pager.getChildAt(0).findViewById(R.id.clickable_layout).performClick();
        assertCard(feed.getFeatured().get(0), nextStarted());
        RecyclerView news = home.findViewById(R.id.news);
        // findViewHolderForAdapterPosition returns a holder only for a row that is already laid
        // out, so row 1 must be on screen once home() returns.
        news.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.clickable_layout).performClick();
        assertCard(feed.getNews().get(1), nextStarted());
    }

    /**
     * Only the section id carried in EXTRA_SECTION is compared, not the whole object.
     */
    private static void assertCard(Section expected, Intent card) {
        assertEquals(SectionInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(expected.getIdSection(), ((Section) card.getSerializableExtra("EXTRA_SECTION")).getIdSection());
    }

    /** A recreated home screen (rotation, process restore) keeps one home fragment; a feed that comes in after the screen is gone is dropped. */
    @Test
    public void recreatedHomeKeepsOneFragmentAndALateFeedIsDropped() throws Exception {
        // recreate destroys the activity and rebuilds it from its saved state, which brings back
        // its saved fragments; exactly one HomeFragment must remain after that.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).count());
        controller.pause().stop().destroy();

        // With requests held, the second home screen is set up while its feed is still pending.
        // waitForPost lets the answer be queued before the screen is destroyed, and idle then
        // delivers it. The test has no assertions, so it fails only if handling the late answer
        // throws.
        CountDownLatch gate = holdRequests();
        ActivityController<MainActivity> leaving = Robolectric.buildActivity(MainActivity.class).setup();
        gate.countDown();
        waitForPost();
        leaving.pause().stop().destroy();
        idle();
    }

    /** The home gallery's scroller stops on pause and runs one timer again on resume. */
    @Test
    public void galleryScrollerStopsOnPauseAndRunsOneTimerOnResume() throws InterruptedException {
        // Once the pager has its adapter, the gallery and its scroller are running.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.pager);
        assertTrue(waitFor(() -> pager.getAdapter() != null));
        controller.pause();
        // selectedPage is static on HomeFragment, so it can be read without the fragment. The 4.5
        // s sleep covers two 2 s steps, and the page must not change while paused.
        int paused = HomeFragment.selectedPage;
        Thread.sleep(4500);
        assertEquals(paused, HomeFragment.selectedPage);
        controller.resume(); // first step after 2 s, then every 2 s
        // Three seconds after resume covers the step at 2 s but not the one at 4 s, so exactly one
        // step is expected. A second timer still running from before the pause would add another.
        Thread.sleep(3000);
        controller.pause();
        // The modulo wraps around the last page: with 3 pages and page 2 selected, one step gives
        // page 0.
        assertEquals((paused + 1) % pager.getAdapter().getCount(), HomeFragment.selectedPage);
    }
}

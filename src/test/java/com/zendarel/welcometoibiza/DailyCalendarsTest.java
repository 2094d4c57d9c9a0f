/*
 * Tests the day's parties screen and the day's plans screen. It opens them by link or by
 * navigation, moves between days with the arrows and the date picker, and checks the rows drawn
 * for each day and the actions of their buttons. The date in links and expected titles is
 * dd-MM-yyyy. Days are computed from today, so weekday rules hold whatever day the tests run.
 * Helpers render every adapter row off-screen and find a row by its name. Other checks cover
 * answers that arrive late, and a network where every request fails.
 */
package com.zendarel.welcometoibiza;

import static com.zendarel.welcometoibiza.SectionCardTest.dialogMessage;
import static com.zendarel.welcometoibiza.SectionCardTest.link;
import static com.zendarel.welcometoibiza.SectionCardTest.tap;
import static com.zendarel.welcometoibiza.SectionCardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendarel.welcometoibiza.Activities.DailyPartiesActivity;
import com.zendarel.welcometoibiza.Activities.DailyScheduleActivity;
import com.zendarel.welcometoibiza.Activities.GuestListActivity;
import com.zendarel.welcometoibiza.Activities.SectionInfoActivity;
import com.zendarel.welcometoibiza.Activities.TicketActivity;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.helpers.Navigator;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** The day's parties and the day's plans, and their date rules. */
public class DailyCalendarsTest extends JobTestBase {

    /**
     * This is the date form used in the screens' links and in their shared URLs, such as
     * 29-02-2024.
     */
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /**
     * TemporalAdjusters.next never returns today itself. On a Friday, next(FRIDAY) is the Friday a
     * week later, so a test day is never the current day.
     */
    private static String next(DayOfWeek day) {
        return LocalDate.now().with(TemporalAdjusters.next(day)).format(DMY);
    }

    /** The title the screen shows for a day (its own long format). */
    private static String title(String dmy) {
        // Expected titles are built with the app's own long-date formatter, so the test does not
        // depend on the device's language or date style. The day is set to its start in the system
        // time zone, so the calendar date stays the same.
        Calendar day = Calendar.getInstance();
        day.setTime(Date.from(LocalDate.parse(dmy, DMY).atStartOfDay(ZoneId.systemDefault()).toInstant()));
        return com.zendarel.welcometoibiza.helpers.DateUtils.formatLongDate(day);
    }

    /** Waits for the day's list and returns its rows, drawn by the screen's adapter. */
    private static List<View> rows(Activity screen) {
        // The parties screen uses a ListView and the plans screen a RecyclerView, so each type of
        // list is rendered its own way below.
        View list = screen.findViewById(screen instanceof DailyPartiesActivity ? R.id.list_daily_parties : R.id.list_daily_schedule);
        List<View> rows = new ArrayList<>();
        if (list instanceof ListView) {
            assertTrue(waitFor(() -> ((ListView) list).getAdapter() != null));
            // Each position is drawn with no recycled view. Every row is built, whether or not it
            // would fit on screen.
            for (int i = 0; i < ((ListView) list).getAdapter().getCount(); i++) {
                rows.add(((ListView) list).getAdapter().getView(i, null, (ViewGroup) list));
            }
        } else {
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = waitForAdapter((RecyclerView) list);
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // A fresh holder of view type 0 is created and bound for each position. This makes
                // every bound item view available even though nothing has been laid out.
                RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) list, 0);
                adapter.bindViewHolder(holder, i);
                rows.add(holder.itemView);
            }
        }
        return rows;
    }

    /**
     * getAdapter returns a wildcard adapter type; the cast to a ViewHolder adapter is needed to
     * call createViewHolder and bindViewHolder.
     */
    @SuppressWarnings("unchecked")
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> waitForAdapter(RecyclerView list) {
        assertTrue(waitFor(() -> list.getAdapter() != null));
        return list.getAdapter();
    }

    /**
     * Row text is compared as fields separated by "|". Adding "|" to the name stops "Noche" from
     * matching "Noche Marea|". A null result means the day has no such row.
     */
    private static View row(List<View> rows, String name) {
        for (View row : rows) {
            if (text(row).contains(name + "|")) {
                return row;
            }
        }
        return null;
    }

    /**
     * The share button starts a chooser, and the link is read from the send intent nested in it.
     */
    private static String shared(Activity screen) {
        screen.findViewById(R.id.image_share).performClick();
        return nextStarted().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String shownTitle(Activity screen) {
        return ((TextView) screen.findViewById(R.id.text_title)).getText().toString();
    }

    @Test
    public void partiesLinkShowsThatDayAndItsRowsOpenCardTicketAndGuestList() throws Exception {
        // On the chosen Friday the list has Noche Marea and Afterbeach but not Cova Classics,
        // which is a Thursday row.
        String friday = next(DayOfWeek.FRIDAY);
        DailyPartiesActivity screen = link("https://guide.example/parties?p=119709&date=" + friday);
        assertEquals(title(friday), shownTitle(screen));
        List<View> rows = rows(screen);
        View marea = row(rows, "Noche Marea");
        assertTrue(text(marea), text(marea).contains("Main Room|Sala Mar|DJ Alba, Nil Ferrer, Sara Costa|"));
        assertTrue(row(rows, "Afterbeach") != null && row(rows, "Cova Classics") == null);

        // Each part of the row has its own target. The image opens the venue section 3801, the
        // name opens the party card 3302, the pass opens the ticket screen, and the guest list
        // opens its own screen.
        marea.findViewById(R.id.layout_image).performClick();
        Section club = (Section) nextStarted().getSerializableExtra("EXTRA_SECTION");
        assertEquals(3801, club.getIdSection());
        marea.findViewById(R.id.clickable_layout_name_and_data).performClick();
        Intent party = nextStarted();
        assertEquals(SectionInfoActivity.class.getName(), party.getComponent().getClassName());
        assertEquals(3302, ((Section) party.getSerializableExtra("EXTRA_SECTION")).getIdSection());
        marea.findViewById(R.id.text_party_pase).performClick();
        Intent ticket = nextStarted();
        assertEquals(TicketActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals("https://travelguide.example/tickets/noche-marea/", ticket.getStringExtra("EXTRA_TICKET_URL"));
        marea.findViewById(R.id.text_event_guest_list).performClick();
        Intent guests = nextStarted();
        assertEquals(GuestListActivity.class.getName(), guests.getComponent().getClassName());
        assertEquals("https://travelguide.example/guest-list/noche-marea/", guests.getStringExtra("EXTRA_GUEST_LIST_URL"));
        // The WhatsApp button builds a whatsapp send link with the phone number and a fixed
        // booking message.
        marea.findViewById(R.id.text_event_whatsapp).performClick();
        assertEquals("whatsapp://send?phone=34600000302&text=Hola, quiero reservar mesa", nextStarted().getDataString());
        // Afterbeach has none of these actions, so its whole button bar is hidden.
        assertEquals(View.GONE, row(rows, "Afterbeach").findViewById(R.id.layout_buttons).getVisibility());
    }

    @Test
    public void partiesStepByDayPickADateAndShareTheShownDay() throws Exception {
        // Navigator opens the screen from the application context and only starts the intent, so
        // follow creates the screen from it. With no date given, today is shown.
        Navigator.openDailyParties(app(), "Fiestas");
        DailyPartiesActivity screen = follow(nextStarted());
        assertEquals(title(LocalDate.now().format(DMY)), shownTitle(screen));
        assertTrue(row(rows(screen), "Afterbeach") != null);

        screen.findViewById(R.id.image_calendar).performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        LocalDate sunday = LocalDate.parse(next(DayOfWeek.SUNDAY), DMY);
        // DatePickerDialog counts months from 0, so March is passed as 2. The positive button
        // confirms the pick, and idle runs the main looper so the new day loads.
        picker.updateDate(sunday.getYear(), sunday.getMonthValue() - 1, sunday.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(title(sunday.format(DMY)), shownTitle(screen));
        assertTrue(row(rows(screen), "Sunset Sessions") != null);

        // One step right from Sunday is Monday, which has Cova Classics. The shared link must
        // carry Monday's date, the day shown, not the day picked.
        screen.findViewById(R.id.arrow_right).performClick();
        assertTrue(row(rows(screen), "Cova Classics") != null);
        assertEquals("https://guide.example/parties?p=119709&date=" + sunday.plusDays(1).format(DMY), shared(screen));
        // Two steps left from Monday reach Saturday, which has no Sunset Sessions row.
        screen.findViewById(R.id.arrow_left).performClick();
        screen.findViewById(R.id.arrow_left).performClick();
        assertEquals(title(sunday.minusDays(1).format(DMY)), shownTitle(screen));
        assertTrue(row(rows(screen), "Sunset Sessions") == null);
    }

    @Test
    public void scheduleShowsTheDaysPlansWithTheirActions() throws Exception {
        Navigator.openDailySchedule(app(), "Agenda");
        DailyScheduleActivity screen = follow(nextStarted());
        assertEquals(title(LocalDate.now().format(DMY)), shownTitle(screen));
        // Today's market row shows place, hours and price. It has no pass button because no ticket
        // is set.
        View market = row(rows(screen), "Mercado nocturno del puerto");
        assertTrue(text(market).contains("Passeig de la Mar, Puerto, Sant Antoni|19:00 - 00:00|Gratis|"));
        assertEquals(View.GONE, market.findViewById(R.id.text_event_pase).getVisibility());

        String tuesday = next(DayOfWeek.TUESDAY);
        screen = link("https://guide.example/plans?p=109628&date=" + tuesday);
        // On Tuesday the open-air cinema row shows the cancelled badge.
        assertEquals(View.VISIBLE, row(rows(screen), "Cine a la fresca").findViewById(R.id.cancelled).getVisibility());
        screen.findViewById(R.id.arrow_right).performClick();
        // The Wednesday row is kept before the picker opens. A cancelled picker must leave the
        // shown day, and its share link, on Wednesday.
        View concert = row(rows(screen), "Conciertos en Dalt Vila");
        screen.findViewById(R.id.image_calendar).performClick();
        latestDialog().cancel(); // a cancelled pick leaves the shown day
        idle();
        assertEquals("https://guide.example/plans?p=109628&date=" + LocalDate.parse(tuesday, DMY).plusDays(1).format(DMY), shared(screen));
        tap(concert.findViewById(R.id.text_event_pase));
        assertEquals("https://travelguide.example/tickets/conciertos-dalt-vila/", nextStarted().getStringExtra("EXTRA_TICKET_URL"));
        concert.findViewById(R.id.clickable_layout).performClick();
        assertEquals(3601, ((Section) nextStarted().getSerializableExtra("EXTRA_SECTION")).getIdSection());

        // Noche Marea is also in Friday's plans, and its guest-list button opens the same
        // guest-list page as on the parties screen.
        View noche = row(rows(link("https://guide.example/plans?p=109628&date=" + next(DayOfWeek.FRIDAY))), "Noche Marea");
        tap(noche.findViewById(R.id.text_event_guest_list));
        assertEquals("https://travelguide.example/guest-list/noche-marea/", nextStarted().getStringExtra("EXTRA_GUEST_LIST_URL"));
    }

    /** Stepping moves by calendar days across month and year ends, leap day included. */
    @Test
    public void dayStepsCrossMonthAndYearEnds() throws Exception {
        // 2024 is a leap year, so one step left from 1 March gives 29 February and not 28
        // February.
        DailyPartiesActivity parties = link("https://guide.example/parties?p=119709&date=01-03-2024");
        // The first day's rows are waited for before the step, so the step does not race the first
        // load.
        rows(parties); // the first day is in before the step
        parties.findViewById(R.id.arrow_left).performClick();
        assertEquals("https://guide.example/parties?p=119709&date=29-02-2024", shared(parties));
        assertEquals(title("29-02-2024"), shownTitle(parties));
        // The shown day's rows come from a new request, so the test waits for that Thursday's Cova
        // Classics row.
        assertTrue(waitFor(() -> row(rows(parties), "Cova Classics") != null)); // a Thursday

        // One step right from 31-12-2030 moves into the next year. Two steps left then give
        // 30-12-2030.
        DailyScheduleActivity plans = link("https://guide.example/plans?p=109628&date=31-12-2030");
        plans.findViewById(R.id.arrow_right).performClick();
        assertEquals("https://guide.example/plans?p=109628&date=01-01-2031", shared(plans));
        plans.findViewById(R.id.arrow_left).performClick();
        plans.findViewById(R.id.arrow_left).performClick();
        assertEquals("https://guide.example/plans?p=109628&date=30-12-2030", shared(plans));
    }

    /** A day's answer that comes in after a step to the next day is dropped; the next day's own answer fills the list. */
    @Test
    public void aStepsLateAnswerLeavesTheNextDayToItsOwn() throws Exception {
        LocalDate sunday = LocalDate.parse(next(DayOfWeek.SUNDAY), DMY);
        // Parties start on Friday and plans on Monday. Two steps right reach Sunday and Wednesday,
        // which is sunday minus 0 and sunday minus 4 in the title check.
        Activity[] screens = {link("https://guide.example/parties?p=119709&date=" + sunday.minusDays(2).format(DMY)),
                link("https://guide.example/plans?p=109628&date=" + sunday.minusDays(6).format(DMY))};
        String[] secondDayRows = {"Sunset Sessions", "Conciertos en Dalt Vila"};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = screens[i];
            rows(screen);
            // After the first step, waitForPost lets that day's answer arrive but not be drawn.
            // The second step follows at once, so that answer is late.
            screen.findViewById(R.id.arrow_right).performClick();
            idle();
            waitForPost(); // the first step's answer is in, not yet shown
            screen.findViewById(R.id.arrow_right).performClick();
            idle();
            // The dropped answer must not raise any dialog. Until the second day's own answer
            // arrives, the list has either no adapter yet or a visible progress bar.
            assertNull(dialogMessage());
            View list = screen.findViewById(i == 0 ? R.id.list_daily_parties : R.id.list_daily_schedule);
            boolean empty = list instanceof ListView ? ((ListView) list).getAdapter() == null : ((RecyclerView) list).getAdapter() == null;
            assertTrue(!empty || screen.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE);
            // The expected row belongs to the day reached by the second step. For parties, Sunset
            // Sessions is on Sunday and not on Saturday.
            String expectedRow = secondDayRows[i];
            assertTrue(waitFor(() -> row(rows(screen), expectedRow) != null));
            assertEquals(title(sunday.minusDays(i == 0 ? 0 : 4).format(DMY)), shownTitle(screen));
        }
    }

    /** With no answer the plans screen says so; the parties screen stays empty without a message. */
    @Test
    public void noAnswerShowsTheErrorOnPlansOnly() throws Exception {
        // HTTPS traffic is sent through a proxy on a local port where nothing listens, so every
        // request fails.
        System.setProperty("https.proxyHost", "127.0.0.1"); // nothing listens there: every request fails
        System.setProperty("https.proxyPort", "9");
        try {
            // The plans screen opened with no date has to show the connection error dialog and set
            // no list adapter.
            DailyScheduleActivity plans = follow(new Intent(app(), DailyScheduleActivity.class));
            assertTrue(waitFor(() -> app().getString(R.string.connection_error).equals(dialogMessage())));
            assertNull(((RecyclerView) plans.findViewById(R.id.list_daily_schedule)).getAdapter());

            // The plans dialog is dismissed first. The latest dialog checked afterwards is then
            // still that one, and not showing, which proves the parties screen opened none.
            latestDialog().dismiss();
            DailyPartiesActivity parties = follow(new Intent(app(), DailyPartiesActivity.class));
            assertTrue(waitFor(() -> parties.findViewById(R.id.progressBar).getVisibility() == View.GONE));
            assertNull(((ListView) parties.findViewById(R.id.list_daily_parties)).getAdapter());
            assertFalse(latestDialog().isShowing());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }
}

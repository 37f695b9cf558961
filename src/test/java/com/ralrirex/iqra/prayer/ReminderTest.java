/*
 * Tests card reminders from start to finish. AddReminderActivity is opened from the card feed
 * (HaveyPlayer) or directly with a card, a time five minutes ahead and some day toggles are
 * picked, and saving stores the reminder and schedules an AlarmReceiver alarm. Firing that alarm
 * should post a notification keyed by the card's id, and the on/off toggle cancels it again. The
 * finished screen's result is handed back to the feed through returnResult, so the card's reminder
 * icon can be checked after each change. Day toggles are found by English short day names from
 * dayTag, and the all-reminders list is checked deleting rows together with their alarms.
 */
package com.ralrirex.iqra.prayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.AddReminderActivity;
import com.ralrirex.iqra.activities.AllAlarmsActivity;
import com.ralrirex.iqra.activities.HaveyPlayer;
import com.ralrirex.iqra.models.AlaramDetails;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.receivers.AlarmReceiver;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P4 a card's reminder (AddReminderActivity, AlarmReceiver), P5 the list of reminders. */
public class ReminderTest extends PrayerTestSupport {

    /**
     * Only today is tagged, so firing the alarm is expected to notify.
     */
    @Test
    public void cardReminderSavesDaysAndTimeNotifiesOnThatDayAndSwitchesOff() {
        HaveyPlayer cards = start(HaveyPlayer.class, cardsIntent(card("701", "Morning dua")));
        AddReminderActivity screen = openReminder(cards);
        // pick returns the "HH:mm" five minutes from now. nextAt expects today at that minute
        // unless the minute has already passed, then tomorrow.
        String time = pick(screen, dayTag(0));
        screen.findViewById(R.id.button_save).performClick();

        assertEquals(screen.getString(R.string.reminder_set_seccessfully), ShadowToast.getTextOfLatestToast());
        // The stored days string is the tag text, here a single tag.
        assertEquals(dayTag(0), stored(701).getDays());
        ShadowAlarmManager.ScheduledAlarm alarm = alarmsFor(AlarmReceiver.class).get(0);
        assertEquals(nextAt(time), alarm.triggerAtTime);
        // Saving must finish the screen with RESULT_OK. Once the feed receives that result, the
        // card shows the on-state icon.
        assertEquals(Activity.RESULT_OK, returnResult(cards, screen));
        assertEquals(R.drawable.set_reminder_on_state, reminderIcon(cards));

        // The notification is looked up by the card's id as an int. Its text is the card's
        // description.
        fire(alarm);
        Notification shown = notification(701);
        assertEquals("Morning dua", title(shown));
        assertEquals("Said after Fajr", text(shown));
        // Re-armed at the reminder's set minute tomorrow, not at the minute the alarm arrived.
        assertEquals(at(time, 1), alarmsFor(AlarmReceiver.class).get(0).triggerAtTime);

        // Reopening the screen for the same card must load the stored reminder, with the on/off
        // toggle and today's day toggle checked.
        screen = openReminder(cards);
        ToggleButton onOff = screen.findViewById(R.id.set_reset_alaram);
        assertTrue(onOff.isChecked());
        assertTrue(((ToggleButton) screen.findViewById(R.id.days_selection).findViewWithTag(dayTag(0))).isChecked());
        // Clicking the checked toggle cancels the reminder: a toast appears, the stored row is
        // gone and no AlarmReceiver alarm remains.
        onOff.performClick();
        assertEquals(screen.getString(R.string.reminder_canceled_successfully), ShadowToast.getTextOfLatestToast());
        assertNull(stored(701));
        assertEquals(0, alarmsFor(AlarmReceiver.class).size());
        // Leaving with back after the cancel returns RESULT_CANCELED, and the card goes back to
        // the unset icon.
        screen.onBackPressed();
        settle();
        assertEquals(Activity.RESULT_CANCELED, returnResult(cards, screen));
        assertEquals(R.drawable.set_reminder_color_icon, reminderIcon(cards));
    }

    @Test
    public void saveWithoutDayAsksForOneAndLeavesTheCardUnset() {
        // Saving with no day selected raises the select_datetime alert. Cancelling then leaves
        // nothing stored and the icon unset.
        HaveyPlayer cards = start(HaveyPlayer.class, cardsIntent(card("702", "Evening dua")));
        AddReminderActivity screen = openReminder(cards);
        screen.findViewById(R.id.button_save).performClick();
        assertEquals(screen.getString(R.string.select_datetime),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        screen.findViewById(R.id.button_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, returnResult(cards, screen));
        assertNull(stored(702));
        assertEquals(R.drawable.set_reminder_color_icon, reminderIcon(cards));
    }

    /** The stored day tags are English; the weekday test holds when the app runs in Urdu. */
    @Test
    public void reminderGoesOffOnlyOnItsDaysAlsoInUrdu() {
        // The default locale is restored in finally, so later tests keep it even if a fire throws.
        Locale before = Locale.getDefault();
        try {
            setReminder(card("703", "Today's dua"), dayTag(0));
            setReminder(card("704", "Other days' dua"), dayTag(1) + "," + dayTag(2));
            // Only the firing runs under Urdu. The stored tags were written in English, so the
            // receiver's weekday match must not depend on the default locale.
            Locale.setDefault(new Locale("ur"));
            // Card 703 is tagged for today and must notify. Card 704 is tagged for tomorrow and
            // the day after, so it posts nothing, yet both alarms stay scheduled.
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarmsFor(AlarmReceiver.class)) fire(alarm);
        } finally {
            Locale.setDefault(before);
        }
        assertEquals("Today's dua", title(notification(703)));
        assertNull(notification(704));
        assertEquals(2, alarmsFor(AlarmReceiver.class).size());
    }

    @Test
    public void allRemindersListsThemAndDeletesOneWithItsAlarm() throws Exception {
        // The toggles are clicked Mon then Fri whatever today is. The row is later expected to
        // read "Fri,Mon".
        String time = setReminder(card("705", "First dua"), "Mon,Fri");
        setReminder(card("706", "Second dua"), dayTag(0));
        // The reminders list is opened from the side menu of a home screen started through homeIn.
        AllAlarmsActivity list = (AllAlarmsActivity) sideMenu(homeIn("1174872", "Karachi"), R.id.button_my_reminder);
        ListView rows = list.findViewById(R.id.list_view_alarms);
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("First dua", ((TextView) first.findViewById(R.id.alaram_title)).getText().toString());
        // The row's time must equal the "HH:mm" that pick returned.
        assertEquals(time, ((TextView) first.findViewById(R.id.alaram_time)).getText().toString());
        assertEquals("Fri,Mon", ((TextView) first.findViewById(R.id.alaram_days)).getText().toString());

        // A long press then the positive button deletes the row, its stored reminder and its
        // alarm. The adapter count drops to 1 without reopening the list.
        rows.getOnItemLongClickListener().onItemLongClick(rows, first, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, rows.getAdapter().getCount());
        assertNull(stored(705));
        assertEquals(1, alarmsFor(AlarmReceiver.class).size());

        // Deleting the last row shows the no_alarms_active alert. Its positive button must finish
        // the list activity.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(0, null, rows), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.no_alarms_active), shadowOf(none).getMessage().toString());
        none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(list.isFinishing());
        assertEquals(0, alarmsFor(AlarmReceiver.class).size());
    }

    // ------------------------------------------------------------------ the card feed's part

    static MediaContent card(String id, String title) {
        // The English and Urdu fields get the same title and description. The description is what
        // the notification text is checked against.
        MediaContent card = new MediaContent();
        card.setId(id);
        card.setTitle(title);
        card.setDescription("Said after Fajr");
        card.setUrduTite(title);
        card.setUrdu_description("Said after Fajr");
        card.setSubSection("Morning Azkar");
        card.setMediaType("video");
        card.setMediaURL("http://media.example/azkar/" + id + ".mp4");
        card.setThumbNail("http://media.example/azkar/" + id + ".png");
        card.setIsAlaramSet(false);
        card.setIsFaviourite(false);
        return card;
    }

    /** The feed the Dua & Azkar screen opens (NewAzkarAdapter.startAzkarActivity). */
    private Intent cardsIntent(MediaContent... cards) {
        // The cards go in an ArrayList, which is Serializable, so the whole list fits in one
        // extra.
        return new Intent(app, HaveyPlayer.class)
                .putExtra("listMediaContent", (Serializable) new ArrayList<>(Arrays.asList(cards)))
                .putExtra("contentURL", "http://admin.content.example/userapi/sub_section_related_content?sub_section_id=201");
    }

    /** A reminder set as from a Dua & Azkar list row (NewAzkarAdapter: extra "content" only), five minutes from now. */
    private String setReminder(MediaContent card, String days) {
        // Only the "content" extra is passed and no result is read back, so the day and time
        // checks rest on the alarm and the database alone.
        AddReminderActivity screen = start(AddReminderActivity.class, new Intent(app, AddReminderActivity.class).putExtra("content", card));
        String time = pick(screen, days.split(","));
        screen.findViewById(R.id.button_save).performClick();
        return time;
    }

    private AddReminderActivity openReminder(HaveyPlayer cards) {
        // The card's reminder button must start an activity for result with request code 32. The
        // test then starts that same intent itself.
        cardRow(cards).findViewById(R.id.set_reminder).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(cards).getNextStartedActivityForResult();
        assertEquals(32, asked.requestCode);
        return start(AddReminderActivity.class, asked.intent);
    }

    /** Five minutes from now and the day toggles tagged with the days; returns the time "HH:mm" picked. */
    private static String pick(AddReminderActivity screen, String... days) {
        // The time is set through the picker's hour and minute setters, so the screen reads it as
        // if the user chose it.
        TimePicker time = screen.findViewById(R.id.time_picker);
        String picked = clock(5);
        String[] hhmm = picked.split(":");
        time.setCurrentHour(Integer.parseInt(hhmm[0]));
        time.setCurrentMinute(Integer.parseInt(hhmm[1]));
        LinearLayout toggles = screen.findViewById(R.id.days_selection);
        // Each tag must match a toggle. For an unknown tag, findViewWithTag returns null and the
        // click throws.
        for (String day : days) toggles.findViewWithTag(day).performClick();
        return picked;
    }

    /** Hands the finished screen's result to the card feed, as the system does; returns its code. */
    private static int returnResult(HaveyPlayer cards, Activity screen) {
        // The screen must already be finishing. Its result code and intent go to the feed through
        // the shadow's receiveResult, standing in for the system's delivery.
        assertTrue(screen.isFinishing());
        ShadowActivity finished = shadowOf(screen);
        shadowOf(cards).receiveResult(new Intent(cards, AddReminderActivity.class), finished.getResultCode(), finished.getResultIntent());
        return finished.getResultCode();
    }

    private static View cardRow(HaveyPlayer cards) {
        RecyclerView list = cards.findViewById(R.id.recycler_view);
        // The RecyclerView gets an exact 1080x1920 measure and layout so it binds its rows.
        // Without that, findViewHolderForAdapterPosition(0) would have no holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static int reminderIcon(HaveyPlayer cards) {
        TextView reminder = cardRow(cards).findViewById(R.id.set_reminder);
        // The icon is the text view's left compound drawable. Its source resource id tells the on
        // state from the unset one.
        return shadowOf(reminder.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /**
     * Looks the reminder up by request code, which here is the card id. A null result means
     * nothing is stored.
     */
    private AlaramDetails stored(int requestCode) {
        DatabaseHelper db = new DatabaseHelper(app);
        AlaramDetails details = db.getAlarambyRequestCode(requestCode);
        db.closeDB();
        return details;
    }

    /** The English short name of today moved by the given days, as the day toggles are tagged. */
    private static String dayTag(int days) {
        // Adds whole days in milliseconds to now and formats in Locale.ENGLISH, so tags do not
        // follow the default locale. For example, days = 1 on a Monday gives "Tue".
        return new SimpleDateFormat("E", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + days * 86_400_000L));
    }
}

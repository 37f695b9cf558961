/*
 * Robolectric tests of the greeting-card flow: home tile view3 opens the card list, and the first
 * card opens the SubGreetingsActivity composer. The tests cover the card video download and
 * playback, and a text message with its counter. They also cover a voice note that is recorded,
 * played back and uploaded, then previewed and shared. Other tests cut a download off mid-stream,
 * send an empty note the server refuses, and drive the SMS dialog's number checks, five-number
 * limit, contact pick and price confirm or decline. Recording runs in real time, so the first test
 * waits up to about 25 seconds.
 */
package com.ralrirex.iqra.azkar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralrirex.iqra.AppTestSupport;
import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.GreetingsActivity;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.activities.SubGreetingsActivity;
import com.ralrirex.iqra.models.MediaContent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;

import server.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GreetingsTest extends AppTestSupport {

    /** Home tile view3 -> greeting cards -> the composer for the first card (Eid Mubarak, 2.50 SAR). */
    private SubGreetingsActivity openFirstCard() throws Exception {
        storeLanguage("en");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.view3).performClick();
        Activity cards = next(main);
        assertEquals(GreetingsActivity.class, cards.getClass());
        ListView list = cards.findViewById(R.id.list_videos);
        // The replacement server serves three greeting cards, and the first is Eid Mubarak.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Eid Mubarak", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
        list.performItemClick(row, 0, 0);
        return (SubGreetingsActivity) next(cards);
    }

    @Test
    public void composesPlaysRecordsAttachesPreviewsAndSends() throws Exception {
        SubGreetingsActivity composer = openFirstCard();

        // the card video is downloaded into the app's cards folder and plays in the VideoView
        File card = new File(app.getDir("GreetingsCards", 0), "501.mp4");
        assertTrue(card.length() > 0);
        VideoView video = composer.findViewById(R.id.video_view);
        assertEquals(Uri.fromFile(card).toString(), shadowOf(video).getVideoURIString());
        // The VideoView is pointed at the local file and started straight after the download.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        View play = composer.findViewById(R.id.button_play_greeting);
        // Finishing the video shows the play button; tapping it restarts playback and hides the
        // button again.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());

        // a text message with its counter
        composer.findViewById(R.id.text_button).performClick();
        assertEquals(View.VISIBLE, composer.findViewById(R.id.text_write_section).getVisibility());
        ((EditText) composer.findViewById(R.id.text_message)).setText("Eid Mubarak to all of you");
        // The counter reads characters used out of 160, and the message is 25 characters long.
        assertEquals("25/160", ((TextView) composer.findViewById(R.id.text_counter)).getText().toString());

        // a voice note: the permissions first, then up to 20 s on the microphone
        composer.findViewById(R.id.record_button).performClick();
        assertEquals(View.VISIBLE, composer.findViewById(R.id.recording_section).getVisibility());
        composer.findViewById(R.id.start_recording).performClick();
        // The start tap asks for two permissions, and the second one is storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(composer).getLastRequestedPermission().requestedPermissions[1]);
        shadowOf(composer).getNextStartedActivity();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered by hand with request code 136. Recording then starts, enabling
        // stop, and the progress bar counts up to 20 seconds.
        composer.onRequestPermissionsResult(136, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        View stop = composer.findViewById(R.id.button_stop_record);
        SeekBar progress = composer.findViewById(R.id.record_progress);
        assertTrue(stop.isEnabled());
        assertEquals(20, progress.getMax());
        File note = new File(Environment.getExternalStorageDirectory(), "greetings.3gpp");
        // The test writes 4000 bytes of value 7 into the recording file itself; the preview later
        // has to serve exactly these bytes.
        byte[] voice = new byte[4000];
        Arrays.fill(voice, (byte) 7);
        try (FileOutputStream out = new FileOutputStream(note)) { out.write(voice); }
        // After 1.5 s of real time, the progress shows at least one second.
        Thread.sleep(1500);
        settle();
        assertTrue(progress.getProgress() >= 1);
        long started = System.currentTimeMillis();
        // Polls for up to 25 s until the recording stops by itself. The 20 s cap minus the 1.5 s
        // already waited leaves about 18.5 s, so the check for at least 17 s allows some slack.
        while (stop.isEnabled() && System.currentTimeMillis() - started < 25000) {
            Thread.sleep(100);
            settle();
        }
        assertTrue(System.currentTimeMillis() - started >= 17000);
        assertTrue(!stop.isEnabled() && composer.findViewById(R.id.button_attach).isEnabled());
        // At the cap, stop is disabled, attach is enabled and the progress bar resets.
        assertEquals(0, progress.getProgress());

        // play it back, pause
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(note.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(20000, 0));
        composer.findViewById(R.id.play_recording).performClick();
        assertEquals(View.VISIBLE, composer.findViewById(R.id.pause_recording).getVisibility());
        composer.findViewById(R.id.pause_recording).performClick();
        assertEquals(View.VISIBLE, composer.findViewById(R.id.play_recording).getVisibility());

        // attach: the upload, then the answered link is what Preview opens, and it serves the note
        composer.findViewById(R.id.button_preview_greeting).performClick();
        // Preview starts nothing until a note is attached.
        assertEquals(null, shadowOf(composer).getNextStartedActivity());
        composer.findViewById(R.id.button_attach).performClick();
        settle();
        // Attaching uploads the note and reports its full 20-second length.
        assertEquals("20 seconds attached", ((TextView) composer.findViewById(R.id.audio_secs)).getText().toString());
        composer.findViewById(R.id.button_preview_greeting).performClick();
        Intent preview = shadowOf(composer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        assertEquals("video/*", preview.getType());
        assertTrue(preview.getData().toString().startsWith("http://admin.app-backend.example/greetings/merged/501_"));
        // Reading the preview link back must give the exact bytes written earlier, which shows
        // that the upload carried the note.
        try (InputStream in = new URL(preview.getData().toString()).openStream()) {
            assertArrayEquals(voice, in.readAllBytes());
        }

        // send: the share sheet with the message and the card's link
        composer.findViewById(R.id.button_sent_greeting).performClick();
        Intent send = shadowOf(composer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text is the message, a newline, then the card's share link.
        assertEquals("Eid Mubarak to all of you\nhttp://share.app-backend.example/card/501", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aCardDownloadCutShortLeavesNoFileForTheNextVisit() throws Exception {
        // A one-connection loopback socket plays a card host that drops the download.
        ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket peer = cut.accept()) {
                peer.getInputStream().read(new byte[8192]);
                // It announces a chunk of hex 1000, which is 4096 bytes, sends only 2048 and then
                // closes the connection.
                peer.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\n".getBytes());
                peer.getOutputStream().write(new byte[2048]);
            } catch (IOException ignored) {
            }
        }).start();
        // Reopens the composer with the first card's intent, its media URL pointed at the socket.
        Intent intent = new Intent(openFirstCard().getIntent());
        MediaContent card = (MediaContent) intent.getSerializableExtra("MediaContent");
        card.setMediaURL("http://127.0.0.1:" + cut.getLocalPort() + "/cards/cut.mp4");
        start(SubGreetingsActivity.class, intent.putExtra("MediaContent", card));
        cut.close();
        // The partial file must be removed, so a later visit does not treat cut.mp4 as already
        // downloaded.
        assertEquals(false, new File(app.getDir("GreetingsCards", 0), "cut.mp4").exists());
    }

    @Test
    public void anEmptyVoiceNoteTheServerRefusesIsNotShownAsAttached() throws Exception {
        // Granting both permissions up front lets recording start with no request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SubGreetingsActivity composer = openFirstCard();
        composer.findViewById(R.id.record_button).performClick();
        composer.findViewById(R.id.start_recording).performClick();
        // Leaves the recording file at zero bytes.
        new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "greetings.3gpp")).close();
        composer.findViewById(R.id.button_stop_record).performClick();
        composer.findViewById(R.id.button_attach).performClick();
        settle();
        // The server refuses the empty note, and the composer shows the generic error instead of
        // marking it attached.
        assertEquals(composer.getString(R.string.something_went_wrong), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.INVISIBLE, composer.findViewById(R.id.audio_attached).getVisibility());
        assertEquals(false, composer.findViewById(R.id.button_preview_greeting).isEnabled());
    }

    @Test
    public void smsSendChecksNumbersKeepsFiveAndConfirmsThePrice() throws Exception {
        // The sender's own number, as the app stores it.
        app.getSharedPreferences("user_info", 0).edit().putString("mobile_number", "966500000001").commit();
        Device.install();
        SubGreetingsActivity composer = openFirstCard();
        composer.findViewById(R.id.button_sms_greeting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText number = dialog.findViewById(R.id.invite_mobile_number);
        View add = dialog.findViewById(R.id.button_add_to_list);
        ListView added = dialog.findViewById(R.id.added_contacts);

        // Each wrong shape is refused with a toast: five digits, a seven-digit 05 number, and two
        // 13-digit international forms.
        for (String wrong : new String[]{"12345", "0501234", "+9715012345678", "9665012345678"}) {
            number.setText(wrong);
            add.performClick();
            assertEquals(composer.getString(R.string.enter_valid_mobile_number), ShadowToast.getTextOfLatestToast());
        }
        // Accepted forms are 05 plus eight digits, or 5 plus eight digits after 966, with an
        // optional + or 00 in front.
        for (String right : new String[]{"0501111111", "966502222222", "+966503333333", "00966504444444"}) {
            number.setText(right);
            add.performClick();
        }
        // Adding the first number again is refused as a duplicate, leaving four numbers on the
        // list.
        number.setText("0501111111");
        add.performClick();
        assertEquals(composer.getString(R.string.number_already_added), ShadowToast.getTextOfLatestToast());

        // the phone's contact picker fills in a fifth number
        dialog.findViewById(R.id.button_search_contacts).performClick();
        Intent pick = shadowOf(composer).getNextStartedActivity();
        assertEquals(Phone.CONTENT_TYPE, pick.getType());
        // The picked contacts URI is answered by the fake provider's single number. Its spaces are
        // stripped, so 050 666 6666 becomes 0506666666.
        shadowOf(composer).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        assertEquals("0506666666", number.getText().toString());
        add.performClick();
        // The picked number makes five, and a sixth is refused.
        assertEquals(5, added.getAdapter().getCount());
        number.setText("0507777777");
        add.performClick();
        assertEquals(composer.getString(R.string.five_number_limit_exceeded), ShadowToast.getTextOfLatestToast());
        // Removing row 1 brings the list back to four numbers.
        added.getAdapter().getView(1, null, added).findViewById(R.id.remove_contact).performClick();
        assertEquals(4, added.getAdapter().getCount());

        // an unpaid number cannot reserve the price
        dialog.findViewById(R.id.button_send_invite).performClick();
        settle();
        assertEquals(composer.getString(R.string.greeting_share_fail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // a paying number: the price is confirmed, then charged
        ReplacementServer.paid = true;
        dialog.findViewById(R.id.button_send_invite).performClick();
        settle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The card's price of 2.50 is shown as 2.5 in the confirmation.
        assertTrue(shadowOf(confirm).getMessage().toString().contains("2.5 SAR"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(composer.getString(R.string.greeting_share_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // or declined, and the reserved amount released
        composer.findViewById(R.id.button_sms_greeting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_send_invite).performClick();
        settle();
        // Declining the confirmation releases the reservation and reports the request as canceled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(composer.getString(R.string.request_canceled), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}

/*
 * Tests the voice and text message screen opened through the main menu. It lists multimedia
 * records from the PlatformServer, pages further back with a load-more button, downloads voice
 * files and plays them. setUp stores a logged-in user and the current car before the screen opens.
 * seen() wraps one of the server's request handlers to record one parameter of every call, and
 * must run before open() so the first load is captured. Media playback and file metadata are
 * provided through Robolectric shadows keyed by file path, so those registrations must use the
 * paths the screen uses.
 */
package com.example.Command.view.act;

import static com.calrolix.xuhangjiaxgh.TestPlatform.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.calrolix.xuhangjiaxgh.config.AppConfig;
import com.calrolix.xuhangjiaxgh.entity.MenuItem;
import com.calrolix.xuhangjiaxgh.enums.MainMenuEnum;
import com.calrolix.xuhangjiaxgh.view.act.DefenceSettingActTest;
import com.example.Command.R;
import com.example.Command.view.adapter.MessageAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SendVoiceActTest {

    /**
     * Name of the voice file, used both by the server's record and by the local download.
     */
    private static final String VOICE = "20240501080000.wav";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.start();
        User user = new User();
        user.setUserId("1001");
        user.setUserName("demo");
        user.setServiceUrl(AppConfig.serviceUrl);
        LoginSession.saveLastLoginInfo(ctx, user);
        DefenceSettingActTest.currentCar(ctx, "868120000000001");
    }

    @After
    public void tearDown() {
        TestPlatform.finishRequests();
        server.stop();
    }

    /** Keeps the given parameter of every request of one method (the stand-in still answers). */
    private List<String> seen(String method, String param) {
        // The server's private handler map is changed in place, so the wrapper stays until the
        // server is stopped in tearDown.
        Map<String, Function<Map<String, String>, Object>> methods = ReflectionHelpers.getField(server, "methods");
        Function<Map<String, String>, Object> real = methods.get(method);
        List<String> values = new ArrayList<>();
        // The wrapper records the parameter first and then delegates, so the screen still gets the
        // normal answer. The returned list fills as requests arrive.
        methods.put(method, p -> {
            values.add(p.get(param));
            return real.apply(p);
        });
        return values;
    }

    /** Opens the screen as the main menu does for dec 18. */
    private SendVoiceAct open() {
        // A plain Activity plays the main menu. gotoUi starts the screen from it, and the intent
        // it started is reused so the screen gets the same extras.
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        MenuItem item = new MenuItem();
        item.dec = 18;
        MainMenuEnum.gotoUi(menu, item);
        return Robolectric.buildActivity(SendVoiceAct.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    private static TextView bubble(ListView list, int row) {
        // getChildAt counts only rows already laid out, so callers first wait until the rows
        // exist.
        return list.getChildAt(row).findViewById(R.id.tv_chatcontent);
    }

    @Test
    public void listsVoiceAndTextRecordsAndLoadsMoreAfterTheLastTime() {
        List<String> times = seen("GetMultimediaRecords", "maxTime");
        List<String> files = seen("DownVoice", "FileName");
        SendVoiceAct act = open();
        ListView list = act.findViewById(R.id.lv_messages);
        // Three rows are on screen after the first load.
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("Arrived at the depot", bubble(list, 1).getText().toString());
        assertEquals("Please call the office", bubble(list, 2).getText().toString());
        // Row 2's bubble background is checked by the resource it was created from, chatto_bg.
        assertEquals(R.drawable.chatto_bg, shadowOf(bubble(list, 2).getBackground()).getCreatedFromResId());

        act.findViewById(R.id.btn_load_more).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 4);
        // The first load asked with maxTime 0 and the load-more with 1714550520000, so each page
        // is requested by time.
        assertEquals(List.of("0", "1714550520000"), times);
        list.setSelection(3);
        // Scrolling to row 3 makes the screen request that record's voice file from DownVoice.
        waitUntil(() -> files.contains("20240501081000.wav"));
        // Every requested file name ends in .wav.
        assertTrue(files.stream().allMatch(f -> f.endsWith(".wav")));
    }

    @Test
    public void recordsOfTheSameTimeKeepThePlatformsOrder() {
        JsonArray records = server.getState().getAsJsonArray("multimediaRecords");
        // A copy of record 1 with a new Id and text keeps its time, and is added to the server
        // state before the screen opens.
        JsonObject same = records.get(1).getAsJsonObject().deepCopy();
        same.addProperty("Id", "5");
        same.addProperty("Content", "Unloading now");
        records.add(same);
        ListView list = open().findViewById(R.id.lv_messages);
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("Arrived at the depot", bubble(list, 1).getText().toString());
        // The copy follows the original, matching their order in the server's list.
        assertEquals("Unloading now", bubble(list, 2).getText().toString());
    }

    @Test
    public void voiceRecordIsDownloadedThenPlayedWithItsAnimation() throws Exception {
        File saved = new File(ctx.getExternalFilesDir(null), "rec/" + VOICE);
        // The duration is registered for the download path before the screen opens, so the row can
        // show 1'' once the file is saved.
        ShadowMediaMetadataRetriever.addMetadata(saved.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer the screen creates is collected so its state can be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        SendVoiceAct act = open();
        ListView list = act.findViewById(R.id.lv_messages);
        String played = ((MessageAdapter) list.getAdapter()).getRecordPath(ctx, "/rec/" + VOICE);
        // The media info is keyed by the path the adapter plays. With 1000 ms of media, playback
        // ends within the 2 seconds idled below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played), new ShadowMediaPlayer.MediaInfo(1000, 0));
        waitUntil(() -> list.getChildCount() == 3 && bubble(list, 0).getText().toString().equals("1''"));
        // The saved file must equal the server's voice.wav byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/voice.wav")), Files.readAllBytes(saved.toPath()));

        bubble(list, 0).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // While playing, the bubble's background becomes a running AnimationDrawable.
        assertTrue(((AnimationDrawable) bubble(list, 0).getBackground()).isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After 2 seconds the 1-second clip has ended and the animation background has been
        // replaced.
        assertFalse(bubble(list, 0).getBackground() instanceof AnimationDrawable);
    }
}

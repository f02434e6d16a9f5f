/*
 * Robolectric tests of the commands page that the main menu's commands tile opens. Each test logs
 * in through TestPlatform against a fresh PlatformServer and drives the page through the helpers
 * below. startPage and openPage reach the page, rows and fields read its list and forms back as
 * plain strings, and tap opens one command's form. The tests check the grouped list, the form
 * defaults and the values carried over from the last sent command, the command and its reply as
 * recorded in the server's state, parsing and byte-exact copying of the package XML, the
 * storage-failure message and the download-address request. tearDown calls finishRequests before
 * stopping the server.
 */
package com.example.Command.view.act;

import static com.calrolix.xuhangjiaxgh.TestPlatform.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.storage.FilePathUtils;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.TestPlatform;
import com.calrolix.xuhangjiaxgh.config.AppConfig;
import com.calrolix.xuhangjiaxgh.view.act.MainMenuAct;
import com.example.Command.CommandEnum;
import com.example.Command.bean.Command;
import com.example.Command.bean.CommandComparator;
import com.example.Command.c.a.CommandDownloadAddressRequest;
import com.example.Command.util.VersionProvider;
import com.example.Command.xml.CommandXmlParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class WebpageIndexActTest {

    /**
     * Replaced in every setUp; tests read its recorded state (the sent commands) and its port.
     */
    private PlatformServer server;
    /**
     * The page's texts are compared with strings resolved from this context, so the assertions
     * follow the app's resources.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.start();
    }

    @After
    public void tearDown() {
        TestPlatform.finishRequests();
        server.stop();
    }

    /** Taps the menu's "Commands" tile and opens the page it starts. */
    private WebpageIndexAct startPage(MainMenuAct menu) {
        ViewGroup grid = menu.findViewById(R.id.draggable_grid_view_pager);
        // Every tile is checked and there is no break, so each tile whose name matches the
        // commands string gets a click; if none matches, nothing is clicked.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.tv_menu_name);
            if (name.getText().toString().equals(ctx.getString(R.string.str_instruction_issued))) {
                grid.getChildAt(i).performClick();
            }
        }
        return TestPlatform.started(menu);
    }

    /** Opens the page as startPage does, once its list is there. */
    private WebpageIndexAct openPage(MainMenuAct menu) {
        WebpageIndexAct page = startPage(menu);
        ListView list = page.findViewById(R.id.lv_commands);
        // The list is filled only after the page has loaded its package, so callers that read rows
        // right away would otherwise see an empty adapter.
        waitUntil(() -> list.getAdapter().getCount() > 0);
        return page;
    }

    /** Each row of the list as "section header|command name" (no header: empty). */
    private static List<String> rows(WebpageIndexAct page) {
        ListView list = page.findViewById(R.id.lv_commands);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the convert view makes the adapter build a new row for each
            // position, so the texts read never come from a recycled row.
            View row = list.getAdapter().getView(i, null, list);
            TextView header = row.findViewById(R.id.tv_catalog);
            // A header is visible only on the first row of a group, so a row such as "|Upload
            // interval" belongs to the same group as the row above it.
            rows.add((header.getVisibility() == View.VISIBLE ? header.getText() : "") + "|"
                    + ((TextView) row.findViewById(R.id.tv_commandname)).getText());
        }
        return rows;
    }

    /** Taps a command of the list and waits for its form. */
    private static AlertDialog tap(WebpageIndexAct page, int position) {
        // Clearing the recorded dialogs first makes the wait below see only the form opened by
        // this click, not one left from an earlier tap.
        ShadowAlertDialog.reset();
        ListView list = page.findViewById(R.id.lv_commands);
        shadowOf(list).performItemClick(position);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static LinearLayout form(AlertDialog dialog) {
        // The dialog's custom view is a LinearLayout with one child row per command parameter,
        // which form and fields walk by index.
        return (LinearLayout) shadowOf(dialog).getView();
    }

    /** Each row of a form as "name=value", the value chosen in a list or typed in a field. */
    private static List<String> fields(AlertDialog dialog) {
        List<String> fields = new ArrayList<>();
        for (int i = 0; i < form(dialog).getChildCount(); i++) {
            View row = form(dialog).getChildAt(i);
            // Each row holds both a spinner and a text field; a visible spinner means a choice
            // parameter, so its selected item is read, otherwise the typed text, giving e.g.
            // "Alarm=On".
            Spinner choice = row.findViewById(R.id.sp_param_value);
            fields.add(((TextView) row.findViewById(R.id.tv_param_name)).getText() + "="
                    + (choice.getVisibility() == View.VISIBLE ? choice.getSelectedItem()
                    : ((EditText) row.findViewById(R.id.et_param_value)).getText()));
        }
        return fields;
    }

    @Test
    public void tileLoadsThePackageAndListsTheCarTypesCommandsByGroupOnEveryVisit() {
        MainMenuAct menu = TestPlatform.login("fleet", "123456", "Car C3");
        WebpageIndexAct page = openPage(menu);
        // The package version read here, "1.0", is also the part of the copied file's name checked
        // in the XML copy test.
        assertEquals("1.0", VersionProvider.getInstance().getVersion(page));
        // the package's command 4 (voice monitor) is not one of the GT06 type's
        List<String> rows = Arrays.asList("Setting commands|Overspeed alarm", "|Upload interval",
                "Control commands|Restart device", "Query commands|Query location");
        // The rows hold four commands, while the parser in the XML test returns five actions;
        // MONITOR is the one left out.
        assertEquals(rows, rows(page));

        // Finishing and reopening through the same menu checks that a second visit builds the same
        // list and still opens the first form with its defaults.
        page.finish();
        page = openPage(menu);
        assertEquals(rows, rows(page));
        assertEquals(Arrays.asList("Alarm=On", "Speed (km/h)=100"), fields(tap(page, 0)));
    }

    @Test
    public void formOpensWithThePackageDefaultsWhenNothingWasSentBefore() {
        // Position 0 is the first row, Overspeed alarm, whose form holds a choice and a typed
        // speed.
        AlertDialog dialog = tap(openPage(TestPlatform.login("fleet", "123456", "Car C3")), 0);
        assertEquals("The device raises an alarm above this speed.",
                shadowOf(dialog).getMessage().toString());
        assertEquals(Arrays.asList("Alarm=On", "Speed (km/h)=100"), fields(dialog));
        // The alarm choice has two entries; the send test selects index 1, which reads "Off".
        assertEquals(2, ((Spinner) form(dialog).getChildAt(0).findViewById(R.id.sp_param_value)).getCount());
    }

    @Test
    public void sentCommandIsAnsweredOnThePageAndItsValuesFillTheNextForm() {
        WebpageIndexAct page = openPage(TestPlatform.login("fleet", "123456", "Car C3"));
        // The lines below set Alarm to index 1 (Off) and the speed to 90 before sending, which the
        // server records below as param "0,90".
        AlertDialog dialog = tap(page, 0);
        ((Spinner) form(dialog).getChildAt(0).findViewById(R.id.sp_param_value)).setSelection(1);
        ((EditText) form(dialog).getChildAt(1).findViewById(R.id.et_param_value)).setText("90");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        TextView reply = page.findViewById(R.id.tv_command_reply);
        // Right after sending, the reply line shows the waiting text.
        waitUntil(() -> reply.getText().toString().equals(ctx.getString(R.string.str_command_waiting)));
        // the stand-in's device answers the second look
        waitUntil(() -> {
            // Each poll moves the main looper's clock on by three seconds, so delayed work on the
            // main thread gets to run and can show the device's answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return reply.getText().toString().equals(ctx.getString(R.string.str_command_reply, "OVERSPEED 0,90 OK"));
        });
        JsonArray commands = server.getState().getAsJsonArray("commands");
        // The last entry of the server's commands array is the one this form just sent.
        JsonObject sent = commands.get(commands.size() - 1).getAsJsonObject();
        assertEquals("868120000000003 OVERSPEED 0,90", sent.get("macid").getAsString() + " "
                + sent.get("cmd").getAsString() + " " + sent.get("param").getAsString());

        // After a send, the next form starts from the sent values (Off, 90), not from the package
        // defaults.
        assertEquals(Arrays.asList("Alarm=Off", "Speed (km/h)=90"), fields(tap(page, 0)));
    }

    @Test
    public void sortKeepsEachGroupInItsOrderAlsoInLongLists() {
        List<Command> commands = new ArrayList<>();
        List<Integer> expected = new ArrayList<>();
        String[] types = {"set", "control", "query"};
        // Builds 36 commands whose types cycle set, control, query by id, so each group has 12 ids
        // spread evenly through the input.
        for (int i = 0; i < 36; i++) {
            Command command = new Command();
            command.setId(i);
            command.setType(types[i % 3]);
            commands.add(command);
            // After sorting, all set commands come first, then control, then query, each in input
            // order; position 13 expects 13%12*3 + 13/12 = 4, the second control id.
            expected.add(i % 12 * 3 + i / 12);
        }
        // The comparator only orders by group, and Collections.sort is stable, so ties keep the
        // order in which they were added.
        Collections.sort(commands, new CommandComparator());
        List<Integer> ids = new ArrayList<>();
        for (Command command : commands) {
            ids.add(command.getId());
        }
        assertEquals(expected, ids);
    }

    @Test
    public void packageCommandsAreReadAndCopiedAlsoWhereTheDecimalSeparatorIsAComma() throws Exception {
        WebpageIndexAct page = openPage(TestPlatform.login("fleet", "123456", "Car C3"));
        CommandEnum commandEnum = new CommandEnum(null, page, page, null);
        List<String> actions = new ArrayList<>();
        // The parser reads the package stream in file order, so the actions list the package's
        // five commands as they stand in the XML.
        for (Command command : new CommandXmlParser().parse(null, page, commandEnum.getInputStream())) {
            actions.add(command.getCommandAction());
        }
        assertEquals(Arrays.asList("OVERSPEED", "TIMER", "RESET", "MONITOR", "WHERE"), actions);

        Locale locale = Locale.getDefault();
        // The German default locale writes decimals with a comma; copyCommand runs under it, and
        // the finally block restores the old default so later tests keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            commandEnum.copyCommand();
        } finally {
            Locale.setDefault(locale);
        }
        // The copy must match the packaged asset byte for byte, under the name "command" + version
        // "1.0" + ".xml" in the "test" file path.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/command/assets/command.xml")),
                Files.readAllBytes(Paths.get(FilePathUtils.getFilePath(page, "test"), "command1.0.xml")));
    }

    @Test
    public void pageShowsTheFailureWhenThereIsNoExternalStorage() {
        MainMenuAct menu = TestPlatform.login("fleet", "123456", "Car C3");
        // The storage state is changed after login and before the page opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        // startPage is used instead of openPage because the list never fills here, so openPage
        // would wait for rows that never come.
        TextView reply = startPage(menu).findViewById(R.id.tv_command_reply);
        waitUntil(() -> reply.getText().toString().equals(ctx.getString(R.string.str_data_load_error)));
    }

    @Test
    public void packageAddressIsOnTheServerChosenAtLogin() {
        // Points the service URL at this test's server port before the request is made.
        AppConfig.serviceUrl = "http://localhost:" + server.getPort();
        List<Object> address = new ArrayList<>();
        CommandDownloadAddressRequest.requestDownloadAddress(ctx, new NetCallback() {
            @Override
            public void onListSuccess(List list) {
                address.addAll(list);
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                fail(msg);
            }
        });
        // The callback only adds to the list on success, so the wait ends once the address list
        // has arrived.
        waitUntil(() -> !address.isEmpty());
        // The package address is built from the same host and port as the service URL set above,
        // with "/files/Res.apk" appended.
        assertEquals("http://localhost:" + server.getPort() + "/files/Res.apk", address.get(0));
    }
}

/*
 * The page runs as one chain of nested callbacks, each request started from the previous one's
 * success: the address, then the package download, then the command tree, and later the previous
 * values, the send and the polls. initView fills userInfo, replyView and adapter before any
 * request starts, so every callback can use them. Every step's failure goes through Failure to
 * replyView, which means a failed step ends the chain there. Pending polls live only on this
 * page's handler, so clearing it in onFinishActivity ends them.
 */
package com.example.Command.view.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrolix.dynamicload.entity.UserInfo;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.example.Command.CommandContentEnum;
import com.example.Command.CommandEnum;
import com.example.Command.CommandView;
import com.example.Command.DLBaseAct;
import com.example.Command.ItemCommandEnum;
import com.example.Command.R;
import com.example.Command.bean.Command;
import com.example.Command.bean.CommandContent;
import com.example.Command.bean.ValueCommand;
import com.example.Command.c.a.BeforeParamRequest;
import com.example.Command.c.a.CommandDownloadAddressRequest;
import com.example.Command.c.a.CommandResultRequest;
import com.example.Command.c.a.FileDownloader;
import com.example.Command.c.a.JsonTreeRequest;
import com.example.Command.util.RemoteResources;
import com.example.Command.util.VersionProvider;
import com.example.Command.view.adapter.CommandListAdapter;
import com.example.ZhongxingLib.api.command.CommandSender;
import com.example.ZhongxingLib.entity.SendCommandEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Command page, opened from the main menu after UserInfoContain.userInfo is filled.
 * <p>
 * On opening it asks for the command package's address, downloads the package (Res.apk) into the
 * "test" folder afresh and reads it anew, then lists the commands that the device's product type
 * takes, grouped by set / control / query. A tapped command opens its parameter form with the
 * values last sent (the package's defaults when none were). Send sends the command's action with
 * the form's values joined by ",", then looks for the device's answer until one comes or the
 * limit is reached, and shows it on the page. The command password is the login's password
 * handed over in UserInfo; the user type that may see command 68 is the login's account type.
 */
public class WebpageIndexAct extends DLBaseAct implements CommandView {

    /** The device's answer is looked for every 3 s, at most 10 times. */
    private static final long POLL_INTERVAL = 3000;
    /**
     * The attempt counter starts at 1, so at most 10 result requests go out, the first about 3 s
     * after the send succeeds.
     */
    private static final int POLL_LIMIT = 10;

    /**
     * Poll runnables run on the main looper, so they may change replyView directly; removing
     * callbacks works only because every delayed poll is posted to this one handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read once in initView; simId, productType and psw are used by every later request, so a null
     * here throws at the first of them.
     */
    private UserInfo userInfo;
    private TextView replyView;
    private CommandListAdapter adapter;

    @Override
    protected int getContentLayout() {
        return R.layout.act_webpage_index;
    }

    @Override
    public void initView() {
        userInfo = VersionProvider.getInstance().getUserInfo();
        replyView = (TextView) findViewById(R.id.tv_command_reply);
        adapter = new CommandListAdapter(this);
        ListView listView = (ListView) findViewById(R.id.lv_commands);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openForm((Command) adapter.getItem(position));
            }
        });
        // This text stays until the command tree arrives or a failure message replaces it.
        replyView.setText(R.string.str_loading);
        // Only the success method is overridden here; the address is taken as the first element of
        // the list.
        CommandDownloadAddressRequest.requestDownloadAddress(this, new Failure() {
            @Override
            public void onListSuccess(List list) {
                download((String) list.get(0));
            }
        });
    }

    /** Shows a failure of any step on the page. */
    private abstract class Failure extends NetCallback {
        @Override
        public void onFailure(NetworkReasonEnums reason, String msg) {
            replyView.setText(msg);
        }
    }

    private void download(final String url) {
        new FileDownloader(this, url, true, "test", "Res.apk", new Failure() {
            @Override
            public void onSuccess(Object path) {
                // The Resources of an earlier package stay cached until reset.
                RemoteResources.getInstance().reset();
                // Built only after the reset above, so packageResources reads the package just
                // downloaded; the page is passed as the view whose showCommands fills the adapter.
                final CommandEnum commandEnum = new CommandEnum(packageResources(), WebpageIndexAct.this,
                        WebpageIndexAct.this, url);
                JsonTreeRequest.requestJsonTree(WebpageIndexAct.this, userInfo.productType, new Failure() {
                    @Override
                    public void onListSuccess(List list) {
                        replyView.setText("");
                        // The login's account type goes along with the tree, so which commands are
                        // listed depends on it.
                        commandEnum.getCommands(list,
                                LoginSession.getLastLoginInfo(WebpageIndexAct.this).getAccountType());
                    }
                });
            }
        });
    }

    private Resources packageResources() {
        return RemoteResources.getInstance().getResources(this);
    }

    @Override
    public void showCommands(List<Command> commands) {
        // List positions from onItemClick index into this list, so the adapter must hold exactly
        // what it was given.
        adapter.setCommands(commands);
    }

    /** Opens the form once the values last sent with this command (its action) are known. */
    private void openForm(final Command command) {
        // An empty answer becomes "" rather than failing, so a command never sent before still
        // opens its form.
        BeforeParamRequest.requestBeforeParam(this, userInfo.simId, command.getCommandAction(), new Failure() {
            @Override
            public void onListSuccess(List list) {
                showForm(command, list.isEmpty() ? "" : (String) list.get(0));
            }
        });
    }

    /** One row a parameter: a list of choices where the package gives values, else a text field. */
    private void showForm(final Command command, String values) {
        // The map is passed empty on every call.
        List<CommandContent> contents = new CommandContentEnum(packageResources(), this)
                .getCommandContents(command, values, new HashMap<Integer, String>());
        ItemCommandEnum items = new ItemCommandEnum(packageResources(), this);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        final List<View> rows = new ArrayList<>();
        for (CommandContent content : contents) {
            // Inflated against form but not attached, so the row takes the form's layout params
            // and is added once, explicitly, below.
            View row = LayoutInflater.from(this).inflate(R.layout.item_command_param, form, false);
            ((TextView) row.findViewById(R.id.tv_param_name)).setText(content.getName());
            EditText text = (EditText) row.findViewById(R.id.et_param_value);
            Spinner choice = (Spinner) row.findViewById(R.id.sp_param_value);
            List<ValueCommand> choices = items.getValueCommands(content);
            // A row shows only the field or only the list of choices; at send time the list's
            // visibility tells which one holds the value.
            if (choices.isEmpty()) {
                text.setText(content.getValue());
                choice.setVisibility(View.GONE);
            } else {
                text.setVisibility(View.GONE);
                List<String> names = new ArrayList<>();
                for (ValueCommand value : choices) {
                    names.add(value.getNameResKey());
                }
                choice.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));
                // The entry whose real value is "1" is preselected; if several match, the last one
                // wins, and with none the first stays selected.
                for (int i = 0; i < choices.size(); i++) {
                    if ("1".equals(choices.get(i).getRealValue())) {
                        choice.setSelection(i);
                    }
                }
                // Kept on the view so the send handler can map the selected position back to its
                // ValueCommand; names were built in the same order.
                choice.setTag(choices);
            }
            form.addView(row);
            rows.add(row);
        }
        new AlertDialog.Builder(this).setTitle(command.getName()).setMessage(command.getTip()).setView(form)
                .setNegativeButton(R.string.home_quxiao, null)
                .setPositiveButton(R.string.str_command_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Values are joined in row order, so the order of the parameters is the
                        // order of the package's contents. Example: text rows "30" and "5" give
                        // "30,5", and an empty second field gives "30,".
                        List<String> param = new ArrayList<>();
                        for (View row : rows) {
                            Spinner choice = (Spinner) row.findViewById(R.id.sp_param_value);
                            param.add(choice.getVisibility() == View.VISIBLE
                                    ? ((List<ValueCommand>) choice.getTag()).get(choice.getSelectedItemPosition()).getValue()
                                    : ((EditText) row.findViewById(R.id.et_param_value)).getText().toString());
                        }
                        send(command, TextUtils.join(",", param));
                    }
                }).show();
    }

    private void send(Command command, String param) {
        // The user's psw is sent as the command password; no check is done here before sending.
        CommandSender.sendCommand(this, userInfo.simId, command.getCommandAction(), param, userInfo.psw,
                new NetCallback.NetworkCallback() {
                    @Override
                    public void onSuccess(List list) {
                        replyView.setText(R.string.str_command_waiting);
                        // CommandSender puts exactly one entity in the list; it carries the CmdNo
                        // and the sendTime that the poll needs.
                        pollResult((SendCommandEntity) list.get(0), 1);
                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String msg) {
                        replyView.setText(msg);
                    }
                });
    }

    /**
     * A result is a Status true, or a ReturnMsg with Status false (a failed command); Status false
     * with no message means the device has not answered yet.
     */
    private void pollResult(final SendCommandEntity sent, final int attempt) {
        // Each attempt is posted 3 s after the previous answer arrives, not at a fixed rate, so
        // network time adds to the total wait.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommandResultRequest.requestCommandResults(WebpageIndexAct.this, sent, new Failure() {
                    @Override
                    public void onListSuccess(List list) {
                        SendCommandEntity result = (SendCommandEntity) list.get(0);
                        // Status true, or status false with a ReturnMsg: the text is shown and
                        // polling stops. Example: status false, no message, attempt 3 schedules
                        // attempt 4; at attempt 10 the no-reply text is shown instead.
                        if (result.isStatus() || !TextUtils.isEmpty(result.getReturnMsg())) {
                            replyView.setText(getString(R.string.str_command_reply,
                                    TextUtils.isEmpty(result.getResponseMsg()) ? result.getReturnMsg() : result.getResponseMsg()));
                        } else if (attempt < POLL_LIMIT && !isFinishing()) {
                            pollResult(sent, attempt + 1);
                        } else {
                            replyView.setText(R.string.str_command_no_reply);
                        }
                    }
                });
            }
        }, POLL_INTERVAL);
    }

    /** Stops looking for answers. */
    @Override
    public void onFinishActivity() {
        super.onFinishActivity();
        // Passing null removes every pending poll runnable; a request already in flight still
        // calls back.
        handler.removeCallbacksAndMessages(null);
    }
}

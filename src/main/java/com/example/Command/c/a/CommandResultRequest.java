/*
 * Fetches the results the server holds for a command already sent to a terminal, keyed by the sent
 * command's macid and cmdNo. Gson parses the reply's data array into SendCommandEntity objects.
 * The first entry is filled with fields taken from the sent command, and the whole list goes to
 * callback.onSuccess. A false success, or any exception while parsing, ends in callback.onFailure
 * through the listener's own onFailure.
 */
package com.example.Command.c.a;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.R;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.calrolix.ffb.desnnetlib.session.ErrorMessages;
import com.example.ZhongxingLib.entity.SendCommandEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取发送后对应指令的返回结果。
 */
public class CommandResultRequest {

    public static void requestCommandResults(final Context context,
                                             final SendCommandEntity sendCommand,
                                             final NetCallback callback) {
        String params = String.format("/GetDateServices.asmx/GetDate?method=GetCommandResults&macid=%s&cmdNo=%s",
                sendCommand.getMacid(), sendCommand.getCmdNo());

        NetClient netClient = new NetClient(context);
        netClient.request(params, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray commandEntityArray = jsonObject.getJSONArray("data");
                        // An empty data array makes the get(0) below throw, and the catch reports
                        // that as DATA_ERROR instead of passing on an empty list.
                        List<SendCommandEntity> commandEntityList = parseCommandEntities(commandEntityArray.toString());
                        SendCommandEntity commandEntity = commandEntityList.get(0);
                        // Only the first entry gets macid, cmd, param, pwd and sendTime copied
                        // from sendCommand; any later entries keep only what the server returned.
                        commandEntity.setMacid(sendCommand.getMacid());
                        commandEntity.setCmd(sendCommand.getCmd());
                        commandEntity.setParam(sendCommand.getParam());
                        commandEntity.setPwd(sendCommand.getPwd());
                        commandEntity.setSendTime(sendCommand.getSendTime());
                        // An exception thrown inside callback.onSuccess is also caught below, so
                        // the callback would then receive onFailure as well.
                        callback.onSuccess(commandEntityList);
                    } else {
                        String errorCode = jsonObject.getString("errorCode");
                        String msg = ErrorMessages.getErrorMessage(context, errorCode);
                        if (TextUtils.isEmpty(msg)) {
                            msg = context.getString(R.string.str_data_load_error);
                        }
                        onFailure(NetworkReasonEnums.RETURNFALSE, msg);
                    }
                } catch (Exception e) {
                    onFailure(NetworkReasonEnums.DATA_ERROR,
                            context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(NetworkReasonEnums netReason, String msg) {
                callback.onFailure(netReason, msg);
            }
        });
    }

    /**
     * The catch rethrows the exception unchanged, so a Gson parse error propagates to onResponse
     * and is reported there as DATA_ERROR.
     */
    private static List<SendCommandEntity> parseCommandEntities(String commandEntityJson) {
        List<SendCommandEntity> sendCommandEntities = null;
        try {
            Gson gson = new Gson();
            Type sendCommandEntityCollectionType = new TypeToken<Collection<SendCommandEntity>>() {
            }.getType();
            sendCommandEntities = gson.fromJson(commandEntityJson, sendCommandEntityCollectionType);
        } catch (Exception e) {
            throw e;
        }
        return sendCommandEntities;
    }
}

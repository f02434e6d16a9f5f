package com.example.Command.view.act;

import com.example.Command.DLBaseAct;
import com.example.Command.R;

/**
 * Command page, opened from the main menu after UserInfoContain.userInfo is filled.
 * <p>
 * Shell: it only shows its title. Loading the command package (CommandDownloadAddressRequest,
 * FileDownloader into the "test" folder), listing the commands allowed for the device type
 * (JsonTreeRequest, CommandEnum, CommandListAdapter), the parameter form (CommandContentEnum,
 * ItemCommandEnum, BeforeParamRequest), sending (CommandSender) and polling the result
 * (CommandResultRequest) come with the command-page job.
 */
public class WebpageIndexAct extends DLBaseAct {

    @Override
    protected int getContentLayout() {
        return R.layout.act_webpage_index;
    }

    @Override
    public void initView() {
    }
}

package com.example.Command.view.act;

import com.example.Command.DLBaseAct;
import com.example.Command.R;

/**
 * Voice and text messages exchanged with the device, opened from the main menu.
 * <p>
 * Shell: it only shows its title. The message list (MultimediaRecordRequest, MessageAdapter
 * with playback and voice download) comes with the voice-message job.
 */
public class SendVoiceAct extends DLBaseAct {

    @Override
    protected int getContentLayout() {
        return R.layout.act_send_voice;
    }

    @Override
    public void initView() {
    }
}

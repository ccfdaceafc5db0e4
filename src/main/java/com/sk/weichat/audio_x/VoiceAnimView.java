package com.sk.weichat.audio_x;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.message.ChatMessage;

/**
 * The voice of a chat row: shows whether VoicePlayer is playing it.
 */
public class VoiceAnimView extends TextView {
    private ChatMessage message;

    public VoiceAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void fillData(ChatMessage message) {
        this.message = message;
        VoicePlayer.getInstance().bind(this);
    }

    ChatMessage getMessage() {
        return message;
    }

    void showPlaying(boolean playing) {
        setText(playing ? R.string.chat_voice_playing : R.string.chat_voice);
    }
}

/*
 * Holds a message's text, set in the constructor. Gson reads and writes its content field, and
 * toString shows it as SZYXTextMessage{content='hi'}.
 */
package cn.org.bjca.trust.android.lib.im.im.msg.message;

import androidx.annotation.NonNull;

/**
 * 文本消息体
 */
public class SZYXTextMessage {
    /**
     * 文本内容
     */
    private String content;

    public SZYXTextMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @NonNull
    @Override
    public String toString() {
        return "SZYXTextMessage{" +
                "content='" + content + '\'' +
                '}';
    }
}

/*
 * Implements the SDK message interface by forwarding listener registration and text sends to the
 * shared IMInterface from IMManager. Both send methods wrap the content in an SZYXTextMessage,
 * build a Text message through createMsg, pass it to sendSZYXMessage with the caller's callback,
 * and return that same message object. They differ only in the boolean given to createMsg, false
 * for a uid and true for a gid.
 */
package app.sdk;

import cn.org.bjca.trust.android.lib.im.im.msg.message.SZYXMessage;
import cn.org.bjca.trust.android.lib.im.im.msg.message.SZYXTextMessage;
import cn.org.bjca.trust.android.lib.im.kit.IMSDKCallback;
import cn.org.bjca.trust.android.lib.im.kit.MsgListener;
import cn.org.bjca.trust.android.lib.im.kit.SdkMsgInterface;

import app.enums.MsgType;
import app.im.IMManager;

public class MsgSender implements SdkMsgInterface {
    @Override
    public void addMsgListener(MsgListener msgListener) {
        IMManager.getInstance().addMsgListener(msgListener);
    }

    @Override
    public void removeMsgListener(MsgListener msgListener) {
        IMManager.getInstance().removeMsgListener(msgListener);
    }

    @Override
    public SZYXMessage sendMsgForTextToC(String uid, String content, IMSDKCallback callback) {
        SZYXTextMessage szyxTextMessage = new SZYXTextMessage(content);
        // The flag is false here and true in sendMsgForTextToG; the last argument is passed as
        // null in both.
        SZYXMessage message = IMManager.getInstance().createMsg(MsgType.Text, uid, false, szyxTextMessage,null);
        IMManager.getInstance().sendSZYXMessage(message,callback);
        return message;
    }

    @Override
    public SZYXMessage sendMsgForTextToG(String gid, String content, IMSDKCallback callback) {
        SZYXTextMessage szyxTextMessage = new SZYXTextMessage(content);
        SZYXMessage message = IMManager.getInstance().createMsg(MsgType.Text, gid, true, szyxTextMessage,null);
        IMManager.getInstance().sendSZYXMessage(message,callback);
        return message;
    }
}

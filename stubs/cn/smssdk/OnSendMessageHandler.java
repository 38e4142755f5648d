/* Stand-in for SMSSDK (cn.smssdk), which no registry serves: asked before a code is sent; true stops it. */
package cn.smssdk;

public interface OnSendMessageHandler {
    boolean onSendMessage(String country, String phone);
}

/* Stand-in for SMSSDK (cn.smssdk), which no registry serves: hears the outcome of each SMS request. */
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}

/* Stand-in for the JsBridge web view library (com.github.lzyzsd.jsbridge), which no registry serves: a handler the page can call. */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}

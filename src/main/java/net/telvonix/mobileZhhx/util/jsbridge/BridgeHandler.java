/*
 * Handler receives data and replies through the given CallBackFunction.
 */
package net.telvonix.mobileZhhx.util.jsbridge;

/**
 * 
 * 提供给js调用的的接口
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);

}

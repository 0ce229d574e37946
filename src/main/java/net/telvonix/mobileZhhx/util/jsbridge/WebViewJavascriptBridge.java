/*
 * Declares send for data, optionally with a CallBackFunction for the response.
 */
package net.telvonix.mobileZhhx.util.jsbridge;

public interface WebViewJavascriptBridge {
    void send(String data);

    void send(String data,CallBackFunction responseCallback);
}

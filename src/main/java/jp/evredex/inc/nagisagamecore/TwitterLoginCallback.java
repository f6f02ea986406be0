/*
 * Callback through which TwitterService.login reports the outcome of the authorization flow.
 */
package jp.evredex.inc.nagisagamecore;

public interface TwitterLoginCallback {
    void success();
    void failure();
}

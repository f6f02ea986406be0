/*
 * Callback through which a share attempt reports whether the post succeeded or failed.
 */
package jp.evredex.inc.nagisagamecore;

public interface ShareResultCallback {
    void success();
    void failure();
}

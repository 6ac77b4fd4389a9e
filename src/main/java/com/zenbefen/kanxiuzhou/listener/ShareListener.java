/*
 * Reports each stage of a share action (start, result, error with its cause, or cancel), each
 * tagged with the share target.
 */
package com.zenbefen.kanxiuzhou.listener;

import com.zenbefen.kanxiuzhou.constant.ShareMedia;

public interface ShareListener {

    void onStart(ShareMedia shareMedia);

    void onResult(ShareMedia shareMedia);

    void onError(ShareMedia shareMedia, Throwable throwable);

    void onCancel(ShareMedia shareMedia);
}

// Stand-in for com.afollestad.easyvideoplayer (the app's fork with next/previous/quality buttons): EasyVideoCallback.
package com.afollestad.easyvideoplayer;

import android.net.Uri;

public interface EasyVideoCallback {

    void onStarted(EasyVideoPlayer player);

    void onPaused(EasyVideoPlayer player);

    void onPreparing(EasyVideoPlayer player);

    void onPrepared(EasyVideoPlayer player);

    void onBuffering(int percent);

    void onError(EasyVideoPlayer player, Exception e);

    void onCompletion(EasyVideoPlayer player);

    void onRetry(EasyVideoPlayer player, Uri source);

    void onSubmit(EasyVideoPlayer player, Uri source);

    void onClickVideoFrame(EasyVideoPlayer player);

    void onShowNavigationButton(EasyVideoPlayer player);

    void onHideNavigationButton(EasyVideoPlayer player);

    void onNextPress(EasyVideoPlayer player);

    void onPreviousPress(EasyVideoPlayer player);

    void onQualityPress(EasyVideoPlayer player);
}

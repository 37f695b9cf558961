/*
 * Binds the EasyVideoPlayer view in a VideoPlayerActivity to one MediaContent. The constructor
 * picks a video or audio URI, turns on auto-play, applies any start position, registers itself as
 * the callback and reports one view. The callbacks then switch the progress spinner and the
 * controls on and off across preparing, prepared, error and retry. Next, previous and quality
 * presses are passed to the activity, which owns the quality menu.
 */
package com.ralrirex.iqra.utils;

import android.net.Uri;
import android.util.Log;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.VideoPlayerActivity;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.models.VideoQualityModel;

public class PlayerClass implements EasyVideoCallback
{

    VideoPlayerActivity videoPlayerActivity;
    MediaContent mediaContent;
    /**
     * Only a value above 0 is applied as the start position, so both 0 and the default -1 start
     * playback at the beginning.
     */
    private int startOverPosition = -1;

    public EasyVideoPlayer easyVideoPlayer;

    public PlayerClass(VideoPlayerActivity videoPlayerActivity, MediaContent mediaContent, int
            startOverPosition)
    {
        this.videoPlayerActivity = videoPlayerActivity;
        this.mediaContent = mediaContent;
        this.startOverPosition = startOverPosition;
        easyVideoPlayer = (EasyVideoPlayer) videoPlayerActivity.findViewById(R.id.player);

        Uri videoUri = null;
        // With two or more qualities the second entry is used, and with exactly one the first,
        // unless a quality was chosen in the quality menu. A null or empty list (a favourite keeps
        // none) plays the media URL.
        if(mediaContent.getVideoQualityModels()!=null && mediaContent.getVideoQualityModels().size
                ()>1)
        {
            videoUri = Uri.parse(mediaContent.getVideoQualityModels().get(1).getUrl());
        }

        if(mediaContent.getVideoQualityModels()!=null && mediaContent.getVideoQualityModels().size
                ()==1){
            videoUri = Uri.parse(mediaContent.getVideoQualityModels().get(0).getUrl());
        }

        if(mediaContent.getVideoQualityModels()!=null)
        {
            for(VideoQualityModel model : mediaContent.getVideoQualityModels())
            {
                if(model.getSelected())
                    videoUri = Uri.parse(model.getUrl());
            }
        }

        if(videoUri == null)
            videoUri = Uri.parse(mediaContent.getMediaURL());

        // An empty audio URL falls back to the main media URL.
        Uri audioUri = Uri.parse(mediaContent.getMediaAudioURL().isEmpty() ? mediaContent.getMediaURL() : mediaContent.getMediaAudioURL());

        // The media type is matched by substring, and video is checked first. A type containing
        // neither word leaves the player without a source.
        if(mediaContent.getMediaType().contains("video"))
            easyVideoPlayer.setSource(videoUri);
        else if(mediaContent.getMediaType().contains("audio"))
            easyVideoPlayer.setSource(audioUri);


        easyVideoPlayer.setAutoPlay(true);
        if(startOverPosition > 0)
            easyVideoPlayer.setInitialPosition(startOverPosition);
        // The view count is reported once for each PlayerClass that is constructed.
        easyVideoPlayer.setCallback(this);
        videoPlayerActivity.updateViewCount(mediaContent.getId());
    }

    //on started play on new video
    @Override
    public void onStarted(EasyVideoPlayer player)
    {
        Log.d("Video player activity", "onStarted "); //onStarted

        // The spinner is hidden only if playback has actually begun.
        if(player.isPlaying())
        {
            easyVideoPlayer.hideProgressBar();
        }
    }

    @Override
    public void onPaused(EasyVideoPlayer player)
    {

        Log.d("Video player activity", "onPaused ");

    }


    @Override
    public void onPreparing(EasyVideoPlayer player)
    {
        Log.d("Video player activity", "onPreparing "); //onPreparing

        // Controls stay disabled while preparing and are enabled again in onPrepared or onError.
        if(easyVideoPlayer!=null) {
            easyVideoPlayer.showProgressBar();
            easyVideoPlayer.disableControls();
        }

    }

    @Override
    public void onPrepared(EasyVideoPlayer player)
    {
        if(easyVideoPlayer!=null) {
            easyVideoPlayer.hideProgressBar();

            // This is called directly, so the quality menu closes whenever a new source becomes
            // ready.
            onHideNavigationButton(easyVideoPlayer);
            easyVideoPlayer.enableControls(true);

        }
       // The activity then shows or hides its own controls. This runs even when the player view
       // was not found.
       videoPlayerActivity.hideOrShowControls();
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e)
    {
        Log.d("Video player activity", "onError");      //OnError
        // A source that fails stops the spinner from onPreparing and gives the controls back.
        easyVideoPlayer.hideProgressBar();
        easyVideoPlayer.enableControls(true);
    }

    // on video completion
    @Override
    public void onCompletion(EasyVideoPlayer player)
    {
        Log.d("Video player activity", "onCompletion");    //onCompletion
    }

    @Override
    public void onBuffering(int percent)
    {
    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source)
    {
        Log.d("Video player activity", "onRetry");      //OnRetry
        // A retry starts loading again, so the spinner shows until onPrepared or onError hides it.
        easyVideoPlayer.showProgressBar();
    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source)
    {
        Log.d("Video player activity", "onSubmit");     //OnSubmit
    }



    @Override
    public void onClickVideoFrame(EasyVideoPlayer player)
    {
    }

    @Override
    public void onShowNavigationButton(EasyVideoPlayer player)
    {
    }

    @Override
    public void onHideNavigationButton(EasyVideoPlayer player)
    {
        if(videoPlayerActivity!=null){
            videoPlayerActivity.hideVideoQualityMenu();
        }

    }

    @Override
    public void onNextPress(EasyVideoPlayer player)
    {
        Log.d("Video player activity", "next Press");      //OnNextPress
        // The activity decides whether a next item exists and starts it.
        videoPlayerActivity.checkForNextAndPlay();
    }

    @Override
    public void onPreviousPress(EasyVideoPlayer player)
    {
        Log.d("Video player activity", "prev Press");      //OnPreviousPress
        videoPlayerActivity.checkForPreviousAndPlay();
    }

    @Override
    public void onQualityPress(EasyVideoPlayer player)
    {
        if(videoPlayerActivity!=null)
        {
            // The activity shows the quality menu, and onHideNavigationButton closes it.
            videoPlayerActivity.showVideoQualityMenu();
        }
    }

}

/*
 * Plays one media item inside a card by adding an EasyVideoPlayer over the given container,
 * picking a source from the media type, and starting it automatically. The player's callbacks come
 * back to this object, which shows the progress bar while preparing or retrying, hides it once
 * playback starts, is prepared or fails, and locks controls until the media is prepared. onSubmit
 * releases the player and takes it out of the container, after which the field is null and the
 * guarded callbacks do nothing.
 */
package com.ralrirex.iqra.utils;

import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.ralrirex.iqra.activities.HaveyPlayer;
import com.ralrirex.iqra.models.MediaContent;

/**
 * Plays one media item inside its card: the player is laid over the card's thumbnail area and
 * removed again by onSubmit, which the adapter calls before another card starts playing.
 */
public class FbPlayerClass implements EasyVideoCallback
{

    /**
     * The card's layout that the player covers; kept so onSubmit can take the player out again.
     */
    RelativeLayout container;

    /**
     * Null after onSubmit, which is why several callbacks check it first.
     */
    public EasyVideoPlayer easyVideoPlayer;

    public FbPlayerClass(HaveyPlayer haveyPlayer, MediaContent mediaContent, RelativeLayout container)
    {
        this.container = container;
        easyVideoPlayer = new EasyVideoPlayer(haveyPlayer);
        container.addView(easyVideoPlayer, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A card plays a single item, so there is nothing to step to.
        easyVideoPlayer.hideNextButton();
        easyVideoPlayer.hidePreviousButton();

        // Stays null when there are no qualities, and that null is what a video item is given as
        // its source.
        Uri videoUri = null;
        // The same choice as PlayerClass: the second quality when there are two or more, the only
        // one when there is one.
        if(mediaContent.getVideoQualityModels()!=null && mediaContent.getVideoQualityModels().size()>1)
        {
            // With two or three qualities, index 1 is chosen; index 0 is used only when it is the
            // only one.
            videoUri = Uri.parse(mediaContent.getVideoQualityModels().get(1).getUrl());
        }

        if(mediaContent.getVideoQualityModels()!=null && mediaContent.getVideoQualityModels().size()==1){
            videoUri = Uri.parse(mediaContent.getVideoQualityModels().get(0).getUrl());
        }

        Uri audioUri = Uri.parse(mediaContent.getMediaAudioURL());

        // A substring match, so a type such as "video/mp4" counts; a type naming neither gets no
        // source at all.
        if(mediaContent.getMediaType().contains("video"))
            easyVideoPlayer.setSource(videoUri);
        else if(mediaContent.getMediaType().contains("audio"))
            easyVideoPlayer.setSource(audioUri);

        easyVideoPlayer.setAutoPlay(true);
        // Every player event below comes to this object from now on.
        easyVideoPlayer.setCallback(this);
    }

    @Override
    public void onStarted(EasyVideoPlayer player)
    {
        Log.d("Havey player", "onStarted ");

        // The spinner is hidden here only if playback is already under way; otherwise onPrepared
        // hides it.
        if(player.isPlaying())
        {
            easyVideoPlayer.hideProgressBar();
        }
    }

    @Override
    public void onPaused(EasyVideoPlayer player)
    {
        Log.d("Havey player", "onPaused ");
    }

    @Override
    public void onPreparing(EasyVideoPlayer player)
    {
        Log.d("Havey player", "onPreparing ");

        // Controls stay locked until onPrepared enables them again.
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
            easyVideoPlayer.enableControls(true);
        }
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e)
    {
        Log.d("Havey player", "onError");
        // Only the spinner is cleared; the player stays in the card.
        if(easyVideoPlayer!=null)
            easyVideoPlayer.hideProgressBar();
    }

    @Override
    public void onCompletion(EasyVideoPlayer player)
    {
        Log.d("Havey player", "onCompletion");
    }

    @Override
    public void onBuffering(int percent)
    {
    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source)
    {
        Log.d("Havey player", "onRetry");
        easyVideoPlayer.showProgressBar();
    }

    /**
     * Stops this card's playback and takes the player out of the card, leaving its thumbnail.
     */
    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source)
    {
        Log.d("Havey player", "onSubmit");
        // A second call finds the field null and does nothing.
        if(easyVideoPlayer!=null) {
            // Released before it is removed from the card, and the field is then cleared so the
            // guarded callbacks skip it.
            easyVideoPlayer.release();
            container.removeView(easyVideoPlayer);
            easyVideoPlayer = null;
        }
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
    }

    @Override
    public void onNextPress(EasyVideoPlayer player)
    {
    }

    @Override
    public void onPreviousPress(EasyVideoPlayer player)
    {
    }

    @Override
    public void onQualityPress(EasyVideoPlayer player)
    {
    }

}

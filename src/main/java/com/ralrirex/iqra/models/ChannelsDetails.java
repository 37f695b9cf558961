/*
 * Holds a channel's name, description and logo as three strings with no logic.
 */
package com.ralrirex.iqra.models;

public class ChannelsDetails {

    /**
     * All three fields start as "", so after the no-arg constructor every getter returns an empty
     * string rather than null.
     */
    String channelName ="";
    String channelDesc="";
    String channelLogo="";

    public ChannelsDetails() {

    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelDesc() {
        return channelDesc;
    }

    public String getChannelLogo() {
        return channelLogo;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }

    public void setChannelLogo(String channelLogo) {
        this.channelLogo = channelLogo;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }


    /**
     * Overwrites those defaults as given, so passing null here does make the matching getter
     * return null.
     */
    public ChannelsDetails(String channelName, String channelDesc, String channelLogo) {
        this.channelName = channelName;
        this.channelDesc = channelDesc;
        this.channelLogo = channelLogo;
    }
}

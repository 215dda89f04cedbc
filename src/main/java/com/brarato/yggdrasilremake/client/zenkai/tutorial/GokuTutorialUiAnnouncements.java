/*
 * Decides when a screen announcement should be opened. A new screen object or nonce/kind pair
 * opens at once, one retry opens after 150 ms, and READY follows 150 ms after the retry. A null
 * screen clears all state and reports READY.
 */
package com.brarato.yggdrasilremake.client.zenkai.tutorial;

public final class GokuTutorialUiAnnouncements {
    public enum Decision{OPEN,WAIT,READY}
    private String signature="";
    private Object screen;
    private long sentAt;
    private boolean retried;
    public Decision observe(Object actualScreen,String nonce,String kind,long now){
        if(actualScreen==null){reset();return Decision.READY;}
        String key=nonce+'|'+kind;
        // Screens are compared by identity, so a new instance of the same screen starts the cycle
        // over.
        if(actualScreen!=screen||!signature.equals(key)){screen=actualScreen;signature=key;sentAt=now;retried=false;
            return Decision.OPEN;}
        if(!retried&&now-sentAt>=150){retried=true;sentAt=now;return Decision.OPEN;}
        return retried&&now-sentAt>=150?Decision.READY:Decision.WAIT;
    }
    public void reset(){screen=null;signature="";sentAt=0;retried=false;}
}

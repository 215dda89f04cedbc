/*
 * Tracks travel stage and progress from server states and runs a 700 ms fade once reveal is
 * called. accept drops stale or backward updates, progress turns elapsed over total ticks into a
 * fraction that never falls, and opacity and finished count time since reveal. timedOut picks its
 * deadline from which timestamps are set. Holds no game references, only millisecond times passed
 * in.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

/** Pure status interpolation and reveal lifecycle for the warp travel curtain. */
public final class WarpTravelTimeline{
    public enum Stage{WAITING,WARMUP,TRANSFERRING,ARRIVED,CANCELLED,REJECTED}
    /**
     * total starts at 60 ticks and revealAt at -1, meaning not revealing; shown keeps the highest
     * progress returned.
     */
    private Stage stage=Stage.WAITING; private int elapsed,total=60; private long updatedAt,revealAt=-1; private float shown;
    public WarpTravelTimeline(long now){updatedAt=now;} public Stage stage(){return stage;} public long updatedAt(){return updatedAt;} public boolean revealing(){return revealAt>=0;} public boolean terminal(){return stage==Stage.ARRIVED||stage==Stage.CANCELLED||stage==Stage.REJECTED;}
    public void accept(Stage next,int ticks,int duration,long now){
        // Terminal stages are final, and a transfer never falls back to waiting or warmup.
        if(terminal()||stage==Stage.TRANSFERRING&&(next==Stage.WARMUP||next==Stage.WAITING))return;
        if(ticks<elapsed&&(next==Stage.WARMUP||next==Stage.WAITING))return;
        if(next==stage&&ticks==elapsed)return;
        stage=next; elapsed=Math.max(elapsed,Math.max(0,ticks)); total=Math.max(1,duration); updatedAt=now;
    }
    /**
     * Warmup adds up to 5 ticks extrapolated from wall time and caps at 0.985; elapsed 30 of 60
     * plus 100 ms gives 32/60, about 0.53.
     */
    public float progress(long now){float partial=stage==Stage.WARMUP?Math.min(5,Math.max(0,now-updatedAt)/50f):0,value=(elapsed+partial)/total; if(stage==Stage.WARMUP)value=Math.min(.985f,value); if(stage==Stage.TRANSFERRING||stage==Stage.ARRIVED)value=1; shown=Math.max(shown,Math.min(1,value)); return shown;}
    public void reveal(long now){if(revealAt<0)revealAt=now;} public float opacity(long now){return revealAt<0?1:1-smooth((now-revealAt)/700f);} public boolean finished(long now){return revealAt>=0&&now-revealAt>=700;}
    /** Different timeouts apply before dispatch, after arrival, after transfer, and since the last update otherwise. */
    public boolean timedOut(long now,long start,long transfer,long arrival,boolean dispatched){if(revealing())return false;if(!dispatched&&now-start>5000)return true;if(arrival>0)return now-arrival>45000;if(transfer>0)return now-transfer>90000;return now-updatedAt>30000;}
    /**
     * zoom eases from 1 to 1.3; veil stays 0 until progress 0.58 and reaches 1 at 1.
     */
    public static float smooth(float value){float t=Math.max(0,Math.min(1,value));return t*t*(3-2*t);} public static float zoom(float progress){return 1+.30f*smooth(progress);} public static float veil(float progress){return smooth((progress-.58f)/.42f);}
}

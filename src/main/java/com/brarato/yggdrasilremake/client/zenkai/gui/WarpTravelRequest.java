package com.brarato.yggdrasilremake.client.zenkai.gui;

/** Guarantees one observation subscription and one teleport request per travel session. */
public final class WarpTravelRequest{private boolean sent;public boolean sent(){return sent;} public void dispatch(Runnable observe,Runnable teleport){if(sent)return; sent=true; try{observe.run();}catch(RuntimeException ignored){} teleport.run();}}

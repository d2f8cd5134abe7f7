package com.pridatra.catchtoy.bean;

/**
 * A game's result (prizeYes, prizeNo, gameError); its token identifies the win.
 */
public class CatchResult extends GameResponseInfo {
}

package com.pridatra.catchtoy.bean;

/**
 * The game order of gameInitOK: room, device code and token for every control command.
 */
public class OrderInfo extends GameResponseInfo {
}

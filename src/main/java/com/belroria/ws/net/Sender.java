package com.belroria.ws.net;

/**
 * Sends the live room's messages; the board uses its name as its log tag.
 */
public class Sender {
}

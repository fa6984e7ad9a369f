/*
 * Holds the base address that every request path is appended to; setEnv in the net class
 * overwrites it.
 */
package com.drateno.anti.net;

public final class ServerUrls {
   public static String url = "https://ais.acme.example/ais";
}

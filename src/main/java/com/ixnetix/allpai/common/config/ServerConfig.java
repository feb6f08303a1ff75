/*
 * Holds the server host and the https base URL derived from it.
 */
package com.ixnetix.allpai.common.config;

/**
 * Server related configurations
 */

public class ServerConfig {

    public static final String loginType = "LOGIN";
    public static String host = "server.example";
    public static String baseUrl = "https://" + host + "/";

    public static void setHost(String h) {
        ServerConfig.host = h;
        ServerConfig.baseUrl = "https://" + ServerConfig.host + "/";
    }

    public static String getHost() {
        return ServerConfig.host;
    }
}

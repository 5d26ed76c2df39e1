package com.selsatia.golive.model;

/**
 * An app offered in the connected apps dialog: its package id (to launch it or open its store
 * page) and the name shown in the list. Read from res/raw/connected_apps.xml.
 */
public class ConnectedApp {
    private final String appId;
    private final String name;

    public ConnectedApp(String appId, String name) {
        this.appId = appId;
        this.name = name;
    }

    public String getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ConnectedApp{appId='" + appId + "', name='" + name + "'}";
    }
}

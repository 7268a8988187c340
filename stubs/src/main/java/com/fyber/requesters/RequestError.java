// Stand-in for the Fyber SDK (not the real SDK): request errors.
package com.fyber.requesters;

public enum RequestError {
    SDK_NOT_STARTED("The Fyber SDK has not been started"),
    CONNECTION_ERROR("Connection error");

    private final String description;

    RequestError(String description) { this.description = description; }

    public String getDescription() { return description; }
}

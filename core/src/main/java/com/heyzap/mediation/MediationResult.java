package com.heyzap.mediation;

/**
 * What the mediation decided for a request; handed to the network's show.
 */
public class MediationResult {
}

// Stand-in for Singular: the standard event names the project sends.
package com.singular.sdk;

/**
 * Singular's enum declares many more standard events.
 */
public enum Events {
    sngLogin,
    sngTutorialComplete
}

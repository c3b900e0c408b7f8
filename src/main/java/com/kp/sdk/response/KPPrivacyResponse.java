/*
 * Declares KPPrivacyResponse, a subclass of KPResponse that adds no fields or methods of its own.
 */
package com.kp.sdk.response;

public class KPPrivacyResponse extends KPResponse {
}

/*
 * Sensitive-word check result carrying the text, a flag and the matched words.
 */
package com.kp.sdk.response;

import java.util.List;

public class KPSensitiveResponse extends KPResponse {
    public String text;
    public boolean hasSensitive;
    public List<String> words;
}

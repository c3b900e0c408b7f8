/*
 * Formats an error entry in the three stages that LogText.setup runs in order. First comes a
 * starred divider, then the caller's file and line with the message and the thread stack, then a
 * double divider.
 */
package com.kp.sdk.utils.log.logtext;

import android.util.Log;

import tortetro.config.SdkFlags;

/**
 * Error 日志类型格式化.
 *
 */
public class ErrorLogText extends LogText {

    public ErrorLogText( String tag ) {
        super( tag );
    }

    @Override
    public void setUpHeader() {
        Log.e( mTag, SINGLE_DIVIDER );
    }

    @Override
    public void setUpContent( String msg ) {

        StackTraceElement targetStackTraceElement = getTargetStackTraceElement();
        if( SdkFlags.logEnabled ) Log.e( mTag, "(" + targetStackTraceElement.getFileName() + ":" + targetStackTraceElement.getLineNumber() + ")" );
        // The message is written even when SdkFlags.logEnabled is off, and appending "" turns a
        // null message into the text null.
        Log.e( mTag, msg + "" );

        if( SdkFlags.logEnabled ) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            for( StackTraceElement s : stackTrace ) {
                Log.e( mTag, s.toString() );
            }
        }
    }

    @Override
    public void setUpFooter() {
        Log.e( mTag, DOUBLE_DIVIDER );
    }

}

/*
 * Base for tagged log formatters. setup runs header, content and footer in that order, and
 * subclasses supply each stage. getTargetStackTraceElement lets a subclass print where KPLog was
 * called from.
 */
package com.kp.sdk.utils.log.logtext;

import com.kp.sdk.utils.log.KPLog;

/**
 * LogText format 抽象基類.
 *
 */
public abstract class LogText {

    protected String mTag;

    protected static final String SINGLE_DIVIDER = "********************* KPSDK-LOG ***********************\n";
    protected static final String DOUBLE_DIVIDER = "=======================================================\n";

    public LogText( String tag ){
        this.mTag = tag;
    }

    public abstract void setUpHeader();

    public abstract void setUpContent( String msg );

    public abstract void setUpFooter();

    public void setup(final String msg ){
        setUpHeader();
        setUpContent( msg );
        setUpFooter();
    }

    /**
     *  取出呼叫 KPLog 最上面 stack source
     */
    public StackTraceElement getTargetStackTraceElement() {

        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

        // Walks the stack from the top and returns the first frame that is not KPLog right after a
        // KPLog frame. For example, the frames Thread, LogText, KPLog, Caller give Caller. It
        // returns null if no KPLog frame is followed by another class.
        boolean previousIsKPLog = false;
        for (StackTraceElement s : stackTraceElements) {
            boolean isKPLog = s.getClassName().equals(KPLog.class.getName());
            if( previousIsKPLog && ( isKPLog == false ) ) {
                return s;
            }
            previousIsKPLog = isKPLog;
        }
        return null;
    }

}

/*
 * Lists report reasons, each carrying a fixed integer code from 0 to 4.
 */
package report;

public enum ReportReason {
    None( 0 ),
    POLITICAL( 1 ),
    PORNOGRAPHY( 2 ),
    ABUSE( 3 ),
    OTHER( 4 );

    public final int code;

    ReportReason( int code ){
        this.code = code;
    }
}

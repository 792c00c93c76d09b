// Stand-in for Modern UI's icyllis.modernui.util.DataSet: only the type, which a fragment's onCreateView receives.
package icyllis.modernui.util;

/** Saved instance state; the stand-in host never has any and passes null. */
public class DataSet {

    private DataSet() {
    }
}

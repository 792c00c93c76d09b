// Stand-in for Modern UI's icyllis.modernui.core.Context: only the members Q&K Tweaks calls.
package icyllis.modernui.core;

/**
 * The context views are built with. The project only passes it around, so it has no members;
 * a test builds one as {@code new Context() {}}.
 */
public abstract class Context {

    public Context() {
    }
}

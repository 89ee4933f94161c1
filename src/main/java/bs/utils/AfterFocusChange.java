/*
 * Callback told, after a numeric input field's focus changes, whether its value passed validation.
 */
package bs.utils;

public interface AfterFocusChange {

    void afterFocusLost(boolean ok);

    void afterFocusGained(boolean ok);
}

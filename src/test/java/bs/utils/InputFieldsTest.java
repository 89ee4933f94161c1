/*
 * Checks the bounded integer and double fields by sending focus events straight to their listener
 * and recording what the callback is told. Colours are set as normal gray, valid blue and invalid
 * red, so each check can tell the states apart. A lost focus leaves gray when the text is accepted
 * and red when it is not. A gained focus or any document edit leaves blue or red.
 */
package bs.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The rules of the bounded number fields: what a focus change accepts, the colour it leaves and
 * what the callback is told.
 */
class InputFieldsTest {

    /**
     * Filled by recorder with "lost ok" or "gained ok" for each callback.
     */
    private final List<String> calls = new ArrayList<>();

    private final AfterFocusChange recorder = new AfterFocusChange() {
        public void afterFocusLost(boolean ok) {
            calls.add("lost " + ok);
        }

        public void afterFocusGained(boolean ok) {
            calls.add("gained " + ok);
        }
    };

    @Test
    void integerFieldAcceptsBoundsInclusiveAndRefusesTheRest() {
        JInputInteger field = new JInputInteger(1, 10, Color.GRAY, Color.BLUE, Color.RED, "");
        field.setAction(recorder);
        // Both bounds are accepted. Empty text, letters and a number too big for an int are all
        // refused.
        String[] texts = {"1", "10", "0", "11", "", "abc", "99999999999"};
        boolean[] accepted = {true, true, false, false, false, false, false};
        for (int i = 0; i < texts.length; i++) {
            assertFocusLost(field, field.getTF(), texts[i], accepted[i]);
        }
        // The test expects 0 after the last refused text, which is the overflowing one.
        assertEquals(0, field.getValue());
        field.setText("7");
        assertEquals(7, field.getValue());
        assertEquals(true, field.inRange());

        JInputInteger aroundZero = new JInputInteger(-5, 5, Color.GRAY, Color.BLUE, Color.RED, "");
        aroundZero.setAction(recorder);
        // In these cases, empty text is accepted where the bounds hold zero (-5..5, 0..360) and
        // refused where they do not (1..10, 1..2).
        assertFocusLost(aroundZero, aroundZero.getTF(), "", true);
        // inRange rejects these texts even though zero lies inside the bounds.
        for (String text : new String[] {"abc", "99999999999"}) {
            aroundZero.setText(text);
            assertFalse(aroundZero.inRange(), text);
        }
    }

    @Test
    void doubleFieldAcceptsBoundsAndADecimalComma() {
        JInputDouble field = new JInputDouble(0, 360, Color.GRAY, Color.BLUE, Color.RED, "");
        field.setAction(recorder);
        String[] texts = {"0", "360", "360.5", "", "x"};
        boolean[] accepted = {true, true, false, true, false};
        for (int i = 0; i < texts.length; i++) {
            assertFocusLost(field, field.getTF(), texts[i], accepted[i]);
        }
        // assertEquals on doubles treats NaN as equal to NaN, so this holds after the refused "x".
        assertEquals(Double.NaN, field.getValue());
        assertFalse(field.inRange());

        assertFocusLost(field, field.getTF(), "2,5", true);
        // An accepted decimal comma is rewritten in the text as a dot.
        assertEquals("2.5", field.getText());
        assertEquals(2.5, field.getValue());

        JInputDouble aboveZero = new JInputDouble(1, 2, Color.GRAY, Color.BLUE, Color.RED, "");
        aboveZero.setAction(recorder);
        assertFocusLost(aboveZero, aboveZero.getTF(), "", false);
    }

    @Test
    void focusGainedReportsTheCheck() {
        // The starting text "5" lies outside 0 to 1, so the first gained focus reports false.
        JInputDouble field = new JInputDouble(0, 1, Color.GRAY, Color.BLUE, Color.RED, "5");
        field.setAction(recorder);
        focus(field.getTF(), true);
        assertEquals(List.of("gained false"), calls);
        assertEquals(Color.RED, field.getBackground());
        field.setText("0.5");
        focus(field.getTF(), true);
        assertEquals(List.of("gained false", "gained true"), calls);
        assertEquals(Color.BLUE, field.getBackground());
    }

    @Test
    void everyEditRecoloursTheField() throws Exception {
        JInputDouble real = new JInputDouble(0, 360, Color.GRAY, Color.BLUE, Color.RED, "");
        real.setText("400");
        assertEquals(Color.RED, real.getBackground());
        // Removing one character turns "400" into "40", which is in range. The colour changes with
        // no focus event at all.
        real.getTF().getDocument().remove(2, 1);
        assertEquals(Color.BLUE, real.getBackground());

        JInputInteger integer = new JInputInteger(0, 9, Color.GRAY, Color.BLUE, Color.RED, "");
        integer.getTF().getDocument().insertString(0, "1", null);
        assertEquals(Color.BLUE, integer.getBackground());
        // "1a" no longer parses as an integer.
        integer.getTF().getDocument().insertString(1, "a", null);
        assertEquals(Color.RED, integer.getBackground());
    }

    private void assertFocusLost(JPanel field, JTextField textField, String text, boolean accepted) {
        calls.clear();
        textField.setText(text);
        focus(textField, false);
        assertEquals(List.of("lost " + accepted), calls, text);
        assertEquals(accepted ? Color.GRAY : Color.RED, field.getBackground(), text);
    }

    private static void focus(JTextField textField, boolean gained) {
        FocusEvent event = new FocusEvent(textField, gained ? FocusEvent.FOCUS_GAINED : FocusEvent.FOCUS_LOST);
        for (FocusListener listener : textField.getFocusListeners()) {
            // Only the field's own listener is called; the platform's focus listeners are skipped,
            // so no real focus is needed.
            if (listener.getClass().getSimpleName().equals("Controler")) {
                if (gained) {
                    listener.focusGained(event);
                } else {
                    listener.focusLost(event);
                }
            }
        }
    }
}

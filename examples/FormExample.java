/*
 * Builds a small form of bounded number fields and prints the result of each field's check when it
 * loses focus. Each field gets its callback before the rows are built, and then the form goes into
 * a frame. Four rows show the row variants: one with a mnemonic key, one plain, one not editable,
 * and one whose label becomes a titled border. The frame is packed twice around a pack of the form
 * itself.
 */
import bs.utils.AfterFocusChange;
import bs.utils.JInputDouble;
import bs.utils.JInputInteger;
import bs.utils.PanelInfo;
import bs.utils.Position;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Przykład użycia bs.utils: formularz z polami liczbowymi, który wypisuje wynik sprawdzenia po
 * każdej zmianie fokusu.
 */
public class FormExample {

    public static void main(String[] args) {
        // Bounds 1 to 100 with the starting text "10"; the double field below takes 0 to 1 with
        // "0.5".
        JInputInteger count = new JInputInteger(1, 100, "10");
        JInputDouble ratio = new JInputDouble(0, 1, "0.5");
        count.setAction(new AfterFocusChange() {
            public void afterFocusLost(boolean ok) {
                // Prints the callback's verdict next to what getValue and inRange read from the
                // current text, so the two can be compared.
                System.out.println("Liczba: ok=" + ok + ", getValue()=" + count.getValue() + ", inRange()=" + count.inRange());
            }

            // Left empty: the interface needs this method, but nothing is shown when focus is
            // gained.
            public void afterFocusGained(boolean ok) {
            }
        });
        ratio.setAction(new AfterFocusChange() {
            public void afterFocusLost(boolean ok) {
                System.out.println("Stosunek: ok=" + ok + ", getValue()=" + ratio.getValue() + ", inRange()=" + ratio.inRange());
            }

            public void afterFocusGained(boolean ok) {
            }
        });

        Vector<Position> rows = new Vector<>();
        rows.add(new Position(new JLabel("Liczba (1-100):"), count, KeyEvent.VK_L));
        rows.add(new Position(new JLabel("Stosunek (0-1):"), ratio));
        // The false flag keeps this row disabled even though the form itself is editable.
        rows.add(new Position(new JLabel("Tylko do odczytu:"), new JTextField("stała", 10), -1, false));
        // The second true turns the label "Uwagi" into the row's titled border instead of a
        // component.
        rows.add(new Position(new JLabel("Uwagi"), new JTextField(15), -1, true, true));
        PanelInfo form = new PanelInfo(320, rows, true, BorderFactory.createLineBorder(Color.BLACK), 5);

        JFrame frame = new JFrame("bs.utils");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(form);
        frame.pack();
        // The first frame pack lays the rows out, so the form's pack can add up their real
        // heights. The second frame pack then resizes the window to the result.
        form.pack();
        frame.pack();
        frame.setVisible(true);
    }
}

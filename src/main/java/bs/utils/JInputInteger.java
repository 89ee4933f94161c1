package bs.utils;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Klasa udostępnia zmienną tekstową przechowującą int w wygodny sposób.
 */
public class JInputInteger extends JPanel {

    /**
     * pole teksstowe
     */
    private JTextField tf;

    /**
     * minimalna akceptowalna wartość
     */
    private int lowerBound;

    /**
     * maksymalna akceptowalna wartość
     */
    private int upperBound;

    /**
     * kolor nofocus
     */
    private Color nofocus = new Color(211, 211, 211);

    /**
     * kolor focus
     */
    private Color focus = new Color(203, 203, 250);

    /**
     * kolor błędu
     */
    private Color error = new Color(235, 176, 105);

    /**
     * Działanie programu po zmainie koloru na podstawie zdarzenia FocusGained i FocusLost
     */
    private AfterFocusChange action = null;

    /**
     * Konstruktor dla klasy JInputInteger.
     *
     * @param lowerBound dolna dopuzczalna wartość
     * @param upperBound górna dopuzczalna wartość
     * @param nofocus    kolor nofocus
     * @param focus      kolor focus
     * @param error      kolor error
     * @param s          wartość początkowa
     * @param width      szerokość okna tekstowego
     */
    public JInputInteger(int lowerBound, int upperBound, Color nofocus, Color focus, Color error, String s, int width) {
        super();
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.nofocus = nofocus;
        this.focus = focus;
        this.error = error;
        setBackground(nofocus);
        // The width is in columns, meaning character widths, and not in pixels.
        tf = new JTextField(s, width);

        Controler validator = new Controler();
        tf.addFocusListener(validator);
        AbstractDocument doc = (AbstractDocument) tf.getDocument();
        doc.setDocumentFilter(new IsInteger());
        this.add(tf);
    }

    /**
     * Konstruktor dla klasy JInputInteger.
     *
     * @param lowerBound dolna dopuzczalna wartość
     * @param upperBound górna dopuzczalna wartość
     * @param nofocus    kolor nofocus
     * @param focus      kolor focus
     * @param error      kolor error
     * @param s          wartość początkowa
     */
    public JInputInteger(int lowerBound, int upperBound, Color nofocus, Color focus, Color error, String s) {
        // The default width is 12 columns, the same as the fixed width in JInputDouble.
        this(lowerBound, upperBound, nofocus, focus, error, s, 12);
    }

    /**
     * Konstruktor dla klasy JInputInteger.
     *
     * @param lowerBound dolna dopuzczalna wartość
     * @param upperBound górna dopuzczalna wartość
     * @param nofocus    kolor nofocus
     * @param focus      kolor focus
     * @param error      kolor error
     */
    public JInputInteger(int lowerBound, int upperBound, Color nofocus, Color focus, Color error) {
        this(lowerBound, upperBound, nofocus, focus, error, "");
    }

    /**
     * Konstruktor dla klasy JInputInteger.
     *
     * @param lowerBound dolna dopuzczalna wartość
     * @param upperBound górna dopuzczalna wartość
     */
    public JInputInteger(int lowerBound, int upperBound) {
        this(lowerBound, upperBound, new Color(211, 211, 211), new Color(203, 203, 250), new Color(235, 176, 105), "");
    }

    /**
     * Konstruktor dla klasy JInputInteger.
     *
     * @param lowerBound dolna dopuzczalna wartość
     * @param upperBound górna dopuzczalna wartość
     * @param width      szerokość okna tekstowego
     */
    public JInputInteger(int lowerBound, int upperBound, int width) {
        this(lowerBound, upperBound, new Color(211, 211, 211), new Color(203, 203, 250), new Color(235, 176, 105), "", width);
    }

    /**
     * Konstruktor dla klasy JInputInteger.
     *
     * @param lowerBound dolna dopuzczalna wartość
     * @param upperBound górna dopuzczalna wartość
     * @param s          wartość początkowa
     * @param width      szerokość okna tekstowego
     */
    public JInputInteger(int lowerBound, int upperBound, String s, int width) {
        this(lowerBound, upperBound, new Color(211, 211, 211), new Color(203, 203, 250), new Color(235, 176, 105), s, width);
    }

    /**
     * Konstruktor dla klasy JInputInteger.
     *
     * @param lowerBound dolna dopuzczalna wartość
     * @param upperBound górna dopuzczalna wartość
     * @param s          wartość początkowa
     */
    public JInputInteger(int lowerBound, int upperBound, String s) {
        this(lowerBound, upperBound, new Color(211, 211, 211), new Color(203, 203, 250), new Color(235, 176, 105), s);
    }

    /**
     * Konstruktor dla klasy JInputInteger.
     */
    public JInputInteger() {
        // The full int range means only parse failures, such as non-digits or overflow beyond the
        // int range, are rejected.
        this(Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Metoda ustawiająca działanie programu, które jest wywoływane po zmianie fokusu pola tekstowego.
     *
     * @param action działanie
     */
    public void setAction(AfterFocusChange action) {
        this.action = action;
    }

    /**
     * Metoda odpowiedzialna za pobranie wartości tekstowej i zamiana jej na liczbę całkowitą.
     *
     * @return wartość z okna tekstowego
     */
    public int getValue() {
        String s = tf.getText();
        if (s.isEmpty()) return 0;
        int i = 0;
        try {
            // Unlike JInputDouble there is no comma retry, and unparsable or overflowing text
            // reads as 0.
            i = Integer.parseInt(s);
        } catch (NumberFormatException nfe1) {
        }
        return i;
    }

    /**
     * Metoda zwraca informacje czy wpisana wartość mieści się w ustalanym zakresie.
     *
     * @return true jeśli wartość wędzie w podanej ramie, flase jeśli nie
     */
    public boolean inRange() {
        int i;
        try {
            // Empty text counts as 0, as in getValue, but text that does not parse is out of range.
            i = tf.getText().isEmpty() ? 0 : Integer.parseInt(tf.getText());
        } catch (NumberFormatException nfe) {
            return false;
        }
        // The bounds are inclusive on both ends.
        if (i < lowerBound || i > upperBound) return false;
        return true;
    }

    /**
     * Metoda rejestracji aktywnością komponentu ActionListiene
     *
     * @param al komponent ActionListener
     */
    public void addActionListener(ActionListener al) {
        tf.addActionListener(al);
    }

    /**
     * Metoda rejestruje komponent KeyListener w polu tekstowym.
     *
     * @param kl obiekt KeyListener
     */
    public void addKeyListener(KeyListener kl) {
        tf.addKeyListener(kl);
    }

    /**
     * Metoda przełącza między stanami:edytowalny-nie edytowalny
     *
     * @param b true jeśli edytowalny, false jeśli nie
     */
    public void setEditable(boolean b) {
        tf.setEditable(b);
    }

    /**
     * Metoda odpowiedzialna za usatwienie kursora
     */
    public void setFocus() {
        tf.requestFocus();
    }

    /**
     * Metoda odpowiedzialna za usatwienie kursora
     */
    public void requestFocus() {
        tf.requestFocus();
    }

    /**
     * Metoda ustawiająca tekst. Zastępuje wprowadzony.
     *
     * @param s wstawiane na siłę napsiany text
     */
    public void setText(String s) {
        tf.setText(s);
    }

    /**
     * Metoda zwraca tekst, który znajduje się w polu tekstowym.
     *
     * @return wprowadzony tekst
     */
    public String getText() {
        return tf.getText();
    }

    /**
     * Metoda zaznacza cały tekst w polu JTextField, który może być skopiowany za pomocą polecenia Ctrl-C.
     */
    public void selectAll() {
        tf.selectAll();
    }

    /**
     * Metoda ustawiąca komendę akcji pola tekstowego
     *
     * @param ac nowa komenda
     */
    public void setActionCommand(String ac) {
        tf.setActionCommand(ac);
    }

    /**
     * Metoda zwracająca referencje do object JTextField.
     *
     * @return obiekt JTextField
     */
    public JTextField getTF() {
        return tf;
    }

    /**
     * Klasa wewnetrzna. Nasłuchuje zdaeznia FocusLost i FocusGained i zmienie kolor w zależności od zdarzenia.
     */
    class Controler implements FocusListener {

        /**
         * Metoda wywoływana przy zdarzaniu Focus Gained, zmieniająca kolor i działanie programu.
         */
        public void focusGained(FocusEvent fe) {
            JTextField tf = (JTextField) fe.getSource();
            Container pane = tf.getParent();
            // A failed isOk has already beeped and requested focus back, so the callback receives
            // false with the field still holding focus.
            if (!isOk(tf)) {
                pane.setBackground(error);

                if (action != null) action.afterFocusGained(false);
            } else {
                pane.setBackground(focus);
                if (action != null) action.afterFocusGained(true);
            }
            pane.repaint();
        }

        /**
         * Metoda wywoływana przy zdarzaniu Focus Lost, zmieniająca kolor i działanie programu.
         */
        public void focusLost(FocusEvent fe) {
            JTextField tf = (JTextField) fe.getSource();
            Container pane = tf.getParent();
            if (!isOk(tf)) {
                pane.setBackground(error);
                if (action != null) action.afterFocusLost(false);
            } else {
                // The field returns to the no-focus colour only when its text is valid, and
                // otherwise the error colour stays.
                pane.setBackground(nofocus);
                if (action != null) action.afterFocusLost(true);
            }
            pane.repaint();
        }

        /**
         * Metoda pobiera zawartość okna tekstowego i sprawdza czy jest w zakresie.
         */
        private boolean isOk(JTextField tf) {
            String s = tf.getText();
            int i = 0;

            Container pane = tf.getParent();
            if (s.isEmpty()) {
                // An empty field counts as 0, so it is rejected only when 0 lies outside the
                // bounds, for example with bounds 1 to 10.
                if (lowerBound > 0 || upperBound < 0) {
                    pane.getToolkit().beep();
                    pane.setBackground(error);
                    pane.repaint();
                    tf.requestFocus();
                    return false;
                }
                return true;
            }

            try {
                // Integer.parseInt accepts a leading sign, but rejects spaces, decimals and values
                // beyond the int range.
                i = Integer.parseInt(s);
            } catch (NumberFormatException nfe) {
                pane.getToolkit().beep();
                pane.setBackground(error);
                pane.repaint();
                tf.requestFocus();
                return false;
            }

            if (i < lowerBound || i > upperBound) {
                pane.getToolkit().beep();
                pane.setBackground(error);
                pane.repaint();
                tf.requestFocus();
                return false;
            }
            return true;
        }

    }

    /**
     * Klasa wewnętrzna. Filtr dokumentu dla liczby całkowitej. Gdy wartość nie jest poprawna, tło przyjmuje kolor błędu.
     */
    class IsInteger extends DocumentFilter {

        /**
         * pobiera parametr i sparawdza czy mieści się w zakresie
         */
        private boolean isOk(String s) {
            int i = 0;
            // Empty text is shown as valid while editing, even if 0 is out of range, and the focus
            // check catches that case.
            if (s.isEmpty()) return true;

            try {
                i = Integer.parseInt(s);
            } catch (NumberFormatException nfe1) {
                return false;
            }
            if (i < lowerBound || i > upperBound) return false;
            return true;
        }

        /**
         * wstawia ciąg znaków
         */
        public void insertString(FilterBypass fb, int offs, String str, AttributeSet a) throws BadLocationException {
            // The edit is always applied, and the filter only changes the colour.
            super.insertString(fb, offs, str, a);
            check();
        }

        /**
         * zastępuje ciąg znaków
         */
        public void replace(FilterBypass fb, int offs, int length, String str, AttributeSet a) throws BadLocationException {
            super.replace(fb, offs, length, str, a);
            check();
        }

        /**
         * usuwa część ciagu znaków
         */
        public void remove(FilterBypass fb, int offs, int length) throws BadLocationException {
            super.remove(fb, offs, length);
            check();
        }


        /**
         * Sprawdza zawartość pola i ustawia kolor tła.
         */
        private void check() {
            Container pane = tf.getParent();
            String s = tf.getText();
            if (isOk(s)) {
                pane.setBackground(focus);
            } else {
                pane.setBackground(error);
            }

        }

    }

}

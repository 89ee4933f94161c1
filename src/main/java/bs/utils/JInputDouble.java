package bs.utils;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Klasa udostępnia zmienną tekstową przechowującą double w wygodny sposób.
 */
public class JInputDouble extends JPanel {

    /**
     * pole teksstowe
     */
    private JTextField tf;

    /**
     * minimalna akceptowalna wartość
     */
    private double lowerBound;

    /**
     * maksymalna akceptowalna wartość
     */
    private double upperBound;

    /**
     * dlugosc pola tekstowego
     */
    private int width = 12;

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
     * Konstruktor dla klasy JInputDouble.
     *
     * @param lowerBound - dolna dopuzczalna wartość
     * @param upperBound - górna dopuzczalna wartość
     * @param nofocus    - kolor nofocus
     * @param focus      - kolor focus
     * @param error      - kolor error
     * @param s          - wartość początkowa
     */
    public JInputDouble(double lowerBound, double upperBound, Color nofocus, Color focus, Color error, String s) {
        super();
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.nofocus = nofocus;
        this.focus = focus;
        this.error = error;
        // The panel behind the field carries the colour state, so this sets the initial no-focus
        // colour.
        setBackground(nofocus);
        tf = new JTextField(s, width);
        tf.setEditable(true);

        // The focus listener validates on focus gain and loss, while the document filter below
        // recolours on every edit.
        Controler validator = new Controler();
        tf.addFocusListener(validator);
        // The cast holds for the default document of a JTextField, and the filter needs an
        // AbstractDocument.
        AbstractDocument doc = (AbstractDocument) tf.getDocument();
        doc.setDocumentFilter(new IsDouble());
        this.add(tf);
    }

    /**
     * Konstruktor dla klasy JInputDouble.
     *
     * @param lowerBound
     * @param upperBound
     * @param nofocus
     * @param focus
     * @param error
     */
    public JInputDouble(double lowerBound, double upperBound, Color nofocus, Color focus, Color error) {
        this(lowerBound, upperBound, nofocus, focus, error, "");
    }

    /**
     * Konstruktor dla klasy JInputDouble.
     *
     * @param lowerBound
     * @param upperBound
     */
    public JInputDouble(double lowerBound, double upperBound) {
        this(lowerBound, upperBound, new Color(211, 211, 211), new Color(203, 203, 250), new Color(235, 176, 105), "");
    }

    /**
     * Konstruktor dla klasy JInputDouble.
     *
     * @param lowerBound
     * @param upperBound
     * @param s
     */
    public JInputDouble(double lowerBound, double upperBound, String s) {
        this(lowerBound, upperBound, new Color(211, 211, 211), new Color(203, 203, 250), new Color(235, 176, 105), s);
    }

    /**
     * Konstruktor dla klasy JInputDouble.
     */
    public JInputDouble() {
        // -Double.MAX_VALUE is the most negative finite double, so any finite parsed value lies in
        // range.
        this(-Double.MAX_VALUE, Double.MAX_VALUE);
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
     * Metoda odpowiedzialna za pobranie wartości tekstowej i zamiana jej na liczbę zmiennoprzecinkową.
     *
     * @return - wartość z okna tekstowego
     */
    public double getValue() {
        String s = tf.getText();
        // An empty field reads as 0, matching how the validators treat empty text.
        if (s.isEmpty()) return 0;
        double d = 0;
        try {
            d = Double.parseDouble(s);
        } catch (NumberFormatException nfe1) {
            // A comma decimal separator is accepted on a second attempt, so "2,5" reads as 2.5.
            s = s.replace(',', '.');
            try {
                d = Double.parseDouble(s);
            } catch (NumberFormatException nfe2) {
                // Text that is not a number reads as NaN, which inRange reports as out of range.
                d = Double.NaN;
            }
        }
        return d;
    }

    /**
     * Metoda zwraca informacje czy wpisana wartość mieści się w ustalanym zakresie.
     *
     * @return true jeśli wartość wędzie w podanej ramie, flase jeśli nie
     */
    public boolean inRange() {
        double d = getValue();
        // The bounds are inclusive, and NaN, from "NaN" or from text that is not a number, fails
        // both comparisons and reports out of range.
        if (d >= lowerBound && d <= upperBound) return true;
        return false;
    }

    /**
     * Metoda rejestracji aktywnością komponentu ActionListiene
     *
     * @param al - komponent ActionListener
     */
    public void addActionListener(ActionListener al) {
        tf.addActionListener(al);
    }

    /**
     * Metoda rejestruje komponent KeyListener w polu tekstowym.
     *
     * @param kl - obiekt KeyListener
     */
    @Override
    public void addKeyListener(KeyListener kl) {
        tf.addKeyListener(kl);
    }

    /**
     * Metoda przełącza między stanami:edytowalny-nie edytowalny
     *
     * @param b - true jeśli edytowalny, false jeśli nie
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
     * @param ac - nowa komenda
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
     * Metoda rejestruje komponent DocumentListener. W momencie zmiany dokumentu wywoływane są metody nasłuchującego.
     *
     * @param dl nasłuchiwacz
     */
    public void addDocumentListener(DocumentListener dl) {
        tf.getDocument().addDocumentListener(dl);
    }

    /**
     * Metoda ustawiająca szerokość wyrażoną w wielkości fontów
     *
     * @param n liczba kolumn
     */
    public void setColumns(int n) {
        tf.setColumns(n);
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
            // isOk has already beeped, set the error colour and requested focus back on failure,
            // so this only repeats the colour and reports to the callback.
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
                // The no-focus colour is set only for valid text, so an invalid field keeps the
                // error colour after it loses focus.
                pane.setBackground(nofocus);
                if (action != null) action.afterFocusLost(true);
            }
            pane.repaint();
        }

        /**
         * Metoda pobiera zawartość okna tekstowego, ewentualnie zmienia , w . i sprawdza czy mieści się w zakresie.
         */
        private boolean isOk(JTextField tf) {
            String s = tf.getText();
            double d = 0;
            boolean ok = true;

            Container pane = tf.getParent();
            if (s.isEmpty()) {
                // An empty field counts as 0, so it is invalid only when 0 lies outside the
                // bounds.
                if (!(0 >= lowerBound && 0 <= upperBound)) {
                    pane.getToolkit().beep();
                    pane.setBackground(error);
                    pane.repaint();
                    // On any failure focus is requested back to the field, keeping the user in it
                    // until the value is fixed.
                    tf.requestFocus();
                    return false;
                }
                return true;
            }

            try {
                d = Double.parseDouble(s);
            } catch (NumberFormatException nfe1) {
                s = s.replace(',', '.');
                try {
                    d = Double.parseDouble(s);
                    // The field text is rewritten with the dot form, so "2,5" becomes "2.5". This
                    // edit passes through the document filter again.
                    tf.setText(s);
                } catch (NumberFormatException nfe2) {
                    ok = false;
                }
            }
            if (!ok) {
                pane.getToolkit().beep();
                pane.setBackground(error);
                pane.repaint();
                tf.requestFocus();
                return false;
            }
            if (!(d >= lowerBound && d <= upperBound)) {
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
     * Klasa wewnętrzna. Filtr dokumentu dla liczby zmiennoprzecinkowej. Gdy wartość nie jest poprawna, tło przyjmuje kolor błędu.
     */
    class IsDouble extends DocumentFilter {

        /**
         * pobiera parametr i sparawdza czy mieści się w zakresie
         */
        private boolean isOk(String s) {
            // This check only recolours and rejects nothing, so every edit is kept even when it is
            // invalid.
            double d = 0;
            if (s.isEmpty()) return true;

            try {
                d = Double.parseDouble(s);
            } catch (NumberFormatException nfe1) {
                boolean ok = true;
                s = s.replace(',', '.');
                try {
                    d = Double.parseDouble(s);
                } catch (NumberFormatException nfe2) {
                    ok = false;
                }
                if (!ok) return false;
            }
            // Partial input such as "-" or "1e" fails to parse and shows the error colour while it
            // is being typed.
            if (d < lowerBound || d > upperBound) return false;
            return true;
        }

        /**
         * wstawia ciąg znaków
         */
        public void insertString(FilterBypass fb, int offs, String str, AttributeSet a) throws BadLocationException {
            // The edit is applied first so that check reads the resulting text rather than the
            // text before it.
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
            // The field's text is read instead of the bypass arguments because the edit is already
            // in the document by now.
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

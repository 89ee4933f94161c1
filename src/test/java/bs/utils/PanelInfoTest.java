/*
 * Checks the form built from label and component rows, and the layout that stacks those rows. The
 * tests cover when a row is enabled, how a row shows its label, how pack adds up the height, and
 * where the layout places and sizes its children.
 */
package bs.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;

/**
 * The rules of the label/component form and of its vertical layout.
 */
class PanelInfoTest {

    @Test
    void rowIsEnabledOnlyWhenPanelAndPositionAreEditable() {
        JTextField editable = new JTextField();
        JTextField fixed = new JTextField();
        // A row is enabled only when both the form and its position are editable.
        new PanelInfo(200, rows(new Position(new JLabel("a"), editable), new Position(new JLabel("b"), fixed, -1, false)),
                true, null, 5);
        assertTrue(editable.isEnabled());
        assertFalse(fixed.isEnabled());
        // The same field, now in a form that is not editable, becomes disabled.
        new PanelInfo(200, rows(new Position(new JLabel("a"), editable)), false, null, 5);
        assertFalse(editable.isEnabled());
    }

    @Test
    void borderRowsMnemonicsAndLabelFont() {
        JLabel titled = new JLabel("Uwagi");
        JLabel keyed = new JLabel("Liczba");
        JLabel plain = new JLabel("Stosunek");
        Font font = new Font("Monospaced", Font.PLAIN, 12);
        PanelInfo form = new PanelInfo(200, rows(new Position(titled, new JTextField(), -1, true, true),
                new Position(keyed, new JTextField(), KeyEvent.VK_L), new Position(plain, new JTextField())), true, null, 5, font);
        JPanel row = (JPanel) form.getComponent(0);
        assertEquals("Uwagi", ((TitledBorder) row.getBorder()).getTitle());
        // A titled row shows its label only as the border title, not as a child component.
        assertFalse(Arrays.asList(row.getComponents()).contains(titled));
        assertTrue(Arrays.asList(((JPanel) form.getComponent(1)).getComponents()).contains(keyed));
        assertEquals(KeyEvent.VK_L, keyed.getDisplayedMnemonic());
        assertEquals(0, plain.getDisplayedMnemonic());
        // The font passed to the form is applied to the labels.
        assertEquals(font, plain.getFont());
    }

    @Test
    void packSumsRowHeightsPaddingAndInsets() {
        PanelInfo form = new PanelInfo(200, rows(new Position(new JLabel("Uwagi"), new JTextField(10), -1, true, true),
                new Position(new JLabel("Liczba"), new JTextField(10))), true, new EmptyBorder(4, 3, 4, 3), 5);
        // Setting the size and laying out first gives the rows real heights, which pack then adds
        // up.
        form.setSize(form.getPreferredSize());
        form.doLayout();
        form.pack();
        // Starts at 8, the top and bottom of the form's empty border (4 + 4). Each row then adds
        // its height, the padding of 5 and its own insets.
        int height = 8;
        for (Component component : form.getComponents()) {
            Insets insets = ((JPanel) component).getInsets();
            height += component.getHeight() + 5 + insets.top + insets.bottom;
        }
        assertEquals(height, form.getPreferredSize().height);
        // The width is the row width plus the 3 + 3 side insets.
        assertEquals(form.getComponent(0).getWidth() + 6, form.getPreferredSize().width);
    }

    @Test
    void verticalLayoutPlacesRowsBelowHalfTheMarginWithPaddingAfterEach() {
        JPanel parent = new JPanel(new VerticalLayout(100, 4, 10));
        parent.setBorder(new EmptyBorder(3, 2, 3, 2));
        JPanel narrow = new JPanel();
        narrow.setPreferredSize(new Dimension(50, 20));
        JPanel wide = new JPanel();
        wide.setPreferredSize(new Dimension(150, 30));
        parent.add(narrow);
        parent.add(wide);
        // Width is the widest row plus the 2 + 2 side insets: 150 + 4 = 154. Height is the 3 + 3
        // insets, the margin of 10, and each row followed by 4 of padding.
        assertEquals(new Dimension(154, 6 + 10 + 20 + 4 + 30 + 4), parent.getPreferredSize());
        // The minimum size leaves out the padding after each row.
        assertEquals(new Dimension(154, 6 + 10 + 20 + 30), parent.getMinimumSize());
        parent.setSize(300, 100);
        parent.doLayout();
        // The first row starts at the top inset plus half the margin, 3 + 5, and is stretched to
        // 300 - 4 = 296.
        assertEquals(new Rectangle(2, 3 + 5, 296, 20), narrow.getBounds());
        assertEquals(new Rectangle(2, 3 + 5 + 24, 296, 30), wide.getBounds());

        wide.setPreferredSize(new Dimension(60, 30));
        // Once every row is narrower than 100, that width is used instead: 100 + 4 = 104.
        assertEquals(104, parent.getPreferredSize().width);
    }

    private static Vector<Position> rows(Position... positions) {
        return new Vector<>(Arrays.asList(positions));
    }
}

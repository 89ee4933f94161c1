package bs.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Stacks one row per Position vertically using VerticalLayout, with each row holding a label and
 * its component.
 */
public class PanelInfo extends JPanel {
    /**
     * Version identifier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The padding between the subpanels.
     */
    private int pad = 0;

    /**
     * The subpanels that contain the label and component pairs.
     */
    private ArrayList<JPanel> panels = new ArrayList<>();

    /**
     * Creates a panel that stacks the specified label and component pairs
     * vertically, with the specified border, padding, label font and vertical
     * margins.
     */
    public PanelInfo(int width, Vector<Position> positions, boolean enabled, Border border, int pad, Font font,
                     int margin) {
        super();
        this.pad = pad;

        setBorder(border);
        setLayout(new VerticalLayout(width, pad, margin));

        for (Position e : positions) {
            JComponent c = e.getComponent();
            // A component is enabled only when the whole panel is enabled and its own Position is
            // editable.
            c.setEnabled(enabled && e.isEditable());
            JLabel l = e.getLabel();
            l.setLabelFor(c);
            if (font != null) l.setFont(font);
            // A negative key, -1 by default, means the label gets no mnemonic.
            if (e.getKey() >= 0) {
                l.setDisplayedMnemonic(e.getKey());
            }
            JPanel panel = new JPanel();
            panel.setLayout(new FlowLayout(FlowLayout.LEFT));
            // In border mode the label text becomes the titled border and the JLabel itself is not
            // added.
            if (e.isBorder()) {
                panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), l
                        .getText()));
                panel.add(c);
            } else {
                panel.add(l);
                panel.add(c);
            }

            add(panel);
            panels.add(panel);
        }
    }

    /**
     * Creates a panel that stacks the specified label and component pairs
     * vertically, with the specified border, padding and label font.
     */
    public PanelInfo(int width, Vector<Position> positions, boolean enabled, Border border, int pad,
                     Font f) {
        this(width, positions, enabled, border, pad, f, 0);
    }

    /**
     * Creates a panel that stacks the specified label and component pairs
     * vertically, with the specified border and padding.
     */
    public PanelInfo(int width, Vector<Position> positions, boolean enabled, Border border, int pad) {
        this(width, positions, enabled, border, pad, null, 0);
    }

    /**
     * Convenience method that paints the background of each subpanel with the
     * specified color.
     */
    public void setPanelsBackground(Color color) {
        for (JPanel panel : panels) {
            panel.setBackground(color);
        }
    }

    /**
     * Convenience method that sets this panel's preferred size from the current
     * sizes and insets of its subpanels. Padding between each row is based on
     * the base padding.
     */
    public void pack() {
        Insets margins = getInsets();
        int totalHeight = margins.top + margins.bottom;
        int preferredWidth = margins.left + margins.right;
        for (Component comp : getComponents()) {
            // The cast assumes every child is a JPanel, which holds while only the constructor
            // adds children.
            JPanel current = (JPanel) comp;
            // getSize is zero before the first layout, so calling this before the panel is laid
            // out gives only insets and padding.
            Dimension dimension = current.getSize();
            totalHeight += dimension.height;
            Insets pm = current.getInsets();
            // Each row adds the padding and its own vertical insets on top of its current height.
            totalHeight += pad + pm.top + pm.bottom;
            preferredWidth = Math.max(preferredWidth, dimension.width + margins.left + margins.right);
        }
        this.setPreferredSize(new Dimension(preferredWidth, totalHeight));
    }
}

package bs.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * Places each child at the full width on its own row, one below another, at its preferred height.
 */
public class VerticalLayout implements LayoutManager {

        /**
         * The padding between rows.
         */
        private int pad;

        /**
         * The preferred width of the rows, without the container insets.
         */
        private int preferredWidth;

        /**
         * The vertical margins applied around the entire panel.
         */
        private int verticalMargins;

        /**
         * Creates a new vertical layout with the specified preferred width,
         * padding and global vertical margins values.
         */
        public VerticalLayout(int preferredSizeWidth, int pad, int verticalMargins) {
                super();
                this.pad = pad;
                this.preferredWidth = preferredSizeWidth;
                this.verticalMargins = verticalMargins;
        }

        /**
         * Creates a new vertical layout with the specified preferred width and
         * padding values.
         */
        public VerticalLayout(int preferredSizeWidth, int pad) {
                this(preferredSizeWidth, pad, 0);
        }

        /**
         * Creates a new vertical layout with the specified preferred width.
         */
        public VerticalLayout(int preferredSizeWidth) {
                this(preferredSizeWidth, 0, 0);
        }

        /**
         * Called when a component is added to the parent. The current
         * implementation has no side effect on this layout.
         */
        public void addLayoutComponent(String name, Component comp) {
        }

        /**
         * Called when a component is removed from the parent. The current
         * implementation has no side effect on this layout.
         */
        public void removeLayoutComponent(Component comp) {
        }

        /**
         * Called by the parent in order to get the preferred layout size.
         */
        public Dimension preferredLayoutSize(Container parent) {
                // The preferred size includes the padding between rows, while the minimum size
                // uses zero padding.
                return computeSize(parent, pad);
        }

        /**
         * Called by the parent in order to get the minimum layout size.
         */
        public Dimension minimumLayoutSize(Container parent) {
                return computeSize(parent, 0);
        }

        /**
         * Lays out the components of the given container, one below another.
         */
        public void layoutContainer(Container parent) {
                Component[] components = parent.getComponents();
                Insets margins = parent.getInsets();
                // połowa marginesu pionowego nad pierwszym wierszem
                int yPos = margins.top + verticalMargins / 2;

                for (Component current : components) {
                        Dimension size = current.getPreferredSize();
                        // Each row takes the container's actual width, less its insets.
                        Rectangle bounds = new Rectangle(margins.left, yPos, parent.getWidth()
                                        - (margins.left + margins.right), size.height);
                        // Padding is added after every row, including the last one.
                        yPos += size.height + pad;
                        current.setBounds(bounds);
                }
        }

        /**
         * Computes the overall size of the container parent, based on its
         * components and the specified sub components padding. The padding can
         * either be the default 0 padding, or this layout's pad when computing
         * the preferred size.
         */
        protected Dimension computeSize(Container parent, int pad) {
                Component[] components = parent.getComponents();
                Insets margins = parent.getInsets();
                // Every row is at least the preferred width, and it widens to fit the widest child
                // plus the insets.
                int width = preferredWidth + margins.left + margins.right;
                // The whole vertical margin is counted here, while layoutContainer places half of
                // it above the first row.
                int totalHeight = margins.top + margins.bottom + verticalMargins;

                for (Component current : components) {
                        Dimension size = current.getPreferredSize();
                        width = Math.max(width, size.width + margins.left + margins.right);
                        // wysokosc wiersza
                        totalHeight += size.height;

                        // odstep miedzy wierszami
                        totalHeight += pad;

                }
                return new Dimension(width, totalHeight);
        }
}

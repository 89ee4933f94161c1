package bs.utils;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

/**
 * Pomocnicze metody statyczne.
 */
public class Utilities {

    /**
     * Zwraca obszar ekranu dostępny dla okien (bez pasków zadań) pomniejszony o podaną szerokość i
     * wysokość.
     *
     * @param width  szerokość odejmowana od dostępnego obszaru
     * @param height wysokość odejmowana od dostępnego obszaru
     * @return dostępny obszar ekranu
     */
    public static Dimension avalaibleScreen(int width, int height) {
        // Maximum window bounds leave out task bars; in a headless environment this call throws
        // HeadlessException.
        Rectangle bounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        // Not clamped: a width or height larger than the screen gives a negative dimension.
        return new Dimension(bounds.width - width, bounds.height - height);
    }
}

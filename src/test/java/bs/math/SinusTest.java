/*
 * Drives the Sinus window on the event thread the way a user would, and reads its private fields
 * by reflection to check results. Each test opens a window through main and disposes every window
 * afterwards. compute presses a start button, joins the worker's thread, and then flushes the
 * event queue so that updates posted back are applied before the asserts. histogram and terms work
 * out the expected values on their own: 1000 equal cells over [-1, 1], and the list of
 * sin(n·alpha) terms.
 */
package bs.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bs.utils.JInputDouble;
import bs.utils.JInputInteger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.MediaTracker;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the window that main builds, as a user would, under a display.
 */
class SinusTest {

  /**
   * Like Runnable but allowed to throw, so reflective calls fit in the lambdas passed to onEdt.
   */
  interface Action {
    void run() throws Exception;
  }

  private Sinus sinus;

  @BeforeEach
  void open() throws Exception {
    onEdt(() -> Sinus.main(new String[0]));
    // Frame.getFrames also lists frames disposed by earlier tests, so only the displayable Sinus
    // is kept.
    for (Frame frame : Frame.getFrames()) {
      if (frame instanceof Sinus && frame.isDisplayable()) {
        sinus = (Sinus) frame;
      }
    }
  }

  @AfterEach
  void close() throws Exception {
    onEdt(() -> {
      // Dialogs are disposed too, so a dialog left open cannot be picked up by awaitDialog in the
      // next test.
      for (Window window : Window.getWindows()) {
        window.dispose();
      }
    });
  }

  @Test
  void startOpensTheWindowWithItsToolbarAndHelpButton() throws Exception {
    assertTrue(sinus.isShowing());
    JToolBar bar = find(sinus, JToolBar.class);
    int buttons = 0;
    for (Component component : bar.getComponents()) {
      if (component instanceof JButton) {
        buttons++;
        ImageIcon icon = (ImageIcon) ((JButton) component).getIcon();
        // COMPLETE means the image really loaded, so a missing icon resource fails here.
        assertEquals(MediaTracker.COMPLETE, icon.getImageLoadStatus());
      }
    }
    assertEquals(8, buttons);
    assertTrue(button("Wyja\u015bnienia").isShowing());
  }

  @Test
  void histogramOfSinNAlphaInRadiansAndDegrees() throws Exception {
    input("tfSteps", "1000");
    input("tfAlpha", "1");
    compute(sinus.startAlpha);
    // With alpha 1 read as radians, each term sin(n) must land in the same cell that histogram()
    // gives it.
    assertArrayEquals(histogram(1, 1000), sinus.data);
    // The starting values are the far ends of the range, so the first term replaces each of them.
    double min = 1, max = -1, modulus = 1;
    for (int n = 1; n <= 1000; n++) {
      min = Math.min(min, Math.sin(n));
      max = Math.max(max, Math.sin(n));
      modulus = Math.min(modulus, Math.abs(Math.sin(n)));
    }
    // Compared as Double.toString output, so the fields must show the full value, not a rounded
    // one.
    assertEquals("" + min, text("tfMinSin"));
    assertEquals("" + max, text("tfMaxSin"));
    assertEquals("" + modulus, text("tfMinModul"));
    // Every sine lies in [-1, 1], so the in-range count equals the 1000 steps.
    assertEquals("1000", text("tfInRange"));

    // With radians unticked, the same alpha of 1 is read as one degree.
    onEdt(() -> ((JCheckBox) get(sinus, "radians")).setSelected(false));
    compute(sinus.startAlpha);
    assertArrayEquals(histogram(Math.toRadians(1), 1000), sinus.data);
  }

  @Test
  void histogramOfFractionAndShortRunsLeaveTheButtonsReady() throws Exception {
    input("tfSteps", "1000");
    input("tfNumenator", "13");
    input("tfDenominator", "35");
    // A hundred quick runs check that each finished run leaves start and save enabled and stop
    // disabled.
    for (int run = 0; run < 100; run++) {
      compute(sinus.startFraction);
      assertTrue(sinus.startAlpha.isEnabled() && sinus.startFraction.isEnabled() && sinus.save.isEnabled());
      assertFalse(sinus.stop.isEnabled());
      // The angle is 13/35 of π, built from the numerator and denominator fields.
      assertArrayEquals(histogram(13 * Math.PI / 35, 1000), sinus.data);
    }
  }

  @Test
  void refusedInputStartsNothingAndFocusesTheField() throws Exception {
    // Each case makes exactly one field invalid: empty steps, zero steps, a non-number alpha, an
    // empty denominator. The input calls in between restore a valid value first.
    check("tfSteps", "", sinus.startAlpha);
    check("tfSteps", "0", sinus.startAlpha);
    input("tfSteps", "10");
    check("tfAlpha", "x", sinus.startAlpha);
    input("tfAlpha", "1");
    check("tfDenominator", "", sinus.startFraction);
  }

  private void check(String field, String text, JButton start) throws Exception {
    input(field, text);
    onEdt(start::doClick);
    // No worker object means no computation was started.
    assertNull(get(sinus, "worker"));
    assertFalse(sinus.stop.isEnabled());
    JComponent input = (JComponent) get(sinus, field);
    // A field may be either input type; both expose their inner text field through getTF.
    JTextField textField = input instanceof JInputInteger ? ((JInputInteger) input).getTF() : ((JInputDouble) input).getTF();
    // Polled because a focus transfer is finished by later events, not by the click itself.
    waitFor(textField::isFocusOwner);
  }

  @Test
  void stopDuringALongRunShowsPartialResults() throws Exception {
    // Ten million steps keep the worker busy long enough to be stopped partway through.
    input("tfSteps", "10000000");
    onEdt(sinus.startAlpha::doClick);
    Object worker = get(sinus, "worker");
    Thread thread = (Thread) get(worker, "thread");
    List<?> numbers = (List<?>) get(sinus, "numbers");
    // numbers holds the terms computed so far; waiting for more than 1000 proves the run is under
    // way.
    waitFor(() -> numbers.size() > 1000);
    assertFalse(((JButton) get(sinus, "graph")).isEnabled());
    // Enter in the alpha field during a run must not replace the running worker.
    onEdt(((JInputDouble) get(sinus, "tfAlpha")).getTF()::postActionEvent);
    assertEquals(worker, get(sinus, "worker"));
    onEdt(sinus.stop::doClick);
    thread.join();
    // An empty task on the event thread runs after whatever the finished thread posted, so the
    // final display update has been applied.
    onEdt(() -> { });
    assertTrue(numbers.size() < 10000000);
    // The partial histogram must account for every computed term and nothing more.
    assertEquals(numbers.size(), Arrays.stream(sinus.data).sum());
    assertEquals("" + numbers.size(), text("tfInRange"));
    assertTrue(sinus.startAlpha.isEnabled() && sinus.save.isEnabled() && ((JButton) get(sinus, "graph")).isEnabled());
    assertFalse(sinus.stop.isEnabled());
    assertFalse(text("tfMinSin").isEmpty());
  }

  @Test
  void zoomShowsBarsUnderTheirLabelsAndCancelRestoresTheHistogram() throws Exception {
    // 1200 steps of π/6 repeat a 12-term cycle, so each of its values appears 100 times.
    input("tfSteps", "1200");
    input("tfNumenator", "1");
    input("tfDenominator", "6");
    compute(sinus.startFraction);
    int[] original = sinus.data.clone();
    onEdt(() -> ((JSlider) get(sinus, "zoom")).setValue(5));
    // A left click centres the zoom. The test expects pixel 720 to map to -1 + 2·710/1000 = 0.42,
    // which means a 10-pixel left margin and 1000 pixels across [-1, 1].
    mouse(MouseEvent.MOUSE_CLICKED, 720, MouseEvent.BUTTON1);
    assertEquals(String.format("%6.2f", 3.0), ((JTextField) get(sinus, "tfScaleCoeff")).getText());
    // A scale coefficient of 3 triples the cells: 1000 × 3 = 3000.
    assertEquals(3000, sinus.data.length);
    double minX = view("minX"), maxX = view("maxX");
    assertEquals(-1 + 2 * (720 - 10) / 1000.0, (minX + maxX) / 2, 1e-9);
    // the bar of the term sin(π/6) = 0.5 stands under the label 0.5
    int x = (int) Math.round(1.5 * 1500) - (int) get(sinus, "firstIndex");
    assertEquals(0.5, minX + x * (maxX - minX) / 1000, 0.002);
    // The view is 2/3 wide around 0.42, about [0.09, 0.75], so 0.5 is the only term value inside
    // it. That is why the restricted minimum and maximum are both 0.5.
    long visible = terms(1, 6, 1200).stream().filter(a -> a >= minX && a <= maxX).count();
    assertEquals("" + visible, text("tfInRangeRestricted"));
    // A decimal comma is swapped for a dot, since the formatted fields may use the locale's
    // separator.
    assertEquals(0.5, Double.parseDouble(text("tfMinSinRestricted").replace(',', '.')), 1e-6);
    assertEquals(0.5, Double.parseDouble(text("tfMaxSinRestricted").replace(',', '.')), 1e-6);

    // refresh undoes the zoom: the original cells come back, the restricted count is cleared and
    // refresh is disabled again.
    onEdt(sinus.refresh::doClick);
    assertArrayEquals(original, sinus.data);
    assertEquals("", text("tfInRangeRestricted"));
    assertFalse(sinus.refresh.isEnabled());
  }

  @Test
  void zoomAtTheLeftEdgeAndPanningStayInsideTheHistogram() throws Exception {
    input("tfSteps", "1000");
    compute(sinus.startAlpha);
    // At the starting scale the view is 1 wide. A centre of -1 + 2·140/1000 = -0.72 would begin at
    // -1.22, so the test expects it to be held at -1.
    mouse(MouseEvent.MOUSE_CLICKED, 150, MouseEvent.BUTTON1);
    assertEquals(0, (int) get(sinus, "firstIndex"));
    assertEquals(-1, view("minX"));
    onEdt(sinus.refresh::doClick);

    // Pixel 510 centres the view on 0, giving [-0.5, 0.5].
    mouse(MouseEvent.MOUSE_CLICKED, 510, MouseEvent.BUTTON1);
    double minX = view("minX");
    mouse(MouseEvent.MOUSE_PRESSED, 500, MouseEvent.BUTTON1);
    // Dragging 100 pixels left moves the view 0.1 to the right, because 1000 pixels span a view 1
    // wide.
    mouse(MouseEvent.MOUSE_DRAGGED, 400, MouseEvent.BUTTON1);
    assertEquals(minX + 0.1, view("minX"), 1e-9);
    // With 2000 cells over [-1, 1], a view starting at -0.4 begins at cell 0.6·2000/2 = 600.
    assertEquals((int) (((view("minX") - -1) * 2000) / 2), (int) get(sinus, "firstIndex"));
    // A long drag to the right would push the view below -1, so the test expects it held at [-1,
    // 0].
    mouse(MouseEvent.MOUSE_DRAGGED, 1005, MouseEvent.BUTTON1);
    assertEquals(0, (int) get(sinus, "firstIndex"));
    assertEquals(-1, view("minX"));
    assertEquals(0, view("maxX"), 1e-9);
    assertEquals("" + Arrays.stream(sinus.data, 0, 1000).sum(), text("tfInRangeRestricted"));
  }

  /**
   * A new run started after a zoom must come back at scale 1 with refresh disabled.
   */
  @Test
  void newHistogramAfterAZoomStartsUnzoomed() throws Exception {
    input("tfSteps", "1000");
    compute(sinus.startAlpha);
    mouse(MouseEvent.MOUSE_CLICKED, 520, MouseEvent.BUTTON1);
    input("tfAlpha", "2");
    JInputDouble alpha = (JInputDouble) get(sinus, "tfAlpha");
    // Enter in the alpha field starts the computation, just as the start button would.
    onEdt(alpha.getTF()::postActionEvent);
    awaitWorker();
    assertArrayEquals(histogram(2, 1000), sinus.data);
    assertEquals("1", text("tfScaleCoeff"));
    assertTrue(sinus.startAlpha.isEnabled());
    assertFalse(sinus.refresh.isEnabled());
  }

  @Test
  void rightClickCyclesTheDrawingMode() throws Exception {
    // Each right-button release moves to the next mode, and three releases visit CHAIN, POINTS and
    // FULL in that order.
    for (Sinus.PaintModes mode : new Sinus.PaintModes[] {Sinus.PaintModes.CHAIN, Sinus.PaintModes.POINTS, Sinus.PaintModes.FULL}) {
      mouse(MouseEvent.MOUSE_RELEASED, 500, MouseEvent.BUTTON3);
      assertEquals(mode, get(sinus, "paintMode"));
    }
  }

  @Test
  void graphShowsTheDistanceToTheNearestTerm() throws Exception {
    // Twelve steps of π/6 cover one full cycle of term values.
    input("tfSteps", "12");
    input("tfNumenator", "1");
    input("tfDenominator", "6");
    compute(sinus.startFraction);
    // invokeLater instead of onEdt, because the click opens a modal dialog and invokeAndWait would
    // block until that dialog closed.
    EventQueue.invokeLater(((JButton) get(sinus, "graph"))::doClick);
    JDialog dialog = awaitDialog();
    Sinus.GraphPanel panel = find(dialog, Sinus.GraphPanel.class);
    // nearest is private, so reflection opens it to compare it with a direct search.
    Method nearest = Sinus.GraphPanel.class.getDeclaredMethod("nearest", double.class);
    nearest.setAccessible(true);
    List<Double> terms = terms(1, 6, 12);
    for (double a = 0; a <= 1; a += 0.05) {
      // 2 is the largest possible distance between two values in [-1, 1], so any term replaces it.
      double expected = 2;
      for (double term : terms) {
        expected = Math.min(expected, Math.abs(a - term));
      }
      assertEquals(expected, (double) nearest.invoke(panel, a), 1e-12);
    }
    // The graph keeps its own mode, separate from the histogram's, and cycles FULL, CHAIN and
    // POINTS.
    for (Sinus.PaintModes mode : new Sinus.PaintModes[] {Sinus.PaintModes.FULL, Sinus.PaintModes.CHAIN, Sinus.PaintModes.POINTS}) {
      onEdt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, 50, 50, 1, false, MouseEvent.BUTTON3)));
      assertEquals(mode, get(sinus, "graphMode"));
    }
    onEdt(dialog::dispose);

    input("tfSteps", "1000000");
    compute(sinus.startFraction);
    long begin = System.nanoTime();
    for (int i = 0; i <= 1000; i++) {
      nearest.invoke(panel, i / 1000.0);
    }
    // The test allows one second in total for 1001 calls over a million terms.
    assertTrue(System.nanoTime() - begin < 1e9, "a graph of a million terms draws at once");
  }

  @Test
  void saveWritesTheHistogramWithAlphaInTheNamedUnit(@TempDir Path folder) throws Exception {
    input("tfSteps", "1000");
    onEdt(() -> ((JCheckBox) get(sinus, "radians")).setSelected(false));
    compute(sinus.startAlpha);
    File file = folder.resolve("histogram.txt").toFile();
    EventQueue.invokeLater(sinus.save::doClick);
    JDialog dialog = awaitDialog();
    onEdt(() -> {
      JFileChooser chooser = find(dialog, JFileChooser.class);
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
    // 1004 lines means four header lines plus one line for each of the 1000 cells. Waiting for the
    // count avoids reading a file that is still being written.
    waitFor(() -> file.exists() && Files.readAllLines(file.toPath(), Charset.defaultCharset()).size() == 1004);
    List<String> lines = Files.readAllLines(file.toPath(), Charset.defaultCharset());
    assertTrue(lines.get(0).endsWith("sin(n*alpha)"));
    assertEquals("1 <= n <= 1000", lines.get(1));
    // alpha is written with the unit in use, here degrees because radians was unticked.
    assertEquals("alpha = 1.0(stopnie)", lines.get(2));
    assertTrue(lines.get(4).startsWith("[-500/500,-499/500)"));
    // Every cell is half-open except the last one, which is closed at 500/500.
    assertTrue(lines.get(1003).startsWith("[499/500,500/500]"));
    // The count of each cell starts at column 20; together the counts must add up to the 1000
    // steps.
    assertEquals(1000, lines.subList(4, 1004).stream().mapToInt(line -> Integer.parseInt(line.substring(20).trim())).sum());
  }

  @Test
  void colourChooserChangesTheHistogramColour() throws Exception {
    EventQueue.invokeLater(button("Wyb\u00f3r koloru")::doClick);
    JDialog dialog = awaitDialog();
    onEdt(() -> {
      find(dialog, JColorChooser.class).setColor(Color.BLUE);
      // The dialog's default button accepts the chosen colour.
      dialog.getRootPane().getDefaultButton().doClick();
    });
    waitFor(() -> Color.BLUE.equals(get(sinus, "color")));
    assertEquals(Color.BLUE, ((JTextField) get(sinus, "colorSample")).getBackground());
  }

  @Test
  void helpOpensThePageOrSaysWhyNot() throws Exception {
    EventQueue.invokeLater(button("Wyja\u015bnienia")::doClick);
    // Without browse support, the test expects a dialog explaining why, and the flag stays false.
    if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
      waitFor(() -> (boolean) get(sinus, "helpDisplayed"));
    } else {
      onEdt(awaitDialog()::dispose);
      assertFalse((boolean) get(sinus, "helpDisplayed"));
    }
  }

  private static int[] histogram(double alpha, int steps) {
    int[] cells = new int[1000];
    for (int n = 1; n <= steps; n++) {
      // The cell is floor((sin + 1)·500), capped at 999. For example, -1 goes to cell 0, 0 to cell
      // 500, and 1 would be cell 1000 but is held at 999.
      cells[Math.min(999, (int) ((Math.sin(n * alpha) + 1) * 500))]++;
    }
    return cells;
  }

  private static List<Double> terms(int numenator, int denominator, int steps) {
    List<Double> terms = new ArrayList<>();
    for (int n = 1; n <= steps; n++) {
      terms.add(Math.sin(n * (Math.PI * numenator / denominator)));
    }
    return terms;
  }

  private void input(String field, String text) throws Exception {
    Object input = get(sinus, field);
    // setText is looked up on the runtime class, so this works for either input type and for plain
    // text fields.
    onEdt(() -> input.getClass().getMethod("setText", String.class).invoke(input, text));
  }

  private String text(String field) throws Exception {
    return ((JTextField) get(sinus, field)).getText().trim();
  }

  private double view(String name) throws Exception {
    return (double) get(get(sinus, "histogram"), name);
  }

  private void mouse(int id, int x, int button) throws Exception {
    Component histogram = (Component) get(sinus, "histogram");
    // Always a single click at height 300; only the event type, x and button vary.
    onEdt(() -> histogram.dispatchEvent(new MouseEvent(histogram, id, 0, 0, x, 300, 1, false, button)));
  }

  private void compute(JButton start) throws Exception {
    // doClick(0) skips the default visual press delay.
    onEdt(() -> start.doClick(0));
    awaitWorker();
  }

  private void awaitWorker() throws Exception {
    Thread thread = (Thread) get(get(sinus, "worker"), "thread");
    thread.join();
    // Flushes the events the worker posted before it ended.
    onEdt(() -> { });
  }

  private AbstractButton button(String tooltip) {
    for (Component component : find(sinus, JToolBar.class).getComponents()) {
      if (component instanceof AbstractButton && tooltip.equals(((AbstractButton) component).getToolTipText())) {
        return (AbstractButton) component;
      }
    }
    // null when no toolbar button has that tooltip.
    return null;
  }

  private static JDialog awaitDialog() throws Exception {
    JDialog[] found = new JDialog[1];
    waitFor(() -> {
      for (Window window : Window.getWindows()) {
        // If more than one dialog is showing, the last one listed wins.
        if (window instanceof JDialog && window.isShowing()) {
          found[0] = (JDialog) window;
        }
      }
      return found[0] != null;
    });
    return found[0];
  }

  /**
   * Depth first: returns the first match, looking through nested containers in child order.
   */
  private static <T> T find(Container container, Class<T> type) {
    for (Component component : container.getComponents()) {
      if (type.isInstance(component)) {
        return type.cast(component);
      }
      if (component instanceof Container) {
        T found = find((Container) component, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static Object get(Object owner, String name) throws Exception {
    // getDeclaredField looks only at the runtime class itself, not at its superclasses.
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  private static void waitFor(Callable<Boolean> condition) throws Exception {
    // Polls every 20 ms for up to ten seconds, then fails with "timed out".
    long end = System.currentTimeMillis() + 10000;
    while (!condition.call()) {
      assertTrue(System.currentTimeMillis() < end, "timed out");
      Thread.sleep(20);
    }
  }

  private static void onEdt(Action action) throws Exception {
    EventQueue.invokeAndWait(() -> {
      try {
        action.run();
      } catch (Exception exception) {
        // invokeAndWait hands this back wrapped in an InvocationTargetException, so the test still
        // fails with the cause.
        throw new RuntimeException(exception);
      }
    });
  }
}

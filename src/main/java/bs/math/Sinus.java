package bs.math;

import bs.utils.JInputDouble;
import bs.utils.JInputInteger;
import bs.utils.PanelInfo;
import bs.utils.Position;
import bs.utils.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Tworzenie histogramu ciagu <code>sin(n &#149; &alpha;)</code> <br>
 * lub <code>sin((l/m) &#149; n &#149; &pi;)</code>
 */
public class Sinus extends JFrame {

  private static final long serialVersionUID = 1L;

  // Pole z liczba wyrazow ciagu
  private JInputInteger tfSteps = new JInputInteger(1, Integer.MAX_VALUE, "100000");
  // Pole z katem alpha
  private JInputDouble tfAlpha = new JInputDouble(0, 360, "1.0");
  // Liczby l i m definiujace alpha
  private JInputInteger tfNumenator = new JInputInteger(1, Integer.MAX_VALUE, "13");
  private JInputInteger tfDenominator = new JInputInteger(1, Integer.MAX_VALUE, "35");
  // wynik: ile wyrazow ciagu obliczono
  private JTextField tfInRange = new JTextField(15);
  // wynik: najmniejsza wartosc |sin(n)| sposrod osiagnietych
  private JTextField tfMinModul = new JTextField(15);
  // wynik: najmniejsza wartosc sposrod osiagnietych
  private JTextField tfMinSin = new JTextField(15);
  // wynik: najwieksza wartosc sposrod osiagnietych
  private JTextField tfMaxSin = new JTextField(15);
  // wynik: ile wyrazow ciagu znalazlo sie w wybranym przedziale
  private JTextField tfInRangeRestricted = new JTextField(15);
  // wynik: najmniejsza wartosc |sin(n)| w wybranym przedziale
  private JTextField tfMinModulRestricted = new JTextField(15);
  // wynik: najmniejsza wartosc w wybranym przedziale
  private JTextField tfMinSinRestricted = new JTextField(15);
  // wynik: najwieksza wartosc w wybranym przedziale
  private JTextField tfMaxSinRestricted = new JTextField(15);
  // aktualny wspolczynnik powiekszenia
  private JTextField tfScaleCoeff = new JTextField(5);
  // czy alpha podane w radianach
  private JCheckBox radians = new JCheckBox("\u03B1 w radianach: ", true);
  // przycisk histogramu dla sin(n*alpha)
  protected JButton startAlpha = new JButton(new ImageIcon("resources/Play.gif"));
  // przycisk histogramu dla sin((l/m)*n*pi)
  protected JButton startFraction = new JButton(new ImageIcon("resources/Play.gif"));
  // przycisk zatrzymujacy
  protected JButton stop = new JButton(new ImageIcon("resources/Stop.gif"));
  // przycisk zapisywania histogramu do pliku
  protected JButton save = new JButton(new ImageIcon("resources/Save.gif"));
  // przycisk anulujacy powiekszenie
  protected JButton refresh = new JButton(new ImageIcon("resources/Refresh.gif"));
  // przycisk obslugujacy wykres
  private JButton graph = new JButton(new ImageIcon("resources/FastForward.gif"));
  // obiekt pracujacy rownolegle z interfejsem
  private Worker worker = null;
  // pasek postepu obliczen
  protected JProgressBar progressBar = new JProgressBar(0, 100000);
  // widok histogramu
  protected int data[] = new int[1000];
  // histogram bez powiekszenia, przywracany przy anulowaniu powiekszenia
  private int originalData[] = new int[1000];
  // Liczba wyrazow ciagu
  protected int steps;
  // Wartosc alpha
  protected double alpha;
  // Aktualny wspolczynnik powiekszenia, zmieniany po powiekszeniu obszaru histogramu
  private double scaleCoeff = 1;
  // czy rysowane sa tylko osie (histogram jeszcze nie obliczony)
  protected boolean onlyAxes = true;
  // wewnetrzna reprezentacja alpha jako l/m
  private int numenator, denominator;
  // pierwszy wskaznik tablicy widoku histogramu
  private int firstIndex = 0;
  // maksymalna wartosc elementu
  protected int max = 0;
  // wybor pliku, do ktorego zapisany zostanie histogram
  private JFileChooser fc = new JFileChooser(".");
  private File helpFile = new File("resources/SinusHelp.html");
  private boolean helpDisplayed = false;

  // czy aktualnie rysowany jest
  // histogram ciagu sin(n*alpha), czy ciagu sin((l/m)*n*pi)
  private enum Modes {

    ANGLE, FRACTION, NOTHING
  };
  protected Modes status = Modes.NOTHING;

  public enum PaintModes {

    POINTS, CHAIN, FULL
  }
  // w jaki sposob rysowac histogram
  private PaintModes paintMode = PaintModes.FULL;
  // stosunek powiekszenia
  private JSlider zoom = new JSlider(1, 19, 3);
  // numbers - zapamietane liczby ciagu w kolejnosci rosnacej
  private ArrayList<Double> numbers = new ArrayList<>();
  // kolor histogramu
  private Color color = new Color(204, 0, 51);
  // probka koloru
  private JTextField colorSample = new JTextField(2);
  private int previousX = 0;
  private int globalHeight = 0;
  private int globalWidth = 1020;

  public static void main(String[] args) {
    try {
      for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
        if (info.getName().equals("Nimbus")) {
          UIManager.setLookAndFeel(info.getClassName());
        }
      }
    } catch (Exception exception) {
    }
    new Sinus();
  }

  public Sinus() {
    super("Histogram ci\u0105gu  sin(n\u2219\u03B1)  sin((l\u2215m)\u2219n\u2219\u03C0)");
    setLayout(new BorderLayout(3, 3));
    add(createToolBar(), BorderLayout.NORTH);
    add(histogram, BorderLayout.CENTER);
    add(createControlsPanel(), BorderLayout.EAST);
    pack();
    setLocationRelativeTo(null);
    setVisible(true);
    // This is called after setVisible. pack() has already fixed the size, so the window keeps it.
    setResizable(false);
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    tfAlpha.requestFocus();
  }

  // wywolywane z przycisku Pomoc
  private void displayHelp() {
    // Asks before opening the help file again. The flag only records that it was opened once and
    // is never cleared.
    if (helpDisplayed && JOptionPane.showConfirmDialog(this, "Plik pomocy jest otwarty! Otworzy\u0107 ponownie?", "", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
      return;
    }
    try {
      Desktop.getDesktop().browse(helpFile.toURI());
      helpDisplayed = true;
    } catch (Exception exception) {
      JOptionPane.showMessageDialog(this, exception.getLocalizedMessage(), "", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  private JToolBar createToolBar() {
    JToolBar bar = new JToolBar();
    bar.setFloatable(false);
    bar.add(new JLabel("Ile wyraz\u00f3w: "));
    bar.add(tfSteps);
    bar.add(new JLabel("\u03B1: "));
    tfAlpha.addActionListener((ActionEvent event) -> {
      paintHistogram(true);
    });
    bar.add(tfAlpha);
    bar.add(new JLabel("l: "));
    tfNumenator.addActionListener((ActionEvent event) -> {
      paintHistogram(false);
    });
    bar.add(tfNumenator);
    bar.add(new JLabel("m: "));
    tfDenominator.addActionListener((ActionEvent event) -> {
      paintHistogram(false);
    });
    bar.add(tfDenominator);
    // zmiana miary kata
    bar.add(radians);
    startAlpha.addActionListener((ActionEvent event) -> {
      paintHistogram(true);
    });
    startAlpha.setToolTipText("Obliczanie - ci\u0105g sin(n\u2219\u03B1)");
    bar.add(startAlpha);
    startFraction.addActionListener((ActionEvent event) -> {
      paintHistogram(false);
    });
    startFraction.setToolTipText("Obliczanie - ci\u0105g sin((l\u2215m)\u2219n\u2219\u03C0)");
    bar.add(startFraction);
    stop.setToolTipText("Zatrzymanie");
    stop.addActionListener((ActionEvent event) -> {
      stop();
    });
    stop.setEnabled(false);
    bar.add(stop);
    refresh.setToolTipText("Anulowanie powi\u0119kszenia");
    refresh.setEnabled(false);
    refresh.addActionListener((ActionEvent event) -> {
      this.refresh();
    });
    bar.add(refresh);
    graph.setToolTipText("<html><center>Wykres funkcji<br>f(a) = odleg\u0142o\u015b\u0107 a od najbli\u017cszego wyrazu ci\u0105gu</center></html>");
    graph.setEnabled(false);
    graph.addActionListener((ActionEvent evt) -> {
      showGraph();
    });
    bar.add(graph);

    save.setToolTipText("Zapisanie histogramu do pliku");
    save.setEnabled(false);
    save.addActionListener((ActionEvent event) -> {
      save();
    });
    bar.add(save);
    JButton colorButton = new JButton(new ImageIcon("resources/Color.gif"));
    colorButton.setToolTipText("Wyb\u00f3r koloru");
    colorButton.addActionListener((ActionEvent evt) -> {
      changeColor();
    });
    bar.add(colorButton);
    colorSample.setBackground(color);
    bar.add(colorSample);
    if (helpFile.exists()) {
      JButton helpButton = new JButton(new ImageIcon("resources/Help.gif"));
      helpButton.addActionListener((ActionEvent evt) -> {
        displayHelp();
      });
      helpButton.setToolTipText("Wyja\u015bnienia");
      bar.add(helpButton);
    }
    progressBar.setStringPainted(true);
    bar.add(progressBar);
    return bar;
  }

  private void showGraph() {
    graphWindow.setVisible(true);
  }

  private void changeColor() {
    Color color = JColorChooser.showDialog(this, "Wyb\u00f3r koloru", this.color);
    if (color != null) {
      this.color = color;
      colorSample.setBackground(this.color);
      repaint();
    }
  }

  private void refresh() {
    // A copy is needed because refreshOutput overwrites data in place, and originalData must stay
    // intact for the next reset.
    data = Arrays.copyOf(originalData, originalData.length);
    max = 0;
    for (int i = 0; i < data.length; i++) {
      if (data[i] > max) {
        max = data[i];
      }
    }
    scaleCoeff = 1;
    tfScaleCoeff.setText(String.format("%6.2f", scaleCoeff));
    firstIndex = 0;
    // The visible range is reset to the full [-1,1] together with firstIndex 0 and scaleCoeff 1.
    // All three must agree for the index mapping.
    histogram.minX = -1;
    histogram.maxX = 1;

    tfInRangeRestricted.setText("");
    tfMinSinRestricted.setText("");
    tfMaxSinRestricted.setText("");
    tfMinModulRestricted.setText("");
    repaint();
    refresh.setEnabled(false);
  }

  // panel kontrolny po prawej stronie okna
  private JPanel createControlsPanel() {
    JPanel panel = new JPanel(new BorderLayout(5, 5));
    panel.setBackground(Color.WHITE);
    panel.add(createFullPanel(), BorderLayout.NORTH);
    panel.add(createRestrictedPane(), BorderLayout.CENTER);
    JPanel filler = new JPanel();
    filler.setPreferredSize(new Dimension(300, 500));
    filler.setBackground(Color.WHITE);
    panel.add(filler, BorderLayout.SOUTH);
    return panel;
  }

  // panel z powiekszeniem i wynikami dla calego ciagu
  private PanelInfo createFullPanel() {
    Vector<Position> vector = new Vector<>();
    Font font = new Font("Monospaced", Font.PLAIN, 12);
    JLabel zoomLabel = new JLabel("Stosunek powi\u0119kszania:", SwingConstants.RIGHT);
    zoomLabel.setFont(font);
    setupSlider();
    vector.add(new Position(zoomLabel, zoom));
    JLabel scaleLabel = new JLabel("Aktualne powi\u0119kszenie:", SwingConstants.RIGHT);
    scaleLabel.setFont(font);
    tfScaleCoeff.setEditable(false);
    vector.add(new Position(scaleLabel, tfScaleCoeff));
    JLabel countLabel = new JLabel("          Ile wyraz\u00f3w:", SwingConstants.RIGHT);
    countLabel.setFont(font);
    tfInRange.setEditable(false);
    vector.add(new Position(countLabel, tfInRange));
    JLabel minLabel = new JLabel("      Minimum  sin(n):", SwingConstants.RIGHT);
    minLabel.setFont(font);
    tfMinSin.setEditable(false);
    vector.add(new Position(minLabel, tfMinSin));
    JLabel maxLabel = new JLabel("     Maksimum  sin(n):", SwingConstants.RIGHT);
    maxLabel.setFont(font);
    tfMaxSin.setEditable(false);
    vector.add(new Position(maxLabel, tfMaxSin));
    JLabel minModulLabel = new JLabel("     Minimum  \u2223sin(n)\u2223:", SwingConstants.RIGHT);
    minModulLabel.setFont(font);
    tfMinModul.setEditable(false);
    vector.add(new Position(minModulLabel, tfMinModul));
    PanelInfo info = new PanelInfo(300, vector, true, BorderFactory.createLineBorder(Color.BLACK), 5);
    info.setBackground(Color.WHITE);
    info.setPanelsBackground(Color.WHITE);
    return info;
  }

  // panel z wynikami w wybranym przedziale
  private PanelInfo createRestrictedPane() {
    Vector<Position> vector = new Vector<>();
    Font font = new Font("Monospaced", Font.PLAIN, 12);
    JLabel countLabel = new JLabel("          Ile wyraz\u00f3w:", SwingConstants.RIGHT);
    countLabel.setFont(font);
    tfInRangeRestricted.setEditable(false);
    vector.add(new Position(countLabel, tfInRangeRestricted));
    JLabel minLabel = new JLabel("      Minimum  sin(n):", SwingConstants.RIGHT);
    minLabel.setFont(font);
    tfMinSinRestricted.setEditable(false);
    vector.add(new Position(minLabel, tfMinSinRestricted));
    JLabel maxLabel = new JLabel("     Maksimum  sin(n):", SwingConstants.RIGHT);
    maxLabel.setFont(font);
    tfMaxSinRestricted.setEditable(false);
    vector.add(new Position(maxLabel, tfMaxSinRestricted));
    JLabel minModulLabel = new JLabel("     Minimum  \u2223sin(n)\u2223:", SwingConstants.RIGHT);
    minModulLabel.setFont(font);
    tfMinModulRestricted.setEditable(false);
    vector.add(new Position(minModulLabel, tfMinModulRestricted));
    PanelInfo info = new PanelInfo(300, vector, true, BorderFactory.createLineBorder(Color.BLACK), 5);
    info.setBackground(Color.WHITE);
    info.setPanelsBackground(Color.WHITE);
    info.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Tylko w wybranym przedziale"));
    return info;
  }

  private void setupSlider() {
    Hashtable<Integer, JComponent> table = new Hashtable<>();
    // Labels appear only on odd slider positions: position i shows (2+i)/2, so 1 shows 1, 3 shows
    // 2, and 19 shows 10. This matches the integer zoom factor (value+1)/2.
    for (int i = 0; i < 22; i++) {
      if (i % 2 == 1) {
        table.put(i, new JLabel("" + (2 + i) / 2));
      } else {
        table.put(i, new JLabel(""));
      }
    }
    zoom.setMajorTickSpacing(1);
    zoom.setPaintTicks(true);
    zoom.setPaintLabels(true);
    zoom.setPreferredSize(new Dimension(300, 43));
    zoom.setLabelTable(table);
  }

  private void stop() {
    worker.stop();
    startAlpha.setEnabled(true);
    startFraction.setEnabled(true);
    stop.setEnabled(false);
    status = Modes.NOTHING;
  }

  private void save() {
    if (status == Modes.NOTHING) {
      return;
    }
    if (fc.showSaveDialog(Sinus.this) == JFileChooser.APPROVE_OPTION) {
      try (FileWriter writer = new FileWriter(fc.getSelectedFile())) {
        if (status == Modes.ANGLE) {
          writer.write("Histogram ci\u0105gu sin(n*alpha)\n");
        } else {
          writer.write("Histogram ci\u0105gu sin((l/m)*n*pi)\n");
        }
        writer.write("1 <= n <= " + numbers.size() + "\n");
        if (status == Modes.ANGLE) {
          writer.write("alpha = " + (radians.isSelected() ? alpha + "(radiany" : Math.toDegrees(alpha) + "(stopnie") + ")\n");
        } else {
          writer.write("l = " + numenator + ", m = " + denominator + "\n");
        }
        writer.write("Przedzia\u0142      Liczba warto\u015bci\n");
        // Half the array length is the denominator of each interval edge. For example, with 1000
        // cells cell 0 is [-500/500,-499/500). When zoomed, this writes the zoomed array, not
        // originalData.
        int halfLength = data.length / 2;
        String denominatorText = "/" + halfLength;
        String interval;
        for (int i = 0; i < data.length; i++) {
          String ending;
          // ostatni przedzial jest domkniety
          if (i == data.length - 1) {
            ending = "]";
          } else {
            ending = ")";
          }
          interval = '[' + (String.valueOf(i - halfLength) + denominatorText) + ',' + (String.valueOf(i + 1 - halfLength) + denominatorText) + ending;
          writer.write(String.format("%-20s", interval) + String.format("%10d", data[i]) + "\n");
        }
      } catch (Exception exception) {
        JOptionPane.showMessageDialog(Sinus.this, exception.toString(), "", JOptionPane.INFORMATION_MESSAGE);
      }
    }
  }

  class MouseMotionHandler extends MouseMotionAdapter {

    @Override
    public void mouseDragged(MouseEvent event) {
      // Dragging only pans while a zoom is active. At scaleCoeff 1 the array has exactly 1000
      // cells, so there is nothing to pan.
      if (onlyAxes || Math.abs(1 - scaleCoeff) < 0.00001) {
        return;
      }
      int currentX = event.getX();
      double range = histogram.maxX - histogram.minX;
      // A drag that ends near the left edge jumps straight to the start of the array instead of
      // shifting by the mouse delta. The right edge works the same way.
      if (currentX < 10) { // przesuwam bardzo daleko w lewo - na poczatek przedzialu
        firstIndex = 0;
        histogram.minX = -1;
        histogram.maxX = histogram.minX + range;
        refreshOutput();
        repaint();
        return;
      } else if (currentX > 1000 + 10) { // przesuwam bardzo daleko w prawo - na koniec przedzialu
        firstIndex = data.length - 1000;
        histogram.maxX = 1;
        histogram.minX = histogram.maxX - range;
        refreshOutput();
        repaint();
        return;
      }
      int translationX = currentX - previousX;
      // One pixel of mouse movement moves the view by range/1000, because the window is 1000
      // pixels wide. Dragging right moves the view left.
      histogram.minX -= translationX * range / 1000;
      histogram.maxX = histogram.minX + range;
      // Same mapping as in Zoomer. After the shift, firstIndex is recomputed from minX and clamped
      // on both ends, so dragging never reads outside the array; a clamp moves the view with it.
      firstIndex = (int) (((histogram.minX - -1) * data.length) / 2);
      if (firstIndex + 999 > data.length - 1) {
        firstIndex = data.length - 1000;
        histogram.maxX = 1;
        histogram.minX = histogram.maxX - range;
      }
      if (firstIndex < 0) {
        firstIndex = 0;
        histogram.minX = -1;
        histogram.maxX = histogram.minX + range;
      }
      refreshOutput();
      repaint();
      previousX = currentX;
    }
  }

  class Zoomer extends MouseAdapter {

    @Override
    public void mouseReleased(MouseEvent event) {
      if (event.getButton() != MouseEvent.BUTTON1) {
        // A non-left click cycles the drawing mode FULL -> CHAIN -> POINTS -> FULL.
        switch (paintMode) {
          case POINTS:
            paintMode = PaintModes.FULL;
            break;
          case CHAIN:
            paintMode = PaintModes.POINTS;
            break;
          case FULL:
            paintMode = PaintModes.CHAIN;
            break;
        }
        repaint();
      }
    }

    @Override
    public void mousePressed(MouseEvent event) {
      if (onlyAxes || Math.abs(1 - scaleCoeff) < 0.00001) {
        return;
      }
      previousX = event.getX();
    }

    @Override
    public void mouseClicked(MouseEvent event) {
      if (status == Modes.NOTHING) {
        return;
      }
      int x = event.getX() - 10;
      if (x <= 0 || x >= 1000) {
        return;
      }
      if (zoom.getValue() == 1) {
        return;
      }
      if (event.getButton() != MouseEvent.BUTTON1) {
        return;
      }
      // The division is integer division, so slider values 1 and 2 both give factor 1, 3 and 4
      // give 2, and so on up to 10 at value 19.
      int factor = (zoom.getValue() + 1) / 2;
      scaleCoeff *= factor;
      tfScaleCoeff.setText(String.format("%6.2f", scaleCoeff));
      // dlugosc nowej tablicy histogramu musi byc parzysta
      int newLength = (int) scaleCoeff * 1000;
      if (newLength % 2 == 1) {
        newLength++;
      }
      double range = histogram.maxX - histogram.minX;
      double middle = histogram.minX + range * x / 1000;
      // The new view is the old range divided by the factor, centred on the clicked point, as the
      // data array grows by the same factor.
      histogram.minX = middle - range / factor / 2;
      histogram.maxX = middle + range / factor / 2;
      data = new int[newLength];
      // Converts the left edge of the view from [-1,1] into a cell index: (minX+1)*length/2. For
      // example, minX = -0.5 with 2000 cells gives index 500. The clamps below keep the 1000-cell
      // window, and the view with it, inside the array.
      firstIndex = (int) (((histogram.minX - -1) * newLength) / 2);
      if (firstIndex + 999 > data.length - 1) {
        firstIndex = data.length - 1000;
        histogram.maxX = 1;
        histogram.minX = histogram.maxX - range / factor;
      }
      if (firstIndex < 0) {
        firstIndex = 0;
        histogram.minX = -1;
        histogram.maxX = histogram.minX + range / factor;
      }
      refreshOutput();
      histogram.repaint();
      refresh.setEnabled(true);
    }
  }
  /**
   * Must be created before graphWindow, because GraphPanel reads globalHeight, which this
   * constructor sets.
   */
  private Histogram histogram = new Histogram();

  // panel rysujacy histogram
  class Histogram extends JPanel {

    // widzialny przedzial wykresu, aktualizowany przy powiekszeniu histogramu
    private double minX = -1;
    private double maxX = 1;

    // w zaleznosci od rozmiaru ekranu wykres ma rozna wysokosc
    private void calculateHeight() {
      Dimension dimension = Utilities.avalaibleScreen(0, 160);
      globalHeight = dimension.height;
    }

    public Histogram() {
      calculateHeight();
      setPreferredSize(new Dimension(globalWidth, globalHeight));
      setBackground(Color.WHITE);
      addMouseListener(new Zoomer());
      addMouseMotionListener(new MouseMotionHandler());
    }

    @Override
    public void paintComponent(Graphics g) {
      super.paintComponent(g);
      int previousy = 0;
      int currentWidth = globalWidth - 20;
      int currentHeight = globalHeight - 20;
      DecimalFormat format = new DecimalFormat("0.000");
      // przesuwam uklad wspolrzednych o (10, currentHeight - 10)
      g.translate(10, currentHeight - 10);
      g.drawLine(0, 0, currentWidth, 0);
      g.drawLine(currentWidth / 2, 10, currentWidth / 2, -currentHeight + 10 + 5);
      int dl = 50; // odstep miedzy podzialkami w pikselach
      // Twenty tick intervals of 50 pixels span the 1000-pixel plot, with labels linearly spaced
      // over [minX, maxX].
      double c = (maxX - minX) / 20;
      for (int i = 0; i <= 20; i++) {
        g.drawLine(i * dl, -3, i * dl, 3);
        g.drawString(format.format(minX + i * c), -10 + i * dl, 15);
      }
      // max == 0 also guards the division in the bar height.
      if (onlyAxes || max == 0) {
        return;
      }
      g.drawString("maksymalna warto\u015b\u0107 " + max, currentWidth / 2 + 5, -currentHeight + 20);
      g.setColor(color);
      // This draws exactly 1000 columns from firstIndex, one pixel per cell, matching the
      // 1000-pixel divisor used when dragging and zooming.
      for (int i = firstIndex; i < firstIndex + 1000; i++) {
        // wspolrzedna x-owa slupka
        int x = i - firstIndex;
        // wysokosc slupka w pikselach, najwiekszy slupek ma wysokosc currentHeight - 15
        int y = -(int) (data[i] * ((double) currentHeight - 15) / max);
        switch (paintMode) {
          case POINTS:
            g.fillOval(x - 1, y - 1, 2, 2);
            break;
          case CHAIN:
            if (x == 0) {
              g.drawLine(x, y, x, y);
            } else {
              g.drawLine(x, y, x - 1, previousy);
            }
            break;
          case FULL:
            g.drawLine(x, y, x, 0);
            break;
        }
        previousy = y;
      }
    }
  }

  /**
   * Built eagerly as a modal dialog, so showGraph() blocks until it is closed.
   */
  private Graph graphWindow = new Graph(this);

  class Graph extends JDialog {

    public Graph(Sinus owner) {
      super(owner, true);
      setTitle("Odleg\u0142o\u015b\u0107 liczby a od najbli\u017cszego wyrazu ci\u0105gu");
      add(new GraphPanel(owner));
      pack();
      setLocationRelativeTo(owner);
    }
  }

  class GraphPanel extends JPanel {

    /**
     * This is read when the dialog is built as a field initializer. globalHeight is set by the
     * Histogram constructor, which therefore must run first; the declaration order of histogram
     * before graphWindow ensures this.
     */
    private int size = globalHeight - 20;

    public GraphPanel(Sinus owner) {
      setPreferredSize(new Dimension(globalHeight, globalHeight));
      setBackground(Color.WHITE);
      setBorder(BorderFactory.createLineBorder(Color.BLACK));
      addMouseListener(new GraphMouseHandler(this));
    }

    @Override
    public void paintComponent(Graphics g) {
      super.paintComponent(g);
      g.drawLine(5, globalHeight - 10, globalHeight - 5, globalHeight - 10);
      g.drawLine(10, 5, 10, globalHeight - 5);
      g.drawLine(globalHeight - 10, globalHeight - 13, globalHeight - 10, globalHeight - 7);
      g.drawString("1", globalHeight - 12, globalHeight - 15);
      g.drawLine(7, 10, 13, 10);
      g.drawString("1", 15, 12);
      double x = 0;
      int previousy = 0;
      g.setColor(color);
      for (int i = 0; i <= size; i++) {
        x = (double) i / size;
        // The distance is scaled by size and drawn upward from the baseline at 10 + size. x only
        // covers [0,1], so the graph shows distances for non-negative a only.
        int y = 10 + size - (int) (nearest(x) * size);
        switch (graphMode) {
          case POINTS:
            g.fillOval(9 + i, y - 1, 2, 2);
            break;
          case CHAIN:
            if (i > 0) {
              g.drawLine(9 + i, previousy, 10 + i, y);
            }
            previousy = y;
            break;
          case FULL:
            g.drawLine(10 + i, y, 10 + i, size + 10);
        }
      }
    }

    private double nearest(double a) {
      // The scan over the sorted terms starts where a binary search puts a, as a linear scan
      // from 0 for every pixel column hangs the window with millions of terms. It finds the first
      // term that is >= a and takes the distance to the nearer of it and its predecessor.
      int start = Math.max(0, -Collections.binarySearch(numbers, a) - 2);
      for (int i = start; i < numbers.size() - 1; i++) {
        if (numbers.get(i + 1) >= a) {
          // znalazlem, wybieram odleglosc od blizszego z dwoch sasiednich wyrazow
          return Math.min(Math.abs(a - numbers.get(i)), Math.abs(a - numbers.get(i + 1)));
        }
      }
      // a jest wieksze od wszystkich wyrazow
      return Math.abs(a - numbers.get(numbers.size() - 1));
    }
  }
  private PaintModes graphMode = PaintModes.POINTS;

  class GraphMouseHandler extends MouseAdapter {

    private GraphPanel parent;

    public GraphMouseHandler(GraphPanel parent) {
      this.parent = parent;
    }

    @Override
    public void mouseReleased(MouseEvent event) {
      if (event.getButton() != MouseEvent.BUTTON1) {
        switch (graphMode) {
          case POINTS:
            graphMode = PaintModes.FULL;
            break;
          case CHAIN:
            graphMode = PaintModes.POINTS;
            break;
          case FULL:
            graphMode = PaintModes.CHAIN;
            break;
        }
        parent.repaint();
      }
    }
  }

  // watek obliczajacy wyrazy ciagu i histogram
  class Worker implements Runnable {

    private Thread thread = null;
    // czy obliczenia sa zakonczone
    private volatile boolean done = true;
    private boolean angle;

    Worker(boolean angle) {
      this.angle = angle;
    }

    void start() {
      thread = new Thread(this);
      done = false;
      thread.start();
    }

    /**
     * Clearing the flag is the only way to stop. The thread itself is not interrupted; it finishes
     * its current term and then does the final bookkeeping.
     */
    void stop() {
      thread = null;
      done = true;
    }

    @Override
    public void run() {
      double sinx;
      double maxSin = -1;
      double minSin = 1;
      double minModulus = 1;
      numbers.clear();
      Arrays.fill(data, 0);
      progressBar.setMaximum(steps);
      // The loop also checks done, so stop(), which sets done to true, ends the loop at the next
      // term. Sorting and the updates below still run, so partial results are shown.
      for (int i = 1; i <= steps && done == false; i++) {
        sinx = Math.sin(i * alpha);
        numbers.add(sinx);
        maxSin = Math.max(sinx, maxSin);
        minSin = Math.min(sinx, minSin);
        minModulus = Math.min(Math.abs(sinx), minModulus);
        // liczba od -1 do 1, odejmujac -1 otrzymamy liczbe z przedzialu 0 do 2
        int k = Math.min(999, (int) ((sinx - -1) * 500));
        data[k]++;
        // The progress bar is refreshed every 1000 terms to keep the UI calls from running on
        // every term.
        if (i % 1000 == 0) {
          progressBar.setValue(i);
        }
      }
      // The list has to be sorted because nearest() scans it assuming ascending order.
      Collections.sort(numbers);
      // pasek postepu ustawiany na maksimum rowniez po przerwaniu obliczen
      progressBar.setValue(steps);
      max = 0;
      for (int i = 0; i < data.length; i++) {
        if (data[i] > max) {
          max = data[i];
        }
        // The unzoomed histogram is copied here so that refresh() can restore it after zooming
        // without recomputing.
        originalData[i] = data[i];
      }
      done = true;
      // The buttons are set on the event thread: a press that started a short run may still be
      // ending there, and it would reset a button whose state it sees changing under it.
      EventQueue.invokeLater(() -> {
        startAlpha.setEnabled(true);
        startFraction.setEnabled(true);
        graph.setEnabled(true);
        stop.setEnabled(false);
        save.setEnabled(true);
      });
      onlyAxes = false;
      if (angle) {
        status = Modes.ANGLE;
      } else {
        status = Modes.FRACTION;
      }
      tfInRange.setText("" + numbers.size());
      tfMinSin.setText("" + minSin);
      tfMaxSin.setText("" + maxSin);
      tfMinModul.setText("" + minModulus);
      tfScaleCoeff.setText("1");
      repaint();
    }
  }

  // przelicza histogram i wyniki dla widocznego przedzialu
  private void refreshOutput() {
    int length = data.length;
    int visibleTerms = 0;
    double tempMinSin = 1;
    double tempMaxSin = -1;
    double tempMinModul = 1;
    Arrays.fill(data, 0);
    for (double a : numbers) {
      // indeks przedzialu histogramu, do ktorego nalezy liczba
      int k = Math.min(length - 1, (int) ((a - -1) * length / 2));
      data[k]++;
      if (a >= histogram.minX && a <= histogram.maxX) {
        tempMinSin = Math.min(tempMinSin, a);
        tempMaxSin = Math.max(tempMaxSin, a);
        tempMinModul = Math.min(tempMinModul, Math.abs(a));
      }
    }
    max = 0;
    // Only the 1000 visible cells feed max and the count, so the tallest bar and "Ile wyrazow"
    // refer to the visible window. This requires firstIndex + 1000 <= data.length.
    for (int i = firstIndex; i < firstIndex + 1000; i++) {
      max = Math.max(max, data[i]);
      visibleTerms += data[i];
    }
    tfMinSinRestricted.setText(format(tempMinSin));
    tfMinModulRestricted.setText(format(tempMinModul));
    tfMaxSinRestricted.setText(format(tempMaxSin));
    tfInRangeRestricted.setText("" + visibleTerms);
  }

  private String format(double d) {
    return String.format("%10.8f", d);
  }

  // metoda wywolywana przez interfejs uzytkownika po przycisnieciu klawisza startu
  private void paintHistogram(boolean isAngle) {
    // Enter in a field starts a run only when the start buttons would, not during a run.
    if (!startAlpha.isEnabled()) {
      return;
    }
    // czyszczenie pol z wynikami
    tfInRange.setText("");
    tfMinSin.setText("");
    tfMaxSin.setText("");
    tfMinModul.setText("");
    try {
      steps = Integer.parseInt(tfSteps.getText());
      if (steps < 1) {
        tfSteps.requestFocus();
        return;
      }
    } catch (Exception exception) {
      tfSteps.requestFocus();
      return;
    }
    try {
      alpha = Double.parseDouble(tfAlpha.getText());
    } catch (Exception exception) {
      tfAlpha.requestFocus();
      return;
    }
    // poprawianie alpha w ciagu sin(n*alpha) lub wyliczanie alpha w ciagu sin((l/m)*n*pi)
    if (isAngle) {
      if (!radians.isSelected()) {
        // Degrees are converted because the worker always passes alpha to Math.sin as radians.
        alpha = Math.toRadians(alpha);
      }
    } else {
      try {
        numenator = Integer.parseInt(tfNumenator.getText());
      } catch (Exception exception) {
        tfNumenator.requestFocus();
        return;
      }
      try {
        denominator = Integer.parseInt(tfDenominator.getText());
        if (denominator == 0) {
          tfDenominator.requestFocus();
          return;
        }
      } catch (Exception exception) {
        tfDenominator.requestFocus();
        return;
      }
      // alpha = l·π/m, so sin(n·alpha) is sin((l/m)·n·π). Both values are at least 1 according to
      // the input fields.
      alpha = (Math.PI * numenator) / denominator;
    }
    refresh();
    startAlpha.setEnabled(false);
    startFraction.setEnabled(false);
    stop.setEnabled(true);
    save.setEnabled(false);
    graph.setEnabled(false);
    worker = new Worker(isAngle);
    worker.start();
  }
}

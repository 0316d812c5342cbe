/*
 * Stand-in de l'appletviewer (absent du JDK 17) : il fait la part de l'hote et
 * rien de plus. Il cree une Frame, y ajoute une MalleableApplet, la dimensionne
 * et l'affiche, puis appelle init() et start(); la fermeture de la fenetre
 * appelle stop() et destroy().
 * Lancement, depuis la racine apres la construction :
 *   java -cp target/classes stubs/AppletViewer.java
 */
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class AppletViewer {

	public static void main(String[] args) {
		final MalleableApplet applet = new MalleableApplet();
		Frame frame = new Frame("MalleableApplet");
		frame.add(applet);
		// Fixed size, whereas the real appletviewer reads width and height from the applet tag.
		frame.setSize(1000, 700);
		frame.setVisible(true);
		applet.init();
		applet.start();
		frame.validate();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
	}
}

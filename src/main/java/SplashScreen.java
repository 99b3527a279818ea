/*
 * Full-screen logo splash that the caller runs synchronously: runSplash repaints and sleeps once a
 * second until tick passes 2, then calls onSplashFinished.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends FullCanvas {
	
	/**
	 * controller, the screen size and logo are static and are overwritten by each new instance;
	 * only tick and running belong to an instance.
	 */
	private static GameController controller;
	private static int width;
	private static int height;
	
	private int tick;
	
	private static Image logo;
	
	private boolean running = true;
	
	SplashScreen(GameController controller) {
		this.controller = controller;
		width = getWidth();
		height = getHeight();
		logo = loadImage("/capcom.png");
	}

	public void paint(Graphics g) {
		g.setColor(0x333366);
        g.fillRect(0, 0, width, height);
        
        // Centres the logo by subtracting half its size from the screen centre; for example, a 40
        // by 20 logo on a 128 by 128 screen is drawn at 44, 54.
        g.drawImage(logo, width/2 - logo.getWidth()/2, height/2 - logo.getHeight()/2, Graphics.TOP | Graphics.LEFT);
	}
	
	public synchronized void runSplash() {
		while (running) {
			// tick goes 0, 1 and 2 with a 1000 ms sleep after each, so the loop ends on the fourth
			// pass, about three seconds in.
			if (tick > 2) {
				running = false;
			} else {
				repaint();
				tick++;
				
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					/* Ignore */
				}
			}
		}
		
		controller.onSplashFinished();
	}
	
	private Image loadImage(String filePath) {
        Image img = null;

        try {
            img = Image.createImage(filePath);
        } catch (IOException e) {
        }

        return img;
    }

}

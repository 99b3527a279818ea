/*
 * Full-screen title page drawn at fixed pixel positions: a logo, a white soft-key bar labelled
 * Options and Exit, and the high score taken from the controller when the screen is built. The two
 * soft keys call onTitleOptions or exitApp on the controller, and other keys do nothing.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TitleScreen extends FullCanvas {
	
	private static final Font hiScoreFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static final Font labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	
	private final GameController controller;
	private int width;
	private int height;
	/**
	 * Copied once in the constructor, so a newer score appears only on a new TitleScreen.
	 */
	private int highScore;
	
	private Image logo;
	

	TitleScreen(GameController controller) {
		this.controller = controller;
		this.highScore = controller.getHiScore();
		width = getWidth();
		height = getHeight();
		logo = loadImage("/rockman.png");
	}

	public void paint(Graphics g) {
		g.setColor(0x559F55);
        g.fillRect(0, 0, width, height);
		
		g.drawImage(logo,width/2,38,Graphics.HCENTER|Graphics.VCENTER);
		
		// Draw the soft key bar
		int softKeyBarHeight = 16;
		g.setColor(0xFFFFFF);
        // The bar is fixed at y 112 and is 16 pixels high, whatever the screen height.
        g.fillRect(0, 112, width, softKeyBarHeight);
        
        // Draw labels
        g.setColor(0);
        g.drawString("Options ", 0, 112, Graphics.TOP  |  Graphics.LEFT);
        // Exit is right-aligned by subtracting its width in labelFont from the screen width.
        g.drawString("Exit", width - labelFont.stringWidth("Exit"), 112, Graphics.TOP  |  Graphics.LEFT);
        
        g.setFont(hiScoreFont);
        g.setColor(255, 255, 255);
		// Places the score below the logo; with a height of 128 this gives 79 + 8 + 1 = 88.
		int scoreY = 79 + ((height-112)/2)+1;
		g.drawString("Hi-score " + highScore, width/2, scoreY, Graphics.TOP | Graphics.HCENTER);
	}

	private Image loadImage(String filePath) {
        Image img = null;

        try {
            img = Image.createImage(filePath);
        } catch (IOException e) {
        }

        return img;
    }

	public void keyPressed(int keyCode) {
		switch (keyCode) {

			// -6 and -7 are the left and right soft keys, matching the Options label on the left
			// and Exit on the right.
			case -6:
				controller.onTitleOptions();
				break;

			case -7:
				controller.exitApp();
				break;
		}
	}
}

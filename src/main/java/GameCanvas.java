/*
 * Runs a one-screen climbing platform game on a Nokia full-screen MIDP canvas: run(), the Runnable
 * body, loads images and then loops, advancing the game and drawing into an off-screen buffer that
 * paint() copies out. Key callbacks and host hooks such as hideNotify() and resumeFromHost() write
 * shared fields, above all state, which decides whether the loop simulates, hands off to the
 * controller or stops. Within a level, phase steps from the intro screen (0) to play (1) and timed
 * messages (2). Landing on the platform above scrolls the whole field down until that platform
 * sits near the bottom, and landing on platform index 10 clears the level. When the game-over
 * countdown ends, a score at least equal to the high score is passed to the controller, the loop
 * ends and controller.onGameEnded() is called.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends FullCanvas implements Runnable  {
    private GameController controller = null;  
    
    /**
     * Values of state, the field read by run(), paint() and both key handlers to choose what a
     * frame does; STATE_IDLE is where the loop waits after handing control to the controller.
     */
    private static final int STATE_IDLE        =-1;
    private static final int STATE_LOADING     = 0;
    private static final int STATE_PLAYING     = 1;
    private static final int STATE_LEVEL_START = 2;
    private static final int STATE_LEAVE       =19;
    private static final int STATE_PAUSED      =20;
    private static final int STATE_EXIT        =30;
    
    /** Left softkey. */
    private static final int KEY_SOFT_LEFT  = -6;
    /** Right softkey. */
    private static final int KEY_SOFT_RIGHT = -7;
    
    /**
     * Volatile because it is written from UI callbacks (keyPressed, hideNotify, exit,
     * resumeFromHost) and read by the loop in run(), which must see a change to STATE_EXIT or
     * STATE_LEAVE on its next pass.
     */
    private volatile    int     state       = STATE_LOADING;
    private static      boolean lowMemory   = false;
    private static      boolean bIsVideoCall= false;
    /**
     * Default 128 by 128, replaced by the real canvas size at the start of run(); the loading
     * screen and the pause label are laid out from these values.
     */
    private static      int     canvasWidth = 128;
    private static      int     canvasHeight= 128;
    
    /**
     * Viewport origin used by toScreenX and toScreenY; run() sets it to half the spare space
     * around canvasWidth by canvasHeight, clamped at 0.
     */
    private int		offsetX;
	private int		maxX;

	private int		offsetY;
	private int		maxY;

	/**
	 * Set by keyPressed in the paused and playing states and read by checkSoftKeys in the same
	 * call; resetKeys clears both at the end of every keyPressed, so a key never carries over to a
	 * later call.
	 */
	private static int lastKeyCode;
	private static int lastCommandKey;

    private Font            font;
    private GameEffects     effects;
    
    /**
     * Off-screen image the loop draws into and paint() copies; during play it is repainted only in
     * parts, so drawFrame blacks out each moving sprite's old rectangle before drawing the new
     * one.
     */
    private Image buffer;
    private Graphics backGraphics;
    
    private int     phase;      //0--level intro
                                //1--playing
                                //2--timed sequence (ready/go, level cleared, game over)
    private int     gameOverTimer;
    private int     score;
    private int     highScore;
    /**
     * Countdown in loop frames, not seconds: set to 501, 401 or 301 by level and reduced by one on
     * each non-scrolling play frame; reaching 0 starts the game-over countdown, and on a clear the
     * remainder is worth two points each.
     */
    private int     time;
    private int     stopGame;
    private int     frame;      //0-->1-->2-->3
    private int     enemyFrame; //0-->1
    private int     spritesWidth = 16;
    /**
     * 0 until the first play frame of a level paints the static board; keyPressed resets it so
     * every level redraws the board and starts the ready countdown.
     */
    private int     boardDrawn;
    private int     level;
    /**
     * Frame countdowns for the phase 2 messages; drawFrame checks readyTimer first, then
     * levelClearedTimer, and runs the game-over countdown only when both are 0.
     */
    private int     levelClearedTimer;
    private int     readyTimer;
    
    /**
     * Top-left of the player inside the 120-pixel field, before fieldOffsetX is added; the old
     * values hold the last drawn spot so it can be blacked out.
     */
    private int     playerX;
    private int     playerY;
    private int     oldPlayerX;
    private int     oldPlayerY;
    /**
     * playerSpeedX is pixels per frame (-4, 0 or 4); lastMoveX keeps the direction last moved so
     * the standing and jumping sprites can face that way after the key is released.
     */
    private int     playerSpeedX;
    private int     lastMoveX;
    /**
     * playerSpeedY is in tenths of a pixel per frame; gravity is added to it on each airborne
     * frame and a tenth of the sum moves playerY.
     */
    private int     gravity;
    private int     playerSpeedY;
    
    // index of the platform the player stands on, 10 ends the level
    private int     standIndex;
    
    /**
     * Goal sprite position; oldGoalX and oldGoalY mark where to black it out on the next frame.
     */
    private int     goalX;
    private int     goalY;
    private int     oldGoalX;
    private int     oldGoalY;
    
    private int     enemyX;
    private int     enemyY;
    private int     oldEnemyX;
    private int     oldEnemyY;
    /**
     * The first enemy patrols vertically between enemyMinY and enemyMinY + 50 at enemySpeedY;
     * enemyActive 0 hides it and skips its collision test.
     */
    private int     enemySpeedY;
    private int     enemyMinY;
    private int     enemyActive;
    
    private int     enemy2X;
    private int     enemy2Y;
    private int     oldEnemy2X;
    private int     oldEnemy2Y;
    private int     enemy2SpeedX;
    private int     enemy2SpeedY;
    /**
     * The second enemy runs a rectangular loop driven by enemy2SpeedX and enemy2SpeedY, turning at
     * enemy2MinY, enemy2MinY + 60 and the x limits in drawFrame.
     */
    private int     enemy2MinY;
    private int     enemy2Active;
    
    /**
     * Nonzero while the player is in the air: set by the up key or by walking off the standing
     * platform, cleared on landing.
     */
    private int     jumping;
    /**
     * iPosy is the y the player rests at after landing; iScroll is how many pixels of downward
     * scroll remain, and while it is above 0 drawFrame scrolls instead of simulating.
     */
    private int     iPosy;
    private int     iScroll;
    
    // platform above the player
    private int     upperX;
    private int     upperY;
    private int     upperWidth;
    private int     upperIndex;
    
    // platform that scrolls in next
    private int     nextX;
    private int     nextY;
    private int     nextWidth;
    private int     nextIndex;
    
    // platform the player stands on
    private int     standX;
    private int     standY;
    private int     standWidth;
    
    /**
     * Left edge of the 120-pixel play field on the real screen, so the field is centred
     * horizontally.
     */
    private int     fieldOffsetX;
    /**
     * drawFrame does nothing while frameSkip is 1; in phase 0 any other nonzero value is reset to
     * 0 in place of drawing the intro.
     */
    private int     frameSkip;
    private int     clearOffsetX;
    
    /**
     * Shared by all instances; run() fills them by index from the resource images.
     */
    private static Image sprites[]     = new Image[18];
	private static Image edgeImages[]  = new Image[2];
    
	private static String text;

	private RecordStore  recordStore = null;

	private Thread gameThread;
	
	/**
	 * The buffer is made at full canvas size before any drawing, and createEffects picks the sound
	 * object once for the canvas's lifetime.
	 */
	public GameCanvas(GameController controller) { 
	    this.controller = controller;
		buffer = Image.createImage(getWidth(), getHeight());
		backGraphics = buffer.getGraphics(); 
	
		effects = createEffects();  
	}
	/**
	 * Checks if a soft key pressed and performs the action.
	 */
	private void checkSoftKeys() {
		// During play either soft key leaves the game through STATE_LEAVE. While paused, a soft key
		// or a digit 1 to 9 resumes with music.
		switch (state) {
			case STATE_PLAYING:
				if (lastCommandKey == KEY_SOFT_LEFT
					|| lastCommandKey == KEY_SOFT_RIGHT) {
					state = STATE_LEAVE;
					effects.stopSound();
				}
				break;
			case STATE_PAUSED:
				if (lastCommandKey == KEY_SOFT_LEFT
					|| lastCommandKey == KEY_SOFT_RIGHT) {
					state = STATE_PLAYING;
					effects.playMusic();
				}	
				// MIDP defines KEY_NUM1 to KEY_NUM9 as the character codes of '1' to '9', so this
				// catches digit keys 1 through 9.
				if (lastKeyCode >= '1' && lastKeyCode <= '9') {
					state = STATE_PLAYING;
					effects.playMusic();
				}	
				break;
		}
	}   
		
	/**
	 * Loop body for the game thread: one-time setup, then a frame loop whose pace comes from the
	 * 50 ms sleep in the two active states.
	 */
	public final void run()	{
		resetKeys();
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
					Font.SIZE_SMALL);
		state = STATE_LOADING;
		canvasWidth = getWidth();
		canvasHeight = getHeight();

		// canvasWidth was just taken from getWidth(), so the difference is 0 and offsetX is 0 with
		// maxX equal to the width; the same holds for the y values.
		offsetX = (getWidth() - canvasWidth) / 2;
		if (offsetX < 0) 
		{
			offsetX = 0;
		}
		maxX = canvasWidth + offsetX;

		offsetY = (getHeight() - canvasHeight) / 2;
		if (offsetY < 0) 
		{
			offsetY = 0;
		}
		maxY = canvasHeight + offsetY;
		
		// Read once here; drawFrame compares the running score against it and writes it back only
		// when the game ends.
		highScore = controller.getHiScore();
		try 
		{    
			//load images
			for (int i = 0; i <= 17; i++) 
			{
				// Images are loaded by index from /0.png to /17.png; drawFrame picks player,
				// enemy, goal and message sprites by these indexes. An exception stops this loop
				// with later slots left as they were, and setup goes on.
				sprites[i] = Image.createImage("/" + i + ".png");
			}
			
			//load images
			edgeImages[0] = Image.createImage("/r_left.png");		
			edgeImages[1] = Image.createImage("/r_right.png");
						
		} 
		catch (Exception e1) 
		{

		}
		
		// Half the width beyond the 120-pixel field: a 176-pixel screen gives 28, a 128-pixel
		// screen gives 4.
		clearOffsetX = (getWidth() - 120) / 2;
		
		backGraphics.setColor(0);			
		backGraphics.fillRect(-clearOffsetX, 0, getWidth(), getHeight());
		
		fieldOffsetX = (getWidth() - 120) / 2;
				
		// A screen narrower than 120 pixels would give a negative margin, so the field is pinned
		// to the left edge instead.
		if(fieldOffsetX <= 0)
		{
			fieldOffsetX=0;            
		}
		
		// phase starts at 0, so the first frames show the level intro until 5 is pressed.
		state = STATE_LEVEL_START;
		// Only STATE_PLAYING and STATE_LEVEL_START advance the game. STATE_LEAVE hands control to the
		// controller once and then idles at STATE_IDLE. Every other state just repaints until STATE_EXIT.
		while (state != STATE_EXIT) 
		{
			switch (state) 
			{
				case STATE_PLAYING:				
				case STATE_LEVEL_START:
					try 
					{
						// The 50 ms sleep caps the loop near 20 frames a second in the two active
						// states; the other states repaint without waiting.
						Thread.sleep(50L);
					} 
					catch (Exception exception) 
					{
					}
			
					drawFrame(backGraphics);
					break;
				case STATE_LEAVE:
					// Called once per leave, because state moves to STATE_IDLE straight after; the
					// loop then keeps repainting until state changes again.
					controller.startGame();	      		  
					state = STATE_IDLE; 
					break;	
			}
			// serviceRepaints returns once pending paints are done, so each frame is shown before
			// the next one is drawn into the buffer.
			repaint();
			serviceRepaints();   		
		}

		// Reached only after state becomes STATE_EXIT, through the game-over countdown or exit().
		controller.onGameEnded();		
	}

	/**
	 * Only copies or overlays the buffer; STATE_LEAVE, STATE_IDLE and STATE_EXIT paint nothing
	 * here.
	 */
	public final void paint(Graphics g) 
	{
		switch (state) 
		{
                   
			case STATE_LOADING:
				drawLoadingScreen(g);           
				break;
			case STATE_PLAYING:           
			case STATE_LEVEL_START:
				drawBuffer(g);
				break;
			case STATE_PAUSED:              
				drawPausedScreen(g);            
				break;
		}
	}
	
	private void drawBuffer(Graphics g) {		
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
	/**
	 * The pause label is drawn on the screen, not into the buffer, so resuming shows the game
	 * frame without it.
	 */
	private void drawPausedScreen(Graphics g) {
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		drawPauseLabel(g, "Pause");
	}

	private void drawLoadingScreen(Graphics g) {
        g.clipRect(0, 0, canvasWidth, canvasHeight); 
		g.setColor(0);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        g.setFont(font);
        g.setColor(0xffffff);       
        g.drawString("Loading game...", canvasWidth / 2, canvasHeight / 2, Graphics.BASELINE | Graphics.HCENTER);
    }
	
    /**
     * Runs on the UI thread; movement keys only change speeds and the jump flag, which the next
     * drawFrame applies.
     */
    public final void keyPressed(int keyCode) 
    {    	
	    switch (state) 
        {
            case STATE_LEVEL_START:     
                // 5 starts the level only from the intro (phase 0); the reset below puts the
                // player on the ground platform (y 92, width 100) with the first two platforms
                // above, and sets time from the level.
                if(keyCode == Canvas.KEY_NUM5 && phase == 0)
                {
                	effects.restartMusic();  
                	
              		state = STATE_PLAYING;
                 	phase = 1; 
                 	
                 	standIndex = 0;
                 	iScroll = 0;
                 	iPosy = 92;
                 	playerX = 20;                                                          	                                               
                 	playerY = iPosy;
                 	playerSpeedY  = 0;
                 	gravity = 32;
                 	playerSpeedX = 0;
                 	lastMoveX = 0;
                 	jumping = 0;
                 	boardDrawn = 0;
                 	            	                                                                   
                 	standX = 0;                	                 	                 	
                 	standY = iPosy;
                	standWidth = 100;
                 	// goalY -20 keeps the goal off-screen; it moves down with the scroll only once
                 	// standIndex passes 7, and it is drawn only below y 28.
                 	goalX     = 95;
                 	goalY     = -20;
                 	oldGoalX  = goalX;
                 	oldGoalY  = goalY;
                 
                 	// Displayed levels 1 to 3 use a wider first pair of platforms than later
                 	// levels.
                 	if(level < 3)
                 	{
                 		upperX = 10;
                 		upperY = 68;
                 		upperWidth = 60;
                 		upperIndex = 1;
                 		
                 		nextX = 40;
                 		nextY = 30;
                 		nextWidth = 70;
                 		nextIndex = 2;
                 	}
                 	else
                 	{	
                 		upperX = 40;
                 		upperY = 68;
                 		upperWidth = 50;
                 		upperIndex = 1;
                 		
                 		nextX = 80;
                 		nextY = 30;
                 		nextWidth = 30;
                 		nextIndex = 2;
                 	}
            	
                 	enemyActive = 0;
                 	enemy2Active = 0;
                 
                 	// Displayed levels 1 to 5 get 501, 6 to 8 get 401, and 9 onward 301.
                 	time = 501;
                 	if(level >= 5)
                 	{
                 		time = 401;
                 
                 		if(level >= 8)
                 		{
                 			time = 301;
                 		}
                 	}
                }
            	
            	checkSoftKeys();
                break;
            case STATE_PAUSED:
               lastKeyCode = keyCode;
               lastCommandKey = keyCode;
               checkSoftKeys();
              break;
            case STATE_PLAYING:
               lastKeyCode = keyCode;
               lastCommandKey = keyCode;
                
               // Movement only counts during play (phase 1) with no level-clear countdown running.
               if(phase == 1 && levelClearedTimer == 0)
               {
                	  switch(keyCode) 
                	  {              	  
						case Canvas.KEY_NUM4:
						case Canvas.LEFT:
							playerSpeedX = -4;
							break;
						case Canvas.KEY_NUM6:
						case Canvas.RIGHT:
							playerSpeedX = 4;
							break;
						case Canvas.KEY_NUM2:
						case Canvas.UP:             
							if(jumping == 0)
							{
								// Worked jump: with gravity 32 the speed goes -168, -136, -104,
								// -72, -40, -8, giving rises of 16, 13, 10, 7, 4 and 0 pixels, a
								// 50-pixel peak; from the ground at 92 that clears the platform at
								// 68.
								playerSpeedY = -200;
								jumping = 1;
                                      
								// A jump from standstill keeps the previous facing.
								if(playerSpeedX != 0)
									lastMoveX = playerSpeedX;
							}
							break;
                	  }
               }         	            
              checkSoftKeys();
              break;
          }
          resetKeys();
    }
    
    /**
     * Releasing a direction stops horizontal motion and keeps its sign in lastMoveX so the
     * standing sprite faces that way.
     */
    public final void keyReleased(int keyCode) 
    {
    	switch (state) 
    	{
            case STATE_PLAYING:
            	if(phase == 1)
                {
            		if((keyCode == Canvas.KEY_NUM4) ||
 					   (keyCode == Canvas.LEFT) ||
 					   (keyCode == Canvas.KEY_NUM6) ||
 					   (keyCode == Canvas.RIGHT) ) 
	 				{
	 			       lastMoveX = playerSpeedX;
	 			       playerSpeedX = 0;
	 				}
                }
            	break;
    	}
    }
    
    private void resetKeys() 
    {
        lastKeyCode = 0;
        lastCommandKey = 0;
    }
    
    /**
     * Graphics.translate is relative to the current origin, so subtracting the present translation
     * moves the origin to (x, y) absolutely.
     */
    public final void setOrigin(int x, int y)
	{
		backGraphics.translate(x - backGraphics.getTranslateX(), y - backGraphics.getTranslateY());
	}

    
    /**
     * Advances one tick of the level and draws the changes into g, the buffer, for paint() to
     * show. Phase 0 draws the intro, phase 1 simulates or scrolls and then redraws sprites and
     * score bar, and any other phase runs whichever countdown is active.
     */
    private final void drawFrame(Graphics g) 
    {
    	System.gc();
    
    	if(frameSkip != 1 && stopGame == 0)
    	{
	    	if(phase == 0)
	    	{
	    		// The intro is redrawn on every call while frameSkip is 0.
	    		if(frameSkip == 0)
	    		{
	    			setOrigin(0, 0);
	    			
	    			g.setColor(0);
	    			g.fillRect(0, 0, getWidth(), getHeight());
	    			
		    		g.setColor(255,255, 255);
		    	
		    		g.setFont(font);					
				
		    		// level counts from 0, so the screen shows level + 1.
		    		text = "Level " + (level + 1);
		        	
		    		g.drawString(text, (getWidth() - font.stringWidth(text)) / 2, 43, Graphics.TOP | Graphics.LEFT);
		    
		    		text = "Press '5' to start";
		            g.drawString(text, (getWidth() - font.stringWidth(text)) / 2, 65, Graphics.TOP | Graphics.LEFT);
	    		}
	    		else
	    			frameSkip = 0;
	    	}
	    	else if(phase == 1)
	    	{
		    	// Game logic runs only when no scroll is pending; during a scroll the else branch
		    	// below moves the scene instead.
		    	if(iScroll == 0)
		    	{
		    		time--; 
		    		if(time <= 0) 
		    		{
		    			time = 0;
						phase = 2;
						gameOverTimer = 35;
		    		}
		    				    				    	
			    	// Previous positions are saved before moving so the erase step further down
			    	// blacks out the right rectangles.
			    	oldPlayerX = playerX;
			    	oldPlayerY = playerY;
			    	
			    	oldEnemyX = enemyX;
			    	oldEnemyY = enemyY;
			    	
			    	oldEnemy2X = enemy2X;
			    	oldEnemy2Y = enemy2Y;
			    	
			    	// frame picks the walking sprite and enemyFrame toggles the enemies' second
			    	// overlay image.
			    	frame = (frame+1)%4;
			    	enemyFrame = (enemyFrame+1)%2;

			    	if(enemyActive != 0)
			    	{
			 		    // From displayed level 7 the first enemy takes two steps per frame.
			 		    if(level >= 6)
			 		    {
			 			   enemyY += enemySpeedY;
			 		    }			    	
			 		 
			    		enemyY += enemySpeedY;
			    		// Moving up, it stops at enemyMinY and turns down at speed 2; moving down
			    		// it turns back up at enemyMinY + 50. With enemyMinY 30 it patrols y 30 to
			    		// 80.
			    		if(enemySpeedY < 0 && enemyY <= enemyMinY)
			    		{
			    		   enemyY = enemyMinY;
			    		   enemySpeedY = 2;
			    		}

				    	if(iScroll == 0 && enemyY >= enemyMinY + 50)
				    	{
				    		enemyY = enemyMinY + 50;
				    		enemySpeedY = -2;
				    	}
			    	}
			    	
			    	// The loop runs down to enemy2MinY + 60, left to x 30, up to enemy2MinY, then
			    	// right to x 80, and enemy2MinY becomes 40 at the first top turn. Horizontal
			    	// speed doubles from displayed level 8 and vertical speed from level 11.
			    	if(enemy2Active != 0)
			    	{
				    	enemy2X += enemy2SpeedX;
				    	if(level >= 7)
				    	{
				    		enemy2X += enemy2SpeedX;
				    	}
				    	
				    	if(level >= 10)
				    	{
				    		enemy2Y += enemy2SpeedY;
				    	}
				    	
				    	enemy2Y += enemy2SpeedY;
				    	
				    	if(enemy2SpeedX != 0)
				    	{
				    		if(level >= 8)
				    		{
				    			if(enemy2X <= 22) 
				    			{
				    				enemy2X = 22;
				    				enemy2SpeedX = 0;
				    				enemy2SpeedY = -4;
				    			}
				    		}
				    		else if(enemy2X <= 30) 
				    		{
				    			enemy2X = 30;
			    				enemy2SpeedX = 0;
			    				enemy2SpeedY = -4;
				    		}
				    		
				    		if(enemy2X <= 30) 
			    			{
								enemy2X = 30;
			    				enemy2SpeedX = 0;
			    				enemy2SpeedY = -4;
			    			} 
			    			else if(enemy2X >= 80) 
			    			{
			    				enemy2X = 80;
			    				enemy2SpeedX = 0;
			    				enemy2SpeedY = 4;
			    			}	
				    	}
				    	else if(enemy2Y <= enemy2MinY) 
				    	{
				    			if(enemy2SpeedY < 0) 
				    			{
				    				enemy2Y = enemy2MinY;
				    				enemy2SpeedX = 4;
				    				enemy2SpeedY = 0;
				    				enemy2MinY = 40;
				    			}
				    	}
				    	else if(iScroll == 0 && enemy2Y >= enemy2MinY + 60) 
				    	{
								enemy2Y = enemy2MinY + 60;
								enemy2SpeedX = -4;
								enemy2SpeedY = 0;
				    	}
			    	}

			    	if(jumping != 0)
			    	{
				    	// Velocity first, then position, both in integers; playerSpeedY / 10
				    	// truncates toward zero, so speeds from -9 to 9 move nothing.
				    	playerSpeedY += this.gravity;
				    	playerY += playerSpeedY/10;
    
				    	// On the ground platform (index 0) the floor is y 92 across the whole
				    	// field; landing there resets the stand platform to it.
				    	if(standIndex == 0) 
				    	{
				    			if(playerY >= 92) 
				    			{
				    				playerY = 92;
				    				playerSpeedY = 0;
				    				jumping = 0;
				    				
				    				standX = 0;
				    				standY = 92;
				    				standWidth = 100;
				    			}
				    	} 
				    	else 
				    	{
				    			// Lands only while falling, with the platform 2 to 18 pixels below
				    			// the player's top and some horizontal overlap of the 16-pixel
				    			// sprite; the player is then set 18 pixels above the line.
				    			if(playerSpeedY > 0 && standY-playerY < 19 && standY-playerY > 1
				    					&& playerX < standX+standWidth && playerX + 16 > standX)
				    			{
				    			  	jumping = 0;
				    			  	playerSpeedY = 0;
				    				iPosy = standY - 19 + 1;
				    				playerY = iPosy;
				    			}
				    			
				    			// Falling below y 120 off a raised platform starts the game-over
				    			// countdown.
				    			if(playerY >= 120) 
				    			{
				    					phase = 2;
				    					gameOverTimer = 35;
				    			}
				    	}
			    	}
			    	
		    	    // Clamped to 10..90 so the 16-pixel sprite stays between the field walls at 10
		    	    // and 110.
		    	    if(playerSpeedX != 0)
		    	    {
				    	playerX += playerSpeedX;
				    				    	
						if(playerX > 90)
		    		    {
		    			    playerX = 90;
		    		    }
				    	
		    		    if(playerX < 10)
		    		    {
		    		    	playerX = 10;
		    		    }	
		    	    }
		    	    				    	
			        // walked off the platform
			        if(jumping == 0)
			    	{
						  // Once the player no longer overlaps the standing platform on either
						  // side, a fall starts from rest.
						  if(standX > playerX + 16)
						  {
							 jumping = 1;
							 playerSpeedY = 0;
						  }	    	    
						  
						  if(standX + standWidth < playerX)
					      {
							 jumping = 1;
							 playerSpeedY = 0;
						  }	 	    	  
			    	}
			    	
			    	if(jumping != 0) 
			    	{
			    		if(playerSpeedY < 0) 
			    		{
							  // head hits the platform from below
							  if(playerY > upperY && playerY - 16 < upperY && playerX < upperX + upperWidth && playerX + 16 > upperX)
							  {
									playerSpeedY = 0;
									playerY = upperY - 2;
							   } 
			    		} 
			    		else if(playerSpeedY > 0 && upperY - playerY < 19	&& upperY - playerY > 1
			    			  && playerX < upperX + upperWidth && playerX + 16 > upperX)
			    		{
							  // landed on the upper platform, start scrolling
							  jumping = 0;
							  playerSpeedY = 0;
							  standIndex = upperIndex;
							  iPosy = upperY - 19 + 1;
							  playerY = iPosy;
							  // Worked scroll: landing on a platform at y 68 gives iPosy 50 and
							  // iScroll 42; the scroll branch subtracts 8 per frame, shifting
							  // everything down at 34, 26, 18, 10 and 2 and finishing at -6, so
							  // the platform ends 40 pixels lower at 108.
							  iScroll = 92 - iPosy;
							  standX = upperX;
							  standY = upperY;
							  standWidth = upperWidth;
			    		}
			    	}
			    	
			        // Contact is a 10-pixel window on both axes between the top-left corners of
			        // player and enemy.
			        if(enemyActive != 0
		        		&& playerX - 10 <= enemyX
	                    && playerX + 10 >= enemyX
	                    && playerY - 10 <= enemyY
	                    && playerY + 10 >= enemyY ) 
			        {
				    	phase = 2;	
				    	gameOverTimer = 35;
			        }		    
		        	
		        	if(enemy2Active != 0
		        		&& playerX - 10 <= enemy2X
	                    && playerX + 10 >= enemy2X
	                    && playerY - 10 <= enemy2Y
	                    && playerY + 10 >= enemy2Y)
		        	{
	                    phase = 2;
	                    gameOverTimer = 35;
		        	}
		    	}
		    	else//scroll to next platform
		    	{
		    		// Scroll runs 8 pixels per frame; the finishing frame does not shift but
		    		// promotes the next platform to upper.
		    		iScroll -= 8;
		    		if(iScroll <= 0) 
		    		{
			    		iScroll = 0;
			    		upperX = nextX;
			    		upperY = nextY;
			    		upperWidth = nextWidth;
			    		upperIndex = nextIndex;
						
			    		if(standIndex != 0) 
			    		{
			    			// Landing on index 10 clears the level; e.g. 200 frames left adds 400
			    			// points, and level is raised before the next intro shows it.
			    			if(standIndex == 10) 
			    			{
								goalY = playerY + 2;
								phase = 2;
								levelClearedTimer = 35;
								level++;
		
								score += time * 2;
			    			} 
			    			else 
			    			{			    				
			    				// Each other landing is worth 100 points and sets the platform
			    				// that will scroll in after the one just promoted.
			    				score += 100;
			    				switch(standIndex) 
			    				{
			    				case 1:
									nextX = 10;
									nextY = 30;
									nextWidth = 60;
									
									// Displayed levels 2, 3 and 5 onward wake the first enemy
									// here.
									if(level >= 1 && level != 3) 
									{
									  enemyActive = 1;
									  enemyX      = 50;
									  enemyY      = 10;
									  enemySpeedY = 2;
									  enemyMinY   = 30;
									}
									break;
			    				case 2:
									nextX = 30;
									nextY = 26;
									nextWidth = 80;
				
									if(level < 3) 
									{
										// For levels 1 to 3 (level 0 to 2) the platform numbering
										// jumps from 3 to 8, so six landings reach index 10
										// instead of ten.
										nextIndex += 4;
									}				
									break;
			    				case 3:
									nextX = 10;
									nextY = 30;
									nextWidth = 40;
									
									// From displayed level 6 the second enemy appears at x 50, y
									// 0, heading down.
									if(level >= 5) 
									{
										enemy2Active = 1;
										enemy2X      = 50;
										enemy2Y      = 0;
										oldEnemy2X   = enemy2X;
										oldEnemy2Y   = enemy2Y;
										enemy2MinY   = 30;
										enemy2SpeedY = 4;
									}
									break;
			    				case 4:
									nextX = 60;
									nextY = 30;
									nextWidth = 30;
									break;
			    				case 5:
									nextX = 30;
									nextY = 30;
									nextWidth = 30;
									break;
			    				case 6:
									nextX = 70;
									nextY = 30;
									nextWidth = 40;
									break;
			    				case 7:
									nextX = 10;
									nextY = 30;
									nextWidth = 40;
									break;
			    				case 8:
									nextX = 80;
									nextY = 30;
									nextWidth = 30;
									// The goal is placed 16 pixels above the new next platform and
									// follows the scroll from here on, since standIndex is now
									// above 7.
									goalY = nextY - 16;
									
									// Displayed levels 3 and 5 onward bring the first enemy back,
									// placed above the field.
									if(level >= 2 && level != 3) 
									{
										enemyActive = 1;
										enemyX      = 50;
										enemyY      = -30;
										enemySpeedY = 2;
										enemyMinY   = 30;
									}
									break;
			    				}			    				
			    				nextIndex++;
			    			}
			    		}
		    		} 
		    		else 
		    		{
			    		// Mid-scroll: the field is wiped and every y coordinate is shifted 8
			    		// pixels down, with the player kept standing on the scrolled platform.
			    		oldPlayerX = playerX;
			    		oldPlayerY = playerY;
			    		oldGoalX  = goalX;
			    		oldGoalY  = goalY;
		
			    		g.setColor(0);
			    		// Wipes the inside of the field from y 28, below the score bar, so the
			    		// shifted scene is redrawn from scratch.
			    		g.fillRect(10+fieldOffsetX, 28, 100, 110);
			    
			    		upperY += 8;
		                iPosy = upperY - 19 + 1;
		                playerY = iPosy;
		                standX = upperX;
		                standY = upperY;
		                standWidth = upperWidth;
			    		
		                nextY += 8;
			    		if(standIndex > 7) {
			    			goalY += 8;
						}			    			
			    		
			    		// Enemy positions and patrol limits shift together so their routes stay
			    		// fixed to the scenery.
			    		enemyY += 8;
			    		enemy2Y += 8;
			    		enemyMinY += 8;
			    		enemy2MinY += 8;
		    		}
		    	}
		    	
		    	// Caps the score at six digits.
		    	if(score >= 999999) 
		    	{
		    		score = 999999;
		    	}
		    	

		    	// Runs on the first play frame of a level: paints the score bar, blue side walls
		    	// and the yellow line at 111, then switches to phase 2 with readyTimer 42 so the
		    	// ready message plays before control returns.
		    	if(boardDrawn == 0) 
		    	{
		    		boardDrawn = 1;
		    		phase = 2;
		    		readyTimer = 42;
		    		
		    		g.setColor(0);	
		           
		    		g.setColor(0);
		    		g.fillRect(0, 0, getWidth(), getHeight());
		
		    		g.setColor(0xC8C8FF);
		    		g.fillRect(0, 0, getWidth(), 28);
		    
		    		g.setColor(0xF0F0FF);
		            g.fillRect(0, 0, getWidth(), 2);
		            
		    		g.setColor(0x2900BD);
		    		g.fillRect(0+fieldOffsetX, 28, 10, getHeight() - 28);
		    		g.fillRect(110+fieldOffsetX, 28, 10, getHeight() - 28);
		    
		    		g.setColor(0x2900BD);
		            g.fillRect(8+fieldOffsetX, 28, 2, getHeight() - 28);
		            g.fillRect(118+fieldOffsetX, 28, 2, getHeight() - 28);
		    
		    		g.fillRect(118+fieldOffsetX, 28, 30, getHeight() - 28);
		      
		    		g.setColor(0x2900BD);
		    
		    		g.fillRect(0+fieldOffsetX, 28, 2, getHeight() - 28);
		            g.fillRect(110+fieldOffsetX, 28, 2, getHeight() - 28);
		                       
		    		g.setColor(0xffff00);
		    		g.fillRect(10+fieldOffsetX, 111, 100, 2);    
		    	}
		    
		    	// Erase step: black rectangles over the old player (18 by 19) and enemies (16 by
		    	// 19), then everything is drawn at its new place.
		    	g.setColor(0);
		        g.fillRect(	oldPlayerX + fieldOffsetX, oldPlayerY, 18, 19);
		        	         	    
		    	if(enemyActive != 0)
		    	{
		    		g.fillRect(oldEnemyX + fieldOffsetX, oldEnemyY, 16, 19);
		    	}
		    	  	    
		    	if(enemy2Active != 0)
		    	{
		    		g.fillRect(oldEnemy2X + fieldOffsetX, oldEnemy2Y, 16, 19);
		    	}
	    	    	    
		    	// Rows above 28 belong to the score bar, so the goal is erased and drawn only
		    	// below it.
		    	if(oldGoalY >= 28)
		    	{
		    	   g.setColor(0);
		    	   g.fillRect(oldGoalX + fieldOffsetX, oldGoalY , 15, 19);
		    	}
		    	
		    	if(standIndex > 7 && goalY > 28) {				
					g.drawImage(sprites[5], goalX + fieldOffsetX, goalY, Graphics.TOP | Graphics.LEFT);
				}
		    	
		    	// Platforms are a cyan line over a blue line, drawn only when below the score bar;
		    	// the standing platform is drawn once the player has left the ground.
		    	if(upperY > 28)
		    	{
		    		g.setColor(0xFFFF);
		    		g.fillRect(upperX + fieldOffsetX, upperY, upperWidth, 1);
		    		g.setColor(0x2900BD);
		    		g.fillRect(upperX + fieldOffsetX, upperY+ 1, upperWidth, 1);
		    	}
		    	
		    	if(nextY > 28)
		    	{
		    		g.setColor(0xFFFF);
		    		g.fillRect(nextX + fieldOffsetX, nextY, nextWidth, 2);
		    		g.setColor(0x2900BD);
		    		g.fillRect(nextX + fieldOffsetX, nextY+ 1, nextWidth, 1);
		    	}
		    	
		    	if(standIndex != 0)
		    	{
		    		g.setColor(0xFFFF);
		    		g.fillRect(standX + fieldOffsetX, standY, standWidth, 1);
		    		g.setColor(0x2900BD);
		    		g.fillRect(standX + fieldOffsetX, standY+ 1, standWidth, 1);
		    	}
		    	
		    	if(enemyActive != 0)
		    	{
		    		g.drawImage(sprites[6], enemyX + fieldOffsetX, enemyY, Graphics.TOP | Graphics.LEFT);
		    	
		    		// The second image is drawn over the first on alternate frames as a two-step
		    		// animation.
		    		if(enemyFrame == 0)
			    	{
			    		g.drawImage(sprites[7], enemyX + fieldOffsetX, enemyY, Graphics.TOP | Graphics.LEFT);
			    	}
		    	}
		          	    
		    	if(enemy2Active != 0)
		    	{
		    		// Moving left uses sprites 8 and 9; any other direction uses 15 and 16.
		    		if(enemy2SpeedX < 0)
		    		{
		    			g.drawImage(sprites[8], enemy2X + fieldOffsetX, enemy2Y, Graphics.TOP | Graphics.LEFT);
		    	    	
		    			if(enemyFrame == 0)
		    			{
		    			   g.drawImage(sprites[9], enemy2X + fieldOffsetX, enemy2Y, Graphics.TOP | Graphics.LEFT);
		    			}
		    		}
		    		else
		    		{
		    			g.drawImage(sprites[15], enemy2X + fieldOffsetX, enemy2Y, Graphics.TOP | Graphics.LEFT);
		    			
		    			if(enemyFrame == 0)
		    			{
		    				g.drawImage(sprites[16], enemy2X + fieldOffsetX, enemy2Y, Graphics.TOP | Graphics.LEFT);	
		    			}
		    		}		    		
		      	}
		    	
		    	// Standing uses sprite 0 or 10 by lastMoveX, walking uses a right or left cycle by
		    	// frame, and jumping uses 1 or 11.
		    	if(jumping == 0)
		    	{
		    		if(playerSpeedX == 0)
		    		{
		    			if(lastMoveX >= 0)
		    			{
		    			    g.drawImage(sprites[0], playerX + fieldOffsetX, playerY, Graphics.TOP | Graphics.LEFT);		
		    			}
		    			else
		    			{
		    				g.drawImage(sprites[10], playerX + fieldOffsetX, playerY, Graphics.TOP | Graphics.LEFT);	
		    			}
		    		}
		    		else if(playerSpeedX > 0) 
		    		{	
		    			// Walk cycle right: frame 0, 1, 2, 3 picks sprites 3, 2, 3, 4; the left
		    			// cycle picks 13, 12, 13, 14.
		    			if(frame == 0)	    			
		    			   g.drawImage(sprites[3], playerX + fieldOffsetX, playerY, Graphics.TOP | Graphics.LEFT);		    			
		    			else		    		
		    				g.drawImage(sprites[1 + frame],	playerX + fieldOffsetX, playerY, Graphics.TOP | Graphics.LEFT); 		    		
		    		} 
		    		else 
		    		{
		    			if(frame == 0)	    			
		 		    	   g.drawImage(sprites[13], playerX + fieldOffsetX, playerY, Graphics.TOP | Graphics.LEFT);	
		    			else		    		
		    				g.drawImage(sprites[11 + frame], playerX + fieldOffsetX, playerY, Graphics.TOP | Graphics.LEFT);
		    		}
		    	}
		      	else
		      	{
		      		if(lastMoveX > 0)
		      		{
		      			g.drawImage(sprites[1], playerX + fieldOffsetX, playerY, Graphics.TOP | Graphics.LEFT);    		   
		      		}
	    			else
	    			{
	    				g.drawImage(sprites[11], playerX + fieldOffsetX, playerY, Graphics.TOP | Graphics.LEFT); 			    				
	    			}	
		      	}
		    	
		    	//score
		    	g.setColor(0xC8C8FF);
		        g.fillRect(0, 0, getWidth(), 28);
		    
		        g.setFont(font);
		   
		        g.setColor(0);
		        text = "Score";
		        g.drawString(text, getWidth() - font.stringWidth(text) - 4, 10, Graphics.BOTTOM | Graphics.LEFT);
		      
		        // The score turns red once it reaches the high score, and the time turns red below
		        // 150.
		        if(highScore <= score) 
				{
					g.setColor(0xFF0000);
				}
	    	    text = String.valueOf(score);			
				g.drawString(text, getWidth() - font.stringWidth(text) - 4,	24, Graphics.BOTTOM | Graphics.LEFT);
		   
				//time	 
				g.setColor(0);
		        text = "Time";
		        g.drawString(text, fieldOffsetX, 10, Graphics.BOTTOM | Graphics.LEFT);
		       
		        if(time < 150) 
				{
					g.setColor(0xFF0000);
				}	         
	    	    text = String.valueOf(time);			
				g.drawString(text, fieldOffsetX, 24, Graphics.BOTTOM | Graphics.LEFT);
				
				//level
				g.setColor(0);
		        text = "Level";
		        g.drawString(text, getWidth() / 2 - font.stringWidth(text) / 2,	10, Graphics.BOTTOM | Graphics.LEFT);
		        text = String.valueOf(level + 1);
		        g.drawString(text, getWidth() / 2 - font.stringWidth(text) / 2,	24, Graphics.BOTTOM | Graphics.LEFT);			
	    	}
		     else if(readyTimer != 0) 
		     {
		        // From 42: frame 41 draws nothing, 40 to 22 show Ready, 21 clears the box, 20 to 1
		        // show Go!, and 0 clears again and returns to phase 1.
		        readyTimer--;
                    
			    if(phase == 2 && readyTimer <= 40 && readyTimer > 20) 
			    {
			    	if(readyTimer != 21) 
			    	{	
						g.setColor(0xFF0000);
						text = "Ready";
						g.drawString(text, (getWidth() - font.stringWidth(text)) / 2, 66, Graphics.BOTTOM | Graphics.LEFT);
			    	}
					else 
					{
			            g.setColor(0);
			    		g.fillRect(20+fieldOffsetX, 40, 86, 27);
					}
			    }
					
			    if(phase == 2 && readyTimer <= 20 && readyTimer != 0) 
			    {					
					g.setColor(0xFF0000);	
			        text = "Go!";
					g.drawString(text, (getWidth() - font.stringWidth(text)) / 2, 66, Graphics.BOTTOM | Graphics.LEFT);
			    }
					
			    if(readyTimer == 0)
			    {
					phase = 1;
					g.setColor(0);
					g.fillRect(20+fieldOffsetX, 40, 86, 27);
			    }
		    }
		    else if(levelClearedTimer != 0)
		    {
		    	// From 35: at 32 the start effect plays, 30 to 1 show the message and sprite 17,
		    	// and 0 returns to the intro of the next level.
		    	levelClearedTimer--;
				    
		    	if(phase == 2 && levelClearedTimer == 32) 
		    	{	
		    	   effects.playStartEffect();
		    	}
		    	
		    	if(phase == 2 && levelClearedTimer <= 30 && levelClearedTimer != 0) 
				{
					g.setColor(0xFF0000);
		            text = "Level cleared!";	
					g.drawString(text, (getWidth() - font.stringWidth(text)) / 2, 66, Graphics.BOTTOM | Graphics.LEFT);
					g.setColor(0xFFF0FF);
					g.drawImage(sprites[17], 85+fieldOffsetX, 65, Graphics.TOP | Graphics.LEFT);
				}
		    	
		    	if(levelClearedTimer == 0)
		    	{
		    		phase = 0;
					state = STATE_LEVEL_START;
		    	}
		    } 
		    else 
		    {
		    	// Same timing as the clear countdown: the stop effect at 32, the message over a
		    	// black copy one pixel lower from 30 to 1, and at 0 the game ends.
		    	gameOverTimer--;
		    				    	
		    	if(phase == 2 && gameOverTimer == 32)
		    	{	
		    		effects.playStopEffect();
		    	}
		    	
		    	if(phase == 2 && gameOverTimer <= 30 && gameOverTimer != 0) 
				{
					g.setColor(0);
					text = "GAME OVER";		
					g.drawString(text, (getWidth() - font.stringWidth(text)) / 2, 76, Graphics.BOTTOM | Graphics.LEFT);
					g.setColor(0xFF0000);
					g.drawString(text,(getWidth() - font.stringWidth(text)) / 2,75, Graphics.BOTTOM | Graphics.LEFT);
				}
		       			    	
		       	if(gameOverTimer == 0) 
		       	{
					phase = 0;

					// A tie also counts as a new high score; it is stored through the controller
					// before the loop is told to stop.
					if(highScore <= score) 
					{
						highScore = score;
						controller.setHiScore(highScore);													
					} 
								
					state = STATE_EXIT;
		       	}	        	
		     }
	         
	         // Resets the buffer origin before drawing the side areas at absolute positions.
	         setOrigin(0, 0);	         
	        
	         // The intro blacks out the strips beside the field; other phases draw the edge images
	         // over the walls.
	         if(phase==0)
	         {
			     g.setColor(0);
			     g.fillRect(0, 28, fieldOffsetX, getHeight());
			     g.fillRect(fieldOffsetX+120, 28, fieldOffsetX, getHeight()); 
             }
	         else
	         {
			    g.drawImage(edgeImages[0], 0, 28, Graphics.TOP | Graphics.LEFT);			 
			    g.drawImage(edgeImages[1], 110 + fieldOffsetX, 28, Graphics.TOP | Graphics.LEFT);
	         }

    	} 
    }

    /**
     * Sets STATE_EXIT so the loop in run() ends after its current pass and calls
     * controller.onGameEnded().
     */
    public final void exit() 
    {
          state = STATE_EXIT;
                      
          if (gameThread != null) {
             gameThread = null;
          }
    }

    /**
     * Picks the state from phase: the intro resumes as STATE_LEVEL_START without music, while play
     * and message phases resume as STATE_PLAYING with music.
     */
    public final void resumeFromHost() 
    {
       	if (phase == 0) 
       	{
       		state = STATE_LEVEL_START;       
       	} 
   		else if (phase == 1) 
   		{
   			state = STATE_PLAYING;  
   			effects.playMusic(); 
   		} 	
   		else if (phase == 2) 
   		{
   			state = STATE_PLAYING;  
   			effects.playMusic(); 
   		} 
   		else 
   		{
   			state = STATE_PLAYING;
   		}
    }

    /**
     * Class.forName throws when a named class cannot be loaded; whichever way the checks end, the
     * result is GameEffects.getInstance(controller).
     */
    private GameEffects createEffects() 
	{    	
		try 
		{
			Class.forName("com.nokia.mid.sound.Sound");

			Class.forName("com.nokia.mid.sound.SoundListener");

			Class.forName("com.nokia.mid.ui.DeviceControl");

            Class.forName("GameEffects").newInstance();
			
			return GameEffects.getInstance(controller);
		} 
		catch (Exception e) 
		{
			return GameEffects.getInstance(controller);
		}
	}
    
    /**
	 * Converts X coordinate to screen using viewport.
	 * 
	 * @param x
	 *            X in game coordinates
	 * @return X in screen coordinates
	 */
	private int toScreenX(int x) {
		return offsetX + x;
	}

	/**
	 * Converts Y coordinate to screen using viewport.
	 * 
	 * @param y
	 *            Y in game coordinates
	 * @return Y in screen coordinates
	 */
	private int toScreenY(int y) {
		return offsetY + y;
	}
		
	/**
	 * Worked: with canvasHeight 128 and a 12-pixel font, y is 64, the box is 16 tall from 52 to
	 * 68, and the baseline sits at 64, leaving 4 pixels of red below the text.
	 */
	private void drawPauseLabel(Graphics g, String str) {
		int boxWidth = 50;
		final int padding = 4;
		final int boxHeight = font.getHeight() + padding;
		text = str;
		final int x = canvasWidth / 2;
		final int y = canvasHeight / 2;

		g.setColor(255, 0, 0);
		g.fillRect(toScreenX(x - boxWidth / 2), toScreenY(y - boxHeight + padding), boxWidth, boxHeight);
		g.setColor(255, 255, 255);
		g.setFont(font);
		// The label box is 50 pixels wide and the font height plus 4 tall, centred on the canvas.
		g.drawString(text, toScreenX(x), toScreenY(y), Graphics.BASELINE | Graphics.HCENTER);
	}

  protected final void showNotify()
  {
  }
       
  protected final void hideNotify()
  {
		// Hiding the canvas outside the idle state ends the session through STATE_LEAVE.
		if(state!=STATE_IDLE)
		       state=STATE_LEAVE;
  }
                    

}

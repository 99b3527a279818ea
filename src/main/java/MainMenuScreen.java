/*
 * Builds the main menu as an implicit list in one of two layouts and turns a chosen row into a
 * controller call. setMode both fills the list and attaches the Back command and listener, so a
 * new instance shows no rows and ignores input until setMode is called. commandAction branches on
 * the same mode to read the selected index, because the Continue layout moves every other entry
 * down by one row.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MainMenuScreen extends List implements CommandListener {

    /**
     * Values for setMode; any value other than MODE_WITH_CONTINUE gets the normal layout.
     */
    public final static int MODE_NORMAL = 0;
    public final static int MODE_WITH_CONTINUE = 1;

    private final static String[] NORMAL_ITEMS = {
    	"New game", 
    	"Settings", 
    	"Instructions", 
    	"About", 
    	"Exit"
    };
    
    /**
     * Same entries as NORMAL_ITEMS with Continue added in front, so row n here is row n-1 there;
     * the switch in commandAction must keep this order.
     */
    private final static String[] CONTINUE_ITEMS = {
    	"Continue", 
    	"New game", 
    	"Settings", 
    	"Instructions", 
    	"About", 
    	"Exit"
    };
    /**
     * commandAction compares commands by reference, so only this shared instance counts as Back.
     */
    private final static Command BACK_COMMAND = new Command("Back", Command.BACK, 0);
    
    private int mode = MODE_NORMAL;
    private GameController controller;

    public MainMenuScreen(GameController controller, String title) {
        super(title, List.IMPLICIT);
        this.controller = controller;
    }

    /**
     * Rows are appended without clearing the list, so a second call on the same list would
     * duplicate them; Rockman.showMainMenu builds a new menu each time.
     */
    public void setMode(int mode) {
        this.mode = mode;  
        if (mode == MODE_WITH_CONTINUE) {
        	int len = CONTINUE_ITEMS.length;
            for (int i = 0; i < len; i++) {
                append(CONTINUE_ITEMS[i], null);
            }
        } else {
        	int len = NORMAL_ITEMS.length;
            for(int i = 0; i < len; i++) {
                append(NORMAL_ITEMS[i], null);
            }
        }
        
        addCommand(BACK_COMMAND);

        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        // Ignores events from any other displayable this listener might be attached to.
        if (d != this) {
            return;
        }

        if (c == BACK_COMMAND) {
            controller.showTitleScreen();
        } else {
            // In an IMPLICIT list, selecting a row fires the select command, which lands here. For
            // example, row 2 means Settings in the Continue layout but Instructions in the normal
            // one.
            int index = this.getSelectedIndex();
            if (mode == MODE_WITH_CONTINUE) {
                switch (index) {
                    case 0:
                        controller.resumeGame();
                        break;
                    case 1:
                        controller.newGame();
                        break;
                    case 2:
                        controller.showSettings();
                        break;
                    case 3:
                        controller.showInstructions();
                        break;
                    case 4:
                        controller.showAbout();
                        break;
                    case 5:
                        controller.exitApp();
                        break;
                    // Covers -1, which getSelectedIndex returns when nothing is selected; no
                    // action is taken.
                    default:
                }
            } else {
                switch (index) {
                    case 0:
                        controller.newGame();
                        break;
                    case 1:
                        controller.showSettings();
                        break;
                    case 2:
                        controller.showInstructions();
                        break;
                    case 3:
                        controller.showAbout();
                        break;
                    case 4:
                        controller.exitApp();
                        break;
                    // An index of -1 or one past the last row does nothing.
                    default:
                }
            }
        }
    }
}

/*
 * Shows a fixed block of text with a single Back command, and pressing Back hands control to the
 * controller's returnFromAbout, which decides the next screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class AboutScreen extends Form implements CommandListener {

	private final GameController controller;

	public AboutScreen(GameController controller) {
		super("About");
		this.controller = controller;
		
		append("Rockman\n");
		append("Version 1.0.2\n");
		append("\n");
		append("(C) CAPCOM");
		
		addCommand(new Command("Back", Command.BACK,1));
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable displayable) {
		// The command is matched by its label, so changing the text "Back" in the constructor
		// would stop the screen from returning.
		if (command.getLabel().equals("Back")) {
			controller.returnFromAbout();
		}
		
	}

}

/*
 * Lists downloadable applications in a single selectable group and opens the download link for the
 * chosen one through the device platform. startApp builds the form, with its choice group, icon,
 * ticker and commands, and then registers this MIDlet as the form's command listener.
 * commandAction then handles each command: Exit and a successful Go To end the MIDlet, while Help,
 * About and a failed Go To show a modal alert. The choice group's selected index is used directly
 * as an index into the links array, so the names and links must stay in the same order and be the
 * same length.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

public class Dolphins extends MIDlet implements CommandListener {
    
    private Display display;                                                    // The display for this MIDlet
    
    /**
     * Filled in startApp; remains null before the first call.
     */
    private String[] applicationNames = null;
    private String[] applicationLinks = null;

    private String groupLabel = null;
   
    private Form form;
    private Command goToCommand, helpCommand, exitCommand, aboutCommand;          // Command objects
    private ChoiceGroup choiceGroup;
    private Image icon;
    
    public Dolphins() {
        
        display = Display.getDisplay(this);
        aboutCommand = new Command("About",Command.SCREEN, 5);															//about-info 
        goToCommand = new Command("Go To", Command.OK, 1); 															//open weblinks
        helpCommand  = new Command("Help",Command.SCREEN, 5);  															//help popup
        exitCommand = new Command("Exit", Command.SCREEN, 6);  															//close button
    }
    
    /**
     * Rebuilds every array and the whole form on each call, so a resume after a pause shows a
     * fresh form with the first application selected.
     */
    public void startApp() {
        Runtime.getRuntime().gc();																						//requests garbage collection
        applicationNames = new String[] {
            "Ultimate Smart Phone Application Suite",
            "Secure Database System Application",
            "Statistical Analysis Application",
            "Project Management Tutor Application",
            "Uncover Hidden Treasures",
            "How to be Rich",
            "Ways of making money",
            "Shakespeare Sonnets"};

            applicationLinks = new String[] {																			//download link for each application, same order as the names
            "http://store.ovi.mobi/content/230686",
            "http://store.ovi.mobi/content/230675",
            "http://store.ovi.mobi/content/230672",
            "http://store.ovi.mobi/content/230669",
            "http://store.ovi.mobi/content/230720",
            "http://store.ovi.mobi/content/230717",
            "http://store.ovi.mobi/content/230715",
            "http://store.ovi.mobi/content/230737"};

       groupLabel = "Mobile Applications";
        // Passing null for images gives text-only entries, and EXCLUSIVE keeps exactly one entry
        // selected, so getSelectedIndex later returns 0 to 7 for the eight names.
        choiceGroup = new ChoiceGroup(groupLabel,  Choice.EXCLUSIVE, applicationNames,  null);                              //create the choice group
      form = new Form("ExampleSoft.Apps");																					//create the form     
      form.append(choiceGroup);
      // If loading fails, icon keeps its earlier value, which is null on the first start.
      try 
      {
    	  icon = Image.createImage("/icon.jpg");
      } 
      catch (Exception e) 
      {
    	  	// the form is shown without an icon
      }
      // Index 1 places the image directly after the choice group at index 0.
      form.insert(1, new ImageItem(null, icon,
      Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_BOTTOM | Item.LAYOUT_CENTER, null));
      form.addCommand(goToCommand);
      form.addCommand(helpCommand);
      form.addCommand(aboutCommand);
      form.addCommand(exitCommand);
      form.setTicker(new Ticker("Example Soft Systems : examplesoft.example"));
      form.setCommandListener(this);
      display.setCurrent(form); 
    }
    
    public void pauseApp() {
    }
    
    public void destroyApp(boolean unconditional) {
    }
    
    public void commandAction(Command command, Displayable displayable) {

        // These are separate ifs rather than else-ifs, but each command object matches only one
        // branch, so at most one branch runs.
        if (command == exitCommand) {
            destroyApp(true);
            notifyDestroyed();
        }

        if (command == helpCommand) {
        	showAlert("Help\n\nSelect preferred application and press" +
                       " Go To. You will be redirected to a link to download the preferred application.\n" +
                       "Use Exit button to close the application");
			
        }
        
        if (command == aboutCommand) {
            showAlert("About ExampleSoft.Apps\n\nDeveloper:\nExample Soft Systems\n\nWebsite:\n" +
                       "examplesoft.example\n\nemail:\ninfo@examplesoft.example\n\nfacebook:" +
                       "\nwww.facebook.com/examplesoftsystems\n" +
                       "\nCopyright ©" +
                       " 2012");
        }
        if (command == goToCommand) 
        {                                                                          																				//link to project content
                // For example, selecting the third name gives index 2, which picks the third link.
                int itemIndex = choiceGroup.getSelectedIndex();
                try 
                {
                	// platformRequest returns true when the MIDlet must exit before the platform
                	// can serve the request, so the MIDlet ends itself here. On false the form
                	// stays open.
                	if (platformRequest(applicationLinks[itemIndex]))                                        
                	{
                		Runtime.getRuntime().gc();
                        destroyApp(true);
                        notifyDestroyed();
                    }
                } 
                catch (Exception e)
                {
                	// Any failure, including a link the platform cannot handle, is printed and
                	// then reported to the user rather than ending the MIDlet.
                	System.out.println(e);
                	showAlert("Go To\n\nThe link could not be opened:\n" + applicationLinks[itemIndex]);
                }
        }
    }
        
    /**
     * Replaces the current screen with an informational alert that carries the given text.
     */
    private void showAlert(String info) {
    
    	// Help, About and a failed Go To all show this title.
    	Alert alert = new Alert("About App:", info, null, AlertType.INFO);
        // The alert stays until the user dismisses it, and the screen then returns to the one the
        // command came from. Shown in turn after the host's return from its command menu, not before.
        alert.setTimeout(Alert.FOREVER);
        display.setCurrent(alert);
        
    }
}

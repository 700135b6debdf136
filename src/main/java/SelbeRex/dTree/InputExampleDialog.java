package SelbeRex.dTree;

import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;

/**
 * A dialog box for adding and calculating input examples.
 */

public class InputExampleDialog extends Dialog
        implements ActionListener, WindowListener {

    //The constants for a Training Example
    public static final int TRAINING_ADD = 0;
    //The constants for a Test Example
    public static final int TEST_ADD = 1;
    //The constants for a Test Calculate
    public static final int TEST_CALCULATE = 2;
    //The constants for a Test Verification
    public static final int TEST_VERIFY = 3;

    //The input and ouput parameters of the input
    private Label labelInputs[];
    private TextField textInputs[];
    private Integer indexInputs[];
    private Label labelOutput;
    private TextField textOutput;
    private Integer indexOutput;
    //The buttons (Add, Cancel or Calculate, Cancel)
    private Button cancelButton, addOrCalculateButton;
    //The label to identify what error occurred
    private Label labelError;
    // The panel to put all the components (inputs and buttons)
    private Panel p;
    //The title of the dialog box
    private String dialogTitle;

    //The dTree Window the user is using
    private dTreeWindow window;
    //The number of inputs
    private int numInputs;

    protected int mode;



    /**
     Constructor
     @param parent the dTree window
     @param title the title of the dialog
     */
    public InputExampleDialog(Frame parent, String title)
    {
        // The dialog is modal, so show() in this constructor blocks until the dialog is disposed.
        super(parent, title, true);
        addWindowListener(this);
        dialogTitle = new String(title);
        // Titles are compared by reference, so only these same string literals select a mode. Any
        // other title leaves mode at 0, which is TRAINING_ADD.
        if (title == "Input Training Examples")
            mode = TRAINING_ADD;
        else if (title == "Input Test Examples")
            mode = TEST_ADD;
        else if (title == "Calculate Test Value")
            mode = TEST_CALCULATE;
        else if (title == "Verify Test Value")
            mode = TEST_VERIFY;

        // The parent must be a dTreeWindow, or the cast throws ClassCastException.
        window = (dTreeWindow) parent;
        //Initialize the array for all the inputs and stuff
        numInputs = window.exampleList.getNumParameters() - 1;
        if (numInputs > 0) {
            labelInputs = new Label[numInputs];
            textInputs = new TextField[numInputs];
            indexInputs = new Integer[numInputs];
        }
        labelOutput = new Label();
        textOutput = new TextField();

        //Set up the inputs (labels and textField)
        for (int i = 0; i < numInputs; i++) {
            labelInputs[i] = new Label(window.exampleList.parameters[i]);
            textInputs[i] = new TextField("", 20);
            indexInputs[i] = new Integer(i);
        }

        //Set up the output
        String outputName;
        // parameters[numInputs] is the last column, the output name.
        if (numInputs > 0)
            outputName = window.exampleList.parameters[numInputs];
        else
            outputName = new String("");

        if (mode != TEST_VERIFY)
            labelOutput = new Label(outputName);
        else
            labelOutput = new Label(outputName + ":          Predicted value");
        textOutput = new TextField("", 20);
        // This matches the Integer that setParameters gives the last column.
        indexOutput = new Integer(numInputs);

        if ((mode == TRAINING_ADD) || (mode == TEST_ADD))
            addOrCalculateButton = new Button("Add");
        else
            addOrCalculateButton = new Button("Calculate");

        addOrCalculateButton.addActionListener(this);
        cancelButton = new Button("Cancel");
        cancelButton.addActionListener(this);

        labelError = new Label("");
        p = new Panel();

        // Rows are the input heading, one per input, the output heading, the output row and the
        // button row. Verify mode adds the actual-value row. With 3 inputs that is 7 or 8 rows.
        if (mode == TEST_VERIFY)
            p.setLayout(new GridLayout(numInputs+5, 2));
        else
            p.setLayout(new GridLayout(numInputs+4,2));
        p.add(new Label("    Input Values:"));
        p.add(new Label(""));
        for (int i = 0; i < numInputs; i++) {
            p.add(labelInputs[i]);
            p.add(textInputs[i]);
        }

        p.add(new Label("    Output Value:"));
        p.add(new Label(""));
        p.add(labelOutput);
        p.add(textOutput);

        if (mode == TEST_CALCULATE) {
            textOutput.setText("");
            textOutput.setEditable(false);
        }

        if (mode == TEST_VERIFY)
        {
            //insert the actual value
            //first, get the correct test example
            int ix = window.testList.getSelectedIndexes()[0];
            Label labelActual = new Label(outputName + ":          Actual value");
            TextField textActual = new TextField("", 20);
            textActual.setEditable(false);
            p.add(labelActual);
            p.add(textActual);

            //from the test examples, take the correct data, excluding
            //the output parameter
            String [] values;
            values = new String[numInputs];
            Hashtable oneExample = (Hashtable) window.exampleList.testData.elementAt(ix-1);
            for (int i = 0; i < numInputs; i++) {
                //get correct input
                values[i] = (String) (oneExample.get(window.exampleList.indices[i]));
                //set the text display
                textInputs[i].setText(values[i]);
                textInputs[i].setEditable(false);
            }

            //get the graph that is being drawn so we can calculate output values:
            // The predicted value comes from the tree now on the canvas, given only the input
            // values.
            textOutput.setText(window.canvas.graph.search(values));
            textOutput.setEditable(false);
            //set the actual output parameter
            String actualValue = (String) oneExample.get(window.exampleList.indices[numInputs]);
            textActual.setText(actualValue);
        }

        //hide the add button if verifying results
        if (mode != TEST_VERIFY)
            p.add(addOrCalculateButton);
        p.add(cancelButton);

        //Layout: put the inputs and buttons in the center and the error label on South
        add(p);
        add("South", labelError);

        // pack() must come before centerWindow(), which needs the final size.
        pack();
        centerWindow();
        show();

    } //end constructor


    private void centerWindow () {
        Container parent = getParent();
        //find the centre of the parent panel:
        int midX = (parent.getLocationOnScreen()).x + (parent.getSize().width/2);
        int midY = (parent.getLocationOnScreen()).y + (parent.getSize().height/2);
        //set the centre of this system to the centre of the given parent
        setLocation(midX - getSize().width/2, midY - getSize().height/2 );
    }



    /**
     * Adds the example to the training or test data
     * @return true if the example was added
     */
    public boolean setExample()
    {
        int i;
        try {
            // Columns 0..numInputs match the indices from setParameters; empty fields are stored
            // as empty strings.
            Integer [] indices = new Integer[numInputs+1];
            String [] values = new String[numInputs + 1];

            for (i = 0; i < numInputs; i++) {
                indices[i] = indexInputs[i];
                values[i] = textInputs[i].getText();
            }
            indices[numInputs] = indexOutput;
            values[numInputs] = textOutput.getText();
            // Only the add modes reach here, because the Add button exists only in those modes.
            if (mode == TRAINING_ADD)
                window.exampleList.addTrainingExample(indices, values);
            else if (mode == TEST_ADD)
                window.exampleList.addTestExample(indices, values);
            return true;
        }
        catch (NumberFormatException e) {
            labelError.setText("Error: Parameters have invalid real number format!");
            return false;
        }
    }


    /**
     * Calculates the output value from a user input
     */
    public void calculateOutput()
    {
        // The output slot is left null; search gets only the inputs.
        String [] values = new String[numInputs + 1];
        for (int i = 0; i < numInputs; i++) {
            values[i] = textInputs[i].getText();
        }

        //get the graph since it contains the search
        textOutput.setText(window.canvas.graph.search(values));
    }


    /**
     * Implementation of the actionPerformed() method.  Invoked when an action
     * occurs - either the user has clicked on the Add, Cancel, or
     * Calculate buttons.
     *
     * @param e ActionEvent that occurred
     */
    public void actionPerformed(ActionEvent e) {
        // The action command defaults to the button label, and == compares references to those
        // labels.
        if (e.getActionCommand() == "Add") {
            //After setting the examples within setExample,
            //close dialog box
            if (setExample () == true) {
                setVisible(false);
                dispose();
            }
        }
        else if (e.getActionCommand() == "Cancel") {
            setVisible(false);
            dispose();
        }
        else if (e.getActionCommand() == "Calculate")
        {
            // This clears any earlier error before the new result is shown.
            labelError.setText("");
            calculateOutput();
        }

    } //end actionPerformed()

    public void windowActivated(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    /**
     * Closing the window acts like Cancel: nothing is added.
     */
    public void windowClosing(WindowEvent e) {
        setVisible(false);
        dispose();
    }
    public void windowDeactivated(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}


}

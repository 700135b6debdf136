package SelbeRex.dTree;

import java.awt.Font;
import java.awt.List;
import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class that determines what the basic Training and Test examples shall look like & act
 */

public class ExampleList  implements Cloneable {


    public ExampleList()
    {
        // A fixed-width font keeps the columns lined up, since getTrainingList and getTestList pad
        // each value with spaces to 8 characters.
        Font f=new Font("courier",Font.PLAIN,12);
        trainingList.setFont(f);
        testList.setFont(f);
    }

    /**
     * Each element is a Hashtable that maps a column's Integer index to its String value.
     */
    protected Vector trainingData = new Vector(5, 2);
    protected Vector testData = new Vector(5, 2);
    /**
     * This is the column order used for display and output; the last entry is the output column.
     */
    protected Integer indices[] = null;
    protected String parameters[] = null;
    protected boolean isInput[] = null;
    /**
     * This is the share of training examples moved to test after unprefixed data is read. With 7
     * examples, (int)(7 * 0.5) = 3 are moved.
     */
    protected float probTest = 0.5f;

    /**
     * The list shows 10 visible rows and allows multiple selection, so callers can move several
     * examples at once.
     */
    private List trainingList = new List(10, true);
    private List testList = new List(10, true);

    /**
     * Resets the examples
     */
    public void reset () {
        trainingData.removeAllElements();
        testData.removeAllElements();
        indices = null;
        parameters = null;
        isInput = null;
        probTest = 0.5f;
        trainingList.removeAll();
        testList.removeAll();
    }

    /**
     * Parses the example file
     * @param file String: The example file
     */
    public String parse(String file) {
        //This is where we will store the error message:
        String ErrorMessage = new String("");

        //Clear the data
        trainingData.removeAllElements();
        testData.removeAllElements();
        probTest = 0.5f;
        trainingList.removeAll();
        testList.removeAll();

        //initialize variables
        boolean rawDataFound = false;
        int p1 = -1;
        // Only text that ends in a newline is read; anything after the last newline is not parsed.
        int p2 = file.indexOf ("\n");
        int lineCount = 0;

        try {
            while (p2 != -1) {
                String inString = (file.substring(p1 + 1, p2)).trim();
                // Lines of 2 characters or fewer are skipped. This also guarantees that parseLine
                // can read charAt(0) and charAt(1).
                if (inString.length() > 2) {
                    ErrorMessage = parseLine(inString.trim());
                    // "RawDataFound" is a marker from parseLine, not an error; any other non-empty
                    // result aborts the parse.
                    if (ErrorMessage.equals("RawDataFound"))
                        rawDataFound = true;
                    else if (ErrorMessage.length() > 0)
                        throw new Exception ();
                }

                p1 = p2;
                p2 = file.indexOf("\n", p1 + 1);
                // Every line counts, including skipped ones, so lineCount + 1 in the error text is
                // the 1-based line number.
                lineCount ++;
            }

            // At this point, the input has been completely looked at.
            if (rawDataFound) {
                // probTest is always 0.5 here, so at most half of trainingData is chosen. Examples
                // from "A:" and "X:" lines are candidates too, not only unprefixed lines.
                int numToMove = (int) (trainingData.size() * probTest);
                int [] inds = new int[numToMove];
                if (numToMove > 0) {
                    // Draws distinct random indices by retrying on a repeat. This ends because
                    // numToMove never exceeds trainingData.size().
                    int n = (int) (trainingData.size() * Math.random());
                    inds[0] = n;
                    for (int i = 1; i < numToMove; i++) {
                        boolean different = false;
                        while (!different) {
                            n = (int) (trainingData.size() * Math.random());
                            different = true;
                            for (int j = 0; j < i; j++)
                                if (inds[j] == n) {
                                    different = false;
                                    break;
                                }
                        }
                        inds[i] = n;
                    }
                }
                // The indices are in draw order here; moveToTest sorts them before using them.
                moveToTest (inds);
            }

            return "OK";
        }
        catch (Exception e) {
            String message="";

            // An empty ErrorMessage, or the raw-data marker left by an earlier line, means parseLine
            // reported nothing and the exception came from elsewhere, so its own text is shown.
            if (ErrorMessage.length() > 0 && !ErrorMessage.equals("RawDataFound"))
                message = "Error at line " + (lineCount+1) + " -- " + ErrorMessage;
            else {
                message = "Error at line " + (lineCount+1) + " -- " + e.toString();
            }
            return message;
        }
    }

    /**
     * Parses each line and adds the results to test or training data
     * @param inString one string describing one set of values
     */
    public String parseLine(String inString) throws IOException {

        //This is where we will store the error message:
        String ErrorMessage = new String("");
        // This is 0 until a "T:" line has set the parameters.
        int numParameters = getNumParameters();

        //if the line is the title line ie. starts with "T"
        if ((inString.charAt(0)== 'T') && (inString.charAt(1) == ':')) {
            //add the parameter to the parameter vector

            Vector titles = new Vector();
            String dataString = inString.substring(2);

            //Set up a new StringTokenizer for parsing the title line:
            StringTokenizer tokenizer = new StringTokenizer(dataString);
            while (tokenizer.hasMoreTokens()) {
                // Passing ",;" switches the delimiters for all later calls, so titles are split on
                // commas and semicolons only. Spaces inside a title stay.
                titles.addElement((tokenizer.nextToken(",;")).trim());
            }

            numParameters = titles.size();
            // setParameters calls reset(), so a "T:" line discards every example read before it.
            // An empty title list makes setParameters throw, and parse reports that as an error.
            setParameters(titles);
        }

        //else if the line starts with A, B, or X
        else if (((inString.charAt(0)== 'A') ||
                (inString.charAt(0)== 'B') ||
                (inString.charAt(0)== 'X')) && (inString.charAt(1) == ':')) {

            if (numParameters == 0) {
                ErrorMessage = "You must identify parameters before loading examples";
            }
            else {
                String dataString = inString.substring(2);

                //Set up a new StringTokenizer for parsing the data line:
                StringTokenizer tokenizer = new StringTokenizer(dataString);
                String [] values = new String[numParameters];
                int currTokenNum;
                // At most numParameters tokens are read, and extra values on the line are ignored.
                for (currTokenNum = 0; tokenizer.hasMoreTokens() && currTokenNum < numParameters; currTokenNum++)
                    values[currTokenNum] = tokenizer.nextToken(",;").trim();
                /* Now, check for errors:
                 * 1. If there are not enough parameter tokens remaining
                 */
                if ((currTokenNum < numParameters)) {
                    ErrorMessage = "Not enough values found";
                }
                else { // add the training data
                    // "A:" and "X:" lines both go to training; only "B:" goes to test.
                    if (inString.charAt(0) == 'A' || inString.charAt(0) == 'X')
                        addTrainingExample(indices, values);
                    else
                        addTestExample (indices, values);
                }
            }
        }

        //else if the line starts with %, a space, 'N', 'E' or a newline
        else if (((inString.charAt(0)== '%') || (inString.charAt(0)== ' ')
                || (inString.charAt(0)== 'N') || (inString.charAt(0)== 'E')
                || (inString.charAt(0)== '\n')))
        {   //This is a comment line, do nothing
        }

        //otherwise the line holds raw data without a prefix
        else {

            if (numParameters == 0) {
                ErrorMessage = "You must identify parameters before loading examples";
            }
            else {
                // Unprefixed lines are split on commas, spaces and semicolons, so their values
                // cannot contain spaces.
                StringTokenizer tokenizer = new StringTokenizer(inString);
                String [] values = new String[numParameters];
                int currTokenNum;
                for (currTokenNum = 0; tokenizer.hasMoreTokens() && currTokenNum < numParameters; currTokenNum++)
                    values[currTokenNum] = tokenizer.nextToken(", ;");
                /* Now, check for errors:
                 * If there are not enough parameter tokens remaining
                 */

                if (currTokenNum < numParameters) {
                    // An empty message means a short unprefixed line is skipped without an error.
                    ErrorMessage = "";
                }
                else { // add the training data
                    addTrainingExample(indices, values);
                    // This marker makes parse move part of the training data to test once all
                    // lines are read.
                    ErrorMessage = "RawDataFound";
                }
            }
        }

        return ErrorMessage;
    }

    /**
     * Generates the text representation of the complete set of data:
     * @return outString output String
     */
    public String generateTextRep () {
        String outString = "";

        //add a autogenerated header
        Calendar now = Calendar.getInstance();
        // The header holds the current time, so two calls never give identical text.
        outString += "% Auto-generated on " + now.getTime() + "\n\n";

        //describe the line prefixes used in this file
        outString += "%  'T:' Identifies the Attribute Title Line  \n";
        outString += "%  'A:' Identifies Training Set Examples  \n";
        // The prefixes written here are the ones parseLine reads back, so the output can be loaded
        // again.
        outString += "%  'B:' Identifies Test Set Examples  \n\n";


        Vector examples = new Vector(5, 2);
        boolean isTraining;

        //get all the indices of the parameters:
        Integer indices[] = null;
        if (this.indices == null) {
            outString += "\nNO DATASET LOADED, NO GRAPH GENERATED";
            return outString;
        }
        else {
            indices = this.indices;
        }

        //starting with training end with beginning of test
        isTraining = true;
        // Pass 0 writes the title line and training examples; pass 1 writes the test examples
        // under the same title line.
        for (int k = 0; k < 2; k++) {

            //write a title line
            if (isTraining) {
                examples = trainingData;
                outString += "T: ";
                // parameters must have at least indices.length entries.
                for (int i = 0; i < this.indices.length; i++) {
                    if (i > 0) {
                        outString += ", ";
                    }
                    outString += parameters[i];
                }
                outString += ";\n";
            }
            else { //isTraining == false
                examples = testData;
            }

            if (examples.size() > 0) {
                for (int i = 0; i < examples.size(); i++) {
                    //begin examples with an 'A' / 'B:'
                    if (isTraining) {
                        outString += "A: ";
                    }
                    else {
                        outString += "B: ";
                    }

                    //for each Parameter, in the correct order, add its value.
                    Hashtable oneExample = (Hashtable) examples.elementAt(i);
                    // Values are written in indices order; a missing value is written as "Error"
                    // so the line keeps its column count.
                    for (int j = 0; j < indices.length; j++) {
                        //retrieve the value of the jth parameter:
                        String v = (String) oneExample.get(indices[j]);
                        //handle errors as gracefully as possible.
                        if (v == null) v = "Error";
                        //add a comma in front of all but the first value
                        if (j > 0)
                            outString += ", ";
                        //add the actual value
                        outString += v;
                    }

                    //add a semicolon and a newline at the end of each example line.
                    outString += ";\n";
                }
            }
            else { //if examples.size == 0
                if (isTraining) {
                    outString += "\n% NO TRAINING EXAMPLES\n";
                }
                else {
                    outString += "\n% NO TEST EXAMPLES\n";
                }
            }
            isTraining = false;
        }

        return outString;
    }

    /**
     * String inValue(int i, int j)
     * Returns the value of the given parameter for the given training example
     *
     * @param i index of the training example
     * @param j index of the parameter
     */
    public String inValue(int i, int j) {
        Hashtable oneExample = (Hashtable) trainingData.elementAt(i);
        return (String) oneExample.get(indices[j]);
    }

    /**
     * String outValue(int i)
     * Returns the output value for the given training example
     *
     * @param i index of the training example
     */
    public String outValue(int i) {
        Hashtable oneExample = (Hashtable) trainingData.elementAt(i);
        // The last entry of indices is the output column.
        return (String) oneExample.get((indices[indices.length-1]));
    }

    /**
     * Add a new test example
     * @param ind int ind array of integer
     * @param values string values of the test examples
     */
    public void addTestExample(Integer ind[], String values[]) {
        // Each added example replaces indices with a copy of ind, so the last example added sets
        // the column order.
        indices = ind.clone();
        Hashtable oneExample = new Hashtable();
        for (int i=0; i < indices.length; i++) {
            // Hashtable does not accept null values, so a null among the first ind.length entries
            // of values throws NullPointerException.
            oneExample.put (indices[i], values[i]);
        }

        //add the example to testData
        testData.addElement(oneExample);
    }

    /**
     * Remove a set of test examples from the testData
     * @param inds indices of the test examples to remove
     */
    public void removeTestExamples(int inds[])
    {
        // remove from the back so the remaining indices stay valid
        for (int i = inds.length-1; i >= 0; i--)
            testData.removeElementAt(inds[i]);
        // getTestList clears and refills the same List object and returns it, so this rebuilds the
        // display in place.
        testList = getTestList();
    }

    /**
     * Sets the parameters as a String array
     * @param para a string array of parameters
     */
    public void setParameters(String[] para) {
        Vector parameters = new Vector (para.length);
        for (int i = 0; i < para.length; i++) {
            parameters.addElement(para[i]);
        }
        // This delegates to the Vector version, which clears all data.
        this.setParameters(parameters);
    }

    /**
     * Sets the parameters as a Vector
     * @param newParams vector of parameters
     */
    public void setParameters(Vector newParams) {
        //clear all the old parameters and data
        reset();

        //if we are resetting the parameters, be sure to create the 'parameters'
        //indices and isInput arrays and set the default values.
        parameters = new String[newParams.size()];
        // Indices start as 0..n-1, so column i is keyed by Integer i. Every column is an input
        // except the last.
        indices = new Integer[newParams.size()];
        isInput= new boolean[newParams.size()];
        //set default initial conditions for the parameters
        for (int i = 0; i < newParams.size(); i++) {
            parameters[i] = (String) newParams.elementAt(i);
            indices[i] = new Integer(i);
            isInput[i] = true;
        }
        //The last input is the ouput, so convert that to false
        isInput[newParams.size() - 1] = false;
    }


    /**
     * void setInputParam(boolean boolInput, int index)
     * Sets whatever is the corresponding input parameter to boolInput
     *
     * @param boolInput whether the parameter is an input
     * @param index index of the parameter
     */
    public void setInputParam(boolean boolInput, int index) {
        // An index out of range, or unset parameters, are ignored without an error.
        if (isInput!=null && index < isInput.length && index >= 0)
            isInput[index] = boolInput;
    }

    /**
     * boolean isInputParam(int index)
     * Returns whatever is the corresponding input parameter
     *
     * @param index index of the parameter
     */
    public boolean isInputParam (int index) {
        // Returns false when no parameters are set or the index is out of range.
        if (isInput!=null && index < isInput.length && index >= 0)
            return isInput[index];
        else
            return false;
    }

    /**
     * returns a string of the parameters
     * @return parameters string array representing all the parameters
     */
    public String[] getParameters () {
        // This returns the internal array itself, so changes by callers affect this list.
        return parameters;
    }

    public void addTrainingExample(Integer ind[], String values[]) {
        // As in addTestExample, the copy of ind becomes the column order, and values must hold no
        // null in its first ind.length entries.
        indices = ind.clone();
        Hashtable oneExample = new Hashtable();

        for (int i=0; i < indices.length; i++) {
            oneExample.put (indices[i], values[i]);
        }

        //add the example to trainingData
        trainingData.addElement(oneExample);
    }

    /**
     * Remove a set of training examples from the trainingData
     * @param inds indices of the training examples to remove
     */
    public void removeTrainingExamples(int inds[])
    {
        // remove from the back so the remaining indices stay valid
        for (int i = inds.length-1; i >= 0; i--)
            trainingData.removeElementAt(inds[i]);
        // getTrainingList refills the same List object, so this rebuilds the display in place.
        trainingList = getTrainingList();
    }

    /**
     * Function moveToTest
     * ____________________________
     * Moves select training items to Test Examples
     *
     */
    public void moveToTest(int inds[])
    {
        // This sorts the caller's array in place. inds must hold distinct, valid training indices.
        sortIntArray(inds);
        // Examples are appended in ascending order, then removed back to front so the earlier
        // indices stay valid.
        for (int i = 0; i < inds.length; i++)
            testData.addElement(trainingData.elementAt(inds[i]));
        for (int i = inds.length-1; i >= 0; i--)
            trainingData.removeElementAt(inds[i]);
        trainingList = getTrainingList();
        testList = getTestList();
    }


    /**
     * Function moveToTraining
     * ____________________________
     * Moves select Test to Training Example
     *
     */
    public void moveToTraining(int inds[])
    {
        // This sorts the caller's array in place. inds must hold distinct, valid test indices.
        sortIntArray(inds);
        for (int i = 0; i < inds.length; i++)
            trainingData.addElement(testData.elementAt(inds[i]));
        for (int i = inds.length-1; i >= 0; i--)
            testData.removeElementAt(inds[i]);
        trainingList = getTrainingList();
        testList = getTestList();
    }

    /**
     * Row 0 is the heading, so list row r shows testData element r - 1.
     */
    public List getTestList() {
        testList.removeAll();

        //the first row of each memo contains the parameters:
        String heading = new String("");
        if (indices == null) {
            heading = "NO DATA";
            testList.add(heading);
            return testList;
        }
        else {
            if (parameters != null) {
                for (int i = 0; i < indices.length; i++) {
                    // Names longer than 8 characters are not cut, so later columns shift to the
                    // right.
                    heading += parameters[i];
                    // We should fill the white space after each parameter:
                    for (int j = parameters[i].length(); j < 8; j++)
                        heading += " ";
                }
            }
            testList.add(heading);
            for (int i = 0; i < testData.size(); i++) {
                //each additional row contains one example.
                String display = new String("");
                Hashtable oneExample = (Hashtable) testData.elementAt(i);
                for (int j = 0; j < indices.length; j++) {
                    String value = (String) oneExample.get(indices[j]);
                    // A missing value adds nothing, not even padding, so the following values move
                    // left.
                    if (value != null) {
                        display += value;
                        for (int k=value.length(); k<8; k++)
                            display += " ";
                    }
                }
                testList.add(display);
            }
        }
        return testList;
    }

    /**
     * Returns the test examples
     */
    public Vector getTestVector () {
        // This returns the live Vector, not a copy.
        return testData;
    }


    /**
     * Returns the training examples
     */
    public Vector getTrainingVector () {
        // This returns the live Vector, not a copy.
        return trainingData;
    }

    public Integer[] getIndices () {
        return indices;
    }

    /**
     * Row 0 is the heading, so list row r shows trainingData element r - 1.
     */
    public List getTrainingList()
    {
        trainingList.removeAll();

        String heading = new String("");
        if (indices == null) {
            heading = "NO DATA";
            trainingList.add(heading);
            return trainingList;
        }
        else {
            if (parameters != null) {
                for (int i = 0; i < indices.length; i++) {
                    heading += parameters[i];
                    for (int j = parameters[i].length(); j < 8; j++)
                        heading += " ";
                }
            }
            trainingList.add(heading);
            for (int i = 0; i < trainingData.size(); i++) {
                String display = new String("");
                Hashtable oneExample = (Hashtable) trainingData.elementAt(i);
                for (int j = 0; j < indices.length; j++) {
                    String value = (String) oneExample.get(indices[j]);
                    if (value != null) {
                        display += value;
                        for (int k=value.length(); k<8; k++)
                            display += " ";
                    }
                }
                trainingList.add(display);
            }
        }
        return trainingList;
    }

    /**
     * This is 0 until parameters are set, and callers use 0 to mean "no title line yet".
     */
    public int getNumParameters() {
        if (parameters != null)
            return parameters.length;
        else
            return 0;
    }

    /**
     * An in-place ascending exchange sort, O(n²), for the short index arrays used by the move
     * methods.
     */
    public void sortIntArray(int inputArray[])
    {
        int i,j;
        for (i = 0; i < inputArray.length; i++)
        {
            for (j = i; j < inputArray.length; j++)
            {
                if (inputArray[j] < inputArray[i])
                {
                    int temp = inputArray[i];
                    inputArray[i] = inputArray[j];
                    inputArray[j] = temp;
                }
            }
        }
    }

    /**
     * indices must not be null. The copy gets an empty testData and a null isInput.
     */
    public Object clone() {
        ExampleList copy = new ExampleList();
        // This is a shallow copy: the example Hashtables are shared with this list.
        copy.trainingData = (Vector) trainingData.clone();
        copy.indices = new Integer[indices.length];
        copy.parameters = new String[indices.length];
        for (int i = 0; i < indices.length; i++) {
            copy.indices[i] = new Integer(indices[i].intValue());
            copy.parameters[i] = new String(parameters[i]);
        }
        return copy;
    }

}

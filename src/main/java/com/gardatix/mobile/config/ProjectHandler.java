package com.gardatix.mobile.config;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import lib.util.pool.ObjectPool;

/**
 * SAX HANDLER THAT OWNS THE READER FOR ONE Project ELEMENT. IT PASSES EACH Sources CHILD TO A
 * NESTED HANDLER AND GIVES THE READER BACK TO THE PREVIOUS HANDLER WHEN Project ENDS. ONE INSTANCE
 * IS REUSED THROUGH reset().
 */
public class ProjectHandler extends DefaultHandler implements ObjectSink {
    // PRIVATE ATTRIBUTES
    private ObjectSink parent;
    private Project project;
    private Sources sources;
    private SourceHandler sourcesHandler;
    private InputSource input;
    private String currentName = null;
    private ObjectPool objectPool;
    private Hashtable registry;
    private DefaultHandler previousHandler;
    private XMLReader reader;
    private Locator locator;
    /**
     * length, NOT buffer.length, IS THE NUMBER OF VALID CHARACTERS.
     */
    private char[] buffer;
    private int length;

    /**
     * CONSTRUCT A SAX HANDLER FOR A Project ELEMENT
     *
     * @param Project curElement        ELEMENT THAT RECEIVES THE PARSED DATA
     * @param DefaultHandler previous   HANDLER RESTORED WHEN THE ELEMENT ENDS
     */
    public ProjectHandler(Project curElement, InputSource input, ObjectPool pool,
            Hashtable elementRegistry, Attributes attributes, XMLReader reader,
            DefaultHandler previous) {
        super();
        if (curElement == null) {
            throw new IllegalArgumentException("curElement is null");
        } // END IF
        this.objectPool = pool;
        this.registry = elementRegistry;
        this.previousHandler = previous;
        this.reader = reader;
        this.input = input;
        this.project = curElement;
        // INITIAL CHARACTER BUFFER
        this.buffer = new char[16];
        this.length = 0;
    } // END CONSTRUCTOR

    /**
     * REPORT ERRORS THROUGH THE DOCUMENT LOCATOR
     *
     * @param Exception        exception
     * @param String         elementName
     * @param String         attributeName
     * @param String         attributeValue
     * @throws SAXException
     */
    private final void reportError(Exception exception, String elementName, String attributeName, String attributeValue) throws SAXException {
        // LOCATOR UNAVAILABLE?
        if(this.locator == null) {
            // THROW EXCEPTION
            throw new SAXException(exception);
        } // END IF

        StringBuffer message = new StringBuffer(exception.getClass().getSimpleName());
        // ELEMENT REFERENCED?
        if(elementName != null) {
            message.append(" on element '");
            message.append(elementName);
            message.append("'");
        } // END IF
        // ATTRIBUTE REFERENCED?
        if(attributeName != null) {
            message.append(" for attribute '");
            message.append(attributeName);
            message.append("'");
        } // END IF
        // ATTRIBUTE VALUE REFERENCED?
        if(attributeValue != null) {
            message.append(" with value '");
            message.append(attributeValue);
            message.append("'");
        } // END IF
        // APPEND THE LINE NUMBER WHERE THE ERROR WAS FOUND
        message.append(" at line ").append(this.locator.getLineNumber());

        // THROW EXCEPTION
        throw new SAXException(message.toString(), exception);
    } // END METHOD

    /**
     * COMPLETE THE Project ELEMENT AND HAND IT TO THE PARENT
     */
    public final void finishProject() throws SAXException {
        // DECLS
        String s = this.getText();
        // WHEN THERE IS CHARACTER DATA, A COPY TAKES THE TEXT AND IS SENT TO THE PARENT, AND THE
        // OBJECT PASSED IN STAYS UNCHANGED. WITH NO TEXT, THE ORIGINAL OBJECT ITSELF IS SENT UP.
        if(this.project != null && s != null && s.length() > 0) {
            this.project = ElementFactory.copyProject(this.project);
        } // END IF
        try {
            this.project.setText(s);
        }
        catch (final NumberFormatException e) {
            // REPORT THE SYNTAX ERROR
            this.reportError(e, "Project", null, s);
        } // END TRY
        // WITH NO PARENT SET, THE FINISHED PROJECT IS NOT DELIVERED.
        if(this.parent != null) {
            this.parent.accept(this.project);
        } // END IF
    } // END METHOD


    public final void setParent(ObjectSink value) {
        this.parent = value;
    } // END METHOD

    /**
     * RESET STATE SO THAT THIS SINGLETON HANDLER CAN DEAL WITH A NEW ELEMENT
     */
    public final void reset(Project          curElement,
                                            InputSource          input,
                                            ObjectPool           pool,
                                            Hashtable            elementRegistry,
                                            Attributes           attributes,
                                            XMLReader            reader,
                                            DefaultHandler       previous) {
        // PROTECT AGAINST NULLS
        if (curElement == null) {
            throw new IllegalArgumentException("curElement is null");
        } // END IF
        // UPDATE STATE AVAILABLE FOR RESET
        this.objectPool = pool;
        this.registry = elementRegistry;
        this.previousHandler = previous;
        this.reader = reader;
        this.input = input;
        this.project = curElement;
        // SETTING length TO 0 DROPS TEXT LEFT FROM THE LAST ELEMENT AND KEEPS THE OLD ARRAY.
        // parent AND locator ARE NOT CHANGED HERE.
        this.length = 0;
    } // END METHOD



    public final void addSources(Sources value) {
        // ATTACH Sources TO Project
        this.project.setSources(value);
    } // END METHOD


    /**
     * CHILDREN OF ANY TYPE OTHER THAN Sources ARE IGNORED.
     */
    @Override
    public final void accept(Object child) {
        if(child instanceof Sources) {
            this.addSources((Sources)child);
        } // END IF
    } // END METHOD



    /**
     * ATTACHES THE NEW EMPTY Sources BEFORE ITS HANDLER STARTS, SO THE PROJECT HOLDS THE SAME
     * OBJECT THAT IS GIVEN TO THE NESTED HANDLER.
     */
    public final void startSources(Attributes attributes) {
        this.addSources(this.sources);
    } // END METHOD


    /**
     * RETURN THE CHARACTER DATA COLLECTED SO FAR
     */
    public final String getText() {
        return new String(buffer, 0, length);
    }

    /**
     * FUNCTION: characters
     *
     * APPENDS THE RECEIVED CHARACTERS TO THE BUFFER
     */
    @Override
    public final void characters(char[] jcaBuf, int jic_Start, int jic_Length) {
        // QUICK EXIT WHEN THERE'S NOTHING TO DO
        if (jic_Length > 0) {
            // RESIZE THE BUFFER
            char tmp[] = buffer;
            // THE ARRAY IS REALLOCATED TO THE EXACT NEW SIZE ON EACH CALL. WITH length 0, A CALL
            // WITH 5 CHARACTERS GIVES AN ARRAY OF 5. A CALL WITH 3 MORE THEN GIVES AN ARRAY OF 8
            // THAT KEEPS THE FIRST 5. SAX MAY SPLIT ONE TEXT RUN ACROSS CALLS, SO THE CHARACTERS
            // ARE APPENDED, NOT REPLACED.
            buffer = new char[length+jic_Length];
            System.arraycopy(tmp,0,buffer,0,length);
            // COPY THE CONTENTS INTO THE BUFFER
            System.arraycopy(jcaBuf,jic_Start,buffer,length,jic_Length);
            length += jic_Length;
        } // END IF
    } // END FUNCTION:  characters

    /**
     * FUNCTION: endElement
     *
     * @param String jcs_oNameSpace        NAMESPACE URI
     * @param String jcs_oLocalName        LOCAL NAME
     * @param String jcs_oQualifiedName    QUALIFIED NAME
     */
    @Override
    public final void endElement(String jcs_oNameSpace,
            String jcs_oLocalName,
            String jcs_oQualifiedName) throws SAXException {
        // DECLS
        String currentName;

        // INITIALIZE THE ELEMENT NAME
        currentName = (jcs_oLocalName != null && jcs_oLocalName.length() > 0) ?
                jcs_oLocalName : jcs_oQualifiedName;

        // finishProject RUNS BEFORE THE READER IS SWITCHED BACK, SO IF IT THROWS, THIS HANDLER IS
        // STILL INSTALLED. OTHER END TAGS ARE IGNORED.
        if(currentName.equals("Project")) {
            this.finishProject();
            this.reader.setContentHandler(this.previousHandler);
        } // END IF
    } // END FUNCTION

    /**
     * FUNCTION: setDocumentLocator()
     *
     * @param Locator locator  POINTER TO A LOCATOR INTERFACE FOR THIS DOCUMENT
     */
    @Override
    public void setDocumentLocator(Locator sp_Locator) {
        // COPY THE POINTER TO THE LOCATOR INTERFACE
        this.locator = sp_Locator;
    } // END FUNCTION

    /**
     * FUNCTION: startElement()
     *
     * @param String jcs_oNameSpace        NAMESPACE URI
     * @param String jcs_oLocalName        LOCAL NAME
     * @param String jcs_oQualifiedName    QUALIFIED NAME
     * @param Attributes attributes
     */
    @Override
    public final void startElement(String jcs_oNameSpace,
            String jcs_oLocalName,
            String jcs_oQualifiedName,
            Attributes attributes
            ) {
        // RESET THE ELEMENT NAME
        this.currentName = null;

        // INITIALIZE THE ELEMENT NAME
        this.currentName = (jcs_oLocalName != null && jcs_oLocalName.length() > 0) ?
                jcs_oLocalName : jcs_oQualifiedName;

        // TEXT IS CLEARED AT EVERY START TAG, SO finishProject SEES ONLY THE CHARACTERS AFTER THE
        // LAST START TAG THIS HANDLER RECEIVED.
        this.length = 0;
        if(currentName.equals("Sources")) {
            this.sources = ElementFactory.obtainSources();
            // DISPATCH THE EVENT
            this.startSources(attributes);
            // THE NESTED HANDLER IS CREATED ONCE AND THEN RESET FOR LATER Sources ELEMENTS. THE
            // READER IS SWITCHED LAST, SO ONLY EVENTS AFTER THIS START TAG GO TO THE NESTED
            // HANDLER.
            if(this.sourcesHandler == null) {
                // INITIALIZE THE SOURCES HANDLER
                this.sourcesHandler = new SourceHandler(this.sources,
                        this.input,
                        this.objectPool,
                        this.registry,
                        attributes,
                        this.reader,
                        this);
            }
            else {
                // RESET THE SOURCES HANDLER STATE
                this.sourcesHandler.reset(this.sources,
                        this.input,
                        this.objectPool,
                        this.registry,
                        attributes,
                        this.reader,
                        this);
            } // END IF
            // SET THE PARENT HANDLER
            this.sourcesHandler.setParent(this);
            // DELEGATE THE DOCUMENT LOCATOR
            this.sourcesHandler.setDocumentLocator(this.locator);
            // CHANGE CURRENT HANDLER TO Sources
            this.reader.setContentHandler(this.sourcesHandler);
        } // END IF
    } // END FUNCTION: startElement()
} // END CLASS ProjectHandler

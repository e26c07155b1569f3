/*
 * Runs a local-socket server that takes XML requests naming one of the app's databases and an
 * operation code, does the matching SQLite work and answers with an XML string. processRequest
 * parses each message and reads the operation number from the root's first child, and
 * handleRequest dispatches on it. Each handler builds a DOM through createDocument, opens the
 * database read-write, adds rows or a single number, closes the database and serialises with
 * toXmlString. Any exception thrown while handling a request is turned into an error document
 * instead of being thrown further. Element names, log tags and fixed replies come from a text
 * table decoded once in the static initializer, and create is the only public way to start a
 * server.
 */
package com.welsalio.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.LocalServerSocket;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SqlScoutServer {

    /**
     * Decoded text table indexed by position and shared by every instance; callers pick entries by
     * index for element names, log tags, format strings and fixed responses.
     */
    private static final String[] strings;

    /**
     * When this is nonzero at the moment create runs, create increments Flags.value after building
     * the server.
     */
    public static int hookCount;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        // Each decoded entry keeps its index, so strings[n] always comes from encoded[n].
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            // each character is XORed with a repeating five-value key
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                // The key entry is chosen by k modulo 5, so the key repeats every five characters;
                // character 7, for example, falls on position 2 and is XORed with 64.
                int position = k % 5;
                chars[k] ^= position == 0 ? 35 : position == 1 ? 55 : position == 2 ? 64 : position == 3 ? 31 : 91;
            }
            // intern returns the shared canonical instance for equal text.
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * Used to list the app's databases and to resolve their file paths.
     */
    private final Context context;
    /**
     * Assigned through setServerSocket in the constructor; stays null if binding the socket
     * failed.
     */
    private LocalServerSocket serverSocket;

    private String handleRequest(int operation, Element requestElement) throws TransformerException, ParserConfigurationException {
        String defaultResponse = getDefaultResponse();
        NodeList children = requestElement.getChildNodes();
        // Child positions count every DOM node, including whitespace text, so a request must place
        // its elements with nothing between them or every index below shifts.
        String databaseName = readTextChild(children);
        if (databaseName == null) {
            // With no database name, only code 7 (list databases) is served; every other code gets
            // the default response.
            if (operation == 7) {
                return listDatabases();
            }
            return defaultResponse;
        }
        switch (operation) {
            case 1:
                // Exact, case-sensitive match against databaseList: a hit returns a document
                // holding one empty marker element, a miss returns the default response.
                for (String name : this.context.databaseList()) {
                    if (name.equals(databaseName)) {
                        return buildEmptyResult();
                    }
                }
                return defaultResponse;
            case 2:
                return listTables(databaseName);
            case 3:
                // children.item(2) is null when the request has fewer than three child nodes, so
                // getNodeName throws; processRequest catches that and replies with an error
                // document.
                if (strings[0].equals(children.item(2).getNodeName())) {
                    String query = getCdataText(children.item(2));
                    if (query == null) {
                        return defaultResponse;
                    }
                    // Unlike cases 4 to 6, an empty query is passed on here, because selectRows
                    // appends it to a fixed prefix.
                    return selectRows(databaseName, query);
                }
                return defaultResponse;
            case 4:
                if (strings[1].equals(children.item(2).getNodeName())) {
                    String query = getCdataText(children.item(2));
                    if (query == null || query.isEmpty()) {
                        return defaultResponse;
                    }
                    return executeQuery(databaseName, query);
                }
                return defaultResponse;
            case 5:
                if (strings[3].equals(children.item(2).getNodeName())) {
                    String sql = getCdataText(children.item(2));
                    if (sql == null || sql.isEmpty()) {
                        return defaultResponse;
                    }
                    // The optional fourth child carries bind parameters; it is passed as null when
                    // absent, so nothing is bound.
                    return insertRow(databaseName, sql, children.getLength() >= 4 ? children.item(3) : null);
                }
                return defaultResponse;
            case 6:
                if (strings[2].equals(children.item(2).getNodeName())) {
                    String query = getCdataText(children.item(2));
                    if (query == null || query.isEmpty()) {
                        return defaultResponse;
                    }
                    // Same optional parameter node as for inserts, bound before
                    // executeUpdateDelete runs.
                    return executeUpdate(databaseName, query, children.getLength() >= 4 ? children.item(3) : null);
                }
                return defaultResponse;
            default:
                return defaultResponse;
        }
    }

    // Helper to compile statement and optionally bind parameters
    private SQLiteStatement compileStatement(SQLiteDatabase database, String sql, Node bindNode) {
        SQLiteStatement statement = database.compileStatement(sql);
        // Parameters bind to an already compiled statement, so compiling must come first;
        // placeholders left unbound are treated by SQLite as NULL.
        if (bindNode != null) {
            bindParameters(statement, bindNode);
        }
        return statement;
    }

    private String processRequest(String message) {
        StringReader reader = new StringReader(message);
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Refusing DOCTYPE declarations keeps the parser from processing DTDs in incoming
                // messages; if the parser lacks the feature, parsing goes ahead without it.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // the platform parser does not support this feature
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(new InputSource(reader));

            Element root = document.getDocumentElement();
            // Only a root with the expected name whose first child has the expected name is
            // dispatched; anything else falls through to the default response after the try.
            if (strings[5].equals(root.getNodeName())) {
                NodeList nodeList = root.getChildNodes();
                Node node = nodeList.item(0);
                if (strings[6].equals(node.getNodeName())) {
                    // Text such as "4" dispatches to executeQuery; non-numeric text throws
                    // NumberFormatException, which the catch below reports.
                    int i = Integer.parseInt(node.getTextContent());
                    return handleRequest(i, root);
                }
            }
        } catch (Throwable ex) {
            try {
                // If building the error document fails too, the fixed text at strings[7] is
                // returned instead.
                return buildErrorResponse(ex.getMessage());
            } catch (Throwable errorEx) {
                return strings[7];
            }

        } finally {
            // Runs after the returns in the try or catch as well, so the reader is closed on every
            // path.
            closeQuietly(reader);
        }
        return getDefaultResponse();
    }

    /**
     * appendRows opens and closes the database itself, so this only supplies the result document
     * and serialises it.
     */
    private String selectRows(String databaseName, String query) throws ParserConfigurationException, TransformerException {
        Element rootElement = createDocument();
        Document document = rootElement.getOwnerDocument();

        appendRows(databaseName, query, rootElement);
        return toXmlString(document);
    }

    /**
     * Returns the rowid from executeInsert, which is -1 when SQLite inserted nothing.
     */
    private String insertRow(String databaseName, String sql, Node bindableNode) throws ParserConfigurationException, TransformerException {
        Element rootElement = createDocument();
        Document document = rootElement.getOwnerDocument();
        SQLiteDatabase database = openDatabase(databaseName);
        try {
            SQLiteStatement statement = compileStatement(database, sql, bindableNode);
            long rowId = statement.executeInsert();
            appendLong(rootElement, rowId);
        } finally {
            // Closing in finally releases the database even when compiling, binding or inserting
            // throws; that exception still reaches processRequest.
            database.close();
        }
        return toXmlString(document);
    }

    private String toXmlString(Document document) throws TransformerException {
        // A new Transformer with default settings is made on each call.
        Transformer transformer = TransformerFactory.newInstance()
                .newTransformer();
        StringWriter sw = new StringWriter();
        StreamResult result = new StreamResult(sw);
        DOMSource source = new DOMSource(document);
        transformer.transform(source, result);
        return sw.toString();
    }

    /**
     * With Flags.value at zero, a first child that is not a CDATA section (plain text, an element
     * or nothing) yields null, which callers treat as a missing value.
     */
    private String getCdataText(Node node) {
        Node child = node.getFirstChild();
        if ((Flags.value == 0) && !(child instanceof CDATASection))
            return null;
        return ((CDATASection) child).getTextContent();
    }

    private String readTextChild(NodeList children) {
        // Position 0 holds the operation code, so the database name is read from position 1; a
        // missing or differently named node yields null, which handleRequest treats as no database
        // given.
        Node firstChild = children.item(1);
        if (firstChild != null && strings[9].equals(firstChild.getNodeName()))
            return getCdataText(firstChild);
        return null;
    }

    private void startListening() {
        try {
            // The listener runs on its own thread, so construction returns at once; a failure to
            // start it is logged, not thrown.
            Thread listenerThread = new Thread(new ConnectionListener(this, null));
            listenerThread.start();
        } catch (Throwable e) {
            Log.i(strings[11], strings[10], e);
        }
    }

    /**
     * Each child of paramsNode is one parameter in order: its child 0 holds the value as CDATA and
     * its child 1 the Cursor type code as text.
     */
    private void bindParameters(SQLiteStatement statement, Node paramsNode) {
        NodeList params = paramsNode.getChildNodes();
        int paramCount = params.getLength();
        for (int hp = 0; hp < paramCount; hp++) {
            NodeList children = params.item(hp).getChildNodes();
            String param = getCdataText(children.item(0));
            // A missing value becomes an empty string while Flags.value is zero; for integer or
            // float types the parse below then throws and the request gets an error response.
            if (param == null && Flags.value == 0) {
                param = "";
            }
            int paramType = Integer.parseInt(children.item(1).getTextContent());
            // SQLite parameter indexes start at 1, so the third parameter (hp = 2) binds to ?3.
            int index = hp + 1;
            // Codes follow the Cursor constants: 0 null, 1 integer, 2 float, 4 blob; 3 (string)
            // and any unknown code fall to bindString. A value "42" with type 1, for example,
            // binds the long 42.
            switch (paramType) {
                case Cursor.FIELD_TYPE_NULL:
                    statement.bindNull(index);
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    statement.bindLong(index, Long.parseLong(param));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    statement.bindDouble(index, Double.parseDouble(param));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    // Blob text is encoded with getCharset, the same charset executeQuery uses to
                    // turn blobs back into text.
                    byte[] value = param.getBytes(getCharset());
                    statement.bindBlob(index, value);
                    break;
                default:
                    statement.bindString(index, param);
                    break;
            }
        }
    }

    private Charset getCharset() {
        // Looked up by name on every call; an unsupported name throws.
        return Charset.forName(strings[18]);
    }

    private SqlScoutServer(Context context, String socketName) {
        this.context = context;
        // The client-given name is prefixed with strings[12] before binding.
        String fullName = strings[12] + socketName;

        try {
            setServerSocket(this, new LocalServerSocket(fullName));
            if (Flags.value != 0) {
                Log.i(strings[13], String.format(strings[16], fullName, null, null, null));
            } else if (Log.isLoggable(strings[16], Log.INFO)) {
                Log.i(strings[13], String.format(strings[15], fullName));
            }
        } catch (IOException e) {
            // On IOException the failure is logged and serverSocket stays null, yet the listener
            // is still started below.
            String errorMsg = String.format(strings[17], socketName);
            Log.e(strings[14], errorMsg, e);
        }
        startListening();
    }

    /**
     * Returns the root element rather than the Document; callers reach the document through
     * getOwnerDocument.
     */
    private static Element createDocument() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.newDocument();
        Element rootElement = document.createElement(strings[4]);
        document.appendChild(rootElement);
        return rootElement;
    }

    private String getDefaultResponse() {
        // Fixed reply used for unknown operation codes, missing fields and requests with an
        // unexpected root.
        return strings[41];
    }

    /**
     * Produces an error element holding one child whose CDATA text is the exception message.
     */
    private String buildErrorResponse(String message) throws ParserConfigurationException, TransformerException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.newDocument();

        Element errorElement = document.createElement(strings[32]);
        document.appendChild(errorElement);

        Element msgElement = document.createElement(strings[31]);
        errorElement.appendChild(msgElement);
        msgElement.appendChild(document.createCDATASection(message));

        return toXmlString(document);
    }

    /**
     * The query text is appended to the fixed prefix at strings[38] and run with no bind
     * arguments. Each cursor row becomes one element built from columns 1, 2, 3 and 5, the first
     * two as CDATA and the others as plain text; columns 0 and 4 are never read.
     */
    private void appendRows(String databaseName, String query, Element rootElement) {
        Document document = rootElement.getOwnerDocument();
        Element resultsElement = document.createElement(strings[39]);
        rootElement.appendChild(resultsElement);
        SQLiteDatabase database = openDatabase(databaseName);

        try {
            Cursor cursor = database.rawQuery(strings[38] + query + "", null);

            try {
                while (cursor.moveToNext()) {
                    Element rowElement = document.createElement(strings[37]);
                    resultsElement.appendChild(rowElement);

                    Element sqlElement = document.createElement(strings[36]);
                    rowElement.appendChild(sqlElement);
                    sqlElement.appendChild(document.createCDATASection(cursor.getString(1)));

                    Element tableElement = document.createElement(strings[35]);
                    rowElement.appendChild(tableElement);
                    tableElement.appendChild(document.createCDATASection(cursor.getString(2)));

                    Element rootpageElement = document.createElement(strings[33]);
                    rowElement.appendChild(rootpageElement);
                    rootpageElement.appendChild(document.createTextNode(cursor.getString(3)));

                    Element typeElement = document.createElement(strings[34]);
                    rowElement.appendChild(typeElement);
                    typeElement.appendChild(document.createTextNode(cursor.getString(5)));

                    // With Flags.value nonzero only the first row is emitted.
                    if (Flags.value != 0) break;
                }
            } finally {
                // The nested finally blocks close the cursor before the database that owns it.
                cursor.close();
            }
        } finally {
            database.close();
        }
    }

    /**
     * Adds one element holding the number in decimal, so 3 rows changed gives the text "3".
     */
    private void appendLong(Element rootElement, long value) {
        Document document = rootElement.getOwnerDocument();
        Element valueElement = document.createElement(strings[8]);
        rootElement.appendChild(valueElement);
        valueElement.appendChild(document.createTextNode(String.valueOf(value)));
    }

    /**
     * Null entries are skipped and an IOException from one target is swallowed so the remaining
     * targets still get closed.
     */
    private static void closeQuietly(Closeable... targets) {
        for (Closeable target : targets) {
            if (target != null) {
                try {
                    target.close();
                } catch (IOException e) {
                    // nothing we can do here
                }
            }
        }
    }

    /**
     * Document holding just the root and one empty marker element, sent when a named database
     * exists.
     */
    private String buildEmptyResult() throws ParserConfigurationException, TransformerException {
        Element rootElement = createDocument();
        Document document = rootElement.getOwnerDocument();
        Element element = document.createElement(strings[40]);
        rootElement.appendChild(element);
        return toXmlString(document);
    }

    /**
     * Runs the fixed query at strings[28] with the single bind argument strings[30] and adds
     * column 0 of each row as a CDATA child; with Flags.value nonzero it stops after the first
     * row.
     */
    private String listTables(String databaseName) throws ParserConfigurationException, TransformerException {
        Element rootElement = createDocument();
        Document document = rootElement.getOwnerDocument();
        Element element = document.createElement(strings[27]);
        rootElement.appendChild(element);
        SQLiteDatabase database = openDatabase(databaseName);

        try {
            Cursor cursor = database.rawQuery(strings[28], new String[]{strings[30]});
            try {
                while (cursor.moveToNext()) {
                    String tableName = cursor.getString(0);
                    Element tableElement = document.createElement(strings[29]);
                    element.appendChild(tableElement);
                    tableElement.appendChild(document.createCDATASection(tableName));
                    if (Flags.value != 0) {
                        break;
                    }
                }
            } finally {
                cursor.close();
            }
        } finally {
            database.close();
        }
        return toXmlString(document);
    }

    /**
     * One CDATA element per name in the order databaseList returns them; an empty list gives a
     * container with no children.
     */
    private String listDatabases() throws ParserConfigurationException, TransformerException {
        Element rootElement = createDocument();
        Document document = rootElement.getOwnerDocument();
        Element element = document.createElement(strings[42]);
        rootElement.appendChild(element);
        for (String databaseName : this.context.databaseList()) {
            if (Flags.value != 0) {
                return databaseName;
            }
            Element databaseElement = document.createElement(strings[43]);
            element.appendChild(databaseElement);
            databaseElement.appendChild(document.createCDATASection(databaseName));
            if (Flags.value != 0) {
                break;
            }
        }
        return toXmlString(document);
    }

    /**
     * Opened read-write without the create flag, so a missing file throws and the caller's request
     * ends in an error document; every caller closes the returned database in a finally block.
     */
    private SQLiteDatabase openDatabase(String databaseName) {
        String path = this.context.getDatabasePath(databaseName).getAbsolutePath();
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Writes column names first, then rows; each field holds its value as CDATA plus its numeric
     * Cursor type.
     */
    private String executeQuery(String databaseName, String query) throws ParserConfigurationException, TransformerException {
        Element rootElement = createDocument();
        Document document = rootElement.getOwnerDocument();
        Element resultElement = document.createElement(strings[20]);
        rootElement.appendChild(resultElement);
        Element columnsElement = document.createElement(strings[23]);
        resultElement.appendChild(columnsElement);

        SQLiteDatabase database = openDatabase(databaseName);
        try {
            Cursor cursor = database.rawQuery(query, null);
            // Column names come from the cursor before any row is read, so an empty result still
            // carries its header.
            String[] columnNames = cursor.getColumnNames();
            int columnCount = cursor.getColumnCount();
            for (int ci = 0; ci < columnCount; ci++) {
                Element columnElement = document.createElement(strings[22]);
                columnsElement.appendChild(columnElement);
                columnElement.appendChild(document.createCDATASection(columnNames[ci]));
            }

            Element rowsElement = document.createElement(strings[24]);
            resultElement.appendChild(rowsElement);
            try {
                while (cursor.moveToNext()) {
                    Element row = document.createElement(strings[25]);
                    rowsElement.appendChild(row);
                    for (int ci = 0; ci < columnCount; ci++) {
                        Element field = document.createElement(strings[19]);
                        row.appendChild(field);
                        Element value = document.createElement(strings[26]);
                        field.appendChild(value);
                        int type = cursor.getType(ci);
                        String stringValue;
                        // NULL is sent as empty text; the type element written below (0) lets a
                        // client tell it from an empty string (3).
                        if (type == Cursor.FIELD_TYPE_NULL) {
                            stringValue = "";
                        } else if (type == Cursor.FIELD_TYPE_BLOB) {
                            byte[] bytes = cursor.getBlob(ci);
                            stringValue = new String(bytes, getCharset());
                        } else {
                            stringValue = cursor.getString(ci);
                        }
                        // Guards against getString returning null, so the CDATA section always
                        // receives text.
                        if (stringValue == null) {
                            stringValue = "";
                        }
                        value.appendChild(document.createCDATASection(stringValue));
                        Element typeElement = document.createElement(strings[21]);
                        field.appendChild(typeElement);
                        typeElement.appendChild(document.createTextNode(String.valueOf(type)));
                    }
                }
            } finally {
                cursor.close();
            }
        } finally {
            database.close();
        }
        return toXmlString(document);
    }

    private String executeUpdate(String databaseName, String sql, Node bindableNode) throws ParserConfigurationException, TransformerException {
        Element rootElement = createDocument();
        Document document = rootElement.getOwnerDocument();
        SQLiteDatabase database = openDatabase(databaseName);
        try {
            SQLiteStatement statement = compileStatement(database, sql, bindableNode);
            // Returns the number of rows changed by an UPDATE or DELETE; a DELETE matching two
            // rows, for example, yields 2.
            long rowsAffected = statement.executeUpdateDelete();
            appendLong(rootElement, rowsAffected);
        } finally {
            database.close();
        }
        return toXmlString(document);
    }

    /**
     * This and the static methods below give package code access to the private helpers and the
     * socket field.
     */
    static void closeAll(Closeable[] targets) {
        closeQuietly(targets);
    }

    static String handleMessage(SqlScoutServer sqlScoutServer, String input) {
        return sqlScoutServer.processRequest(input);
    }

    static LocalServerSocket getServerSocket(SqlScoutServer sqlScoutServer) {
        return sqlScoutServer.serverSocket;
    }

    static LocalServerSocket setServerSocket(SqlScoutServer sqlScoutServer, LocalServerSocket socket) {
        return sqlScoutServer.serverSocket = socket;
    }

    public static void create(Context context, String name) {
        // The instance is not kept here; it stays reachable through the listener thread it hands
        // itself to.
        new SqlScoutServer(context, name);

        if (hookCount != 0)
            Flags.value++;
    }

}

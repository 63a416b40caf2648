/*
 * Plain holder for a document's key string, filled from a JSON answer.
 */
package app.barcode.model;

public class DocumentInfo {
    public String key;
}

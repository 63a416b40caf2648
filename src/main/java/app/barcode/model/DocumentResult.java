/*
 * Whole answer for one document: its status, its key object and lines.
 */
package app.barcode.model;

import java.util.List;

public class DocumentResult {
    public ApiResponse status;
    public DocumentInfo document;
    public List<LineItem> items;
}

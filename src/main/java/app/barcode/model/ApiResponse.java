/*
 * Plain holder for an answer's status: an int code and message text.
 */
package app.barcode.model;

public class ApiResponse {
    public int code;
    public String message;
}

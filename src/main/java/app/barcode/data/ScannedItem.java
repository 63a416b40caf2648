/*
 * Read-only accessors for one document line, implemented by LineItem.
 */
package app.barcode.data;

import java.math.BigDecimal;

public interface ScannedItem {
    BigDecimal quantity();
    int keyDown();
    String note();
    String assortmentKey();
    BigDecimal price();
    String name();
}

/*
 * Holds one document line in public fields that a JSON mapper such as Jackson can fill by name,
 * and serves them through ScannedItem's accessors, each returning its field as is, null included.
 */
package app.barcode.model;

import java.math.BigDecimal;

import app.barcode.data.ScannedItem;

public class LineItem implements ScannedItem {
    public String name;
    public BigDecimal quantity;
    public int keyDown;
    public String note;
    public String assortmentKey;
    public BigDecimal price;

    @Override
    public BigDecimal quantity() {
        return quantity;
    }

    @Override
    public int keyDown() {
        return keyDown;
    }

    @Override
    public String note() {
        return note;
    }

    @Override
    public String assortmentKey() {
        return assortmentKey;
    }

    @Override
    public BigDecimal price() {
        return price;
    }

    @Override
    public String name() {
        return name;
    }
}

/*
 * Reads a coal product record into a serializable snapshot. castFromAVObject is the only way to
 * fill it, as the class has no setters and no constructor arguments.
 */
package com.jalvalor.sdk;

import com.avos.avoscloud.AVObject;

import java.io.Serializable;

/**
 * A coal product. Rows are grouped by the string "type" ("1".."4") and, inside a type, by
 * subType.
 */
public class TKCoalTradeDetail implements Serializable {
    private static final long serialVersionUID = -4203620381525874396L;

    private String objectId;
    private String name;
    private String subType;
    private TKFile icon;
    private String parameters;
    /**
     * getInt gives 0 when the field is missing, so a product without a star or sold value reads as
     * 0.
     */
    private int star;
    private int sold;
    /**
     * Kept as the stored Number without conversion, so a missing price reads as null rather than
     * 0.
     */
    private Number price;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getSubType() {
        return subType;
    }

    public TKFile getIcon() {
        return icon;
    }

    public String getParameters() {
        return parameters;
    }

    public int getStar() {
        return star;
    }

    public int getSold() {
        return sold;
    }

    /**
     * The price in fen.
     */
    public Number getPrice() {
        return price;
    }

    public static TKCoalTradeDetail castFromAVObject(AVObject object) {
        TKCoalTradeDetail detail = new TKCoalTradeDetail();
        // The objectId is kept so the product can be identified later, for example by the orders
        // that point at it.
        detail.objectId = object.getObjectId();
        detail.name = object.getString("name");
        detail.subType = object.getString("subType");
        detail.icon = TKFile.getTKFile(object, "icon");
        detail.parameters = object.getString("parameters");
        detail.star = object.getInt("star");
        detail.sold = object.getInt("sold");
        detail.price = object.getNumber("price");
        return detail;
    }
}

/*
 * A SimpleDate with an anniversary name attached, which DatabaseManager stores; isNotEqual tells
 * entries apart by the name together with the inherited date check.
 */
package com.belvano.agecalculator.common;

public class AnniversaryItem extends SimpleDate {

    private final String anniversaryName;

    public AnniversaryItem(String anniversary, int year, int month, int day) {
        super(year, month, day);
        anniversaryName = anniversary;
    }

    public String getAnniversaryName() {
        return anniversaryName;
    }

    private boolean isEqualName(AnniversaryItem requestItem) {
        return anniversaryName.equals(requestItem.anniversaryName);
    }

    public boolean isNotEqual(AnniversaryItem requestItem) {
        // True when the names differ or isEqualDate fails; a null name in this item throws.
        return !(isEqualName(requestItem) && isEqualDate(requestItem));
    }

}

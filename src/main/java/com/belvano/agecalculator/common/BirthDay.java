/*
 * A SimpleDate with a person's name attached; isEqual, which needs both the date and the name to
 * match, is how DatabaseManager finds a saved birthday to delete.
 */
package com.belvano.agecalculator.common;

public class BirthDay extends SimpleDate {

    private final String personName;

    public BirthDay(String personName, int year, int month, int day) {
        super(year, month, day);
        this.personName = personName;
    }

    public String getPersonName() {
        return personName;
    }

    private boolean isEqualName(BirthDay item) {
        return personName.equals(item.personName);
    }

    public boolean isEqual(BirthDay birthDay) {
        return isEqualDate(birthDay) && isEqualName(birthDay);
    }

}

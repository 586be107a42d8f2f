package com.cysabex.sss.storage.model;

import com.cysabex.sss.util.DateUtil;
import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * A child of the user, parsed from and sent as JSON and stored through DBChild_Adapter.
 */
public class DBChild extends BaseModel {

    /**
     * Local row id: transient keeps it out of JSON; the adapter fills it from the auto-increment
     * column.
     */
    transient int id;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    /**
     * Kept as the server's text, "yyyy-MM-dd'T'HH:mm:ss".
     */
    @SerializedName("BirthDate")
    private String birthDate;

    /**
     * One of DBConstants.Gender.values; a new child has none chosen yet.
     */
    @SerializedName("Gender")
    private int gender = DBConstants.Gender.values.get(DBConstants.Gender.NONE);

    /**
     * Gson builds children through this constructor, so a child whose JSON lacks Gender keeps the
     * NONE value.
     */
    public DBChild() {
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    /**
     * setDateOfBirthDate is the way to write a date in the server's format.
     */
    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * The birth date parsed from birthDate, or null when it is unset or does not parse.
     */
    public Date getDateOfBirthDate() {
        return DateUtil.dateFromString(birthDate);
    }

    /**
     * Writes the text form that getDateOfBirthDate reads back, so a date round-trips through JSON
     * and the column.
     */
    public void setDateOfBirthDate(Date date) {
        this.birthDate = DateUtil.dateToString(date);
    }
}

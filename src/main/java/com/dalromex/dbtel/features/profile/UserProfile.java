/*
 * Holds one user's profile as parsed from a short-keyed JSON object, with a flag that setters
 * raise once a value really changes. The flag travels with the object through Parcel, so a copy
 * edited in another activity still reports changes to whoever saves it. Birth dates default to
 * 1900-01-01 whenever they are empty or unparseable. Timezone and phone number have no setters and
 * change only through JSON or a parcel.
 */
package com.dalromex.dbtel.features.profile;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.dalromex.dbtel.util.DateFormatter;
import com.dalromex.dbtel.util.DateFormatter2;

public class UserProfile implements Parcelable {

    public static final Boolean DEFAULT_SHARE_NUMBER = false;

    private String firstName = "";
    private String lastName = "";
    private String email = "";
    private String country = "";
    private String city = "";
    private String gender = "";
    private int timezone = 0;
    private Date birthDate = null;
    private Boolean shareNumber = DEFAULT_SHARE_NUMBER;
    private String phoneNumber = "";
    private String username = "";
    /**
     * Nothing shown here reads or writes this flag, and it is not parcelled.
     */
    private boolean hasProfileData = false;
    /**
     * Sticky: once true, no setter clears it, so setting a value back to its original still counts
     * as modified.
     */
    private boolean modified = false;

    public boolean isModified() {
        return modified;
    }
    
    
    /**
     * Any missing JSON key resets every field to defaults, but a bad birth date only logs and
     * falls back to 1900-01-01.
     */
    public UserProfile(JSONObject json) {
        try {

            firstName = json.getString("fn");
            lastName = json.getString("ln");
            email = json.getString("em");
            country = json.getString("co");
            city = json.getString("ci");
            gender = json.getString("sx");
            timezone = json.getInt("tz");
            try {
                // A parse failure here leaves the other fields as read, and only birthDate falls
                // back.
                birthDate = parseBirthDate(json);
            } catch (ParseException e) {
                e.printStackTrace();
                try {
                    birthDate = parseDate("1900-01-01");
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
            }
            // Only the value 1 means sharing, so 0 or 2 both give false.
            shareNumber = 1 == json.getInt("sp");
            phoneNumber = json.getString("pn");
            username = json.getString("un");
        }
         catch(JSONException e) {
            e.printStackTrace();
            resetFields();
        }
    }


    private Date parseBirthDate(JSONObject json) throws ParseException, JSONException {
        return parseDate(json.getString("bd"));
    }
    
    /**
     * An empty string is treated as 1900-01-01. A non-empty unparseable string throws
     * ParseException to the caller.
     */
    public static Date parseDate(String dateString) throws ParseException {
        DateFormatter formatter = new DateFormatter("yyyy-MM-dd");
        Date parsed = null;
        if ("".equals(dateString))
            parsed = formatter.parse2("1900-01-01");
           else
               parsed = formatter.parse2(dateString);
        return parsed;
    }
    /**
     * Used when JSON parsing fails. phoneNumber and the modified flag keep their current values.
     */
    private void resetFields() {
        firstName = "";
        lastName = "";
        email = "";
        country = "";
        city = "";
        gender = "";
        timezone = 0;
        try {
            birthDate = parseDate("1900-01-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        shareNumber = DEFAULT_SHARE_NUMBER;
        username = "";
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getGender() {
        return gender;
    }

    public int getTimezone() {
        return timezone;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public String formatBirthDate(Context context) {
        return DateFormatter2.formatDate(context, birthDate);
    }

    public Boolean getShareNumber() {
        return shareNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUsername() {
        return username;
    }

    public void setFirstName(String firstName) {
        // The comparison runs before assignment so that it sees the old value. Every setter below
        // follows the same order.
        updateModified(this.firstName, firstName);
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        updateModified(this.lastName, lastName);
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        updateModified(this.email, email);
        this.email = email;
    }

    public void setCountry(String country) {
        updateModified(this.country, country);
        this.country = country;
    }

    public void setCity(String city) {
        updateModified(this.city, city);
        this.city = city;
    }

    public void setGender(String gender) {
        updateModified(this.gender, gender);
        this.gender = gender;
    }

    public void setBirthDate(Date birthDate) {
        updateModified(this.birthDate, birthDate);
        this.birthDate = birthDate;
    }

    public void setShareNumber(Boolean shareNumber) {
        updateModified(this.shareNumber, shareNumber);
        this.shareNumber = shareNumber;
    }

    public void setUsername(String username) {
        updateModified(this.username, username);
        this.username = username;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and any change to one must
     * match the other. The birth date arrives as epoch milliseconds, and both booleans as single
     * bytes.
     */
    public UserProfile(Parcel in) {
        super();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        country = in.readString();
        city = in.readString();
        gender = in.readString();
        timezone = in.readInt();
        birthDate = new Date(in.readLong());
        shareNumber = in.readByte() == 1;
        phoneNumber = in.readString();
        username = in.readString();
        modified = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        out.writeString(firstName);
        out.writeString(lastName);
        out.writeString(email);
        out.writeString(country);
        out.writeString(city);
        out.writeString(gender);
        out.writeInt(timezone);
        // Throws NullPointerException when birthDate is null.
        out.writeLong(birthDate.getTime());
        // Unboxes the Boolean, so a null shareNumber would throw here.
        out.writeByte((byte) (shareNumber == true ? 1:0));
        out.writeString(phoneNumber);
        out.writeString(username);
        out.writeByte((byte) (modified == true ? 1:0));
    }

    /**
     * Android unparcels a Parcelable through a static field named CREATOR, so the field name must
     * stay as it is.
     */
    public static final Parcelable.Creator CREATOR = new UserProfileCreator();

    private void updateModified(Object oldVal, Object newVal) {
        // A null new value never raises the flag but is still assigned by the setter. For example,
        // setEmail("a") while email is "a" keeps the flag false, and setEmail("b") sets it true.
        if (newVal != null && !modified) {
            modified = !newVal.equals(oldVal);
        }
    }

}

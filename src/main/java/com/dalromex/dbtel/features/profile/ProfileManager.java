/*
 * Talks to the profile web endpoints with form posts that start with the account host and contact
 * as the l and p fields: it reads the profile as URL-encoded JSON, saves edits, resends an email
 * and sets a username. It also writes the email and registration username into the account
 * settings store. Most network failures are logged and returned as null or 0.
 */
package com.dalromex.dbtel.features.profile;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.avatar.AvatarManager;
import com.dalromex.dbtel.network.HttpClientHelper;
import com.dalromex.dbtel.settings.SettingsStore;
import com.dalromex.dbtel.util.DateFormatter;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.account.AccountConfig;
import com.jalvatra.util.Logger;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileManager
{

    /**
     * Shared pattern for the bd birth-date value sent by saveProfile.
     */
    private static final DateFormatter DATE_FORMAT = new DateFormatter("yyyy-MM-dd");

    public ProfileManager()
    {
    }

    /**
     * Returns the profile as JSON or null: null when the request yields null, and also when
     * decoding or parsing throws, since both catches only print the stack trace.
     */
    public JSONObject fetchProfileJson(String username, String password)
    {
        JSONObject jsonobject1;
        String s;
        jsonobject1 = null;
        try
        {
            s = requestProfileData();
            if(s != null)
            {
                // Decoding as UTF-8 turns percent escapes such as %22 back into quotes, and any
                // '+' into a space, before parsing.
                s = URLDecoder.decode(s, "UTF-8");
                jsonobject1 = new JSONObject(s);
            }
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return jsonobject1;
    }

    /**
     * Posts all editable profile fields and returns the reply parsed as an int, or 0 when the post
     * or parse fails; ProfileSaveTask treats 200 as success.
     */
    public int saveProfile(Context context, UserProfile userprofile)
    {
        // Eleven entries are added below, l and p first; the debug log relies on that order.
        List list = new ArrayList(11);
        AccountConfig accountconfig = VippieApplication.getSettings();
        list.add(new BasicNameValuePair("l", accountconfig.getHost()));
        list.add(new BasicNameValuePair("p", accountconfig.getContact()));
        list.add(new BasicNameValuePair("fn", nullIfEmpty(userprofile.getFirstName())));
        list.add(new BasicNameValuePair("ln", nullIfEmpty(userprofile.getLastName())));
        list.add(new BasicNameValuePair("em", nullIfEmpty(userprofile.getEmail())));
        list.add(new BasicNameValuePair("co", userprofile.getCountry()));
        list.add(new BasicNameValuePair("ci", nullIfEmpty(userprofile.getCity())));
        list.add(new BasicNameValuePair("sx", nullIfEmpty(userprofile.getGender())));
        list.add(new BasicNameValuePair("tz", nullIfEmpty(String.valueOf(userprofile.getTimezone()))));
        // A birth date that formats as 1900-01-01 is sent as NULL, like an empty field; any other
        // date is reformatted with DATE_FORMAT.
        if(userprofile.formatBirthDate(context).equals("1900-01-01"))
        {
            list.add(new BasicNameValuePair("bd", "NULL"));
        } else
        {
            String s = DATE_FORMAT.format2(userprofile.getBirthDate());
            list.add(new BasicNameValuePair("bd", s));
        }
        list.add(new BasicNameValuePair("sp", getSharingPreference(userprofile)));
        // the first two entries are the account credentials and stay out of the log
        Logger.debug((new StringBuilder()).append("MyProfileManager setProfile: ").append(list.subList(2, list.size()).toString()).toString());
        HttpClientHelper httpclienthelper = new HttpClientHelper();
        int i = 0;
        try
        {
            String s2 = httpclienthelper.post(list, "https://api.provider.example//pd.ashx");
            // A non-numeric reply makes parseInt throw, so the method returns 0.
            i = Integer.parseInt(s2);

            Logger.debug((new StringBuilder()).append("response from setProfile from userProfile: ").append(i).toString());
        }
        catch(Exception exception)
        {
            Logger.debug(exception);
        }
        return i;
    }

    /**
     * Replaces anything StringUtils.isEmpty reports as empty with the literal NULL the endpoint
     * receives; e.g. "Rome" passes through unchanged.
     */
    private String nullIfEmpty(String s)
    {
        if(StringUtils.isEmpty(s))
            return "NULL";
        else
            return s;
    }

    /**
     * Sends 1 when sharing is on, otherwise UserProfile.DEFAULT_SHARE_NUMBER; getShareNumber must
     * return a non-null Boolean for booleanValue.
     */
    private String getSharingPreference(UserProfile userprofile)
    {
        if(userprofile.getShareNumber().booleanValue())
            return String.valueOf(1);
        else
            return String.valueOf(UserProfile.DEFAULT_SHARE_NUMBER);
    }

    /**
     * Writes the email to the my_profile_email account setting and saves the store at once.
     */
    public void saveEmail(String s)
    {
        SettingsStore settingsstore = VippieApplication.getSettings().getAccountSettings();
        settingsstore.getSetting("my_profile_email").setStringValue(s);
        settingsstore.save();
    }

    /**
     * Same pattern for the registration username setting; ProfileLoadTask feeds it the phone
     * number.
     */
    public void saveUsername(String s)
    {
        SettingsStore settingsstore = VippieApplication.getSettings().getAccountSettings();
        settingsstore.getSetting("settings_key_registration_username").setStringValue(s);
        settingsstore.save();
    }

    /**
     * Posts only the credentials and the given email to the endpoint saveProfile uses and returns
     * the numeric reply, 0 on any failure.
     */
    public int resendEmailVerification(String s)
    {
        List list = new ArrayList(5);
        AccountConfig accountconfig = VippieApplication.getSettings();
        list.add(new BasicNameValuePair("l", accountconfig.getHost()));
        list.add(new BasicNameValuePair("p", accountconfig.getContact()));
        list.add(new BasicNameValuePair("em", s));
        HttpClientHelper httpclienthelper = new HttpClientHelper();
        int i = 0;
        try
        {
            i = Integer.parseInt(httpclienthelper.post(list, "https://api.provider.example//pd.ashx"));

            Logger.debug((new StringBuilder()).append("response from setProfile: ").append(i).toString());
        }
        catch(Exception exception)
        {
            Logger.debug(exception);
        }
        return i;
    }

    /**
     * Returns the raw, still encoded reply body, or null when the post throws; fetchProfileJson
     * does the decoding.
     */
    public static String requestProfileData()
    {
        List list = new ArrayList(2);
        AccountConfig accountconfig = VippieApplication.getSettings();
        list.add(new BasicNameValuePair("l", accountconfig.getHost()));
        list.add(new BasicNameValuePair("p", accountconfig.getContact()));
        HttpClientHelper httpclienthelper = new HttpClientHelper();
        String s = null;
        try
        {
            s = httpclienthelper.post(list, "https://api.provider.example//profile.ashx");
            Logger.debug((new StringBuilder()).append("response from Request profile: ").append(s).toString());
        }
        catch(Exception exception)
        {
            Logger.debug(exception);
        }
        return s;
    }

    /**
     * Posts the username as un and returns the reply text unparsed, with no catch of its own.
     */
    public String sendUsername(String s)
    {
        List list = new ArrayList(3);
        AccountConfig accountconfig = VippieApplication.getSettings();
        list.add(new BasicNameValuePair("l", accountconfig.getHost()));
        list.add(new BasicNameValuePair("p", accountconfig.getContact()));
        list.add(new BasicNameValuePair("un", s));
        String s1 = (new HttpClientHelper()).post(list, "https://api.provider.example//un.ashx");
        Logger.debug((new StringBuilder()).append("response from set User profile: ").append(s1).toString());
        return s1;
    }

    /**
     * Inserts both values as they are; e.g. ("a", "hi") gives <alc>a</alc><text>hi</text>.
     */
    public static String buildAlertXml(String s, String s1)
    {
        return String.format("<alc>%s</alc><text>%s</text>", new Object[] {
            s, s1
        });
    }

    /**
     * Passes the account host to AvatarManager.getAvatarBitmap and returns its bitmap.
     */
    public static Bitmap loadAvatar()
    {
        String s = VippieApplication.getSettings().getHost();
        return AvatarManager.getAvatarBitmap(s);
    }

}

/*
 * Holds the signed-in user's credentials and names as one singleton, serialized to a private file
 * named after the class. getInstance(Context) stores the application context and, if no instance
 * exists yet, loads the saved one or starts empty; the no-argument form only creates an empty one.
 * persist and delete use the stored context, so getInstance(Context) must have run first. The
 * login and registration maps are built from the current fields under the server's parameter
 * names.
 */
package cat.gencat.mobi.platgescat.model;

import android.content.Context;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class User implements Serializable {

    /**
     * Static, so not part of the serialized form; the same holds for sContext.
     */
    private static User sInstance;

    private String mId, mUsername, mPassword, mRepeatedPassword, mName, mLastName;
    private String mAvatar = "";
    private boolean mMustRemember;
    /**
     * Changing this makes a previously saved file fail to read, and getUser then starts a fresh
     * User.
     */
    private static final long serialVersionUID = -8417897408477620573L;

    // Sent parameters.
    public static final String PARAM_USERNAME = "loginusuario";
    public static final String PARAM_LOGIN_PASSWORD = "loginpassword";
    public static final String PARAM_PASSWORD = "contrasenna";
    public static final String PARAM_NAME = "nombre";
    public static final String PARAM_LAST_NAME = "apellidos";
    public static final String PARAM_EMAIL = "email";
    public static final String PARAM_TYPE = "tipo";
    public static final String PARAM_GENDER = "genero";
    public static final String PARAM_ADRESS = "direccion";
    public static final String PARAM_BIRTH_YEAR = "annonacimiento";
    public static final String PARAM_PHONE = "telefonomovil";
    public static final String PARAM_LOCALITY = "localidad";
    public static final String PARAM_COUNTRY = "pais";
    public static final String PARAM_PROVINCE = "provincia";
    public static final String PARAM_POSTAL_CODE = "codigopostal";

    private static Context sContext;

    private User() {

    }

    public static User getInstance() {
        if (sInstance == null) {
            sInstance = new User();
        }
        return sInstance;
    }

    public static User getInstance(Context context) {
        sContext = context.getApplicationContext();
        if (sInstance == null) {
            getUser();
        }
        return sInstance;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setRepeatedPassword(String password) {
        mRepeatedPassword = password;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public void setMustRemember(boolean remember) {
        mMustRemember = remember;
    }

    public Map<String, String> getLoginData() {
        Map<String, String> data = new HashMap<>();
        data.put(PARAM_USERNAME, mUsername);
        data.put(PARAM_LOGIN_PASSWORD, mPassword);
        return data;
    }

    public boolean mustRememberLogin() {
        return mMustRemember;
    }

    public Map<String, String> getRegistrationData() {
        Map<String, String> data = new HashMap<>();
        // On registration the username is sent as the email parameter.
        data.put(PARAM_EMAIL, mUsername);
        data.put(PARAM_PASSWORD, mPassword);
        data.put(PARAM_NAME, mName);
        data.put(PARAM_LAST_NAME, mLastName);

        return data;
    }

    public String getId() {
        return mId;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getName() {
        return mName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getFullName() {
        // A name that was never set shows as "null" in the result.
        return mName + " " + mLastName;
    }

    public boolean mustRemember() {
        return mMustRemember;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void clear() {
        // mId, mRepeatedPassword and the remember flag are left as they were.
        mUsername = "";
        mPassword = "";
        mName = "";
        mLastName = "";
        mAvatar = "";
    }

    public void persist() {
        try {
            // Writes this object under the name "User", replacing any earlier data; failures are
            // only printed.
            Storage.writeObjectToInternalStorage(sContext, User.class.getSimpleName(), this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void delete() {
        Storage.deleteObjectFromInternalStorage(sContext, User.class.getSimpleName());
        // Dropping the instance makes the next getInstance(Context) reload, which finds no file
        // and creates an empty User.
        sInstance = null;
    }

    private static void getUser() {
        try {
            sInstance = (User) Storage.readObjectFromInternalStorage(sContext, User.class.getSimpleName());
        } catch (Exception e) {
            sInstance = new User();
        }
    }
}

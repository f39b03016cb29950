/*
 * An account stored in Realm, keyed by login, with a password, a photo path and an access level
 * that is stored as a number but read back as a localized title.
 */
package com.fenvoza.lite.data;

import com.fenvoza.lite.R;
import com.cyvaria.tools.ResHelper;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class User extends RealmObject {

    /**
     * As the primary key, two stored users cannot share a login.
     */
    @PrimaryKey
    private String login;
    private String password;
    private String pathToPhoto;
    /**
     * 0 for admin, 1 for user.
     */
    private int typeOfAccess;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPathToPhoto() {
        return pathToPhoto;
    }

    public void setPathToPhoto(String pathToPhoto) {
        this.pathToPhoto = pathToPhoto;
    }

    /**
     * The localized title of the access level, which callers compare with title_admin and
     * title_user.
     */
    public String getTypeOfAccess() {
        // Only 0 maps to the admin title; every other value, not just 1, reads as user. The setter
        // takes the number, but no getter returns it, and ResHelper needs Initializer's context.
        return ResHelper.getString(typeOfAccess == 0 ? R.string.title_admin : R.string.title_user);
    }

    public void setTypeOfAccess(int typeOfAccess) {
        this.typeOfAccess = typeOfAccess;
    }
}
